/*
 * Fades in the child rows of a group when it is expanded through expandGroupWithAnimation. The
 * view keeps a reference to its adapter only when that adapter is an
 * AnimatedExpandableListAdapter. Expanding marks the group in the adapter's animatingGroups set,
 * and the adapter's final getChildView then starts a 250 ms alpha fade on each child row it binds
 * for a marked group. Subclasses supply rows and counts through the two getReal methods, which
 * getChildView and getChildrenCount wrap.
 */
package com.rentabex.hezhou.framework.expandListviewWithAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.HashSet;
import java.util.Set;

/**
 * ExpandableListView whose adapter supplies its child rows through getRealChildView /
 * getRealChildrenCount. expandGroupWithAnimation / collapseGroupWithAnimation expand or collapse
 * a group, the newly shown child rows fading in.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	/**
	 * Fade length in milliseconds for each child row.
	 */
	private static final int ANIMATION_DURATION = 250;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter type leaves this null, and both WithAnimation methods then expand or
		// collapse with no fade.
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	/** Expands the group, its child rows fading in. */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter != null) {
			// Marked before expandGroup so the child views bound for this expansion see the mark.
			adapter.animatingGroups.add(groupPos);
		}
		return expandGroup(groupPos);
	}

	/** Collapses the group. */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (adapter != null) {
			// Drops any leftover mark, so a later plain expandGroup of this group does not fade.
			adapter.animatingGroups.remove(groupPos);
		}
		return collapseGroup(groupPos);
	}

	/**
	 * Adapter whose child rows come from getRealChildView / getRealChildrenCount.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private final Set<Integer> animatingGroups = new HashSet<>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (animatingGroups.contains(groupPosition)) {
				if (isLastChild) {
					// Unmarked at the last child, so rows rebound later, e.g. on scroll, show
					// without fading.
					animatingGroups.remove(groupPosition);
				}
				Animation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(ANIMATION_DURATION);
				view.startAnimation(fade);
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}
}
