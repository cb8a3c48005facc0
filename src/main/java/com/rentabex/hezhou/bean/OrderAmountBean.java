/*
 * Read-only amount line: a label, an amount string and a color string for display.
 */
package com.rentabex.hezhou.bean;

/**
 * 金额行
 */
public class OrderAmountBean {
	private String name;
	private String amount;
	private String color;

	public String getName() {
		return name;
	}

	public String getAmount() {
		return amount;
	}

	public String getColor() {
		return color;
	}
}
