/*
 * Base string callback for xUtils requests: it logs the request at construction and the response,
 * cancellation or error under its tag. On error it closes the calling ActivityBase's progress
 * dialog, then, for network failures only, shows a short toast that names a timeout separately
 * from other failures.
 */
package com.rentabex.hezhou.net;

import android.content.Context;
import android.widget.Toast;

import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.util.Log;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

import java.net.SocketTimeoutException;

/**
 * 网络请求回调基类：记录请求与结果；出错时提示，并关闭调用页面的加载框。
 * 匿名子类会直接调用外部类的成员，所以这里的字段全部为 private，且不声明其它方法。
 */
public class CommonCallbackImp implements Callback.CommonCallback<String> {
	private final String cbTag;
	private final RequestParams cbParams;
	private final Context cbContext;

	public CommonCallbackImp(String tag, RequestParams params) {
		this(tag, params, null);
	}

	public CommonCallbackImp(String tag, RequestParams params, Context activity) {
		this.cbTag = tag;
		this.cbParams = params;
		this.cbContext = activity;
		Log.i("[" + tag + "] 请求: " + params);
	}

	@Override
	public void onSuccess(String result) {
		Log.i("[" + cbTag + "] 返回: " + result);
	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		Log.e("[" + cbTag + "]", "请求失败: " + (cbParams == null ? "" : cbParams.getUri()) + " " + ex);
		// The dialog is closed even when the error came from callback code.
		if (cbContext instanceof ActivityBase) {
			((ActivityBase) cbContext).dismissProgressDialog();
		}
		if (isOnCallback) {
			// 回调代码自身抛出的异常，不是网络错误
			return;
		}
		// Falls back to MyApplication.context when no context was given; if that is also null, no
		// toast is shown.
		Context ctx = cbContext != null ? cbContext.getApplicationContext() : MyApplication.context;
		if (ctx != null) {
			String msg = ex instanceof SocketTimeoutException ? "网络连接超时，请稍后重试" : "网络连接失败，请检查网络";
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelled(CancelledException cex) {
		Log.i("[" + cbTag + "] 已取消");
	}

	@Override
	public void onFinished() {
	}
}
