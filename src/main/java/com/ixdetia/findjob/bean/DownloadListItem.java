/*
 * Holds one download entry that describes a company, as six String fields with matching setters
 * and getters. The constructor sets nothing, so each field stays null until its setter runs. There
 * is no validation or conversion: ids and dates are stored exactly as passed.
 */
package com.ixdetia.findjob.bean;

public class DownloadListItem {
    String companyid;
    String companyname;
    String companyindu;
    String companyscale;
    String companytype;
    /**
     * Stored as the given text; nothing here parses it as a date.
     */
    String downloaddate;

    public DownloadListItem(){

    }
    public void setCompanyid(String companyID) {
        this.companyid = companyID;
    }
    public void setCompanyname(String companyName) {
        this.companyname = companyName;
    }
    public void setCompanyindu(String companyIndu) {
        this.companyindu = companyIndu;
    }
    public void setCompanyscale(String companyScale) {
        this.companyscale = companyScale;
    }
    public void setCompanytype(String companyType) {
        this.companytype = companyType;
    }
    public void setDownloaddate(String downloadDate) {
        this.downloaddate = downloadDate;
    }
    public String getCompanyid(){
        return companyid;
    }
    public String getCompanyindu() {
        return companyindu;
    }
    public String getCompanyname() {
        return companyname;
    }
    public String getCompanyscale() {
        return companyscale;
    }
    public String getCompanytype() {
        return companytype;
    }
    public String getDownloaddate() {
        return downloaddate;
    }
}
