/*
 * Holder for one local image's file path, set once at construction.
 */
package com.rentabex.hezhou.framework.photoselect;

/**
 * 一张本地图片
 */
public class Photo {
	private String path;

	public Photo(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
