package com.rentabex.hezhou.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * XListView of the "mine" page: used with an empty adapter, for its pull-to-refresh header only.
 * <p>
 * Views written inside it in XML become header rows under the refresh header, so a page can put
 * its whole content in here and scroll and refresh as one; findViewById (and xUtils injection)
 * still finds them, because ListView also searches its header rows.
 */
public class XListViewMine extends XListView {

	private boolean mInflateDone;
	private final List<View> mXmlChildren = new ArrayList<>();

	public XListViewMine(Context context) {
		super(context);
		mInflateDone = true;
	}

	public XListViewMine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListViewMine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void addView(View child) {
		if (mInflateDone) {
			super.addView(child);
		} else {
			mXmlChildren.add(child);
		}
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (mInflateDone) {
			super.addView(child, params);
		} else {
			child.setLayoutParams(params);
			mXmlChildren.add(child);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mInflateDone = true;
		for (View child : mXmlChildren) {
			addHeaderView(child, null, false);
		}
		mXmlChildren.clear();
	}
}
