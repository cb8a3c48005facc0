package com.rentabex.hezhou.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析工具
 */
public class GsonUtils {
	private static final Gson gson = new Gson();

	/**
	 * json 转对象
	 */
	public static <T> T jsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * json 转列表，type 由 new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType() 得到
	 */
	public static <T> T jsonToList(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
