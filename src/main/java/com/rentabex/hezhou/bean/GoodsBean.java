/*
 * Product record used in lists and orders. Id, name, link, thumbnail, price, unit and type have
 * setters; goods_number, subtitle, subtitle_color and batch_list are read-only. Every value, price
 * included, is a string, so arithmetic needs parsing first. batch_list starts as an empty list of
 * BackBean. It is Serializable with a fixed serialVersionUID, so it can travel in an Intent.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品
 */
public class GoodsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String goods_name;
	private String url;
	private String thumb;
	private String price;
	private String unit;
	private String goods_number;
	private String subtitle;
	private String subtitle_color;
	private List<BackBean> batch_list = new ArrayList<BackBean>();
	private String type;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSubtitle_color() {
		return subtitle_color;
	}

	public List<BackBean> getBatch_list() {
		return batch_list;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
