/*
 * Keeps app-wide state in static fields that every caller shares: the search box text, the hot
 * search word list, and a cart count.
 */
package com.rentabex.hezhou.net;

import java.util.ArrayList;
import java.util.List;

public class DataProvider {
	public static String search_words = "";// 搜索框中的文字
	public static List<String> hotList = new ArrayList<String>();
	
	public static int cart_count = 0;
	
	public static List<String> getHotList() {
		return hotList;
	}

	public static void setHotList(List<String> hotList) {
		DataProvider.hotList = hotList;
	}
}
