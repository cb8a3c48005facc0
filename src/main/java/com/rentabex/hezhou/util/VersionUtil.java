/*
 * Reads this app's own versionCode through the package manager, looking up its own package name
 * with no extra flags.
 */
package com.rentabex.hezhou.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtil {

	/**
	 * 当前应用的 versionCode，读取失败时返回 0
	 */
	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
