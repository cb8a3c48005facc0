package com.rentabex.hezhou.banner.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Top image banner of the home page (activity_main, sib_simple_usage): the same slides as a
 * floor's SimpleImageBanner.
 */
public class SimpleImageBanner2 extends SimpleImageBanner {

	public SimpleImageBanner2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
