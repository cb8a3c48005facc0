// Stand-in for FlycoBanner's BaseBanner (no registry here serves it): a small working banner.
// A RelativeLayout holding a ViewPager of item views built by the subclass (onCreateItemView),
// a row of indicator dots at the bottom, optional auto scroll, and click reporting by position.
package com.flyco.banner.widget.Banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout banner over a ViewPager. startScroll binds pages built by the subclass's
 * onCreateItemView and adds one dot per item, shown only with more than one item. Page changes
 * recolour the dots, white for the selected one. While scrolling, a main-thread task moves on one
 * page every 5 seconds and wraps at the end, but only with more than one item and while shown;
 * detaching cancels it and attaching restarts it.
 */
public abstract class BaseBanner<E, T extends BaseBanner<E, T>> extends RelativeLayout {

	/** Reports a tap on the item at position (index into the source list). */
	public interface OnItemClickL {
		void onItemClick(int position);
	}

	private static final long SCROLL_PERIOD = 5000;

	protected Context mContext;
	protected List<E> mDatas = new ArrayList<>();
	protected ViewPager mViewPager;
	protected LinearLayout mIndicatorLayout;
	private OnItemClickL mOnItemClickL;
	private boolean mAutoScrollEnable = true;
	private boolean mIndicatorShow = true;
	private boolean mScrolling;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (!mScrolling) {
				return;
			}
			int count = getItemCount();
			if (count > 1 && mAutoScrollEnable && isShown()) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
			}
			mHandler.postDelayed(this, SCROLL_PERIOD);
		}
	};

	public BaseBanner(Context context) {
		this(context, null);
	}

	public BaseBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseBanner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		mViewPager = new ViewPager(context);
		mViewPager.setId(View.generateViewId());
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorLayout = new LinearLayout(context);
		mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
		mIndicatorLayout.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(mIndicatorLayout, lp);

		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	/** The view shown for the item at position; mDatas holds the source. */
	public abstract View onCreateItemView(int position);

	@SuppressWarnings("unchecked")
	public T setSource(List<E> list) {
		mDatas = list == null ? new ArrayList<E>() : list;
		return (T) this;
	}

	/** Binds the current source and starts the auto scroll (when enabled). */
	public void startScroll() {
		mViewPager.setAdapter(new BannerAdapter());
		buildIndicator();
		updateIndicator(mViewPager.getCurrentItem());
		mHandler.removeCallbacks(mScrollTask);
		mScrolling = true;
		mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
	}

	public void pauseScroll() {
		mScrolling = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	@SuppressWarnings("unchecked")
	public T setAutoScrollEnable(boolean enable) {
		mAutoScrollEnable = enable;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public T setIndicatorShow(boolean show) {
		mIndicatorShow = show;
		mIndicatorLayout.setVisibility(show ? VISIBLE : GONE);
		return (T) this;
	}

	public void setOnItemClickL(OnItemClickL onItemClickL) {
		mOnItemClickL = onItemClickL;
	}

	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public int getCurrentItem() {
		return mViewPager.getCurrentItem();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mScrollTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mScrolling) {
			mHandler.removeCallbacks(mScrollTask);
			mHandler.postDelayed(mScrollTask, SCROLL_PERIOD);
		}
	}

	private void buildIndicator() {
		mIndicatorLayout.removeAllViews();
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			mIndicatorLayout.addView(dot, lp);
		}
		mIndicatorLayout.setVisibility(mIndicatorShow && count > 1 ? VISIBLE : GONE);
	}

	private void updateIndicator(int selected) {
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == selected ? Color.WHITE : 0x88FFFFFF);
			mIndicatorLayout.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class BannerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return getItemCount();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View item = onCreateItemView(position);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickL != null) {
						mOnItemClickL.onItemClick(position);
					}
				}
			});
			container.addView(item);
			return item;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
