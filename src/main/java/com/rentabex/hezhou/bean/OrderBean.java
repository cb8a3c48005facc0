/*
 * Order list row: order number, status name, goods count, pay label and total, plus goods_list of
 * GoodsBean and btns, a list of strings. Both lists start empty, so an order without them gives
 * empty lists unless a parser writes null.
 */
package com.rentabex.hezhou.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表行
 */
public class OrderBean {
	private String order_sn;
	private String status_name;
	private String goods_count;
	private String pay_label;
	private String order_amount;
	private List<GoodsBean> goods_list = new ArrayList<GoodsBean>();
	private List<String> btns = new ArrayList<String>();

	public String getOrder_sn() {
		return order_sn;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getGoods_count() {
		return goods_count;
	}

	public String getPay_label() {
		return pay_label;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public List<GoodsBean> getGoods_list() {
		return goods_list;
	}

	public List<String> getBtns() {
		return btns;
	}
}
