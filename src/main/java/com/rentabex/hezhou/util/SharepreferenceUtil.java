/*
 * Stores and reads strings in private SharedPreferences. write and the two-argument readString use
 * the public fileName; the other methods take a file name.
 */
package com.rentabex.hezhou.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，所有键保存在同一个文件 fileName 中
 */
public class SharepreferenceUtil {
	/**
	 * Public and mutable: changing it moves write and readString(context, key) to another file.
	 */
	public static String fileName = "hezhou_pref";

	/**
	 * 读取字符串，不存在时返回 ""
	 */
	public static String readString(Context context, String key) {
		return readString(context, fileName, key);
	}

	public static String readString(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		return value == null ? "" : value;
	}

	public static void write(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes synchronously before returning, unlike apply.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 清空文件中的全部内容
	 */
	public static void clean(Context context, String file) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}
