/*
 * Static logging front over android.util.Log, silent while the public DEBUG flag is false; the
 * one-argument methods use the tag hezhou.
 */
package com.rentabex.hezhou.util;

/**
 * 日志输出
 */
public class Log {
	private static final String TAG = "hezhou";
	public static boolean DEBUG = true;

	public static void i(String msg) {
		if (DEBUG) {
			// String.valueOf turns a null message into the text null.
			android.util.Log.i(TAG, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (DEBUG) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void showLog(String msg) {
		if (DEBUG) {
			android.util.Log.d(TAG, String.valueOf(msg));
		}
	}
}
