/*
 * Reads only returnCode and returnMessage. Callers parse resultList from the raw JSON themselves,
 * because its shape varies from call to call.
 */
package com.rentabex.hezhou.bean;

/**
 * 接口返回外层（resultList 形状不一，由调用方自行解析）
 */
public class ResultSuperJsonPojoArr {
	private String returnCode;
	private String returnMessage;

	public String getReturnCode() {
		return returnCode;
	}

	public String getReturnMessage() {
		return returnMessage;
	}
}
