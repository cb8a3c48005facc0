/*
 * Category node that nests through child_list and recommend_list, both lists of CategoryBean. The
 * lists start empty, so walking the tree hits null only if a parser writes null into them. isopen
 * is the only settable field, a string flag that UI code can change without touching the tree.
 */
package com.rentabex.hezhou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类（可嵌套）
 */
public class CategoryBean {
	private String id;
	private String name;
	private List<CategoryBean> child_list = new ArrayList<CategoryBean>();
	private List<CategoryBean> recommend_list = new ArrayList<CategoryBean>();
	private String isopen;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<CategoryBean> getChild_list() {
		return child_list;
	}

	public List<CategoryBean> getRecommend_list() {
		return recommend_list;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
}
