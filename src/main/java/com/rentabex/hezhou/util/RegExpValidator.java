/*
 * Checks mobile numbers: exactly 11 digits starting with 1, e.g. 12345678901; null returns false.
 */
package com.rentabex.hezhou.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegExpValidator {
	private static final Pattern HANDSET = Pattern.compile("^1\\d{10}$");

	/**
	 * 手机号：以 1 开头的 11 位数字
	 */
	public static boolean IsHandset(String str) {
		return str != null && HANDSET.matcher(str).matches();
	}
}
