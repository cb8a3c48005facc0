/*
 * Gives fragments a shared frame. onCreateView inflates base_fragment and keeps its top and body
 * containers. A subclass adds content with appendMainBody and, if it wants one, a top bar with
 * appendTopBody, and xUtils binds its annotated fields and events after each addition. It also
 * offers toasts, one reusable loading dialog closed in onDestroy, and helpers that start an
 * activity with a replaced transition. Both append methods use baseRoot, so they work only after
 * onCreateView.
 */
package com.rentabex.hezhou.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.MyApplication;

import org.xutils.x;

/**
 * Fragment 基类：统一的框架布局（顶部栏 + 内容区）、提示、加载框和页面切换
 */
public class FragmentBase extends Fragment {
	private View baseRoot;
	private ViewGroup baseTop;
	private ViewGroup baseBody;
	/**
	 * This is the fragment passed to appendMainBody. appendTopBody injects into it again, or into
	 * this base if no content has been appended yet.
	 */
	private Fragment injectTarget;
	/**
	 * Created lazily and reused, so repeated show calls never stack dialogs.
	 */
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself;
		// passing true would add it twice.
		baseRoot = inflater.inflate(R.layout.base_fragment, container, false);
		baseTop = (ViewGroup) baseRoot.findViewById(R.id.base_fragment_top);
		baseBody = (ViewGroup) baseRoot.findViewById(R.id.base_fragment_body);
		return baseRoot;
	}

	@Override
	public void onDestroy() {
		// Closes the dialog before the fragment goes away, so it is not left showing on the
		// activity's window.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * 把内容布局加入内容区，并完成 xUtils 注入（@ViewInject / @Event）
	 */
	public void appendMainBody(Fragment fragment, int layoutRes) {
		LayoutInflater.from(baseRoot.getContext()).inflate(layoutRes, baseBody, true);
		injectTarget = fragment;
		// Injecting with baseRoot as the search root lets ids in both the frame and the appended
		// layout resolve.
		x.view().inject(fragment, baseRoot);
	}

	/**
	 * 把顶部栏布局加入顶部区（在根布局之内），并重新注入
	 */
	public void appendTopBody(int layoutRes) {
		LayoutInflater.from(baseRoot.getContext()).inflate(layoutRes, baseTop, true);
		// Injects again so that fields bound to top-bar views, which did not exist at the first
		// injection, get set.
		x.view().inject(injectTarget != null ? injectTarget : this, baseRoot);
	}

	/**
	 * 设置顶部栏标题
	 */
	public void setTopBarTitle(String title) {
		// Searches only the top area. If no top bar was appended, or top_title is not a TextView,
		// the title is skipped without error.
		View view = baseTop.findViewById(R.id.top_title);
		if (view instanceof TextView) {
			((TextView) view).setText(title);
		}
	}

	public void showMsg(String msg) {
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		// Uses the application context so the toast does not hold the activity. It falls back to
		// the global context once detached; empty messages show nothing.
		Context ctx = getActivity() != null ? getActivity().getApplicationContext() : MyApplication.context;
		if (ctx != null) {
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
		}
	}

	public void showProgressDialog() {
		Activity activity = getActivity();
		// Returns early when detached or finishing, because showing a dialog on a window that is
		// going away can throw.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("加载中...");
			// Touching outside does not close the dialog; the back key is left at its default.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// dismiss can throw IllegalArgumentException once the window has detached; that
				// case is ignored.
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
		Activity activity = getActivity();
		if (activity != null) {
			// Both start helpers replace the transition on the host activity. If the fragment is
			// detached, the default transition stays.
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 打开页面（滑动）
	 */
	public void startActivitySlideRight(Intent intent) {
		startActivity(intent);
		Activity activity = getActivity();
		if (activity != null) {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}
}
