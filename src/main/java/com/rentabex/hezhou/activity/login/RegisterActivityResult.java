/*
 * Shows the result of a registration check in a WebView. On creation it builds the page address
 * from the stored "token" preference and loads it into a WebView with JavaScript, DOM storage,
 * zoom and a single-column layout. Two buttons leave the screen: one returns to the first
 * registration step and the other goes to the main screen. Each finishes this activity, so Back
 * does not return to it. Downloads started by the page are handed to whatever app handles an
 * ACTION_VIEW intent for the URL.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivityResult extends ActivityBase {

	private String TAG = "LOGIN ACTIVITY";
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.return_main)
	private TextView return_main;
	@ViewInject(R.id.change_msg)
	private TextView change_msg;

	public static final int LOGIN_VIEW_CODE = 1001;
	public static final int REGISTER_VIEW_CODE = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this, R.layout.login_activity_main_result);
		appendTopBody(R.layout.activity_top_text_login);
		setTopBarTitle("注册");
		setTopLeftDefultListener();
		initView();
	}

	private void initView() {
		// The stored token is joined to the query string exactly as read, so the page receives
		// whatever value the preference holds.
		String url = "https://m.store.example/user.php?act=register_checking&token="
				+ SharepreferenceUtil.readString(RegisterActivityResult.this, "token");
		webViewShow(url);
	}

	/**
	 * xUtils view injection binds this handler to both TextViews, and the switch chooses the
	 * action by the clicked view's id.
	 */
	@Event(value = { R.id.return_main, R.id.change_msg }, type = View.OnClickListener.class)
	private void onEvenOnclick(View v) {
		switch (v.getId()) {

		case R.id.change_msg:
			startActivitySlideRight(new Intent(RegisterActivityResult.this,
					RegisterActivity1.class));
			// Calling finish() after starting the next screen drops this page from the back stack.
			finish();
			break;
		case R.id.return_main:
			startActivitySlideRight(new Intent(RegisterActivityResult.this,
					MainActivity.class));
			finish();
			break;
		}
	}

	private void webViewShow(String webViewUrl) {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCachePath(getApplicationContext().getCacheDir()
				.getAbsolutePath());
		webSettings.setAllowFileAccess(false);
		webSettings.setAppCacheEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.requestFocusFromTouch();
		webView.setDownloadListener(new MyWebViewDownLoadListener());// 监听下载
		// These openFileChooser methods carry no @Override, so they do not override the public
		// WebChromeClient API. The one- and three-argument forms both pass on to the two-argument
		// form.
		webView.setWebChromeClient(new WebChromeClient() {

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				System.out.println("For Android <3.0");
				openFileChooser(uploadMsg, "");
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
			}

			@SuppressWarnings("unused")
			public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
				System.out.println("For Android >4.1.1");
				openFileChooser(uploadMsg, acceptType);
			}
		});
		webView.loadUrl(webViewUrl);
	}

	/**
	 * WebView内容下载监听
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// The download URL is sent out as an ACTION_VIEW intent, so an external app handles
			// the download and this activity writes no file.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
