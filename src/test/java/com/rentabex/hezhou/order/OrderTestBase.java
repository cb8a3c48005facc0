package com.rentabex.hezhou.order;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the cart and order tests: the app's start, a server call, list rows. */
abstract class OrderTestBase extends AppTest {

	/** Logs a new user in and starts the app's main screen (tabs, mine page). */
	static MainActivity main(String phone) {
		login(phone);
		return start(MainActivity.class);
	}

	/** The mine tab, as a tap on it selects it; then a tap on one of its rows. */
	static void mineRow(MainActivity main, int rowId) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> main.findViewById(rowId) != null);
		main.findViewById(rowId).performClick();
	}

	/** A user with these goods in the cart (goods id, count, ...), on the cart screen opened from the cart tab. */
	static CartActivity cart(String phone, String... goodsAndCounts) throws Exception {
		MainActivity main = main(phone);
		String token = token(main);
		for (int i = 0; i < goodsAndCounts.length; i += 2) addToCart(token, goodsAndCounts[i], Integer.parseInt(goodsAndCounts[i + 1]));
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("cart");
		CartActivity cart = follow(CartActivity.class);
		waitFor(() -> ((android.widget.GridView) cart.findViewById(R.id.list_tuijian)).getAdapter() != null && cart.findViewById(R.id.xListView) != null
				&& ((ListView) cart.findViewById(R.id.xListView)).getAdapter().getCount() == 2 + goodsAndCounts.length / 2);
		return cart;
	}

	static String token(Activity a) {
		return SharepreferenceUtil.readString(a, "token");
	}

	static void addToCart(String token, String goodsId, int n) throws Exception {
		api("cart/add_to_cart", token, "goods_id", goodsId, "number", String.valueOf(n));
	}

	/** An unpaid order of n pieces of one goods, placed as checkout does. */
	static String order(String token, String goodsId, int n) throws Exception {
		addToCart(token, goodsId, n);
		return api("cart/done", token, "rec_ids", "", "type", "2").getJSONObject("resultList").getString("order_sn");
	}

	/** Row view of a list as laid out, else as its adapter builds it (XListView: header at 0). */
	static View row(Activity a, int listId, int position) {
		ListView l = a.findViewById(listId);
		View v = l.getChildAt(position - l.getFirstVisiblePosition());
		return v != null ? v : l.getAdapter().getView(position, null, l);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

}
