/*
 * Holds one delivery-result entry as six String fields, each set and read through its own setter
 * and getter. The no-argument constructor leaves every field null. Callers fill the entry one
 * setter at a time, and readers should expect null for any field not yet set.
 */
package com.ixdetia.findjob.bean;

public class DeliveryListItem {
    String postid;
    String postname;
    String companyname;
    String deliverydate;
    /**
     * Kept as a String, unlike the Boolean read flag in MessageboxListItem.
     */
    String readflag;
    String deliveryid;
    public DeliveryListItem(){

    }
    public void setPostid(String postID) {
        this.postid = postID;
    }
    public void setPostname(String postName) {
        this.postname = postName;
    }
    public void setCompanyname(String companyName) {
        this.companyname = companyName;
    }
    public void setDeliverydate(String deliveryDate) {
        this.deliverydate = deliveryDate;
    }
    public void setReadflag(String readFlag){
        this.readflag = readFlag;
    }
    public void setDeliveryid(String deliveryID) {
        this.deliveryid = deliveryID;
    }
    public String getPostid() {
        return postid;
    }
    public String getPostname() {
        return postname;
    }
    public String getCompanyname() {
        return companyname;
    }
    public String getDeliverydate() {
        return deliverydate;
    }
    public String getReadflag(){
        return readflag;
    }
    public String getDeliveryid() {
        return deliveryid;
    }
}
