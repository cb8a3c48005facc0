/*
 * After-sale goods row with display fields and a back_list of BackBean batches. back_list starts
 * empty, so a row without batches gives an empty list, not null, unless a parser writes null into
 * it.
 */
package com.rentabex.hezhou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后商品行
 */
public class GoodsBackBean {
	private String thumb;
	private String goods_name;
	private String price;
	private String goods_number;
	private String url;
	private List<BackBean> back_list = new ArrayList<BackBean>();

	public String getThumb() {
		return thumb;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getPrice() {
		return price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getUrl() {
		return url;
	}

	public List<BackBean> getBack_list() {
		return back_list;
	}
}
