// Stand-in for shizhefei's ViewPagerIndicator (no registry here serves it): colours a tab's text
// between the unselected and the selected colour.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {

	private int selectColor = 0xFF000000;
	private int unSelectColor = 0xFF888888;

	public OnTransitionTextListener() {
	}

	public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
		return this;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		TextView text = findText(view);
		if (text != null) {
			// Only the text colour changes here; the library's listener can also scale the text
			// size between the selected and unselected tabs.
			text.setTextColor(blend(unSelectColor, selectColor, selectPercent));
		}
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView t = findText(group.getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static int blend(int from, int to, float p) {
		int a = mix(from >>> 24, to >>> 24, p);
		int r = mix((from >> 16) & 0xFF, (to >> 16) & 0xFF, p);
		int g = mix((from >> 8) & 0xFF, (to >> 8) & 0xFF, p);
		int b = mix(from & 0xFF, to & 0xFF, p);
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	private static int mix(int from, int to, float p) {
		return Math.round(from + (to - from) * p);
	}
}
