// Stand-in for the UnionPay payment plug-in: there is no plug-in here, so startPay opens nothing
// and hands the activity's onActivityResult a "pay_result" of "cancel" on the next main-loop
// turn, as the plug-in does when the user backs out. Code among the tests may set nextResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

	/** Request code the result is delivered with. */
	public static final int REQUEST_CODE = 10;

	/** The pay_result delivered for the next startPay calls: success, fail or cancel. */
	public static String nextResult = "cancel";

	/** The transaction number of the last startPay call. */
	public static String lastTn;

	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		lastTn = tn;
		final Intent data = new Intent();
		data.putExtra("pay_result", nextResult == null ? "cancel" : nextResult);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				deliver(activity, data);
			}
		});
		return 0;
	}

	private static void deliver(Activity activity, Intent data) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			m.setAccessible(true);
			m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
