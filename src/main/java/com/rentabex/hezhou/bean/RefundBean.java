/*
 * Read-only after-sale record: who acted, the add time, goods count and amount, a remark, and up
 * to three image addresses in img, img2 and img3.
 */
package com.rentabex.hezhou.bean;

/**
 * 售后记录行
 */
public class RefundBean {
	private String who;
	private String add_time;
	private String goods_number;
	private String goods_amount;
	private String remark;
	private String img;
	private String img2;
	private String img3;

	public String getWho() {
		return who;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getGoods_amount() {
		return goods_amount;
	}

	public String getRemark() {
		return remark;
	}

	public String getImg() {
		return img;
	}

	public String getImg2() {
		return img2;
	}

	public String getImg3() {
		return img3;
	}
}
