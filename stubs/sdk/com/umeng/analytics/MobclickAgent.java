// Stand-in for the Umeng analytics SDK: page statistics are not collected here, so every call is
// a no-op.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}
}
