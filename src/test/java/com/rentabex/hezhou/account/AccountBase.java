package com.rentabex.hezhou.account;

import android.app.Activity;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screen helpers of the account tests. */
abstract class AccountBase extends AppTest {

	/** Clicks and waits for the toast the click leads to. */
	static void clickToast(Activity a, int id, String toast) {
		ShadowToast.reset();
		click(a, id);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String pref(String key) {
		return SharepreferenceUtil.readString(RuntimeEnvironment.getApplication(), key);
	}
}
