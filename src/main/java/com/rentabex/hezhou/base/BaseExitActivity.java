/*
 * Hosts a screen inside the shared base_activity frame. onCreate keeps the body container, and a
 * subclass then calls appendMainBody with its own layout, so its xUtils annotations are bound only
 * after those views exist. The two start helpers open another screen and replace the default
 * transition.
 */
package com.rentabex.hezhou.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.rentabex.hezhou.R;

import org.xutils.x;

/**
 * 主页面的基类：只有内容区，返回键直接关闭
 */
public class BaseExitActivity extends FragmentActivity {
	private ViewGroup baseBody;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		// baseBody stays null until this runs, so appendMainBody works only after super.onCreate.
		baseBody = (ViewGroup) findViewById(R.id.base_body);
	}

	/**
	 * 把内容布局加入内容区，并完成 xUtils 注入
	 */
	public void appendMainBody(Activity activity, int layoutRes) {
		LayoutInflater.from(this).inflate(layoutRes, baseBody, true);
		x.view().inject(activity);
	}

	public void startActivitySlide(Intent intent) {
		startActivity(intent);
		// Both start helpers must call overridePendingTransition right after startActivity. This
		// one uses the platform fade in and fade out.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	public void startActivitySlideRight(Intent intent) {
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
