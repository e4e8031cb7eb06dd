package com.ixdetia.findjob.bean;

import java.io.Serializable;

/**
 * 选择列表中的条目（地区、行业、职位等），在 Activity 之间以 Serializable 列表传递
 */
public class SelectItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;

	public SelectItem() {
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
