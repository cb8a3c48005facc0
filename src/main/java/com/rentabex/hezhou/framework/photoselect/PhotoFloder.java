/*
 * Groups images under one directory: a display name, the directory path and its photo list, which
 * is returned as stored.
 */
package com.rentabex.hezhou.framework.photoselect;

import java.util.List;

/**
 * 图片所在目录
 */
public class PhotoFloder {
	private String name;
	private String dirPath;
	private List<Photo> photoList;

	public void setName(String name) {
		this.name = name;
	}

	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

	public List<Photo> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(List<Photo> photoList) {
		this.photoList = photoList;
	}
}
