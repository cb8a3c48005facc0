package com.rentabex.hezhou.banner.entity;

/**
 * One banner slide: the image url and an optional title.
 */
public class BannerItem {
	public String imgUrl;
	public String title;

	public BannerItem() {
	}

	public BannerItem(String imgUrl, String title) {
		this.imgUrl = imgUrl;
		this.title = title;
	}
}
