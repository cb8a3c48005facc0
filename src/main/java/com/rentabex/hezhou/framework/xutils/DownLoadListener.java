/*
 * Receives the xUtils progress events of one download started by MXUtils.downLoadFileStart, apart
 * from onFinished, which is not passed on.
 */
package com.rentabex.hezhou.framework.xutils;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 文件下载进度回调
 */
public interface DownLoadListener {

	void onLoading(long total, long current);

	void onSuccess(File result);

	void onWaiting();

	void onStarted();

	void onError(Throwable ex, boolean isOnCallback);

	void onCancelled(Callback.CancelledException cex);

	/**
	 * 此回调对应的下载任务（通常是 DownLoadInfo）
	 */
	Object getDownLoadPojo();
}
