/*
 * Brand filter option with an id and a name. The int select is its only mutable field, and
 * isSelect returns that int, not a boolean.
 */
package com.rentabex.hezhou.bean;

/**
 * 品牌筛选项
 */
public class BrandBean {
	private String brand_id;
	private String brand_name;
	private int select;

	public String getBrand_id() {
		return brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public int isSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
