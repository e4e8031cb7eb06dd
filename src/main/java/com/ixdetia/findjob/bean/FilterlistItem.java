package com.ixdetia.findjob.bean;

/**
 * 搜索结果筛选下拉列表的条目：与 SelectItem 一样是 id 和名称
 */
public class FilterlistItem extends SelectItem {
}
