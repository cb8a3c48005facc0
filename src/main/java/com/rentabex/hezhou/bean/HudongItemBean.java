/*
 * Read-only activity tile: an image address and a target url.
 */
package com.rentabex.hezhou.bean;

/**
 * 活动格子
 */
public class HudongItemBean {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
