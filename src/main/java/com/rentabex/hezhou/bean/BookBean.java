/*
 * Read-only deposit row made of three strings: label, status and money.
 */
package com.rentabex.hezhou.bean;

/**
 * 订金行
 */
public class BookBean {
	private String label;
	private String status;
	private String money;

	public String getLabel() {
		return label;
	}

	public String getStatus() {
		return status;
	}

	public String getMoney() {
		return money;
	}
}
