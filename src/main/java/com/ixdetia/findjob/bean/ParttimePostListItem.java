/*
 * Holds one row of a part-time post list: an id, a name, an area with a numeric code, salary and
 * update text, and a clicked flag.
 */
package com.ixdetia.findjob.bean;

public class ParttimePostListItem {
	/**
	 * postid and areacode read 0 until they are set, and the strings read null.
	 */
	int postid = 0;
	String postname = null;
	String area = null;
	int areacode = 0;
	String salary = null;
	String update = null;
	boolean isclick = false;

	public void setPostid(int postid) {
		this.postid = postid;
	}

	public void setPostname(String postname) {
		this.postname = postname;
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
	
	/**
	 * This is the only way isclick changes; it starts false, and getisclick returns the stored
	 * value.
	 */
	public void setIsClick(boolean isclick) {
		this.isclick = isclick;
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

	public String getSalary() {
		return salary;
	}

	public String getUpdate() {
		return update;
	}
	
	public boolean getisclick() {
		return this.isclick;
	}
}
