// Stand-in for shizhefei's ViewPagerIndicator (no registry here serves it): a solid bar of one
// colour, as wide as the tab and height pixels high.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;

public class ColorBar implements ScrollBar {

	protected View view;
	protected int color;
	protected int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
		view = new View(context);
		view.setBackgroundColor(color);
	}

	public int getColor() {
		return color;
	}

	@Override
	public View getSlideView() {
		return view;
	}

	@Override
	public int getWidth(int tabWidth) {
		return tabWidth;
	}

	@Override
	public int getHeight(int tabHeight) {
		return height;
	}
}
