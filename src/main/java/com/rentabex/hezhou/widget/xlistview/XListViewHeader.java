/*
 * Builds the refresh header in code: a spinner, a hint and an optional time line, all inside a
 * container whose height XListView drives. XListView sets the visible height as the finger moves
 * and while it animates. It compares that height with getContentHeight to choose between the
 * normal, ready and refreshing states, and setState then updates the spinner and the hint.
 */
package com.rentabex.hezhou.widget.xlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull-to-refresh header row of {@link XListView}, built in code. Its visible height follows the
 * finger; the hint text tells whether letting go will refresh.
 */
public class XListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout mContainer;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	private final TextView mTimeView;
	private final int mContentHeight;
	private int mState = STATE_NORMAL;

	public XListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// A 60 dp threshold: pulling to this height or more and letting go starts a refresh, and
		// refreshing holds the header at this height.
		mContentHeight = dp(60);

		mContainer = new LinearLayout(context);
		mContainer.setOrientation(HORIZONTAL);
		mContainer.setGravity(Gravity.CENTER);
		// The container starts at height 0, so the header is collapsed until it is pulled.
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(GONE);
		LayoutParams pl = new LayoutParams(dp(20), dp(20));
		pl.rightMargin = dp(8);
		mContainer.addView(mProgressBar, pl);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER);
		mContainer.addView(texts, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(0xFF666666);
		mHintView.setText("下拉刷新");
		texts.addView(mHintView);

		mTimeView = new TextView(context);
		mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeView.setTextColor(0xFF999999);
		mTimeView.setVisibility(GONE);
		texts.addView(mTimeView);
	}

	public void setState(int state) {
		// Every move event sets the state, so repeats return early and leave the text untouched.
		if (state == mState) {
			return;
		}
		mState = state;
		switch (state) {
			case STATE_READY:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("松开刷新数据");
				break;
			case STATE_REFRESHING:
				mProgressBar.setVisibility(VISIBLE);
				mHintView.setText("正在刷新...");
				break;
			default:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("下拉刷新");
				break;
		}
	}

	public int getState() {
		return mState;
	}

	/** Height of the header when it is fully pulled out (refreshing). */
	public int getContentHeight() {
		return mContentHeight;
	}

	/**
	 * Negative heights clamp to 0: at visible height 10, a 40 px upward move at XListView's 0.5
	 * ratio gives −10, which is stored as 0.
	 */
	public void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mContainer.setLayoutParams(lp);
	}

	/**
	 * Returns the height last set in the layout params, not a measured size, so it is correct at
	 * once, even before layout.
	 */
	public int getVisibleHeight() {
		return ((LayoutParams) mContainer.getLayoutParams()).height;
	}

	public void setRefreshTime(String time) {
		// The time line stays hidden until the first time is set.
		mTimeView.setText("最近更新：" + time);
		mTimeView.setVisibility(VISIBLE);
	}

	public CharSequence getHintText() {
		return mHintView.getText();
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
