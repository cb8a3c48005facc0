/*
 * Base for the app's screens: onCreate installs a shared frame layout with a top-bar slot and a
 * body slot, and subclasses inflate their own layouts into those slots. The expected order is
 * super.onCreate, then appendMainBody and appendTopBody, then the top-bar helpers, because the
 * slots are looked up in onCreate and the title and back button exist only after the top layout is
 * added. It also owns one lazily created progress dialog, dismissed in onDestroy, plus toast and
 * transition helpers.
 */
package com.rentabex.hezhou.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.hezhou.R;

import org.xutils.x;

/**
 * 普通页面的基类：统一的框架布局（顶部栏 + 内容区）、提示、加载框和页面切换
 */
public class ActivityBase extends FragmentActivity {
	private ViewGroup baseTop;
	private ViewGroup baseBody;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		baseTop = (ViewGroup) findViewById(R.id.base_top);
		baseBody = (ViewGroup) findViewById(R.id.base_body);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window is not left attached to a
		// destroyed activity.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * 把内容布局加入内容区，并完成 xUtils 注入（@ViewInject / @Event）
	 */
	public void appendMainBody(Activity activity, int layoutRes) {
		LayoutInflater.from(this).inflate(layoutRes, baseBody, true);
		// Injection targets the activity argument, while the layout is inflated into this
		// activity's body.
		x.view().inject(activity);
	}

	/**
	 * 把顶部栏布局加入顶部区，并重新注入，使顶部栏中的控件也能被注入
	 */
	public void appendTopBody(int layoutRes) {
		LayoutInflater.from(this).inflate(layoutRes, baseTop, true);
		x.view().inject(this);
	}

	/**
	 * 设置顶部栏标题
	 */
	public void setTopBarTitle(String title) {
		View view = baseTop.findViewById(R.id.top_title);
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		}
	}

	/**
	 * 顶部返回按钮：关闭指定页面
	 */
	public void setTopLeftListener(final Activity activity) {
		// Looked up in the whole window, and silently skipped when the top layout has no back
		// view.
		View back = findViewById(R.id.top_left);
		if (back == null) {
			return;
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivitySlide(activity);
			}
		});
	}

	/**
	 * 顶部返回按钮：先收起软键盘，再关闭指定页面
	 */
	public void setTopLeftClosKeybordListener(final Activity activity) {
		View back = findViewById(R.id.top_left);
		if (back == null) {
			return;
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard via the focused view's window token, falling back to the back
				// button's own token when nothing has focus.
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					View focus = activity.getCurrentFocus();
					if (focus != null) {
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					} else {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
				finishActivitySlide(activity);
			}
		});
	}

	/**
	 * 顶部返回按钮：关闭当前页面
	 */
	public void setTopLeftDefultListener() {
		setTopLeftListener(this);
	}

	public void showMsg(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @param duration 显示时长（毫秒），3 秒及以上按长提示显示
	 */
	public void showMsg(String msg, int duration) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// For example, 3000 or more shows a long toast and 2999 a short one; the application
		// context is used so the toast does not hold the activity.
		Toast.makeText(getApplicationContext(), msg, duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		// Skipped while finishing, so no dialog is opened on a screen that is closing.
		if (isFinishing()) {
			return;
		}
		// Created once and reused; touches outside do not close it, and no other cancel setting is
		// changed.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 窗口已脱离（页面已销毁）
			}
		}
	}

	/**
	 * 打开页面（淡入淡出）
	 */
	public void startActivitySlide(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 打开页面（滑动）
	 */
	public void startActivitySlideRight(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	public void startActivityForResultSlide(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * 关闭页面（淡入淡出）
	 */
	public void finishActivitySlide(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
