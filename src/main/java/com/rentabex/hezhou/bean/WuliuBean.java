/*
 * Read-only logistics entry: a context text and a time.
 */
package com.rentabex.hezhou.bean;

/**
 * 物流跟踪行
 */
public class WuliuBean {
	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public String getTime() {
		return time;
	}
}
