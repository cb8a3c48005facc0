/*
 * Plain holder for one download: the source URL and the local file path that
 * MXUtils.downLoadFileStart saves to.
 */
package com.rentabex.hezhou.framework.xutils;

/**
 * 下载任务信息：下载地址与本地保存路径
 */
public class DownLoadInfo {
	private String url;
	private String fileSavePath;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}
}
