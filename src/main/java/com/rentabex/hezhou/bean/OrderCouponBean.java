/*
 * Read-only coupon record. Type name, discount, title, validity and mkAmount are strings. overdue
 * and used are ints, and they read 0 when the source leaves them out, because int fields default
 * to 0.
 */
package com.rentabex.hezhou.bean;

/**
 * 优惠券
 */
public class OrderCouponBean {
	private String typeName;
	private String discountAmount;
	private String title;
	private String validity;
	private String mkAmount;
	private int overdue;
	private int used;

	public String getTypeName() {
		return typeName;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public String getTitle() {
		return title;
	}

	public String getValidity() {
		return validity;
	}

	public String getMkAmount() {
		return mkAmount;
	}

	public int getOverdue() {
		return overdue;
	}

	public int getUsed() {
		return used;
	}
}
