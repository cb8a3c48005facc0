/*
 * Read-only logistics entry: a time and a context text.
 */
package com.rentabex.hezhou.bean;

/**
 * 物流跟踪行
 */
public class DeliverList {
	private String time;
	private String context;

	public String getTime() {
		return time;
	}

	public String getContext() {
		return context;
	}
}
