// Stand-in for shizhefei's ViewPagerIndicator (no registry here serves it): the bar drawn under
// the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.view.View;

public interface ScrollBar {

	View getSlideView();

	int getWidth(int tabWidth);

	int getHeight(int tabHeight);
}
