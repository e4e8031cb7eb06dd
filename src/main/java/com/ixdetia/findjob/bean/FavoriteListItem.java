/*
 * Holds one saved-post entry as six String fields, each with its own setter and getter and no
 * checks. Every field is null after construction and stays null until it is set.
 */
package com.ixdetia.findjob.bean;

public class FavoriteListItem {
    String postid;
    String postname;
    String postarea;
    String companyname;
    /**
     * Kept apart from postid, so one entry carries both the saved record's id and the post's id.
     */
    String favoriteid;
    String poststate;

    public FavoriteListItem(){
    }
    public void setPoststate(String postState){
        this.poststate =  postState;
    }
    public void setPostid(String PostID){
        this.postid =  PostID;
    }
    public void setPostname(String PostName){
        this.postname =  PostName;
    }
    public void setPostarea(String PostArea){
        this.postarea =  PostArea;
    }
    public void setCompanyname(String CompanyName){
        this.companyname =  CompanyName;
    }
    public void setFavoriteid(String FavoriteID){
        this.favoriteid =  FavoriteID;
    }
    public String getPoststate(){
        return poststate;
    }
    public String getPostid(){
        return postid;
    }
    public String getPostname(){
        return postname;
    }
    public String getPostarea(){
        return postarea;
    }
    public String getCompanyname(){
        return companyname;
    }
    public String getFavoriteid(){
        return favoriteid;
    }
}
