/*
 * Read-only goods notice row: link, thumbnail, name and current price, plus the submitted quantity
 * and price, stock number and status. All values are strings, so the caller handles any number
 * formatting.
 */
package com.rentabex.hezhou.bean;

/**
 * 到货/降价通知、新品需求行
 */
public class DiscountGoodsBean {
	private String url;
	private String thumb;
	private String goods_name;
	private String price;
	private String submitted_number;
	private String submitted_price;
	private String goods_number;
	private String status;

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public String getSubmitted_number() {
		return submitted_number;
	}

	public String getSubmitted_price() {
		return submitted_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getStatus() {
		return status;
	}
}
