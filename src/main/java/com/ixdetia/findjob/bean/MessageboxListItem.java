/*
 * Holds one message entry as four Strings and a Boolean read flag, set and read through plain
 * accessors with no checks.
 */
package com.ixdetia.findjob.bean;

public class MessageboxListItem {
    String id;
    String title;
    String companyname;
    String update;
    /**
     * A boxed Boolean, so it is null until setReadflag runs; unboxing it into a boolean before
     * then throws NullPointerException.
     */
    Boolean readflag;

    public MessageboxListItem(){

    }
    public void setId(String ID) {
        this.id = ID;
    }
    public void setTitle(String Title) {
        this.title = Title;
    }
    public void setCompanyname(String CompanyName) {
        this.companyname = CompanyName;
    }
    public void setUpdate(String Update) {
        this.update = Update;
    }
    public void setReadflag(Boolean Readflag){
        this.readflag = Readflag;
    }
    public String getId(){
        return id;
    }
    public String getTitle() {
        return title;
    }
    public String getCompanyname() {
        return companyname;
    }
    public String getUpdate() {
        return update;
    }
    public Boolean getReadflag(){
        return readflag;
    }
}
