package com.rentabex.hezhou.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * XListView of the cart screen (cart lines; refresh and load-more are switched off there).
 */
public class XListViewCart extends XListView {

	public XListViewCart(Context context) {
		super(context);
	}

	public XListViewCart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewCart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
