/*
 * Builds the footer row in code and changes its look as XListView calls setState, show and hide.
 * setState swaps the hint text and the spinner. show and hide resize only the inner content, so
 * the footer row itself stays in the list.
 */
package com.rentabex.hezhou.widget.xlistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Load-more footer row of {@link XListView}, built in code: "查看更多" (tap or scroll to it to
 * load the next page), a spinner while loading, "没有更多数据了" after the last page. Hidden
 * (zero height) while load-more is off.
 */
public class XListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_NO_DATA = 2;

	/**
	 * Only this inner row changes height, between 50 dp and 0, so the footer keeps its place in
	 * the list while it is hidden.
	 */
	private final LinearLayout mContent;
	private final ProgressBar mProgressBar;
	private final TextView mHintView;
	private int mState = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mContent = new LinearLayout(context);
		mContent.setOrientation(HORIZONTAL);
		mContent.setGravity(Gravity.CENTER);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, dp(50)));

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(GONE);
		LayoutParams pl = new LayoutParams(dp(20), dp(20));
		pl.rightMargin = dp(8);
		mContent.addView(mProgressBar, pl);

		mHintView = new TextView(context);
		mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintView.setTextColor(0xFF666666);
		mHintView.setText("查看更多");
		mContent.addView(mHintView);
	}

	/**
	 * Unlike the header, this applies the state even when it is unchanged, so a repeated call
	 * still resets the text and the spinner.
	 */
	public void setState(int state) {
		mState = state;
		switch (state) {
			case STATE_LOADING:
				mProgressBar.setVisibility(VISIBLE);
				mHintView.setText("正在加载...");
				break;
			case STATE_NO_DATA:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("没有更多数据了");
				break;
			default:
				mProgressBar.setVisibility(GONE);
				mHintView.setText("查看更多");
				break;
		}
	}

	public int getState() {
		return mState;
	}

	/**
	 * Restores the 50 dp height that the constructor gave and makes the content visible again.
	 */
	public void show() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = dp(50);
		mContent.setLayoutParams(lp);
		mContent.setVisibility(VISIBLE);
	}

	/**
	 * Zero height together with GONE leaves no empty gap at the list's end.
	 */
	public void hide() {
		LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
		lp.height = 0;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(GONE);
	}

	/**
	 * Reads the content's visibility, which only show and hide change.
	 */
	public boolean isShowing() {
		return mContent.getVisibility() == VISIBLE;
	}

	public CharSequence getHintText() {
		return mHintView.getText();
	}

	/**
	 * Converts dp to pixels, rounded to the nearest pixel.
	 */
	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
