/*
 * Instance wrapper over android.util.Base64 with NO_WRAP; null input gives null output both ways,
 * and malformed input to decode throws IllegalArgumentException.
 */
package com.rentabex.hezhou.util;

/**
 * 标准 Base64 编解码（带 = 补位，不换行），AES 加密结果作为请求参数 param 传输。
 */
public class Base64 {

	public String encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public byte[] decode(String str) {
		if (str == null) {
			return null;
		}
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
