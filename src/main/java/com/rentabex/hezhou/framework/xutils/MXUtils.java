/*
 * Wraps xUtils3 entry points in static calls: string GET and POST, image binding into an
 * ImageView, and file download. Each call goes straight to x.http() or x.image(), and the request
 * calls hand back the library's Cancelable so callers can stop them.
 */
package com.rentabex.hezhou.framework.xutils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

import java.io.File;

/**
 * xUtils3 网络、图片、下载的统一入口
 */
public class MXUtils {

	/**
	 * GET 请求
	 */
	public static Callback.Cancelable httpGet(RequestParams params, Callback.CommonCallback<String> callback) {
		return x.http().get(params, callback);
	}

	/**
	 * POST 请求
	 */
	public static Callback.Cancelable httpPost(RequestParams params, Callback.CommonCallback<String> callback) {
		return x.http().post(params, callback);
	}

	/**
	 * 加载网络或本地图片
	 */
	public static void loadImage(ImageView imageView, String url) {
		x.image().bind(imageView, url);
	}

	public static void loadImage(ImageView imageView, String url, ImageOptions options) {
		x.image().bind(imageView, url, options);
	}

	public static void loadImage(ImageView imageView, String url, ImageOptions options,
			Callback.CommonCallback<Drawable> callback) {
		x.image().bind(imageView, url, options, callback);
	}

	/**
	 * 下载文件到 info.getFileSavePath()，进度通过 listener 回调
	 */
	public static Callback.Cancelable downLoadFileStart(DownLoadInfo info, final DownLoadListener listener) {
		RequestParams params = new RequestParams(info.getUrl());
		String savePath = info.getFileSavePath();
		// Creates missing parent directories first so the download has somewhere to write.
		if (savePath != null) {
			File parent = new File(savePath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
		params.setSaveFilePath(savePath);
		// Keeps the exact save path instead of letting the library pick another name.
		params.setAutoRename(false);
		// Continues a partly downloaded file at that path rather than starting over.
		params.setAutoResume(true);
		params.setCancelFast(true);
		// listener is called on each event without a null check, so it must not be null.
		return x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
				listener.onWaiting();
			}

			@Override
			public void onStarted() {
				listener.onStarted();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// Upload progress (isDownloading false) is dropped; only download progress reaches
				// the listener.
				if (isDownloading) {
					listener.onLoading(total, current);
				}
			}

			@Override
			public void onSuccess(File result) {
				listener.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				listener.onError(ex, isOnCallback);
			}

			@Override
			public void onCancelled(CancelledException cex) {
				listener.onCancelled(cex);
			}

			@Override
			public void onFinished() {
			}
		});
	}
}
