/*
 * Read-only user profile: name, uid, company, token and status, plus several counters and
 * integral. All are strings, so a count must be parsed before any arithmetic.
 */
package com.rentabex.hezhou.bean;

/**
 * 用户信息
 */
public class UserBean {
	private String user_name;
	private String uid;
	private String company_name;
	private String token;
	private String status;
	private String unpay_count;
	private String unshipping_count;
	private String integral;
	private String coupon_count;

	public String getUser_name() {
		return user_name;
	}

	public String getUid() {
		return uid;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getToken() {
		return token;
	}

	public String getStatus() {
		return status;
	}

	public String getUnpay_count() {
		return unpay_count;
	}

	public String getUnshipping_count() {
		return unshipping_count;
	}

	public String getIntegral() {
		return integral;
	}

	public String getCoupon_count() {
		return coupon_count;
	}
}
