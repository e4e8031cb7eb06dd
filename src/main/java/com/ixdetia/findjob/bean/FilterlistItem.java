package com.ixdetia.findjob.bean;

/**
 * 搜索结果筛选下拉列表的条目
 */
public class FilterlistItem {
	private String id;
	private String name;

	public FilterlistItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
