// Stand-in for the JPush SDK (push service), which cannot run here: init does nothing, the
// registration id is whatever a test stored (default ""), and setAlias records the alias so a
// test can read it. A push is delivered by starting the main screen with EXTRA_EXTRA, as a
// notification tap would.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	/** Intent extra holding the custom JSON of a push message. */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	/** Registration id handed out by getRegistrationID; "" means not registered. */
	public static String registrationId = "";

	/** The last alias set with setAlias, null before any call. */
	public static String alias;

	/** The sequence number of the last setAlias call. */
	public static int aliasSequence;

	public static void init(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return registrationId == null ? "" : registrationId;
	}

	public static void setAlias(Context context, int sequence, String alias) {
		JPushInterface.aliasSequence = sequence;
		JPushInterface.alias = alias;
	}
}
