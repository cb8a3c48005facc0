/*
 * Read-only points record row: title, creation time and number, all strings.
 */
package com.rentabex.hezhou.bean;

/**
 * 积分明细行
 */
public class JifenRecordBean {
	private String title;
	private String create_time;
	private String number;

	public String getTitle() {
		return title;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getNumber() {
		return number;
	}
}
