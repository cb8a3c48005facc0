/*
 * Builds a JPEG file name from the current time to the millisecond; two calls in the same
 * millisecond get the same name.
 */
package com.rentabex.hezhou.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 生成图片文件名，如 IMG_20240101_120000123.jpg
	 */
	public static String getImagFileName() {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
		return "IMG_" + time + ".jpg";
	}
}
