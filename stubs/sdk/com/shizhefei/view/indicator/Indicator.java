// Stand-in for shizhefei's ViewPagerIndicator (no registry here serves it): the tab strip
// contract. FixedIndicatorView is the one view that implements it.
package com.shizhefei.view.indicator;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {

	void setOnTransitionListener(OnTransitionListener listener);

	void setScrollBar(ScrollBar scrollBar);

	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener listener);

	void setCurrentItem(int item);

	int getCurrentItem();

	/** Styles a tab view; selectPercent is 1 for the selected tab and 0 for the others. */
	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}

	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	/** Supplies the tab views. */
	abstract class IndicatorAdapter {
		private final DataSetObservable observable = new DataSetObservable();

		public abstract int getCount();

		public abstract View getView(int position, View convertView, ViewGroup parent);

		public void notifyDataSetChanged() {
			observable.notifyChanged();
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			observable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			observable.unregisterObserver(observer);
		}
	}
}
