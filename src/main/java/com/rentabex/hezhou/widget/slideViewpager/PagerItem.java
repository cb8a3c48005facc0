package com.rentabex.hezhou.widget.slideViewpager;

import android.support.v4.app.Fragment;

import com.rentabex.hezhou.fragment.mine.JifenRecordFragment;
import com.rentabex.hezhou.fragment.mine.MineJifenRechargeFragment;

/**
 * One page of the points screen: its tab title and the key that picks its fragment.
 * Key "1" = points top-up (MineJifenRechargeFragment), key "2" = points history
 * (JifenRecordFragment).
 */
public class PagerItem {

	public static final String KEY_RECHARGE = "1";
	public static final String KEY_RECORD = "2";

	private final String title;
	private final String key;

	public PagerItem(String title, String key) {
		this.title = title;
		this.key = key;
	}

	public String getTitle() {
		return title;
	}

	public String getKey() {
		return key;
	}

	/** A new fragment for this page. */
	public Fragment createFragment() {
		if (KEY_RECHARGE.equals(key)) {
			return new MineJifenRechargeFragment();
		}
		if (KEY_RECORD.equals(key)) {
			return new JifenRecordFragment();
		}
		throw new IllegalArgumentException("unknown page key: " + key);
	}
}
