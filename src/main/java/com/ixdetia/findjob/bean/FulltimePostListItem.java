/*
 * Holds one full-time job result: numeric post and area ids, text fields for name, company, area,
 * salary and update time, and four boolean flags. Every member is a plain setter or getter with no
 * checks. The booleans start false and the ints start at 0, so an item that was never filled reads
 * as post 0 in area 0 with no flags set.
 */
package com.ixdetia.findjob.bean;

public class FulltimePostListItem {
    /**
     * An int, unlike the String post ids in DeliveryListItem and FavoriteListItem, so moving an id
     * between these beans needs a conversion.
     */
    int postid;
    String postname;
    String company;
    String area;
    int areacode;
    /**
     * Salary and update are kept as text, so no numeric range or date format is enforced.
     */
    String salary;
    String update;
    boolean isclick=false;
    boolean treatmentMeal = false;
    boolean treatmentBus = false;
    boolean treatmentHome = false;

    public FulltimePostListItem() {

    }

    public void setPostid(int postid) {
        this.postid = postid;
    }

    public void setPostname(String postname) {
        this.postname = postname;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreacode(int areacode) {
        this.areacode = areacode;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public void setUpdate(String update) {
        this.update = update;
    }
    public void setIsClick(boolean flag){
        this.isclick = flag;
    }
    public void setTreatmentBus(boolean isBus) {
        this.treatmentBus = isBus;
    }
    public void setTreatmentHome(boolean isHome) {
        this.treatmentHome = isHome;
    }
    public void setTreatmentMeal(boolean isMeal) {
        this.treatmentMeal = isMeal;
    }


    public int getPostid() {
        return postid;
    }

    public String getPostname() {
        return postname;
    }

    public String getArea() {
        return area;
    }

    public int getAreacode() {
        return areacode;
    }

    public String getCompany() {
        return company;
    }

    public String getSalary() {
        return salary;
    }

    public String getUpdate() {
        return update;
    }
    public boolean getisclick(){
        return isclick;
    }
    public boolean getTreatmentMeal() {
       return treatmentMeal;
    }
    public boolean getTreatmentBus() {
        return treatmentBus;
    }
    public boolean getTreatmentHome() {
        return treatmentHome;
    }


}
