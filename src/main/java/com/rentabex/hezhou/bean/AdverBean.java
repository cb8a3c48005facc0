/*
 * Holds one advert or banner entry: an image address, a type string and a target url. It is
 * Serializable with a fixed serialVersionUID, so it can travel in an Intent or Bundle.
 */
package com.rentabex.hezhou.bean;

import java.io.Serializable;

/**
 * 广告/轮播条目
 */
public class AdverBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String img_url;
	private String type;
	private String url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
