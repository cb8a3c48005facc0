/*
 * Extracts resultStatus from a raw Alipay result string; null or empty input keeps the empty
 * default.
 */
package com.rentabex.hezhou.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：resultStatus={...};memo={...};result={...}
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
	}

	/**
	 * Matches key={ at the start or after a ";", so "memo={};resultStatus={9000}" gives "9000"; no
	 * match or no closing brace gives an empty string.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = 0;
		} else {
			start = content.indexOf(";" + prefix);
			if (start < 0) {
				return "";
			}
			start++;
		}
		start += prefix.length();
		int end = content.indexOf("}", start);
		if (end < 0) {
			return "";
		}
		return content.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
