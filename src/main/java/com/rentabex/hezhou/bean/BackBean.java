/*
 * Holds one batch's id, number, goods count, returned count and returned amount as strings. It has
 * no setters, so a reflective parser such as Gson fills its fields.
 */
package com.rentabex.hezhou.bean;

/**
 * 批次行
 */
public class BackBean {
	private String batch_id;
	private String batch_no;
	private String goods_number;
	private String back_number;
	private String back_money;

	public String getBatch_id() {
		return batch_id;
	}

	public String getBatch_no() {
		return batch_no;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getBack_number() {
		return back_number;
	}

	public String getBack_money() {
		return back_money;
	}
}
