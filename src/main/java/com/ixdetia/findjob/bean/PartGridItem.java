/*
 * Holds five string attributes of one grid entry, with plain setters and getters that store and
 * return values unchanged and do no checks.
 */
package com.ixdetia.findjob.bean;

public class PartGridItem {
	/**
	 * Package-private fields that start as null, so code in the same package can read them
	 * directly, bypassing the getters.
	 */
	String category = null;
	String title = null;
	String sort = null;
	String deep = null;
	String parent = null;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setDeep(String deep) {
		this.deep = deep;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public String getSort() {
		return sort;
	}

	public String getDeep() {
		return deep;
	}

	public String getParent() {
		return parent;
	}
}
