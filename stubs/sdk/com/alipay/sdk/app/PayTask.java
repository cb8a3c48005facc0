// Stand-in for the Alipay SDK's PayTask: there is no Alipay here, so pay() answers "cancelled by
// the user" and never a paid result. Code among the tests may set nextResult to another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The cancelled answer every pay() returns by default. */
	public static final String CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

	/** What the next pay() calls return. */
	public static String nextResult = CANCELLED;

	/** The order string of the last pay() call. */
	public static String lastOrderInfo;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** Called on a worker thread; returns the raw result string at once. */
	public String pay(String orderInfo, boolean showLoading) {
		lastOrderInfo = orderInfo;
		return nextResult == null ? CANCELLED : nextResult;
	}
}
