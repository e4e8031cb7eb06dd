/*
 * Holds one hot-keyword entry as four String fields, all null until set. The accessor names differ
 * from the field names: setKeyId and getKeyId use keywordid, and setKeyWord and getKeyWord use
 * keywordname.
 */
package com.ixdetia.findjob.bean;

public class HotGridItem {
    String keywordid;
    String keywordname;
    String regionid;
    String recommendstyle;
    public HotGridItem() {
    }

    public void setKeyId(String keyId) {
       this.keywordid = keyId;
    }

    public void setKeyWord(String keyWord) {
        this.keywordname = keyWord;
    }

    public String getKeyId() {
        return keywordid;
    }

    public String getKeyWord() {
        return keywordname;
    }
    public void setRegionID(String regionID){
        this.regionid = regionID;
    }
    public void setRecommendStyle(String recommendStyle){
        this.recommendstyle = recommendStyle;
    }
    public String getRegionID(){
        return regionid;
    }
    public String getRecommendStyle(){
        return recommendstyle;
    }
}
