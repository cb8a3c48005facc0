/*
 * Turns script calls from a page into messages for the owning WebViewActivity2. Each
 * @JavascriptInterface method posts a Message with a fixed what code from 0 to 7 to that
 * activity's mHandler, and the handler chooses the action. Methods that take goodsString put it in
 * the message Bundle under "goodsString"; the others send no data.
 */
package com.rentabex.hezhou.base;

import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * 网页调用本地方法的接口（hZNativeExtend）
 */
public class JavaScriptObject2 {
	private WebViewActivity2 activity;

	public JavaScriptObject2(WebViewActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Posting through mHandler moves the work off the WebView's script bridge thread and onto the
	 * handler's own thread.
	 */
	private void send(int what, String goodsString) {
		Message msg = activity.mHandler.obtainMessage(what);
		// A null goodsString sets no Bundle, so for codes 1 and 5 the handler reads null under
		// "goodsString".
		if (goodsString != null) {
			Bundle bundle = new Bundle();
			bundle.putString("goodsString", goodsString);
			msg.setData(bundle);
		}
		activity.mHandler.sendMessage(msg);
	}

	// 返回
	@JavascriptInterface
	public void goBack() {
		send(0, null);
	}

	// 加入购物车
	@JavascriptInterface
	public void addCart(String goodsString) {
		send(1, goodsString);
	}

	// 打开购物车
	@JavascriptInterface
	public void openCart() {
		send(2, null);
	}

	// 打开QQ客服
	@JavascriptInterface
	public void openQQ() {
		send(3, null);
	}

	// 回到首页
	@JavascriptInterface
	public void goHome() {
		send(4, null);
	}

	// 加入收藏
	@JavascriptInterface
	public void addFavorite(String goodsString) {
		send(5, goodsString);
	}

	// 登录
	@JavascriptInterface
	public void login() {
		send(6, null);
	}

	// 打开积分
	@JavascriptInterface
	public void openIntegral() {
		send(7, null);
	}
}
