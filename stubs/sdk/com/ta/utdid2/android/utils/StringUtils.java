// Stand-in for the UTDID jar's StringUtils (shipped with the Alipay/Umeng SDKs): only isEmpty is
// used, and it does the real check.
package com.ta.utdid2.android.utils;

public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
