// Stand-in for shizhefei's ViewPagerIndicator (no registry here serves it): a horizontal strip of
// equal-width tabs. Tapping a tab selects it; the selected tab gets the transition styling and
// the scroll bar is drawn under it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout implements Indicator {

	private IndicatorAdapter adapter;
	private OnTransitionListener transitionListener;
	private OnItemSelectedListener itemSelectedListener;
	private ScrollBar scrollBar;
	private int selected;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}
	};

	public FixedIndicatorView(Context context) {
		this(context, null);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		transitionListener = listener;
		updateTabs();
	}

	@Override
	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildTabs();
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		itemSelectedListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		if (item < 0 || item >= getChildCount()) {
			return;
		}
		selected = item;
		updateTabs();
	}

	@Override
	public int getCurrentItem() {
		return selected;
	}

	private void buildTabs() {
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View tab = adapter.getView(i, old, this);
			if (tab != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pre = selected;
					setCurrentItem(position);
					if (itemSelectedListener != null) {
						itemSelectedListener.onItemSelected(v, position, pre);
					}
				}
			});
		}
		while (getChildCount() > count) {
			removeViewAt(getChildCount() - 1);
		}
		if (selected >= count) {
			selected = 0;
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == selected);
			if (transitionListener != null) {
				// The percent passed here is only ever 1 or 0, so a tab's styling switches at once
				// on selection, whereas the library's FixedIndicatorView also passes fractional
				// values while a page is being dragged.
				transitionListener.onTransition(tab, i, i == selected ? 1f : 0f);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (scrollBar == null || selected >= getChildCount()) {
			return;
		}
		View tab = getChildAt(selected);
		View bar = scrollBar.getSlideView();
		int w = scrollBar.getWidth(tab.getWidth());
		int h = scrollBar.getHeight(getHeight());
		bar.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		bar.layout(0, 0, w, h);
		int save = canvas.save();
		// The bar is drawn centred under the selected tab and jumps there when the selection
		// changes; the library slides it along with the pager's scroll offset.
		canvas.translate(tab.getLeft() + (tab.getWidth() - w) / 2f, getHeight() - h);
		bar.draw(canvas);
		canvas.restoreToCount(save);
	}
}
