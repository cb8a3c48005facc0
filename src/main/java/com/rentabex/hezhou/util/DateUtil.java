/*
 * Formats the current device-local date as yyyy-MM-dd, with a fresh SimpleDateFormat per call so
 * no formatter state is shared.
 */
package com.rentabex.hezhou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 当天日期，格式 yyyy-MM-dd（与证件有效期的格式一致）
	 */
	public static String getDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}
}
