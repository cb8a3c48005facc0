/*
 * Draws a tab row and an underline for a ViewPager. setViewPager registers a page listener and
 * then builds one TextView tab per adapter page, so the adapter must already be set on the pager;
 * with no adapter the strip stays empty. During a swipe, onPageScrolled stores the left page and
 * the fraction scrolled, and onDraw slides the underline from that tab toward the next.
 * onPageSelected and tab taps both go through select, which recolours the tabs.
 */
package com.rentabex.hezhou.widget.slideViewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab strip over a ViewPager: one equal-width tab per page, titled by the adapter's
 * {@link TabItemName} (or its page titles), the selected tab in red with a red line under it that
 * follows the page scroll. Tapping a tab turns to its page.
 */
public class SlidingTabLayout extends LinearLayout {

	/** Implemented by the pager adapter to name the tabs. */
	public interface TabItemName {
		String getTabName(int position);
	}

	private static final int SELECTED_COLOR = 0xFFE60012;
	private static final int NORMAL_COLOR = 0xFF333333;

	private ViewPager viewPager;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bottomPaint = new Paint();
	private int lineHeight;
	private int scrollPosition;
	private float scrollOffset;
	private int selectedPosition;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; without this the divider and the underline never
		// paint.
		setWillNotDraw(false);
		// The underline is 2 dp, rounded to the nearest pixel: at density 1.5, 2 × 1.5 + 0.5 =
		// 3.5, cast to 3 px.
		lineHeight = (int) (2 * getResources().getDisplayMetrics().density + 0.5f);
		linePaint.setColor(SELECTED_COLOR);
		bottomPaint.setColor(0xFFE5E5E5);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the left-hand page of the pair in view and positionOffset runs from
				// 0 to 1 toward the next page, which is the pair onDraw interpolates between.
				scrollPosition = position;
				scrollOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		populateTabs();
	}

	private void populateTabs() {
		// The tabs are rebuilt from scratch, so calling this again does not leave old tabs behind.
		removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setText(titleOf(adapter, i));
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 splits the strip into equal parts, one per page.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// The underline starts under the pager's current page before any scroll event arrives.
		scrollPosition = viewPager.getCurrentItem();
		scrollOffset = 0;
		select(viewPager.getCurrentItem());
	}

	private static CharSequence titleOf(PagerAdapter adapter, int position) {
		// A TabItemName adapter wins over getPageTitle; a null page title becomes an empty tab.
		if (adapter instanceof TabItemName) {
			return ((TabItemName) adapter).getTabName(position);
		}
		CharSequence title = adapter.getPageTitle(position);
		return title == null ? "" : title;
	}

	private void select(int position) {
		selectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		// onPageSelected can fire in the middle of a swipe; while an offset is pending, the
		// underline keeps following onPageScrolled instead of jumping to the new tab.
		if (scrollOffset == 0) {
			scrollPosition = position;
		}
		invalidate();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		// The 1-pixel grey line along the bottom is drawn even when there are no tabs.
		canvas.drawRect(0, height - 1, getWidth(), height, bottomPaint);
		// This skips the underline when scrollPosition points past the last tab.
		if (getChildCount() == 0 || scrollPosition >= getChildCount()) {
			return;
		}
		View tab = getChildAt(scrollPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// With the tab at 0..200, the next at 200..400 and an offset of 0.25, left = 0 + 200 ×
		// 0.25 = 50 and right = 200 + 200 × 0.25 = 250.
		if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
			View next = getChildAt(scrollPosition + 1);
			left += (next.getLeft() - left) * scrollOffset;
			right += (next.getRight() - right) * scrollOffset;
		}
		canvas.drawRect(left, height - lineHeight, right, height, linePaint);
	}
}
