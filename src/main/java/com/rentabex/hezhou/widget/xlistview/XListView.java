package com.rentabex.hezhou.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with a pull-to-refresh header row and a load-more footer row.
 * <p>
 * The header row is always the list's first row (also while pull-to-refresh is off), so item
 * positions handed to an OnItemClickListener are one more than the adapter index. Pulling the
 * list down past the header's height and letting go calls {@link IXListViewListener#onRefresh()};
 * tapping the footer, or scrolling it into view, calls {@link IXListViewListener#onLoadMore()}.
 * The host ends both with {@link #stopRefresh()} / {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Refresh / load-more callbacks. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** A scroll listener that is also told while the header springs back. */
	public interface OnXScrollListener extends AbsListView.OnScrollListener {
		void onXScrolling(View view);
	}

	private static final float PULL_RATIO = 0.5f;
	private static final int RESET_DURATION = 300;

	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	protected XListViewHeader mHeaderView;
	protected XListViewFooter mFooterView;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mNoData = false;

	private float mLastY = -1;
	private boolean mPulling = false;
	private int mScrollState = SCROLL_STATE_IDLE;
	private ValueAnimator mHeaderAnimator;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mFooterView.hide();
	}

	// ---- public API ----

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** Turns pull-to-refresh on or off; the header row stays in the list either way. */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			cancelHeaderAnimation();
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
	}

	/** Shows (true) or hides (false) the load-more footer. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
			mFooterView.setState(mNoData ? XListViewFooter.STATE_NO_DATA : XListViewFooter.STATE_NORMAL);
		} else {
			mPullLoading = false;
			mFooterView.hide();
		}
	}

	/** Ends a refresh: the header springs back. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			animateHeaderTo(0);
		}
	}

	/** Ends a load-more. */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(mNoData ? XListViewFooter.STATE_NO_DATA : XListViewFooter.STATE_NORMAL);
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	/** The last page has arrived: the footer says so and load-more stays off until setMoreData. */
	public void setNoData() {
		mNoData = true;
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NO_DATA);
	}

	/** More pages exist: load-more works again. */
	public void setMoreData() {
		mNoData = false;
		mFooterView.setState(mPullLoading ? XListViewFooter.STATE_LOADING : XListViewFooter.STATE_NORMAL);
	}

	public boolean isRefreshing() {
		return mPullRefreshing;
	}

	public boolean isLoadingMore() {
		return mPullLoading;
	}

	public boolean isNoData() {
		return mNoData;
	}

	public boolean isPullRefreshEnable() {
		return mEnablePullRefresh;
	}

	public boolean isPullLoadEnable() {
		return mEnablePullLoad;
	}

	/** Starts a refresh as if the user had pulled the list down. */
	public void startRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		animateHeaderTo(mHeaderView.getContentHeight());
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	/** Starts a load-more as if the user had tapped the footer. */
	public void startLoadMore() {
		if (!mEnablePullLoad || mNoData || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	// ---- pulling ----

	private boolean atTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		return first == null || first.getTop() >= getPaddingTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPulling = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float dy = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnablePullRefresh && !mPullRefreshing && atTop()
						&& (dy > 0 || mHeaderView.getVisibleHeight() > 0)) {
					cancelHeaderAnimation();
					mPulling = true;
					int height = mHeaderView.getVisibleHeight() + (int) (dy * PULL_RATIO);
					mHeaderView.setVisibleHeight(height);
					mHeaderView.setState(height >= mHeaderView.getContentHeight()
							? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
					setSelection(0);
					notifyXScrolling();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mPulling) {
					mPulling = false;
					if (mHeaderView.getVisibleHeight() >= mHeaderView.getContentHeight()) {
						startRefresh();
					} else {
						mHeaderView.setState(XListViewHeader.STATE_NORMAL);
						animateHeaderTo(0);
					}
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	private void animateHeaderTo(int target) {
		cancelHeaderAnimation();
		int from = mHeaderView.getVisibleHeight();
		if (from == target) {
			return;
		}
		mHeaderAnimator = ValueAnimator.ofInt(from, target);
		mHeaderAnimator.setDuration(RESET_DURATION);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mHeaderView.setVisibleHeight((Integer) animation.getAnimatedValue());
				notifyXScrolling();
			}
		});
		mHeaderAnimator.start();
	}

	private void cancelHeaderAnimation() {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
			mHeaderAnimator = null;
		}
	}

	private void notifyXScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			((OnXScrollListener) mScrollListener).onXScrolling(this);
		}
	}

	// ---- scrolling ----

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Reaching the footer by a user scroll loads the next page.
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount
				&& getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelHeaderAnimation();
		super.onDetachedFromWindow();
	}
}
