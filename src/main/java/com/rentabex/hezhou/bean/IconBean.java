/*
 * Read-only home icon entry: url_type, id, url, ico and name. url_type stays a raw string for the
 * caller to branch on.
 */
package com.rentabex.hezhou.bean;

/**
 * 首页图标
 */
public class IconBean {
	private String url_type;
	private String id;
	private String url;
	private String ico;
	private String name;

	public String getUrl_type() {
		return url_type;
	}

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getIco() {
		return ico;
	}

	public String getName() {
		return name;
	}
}
