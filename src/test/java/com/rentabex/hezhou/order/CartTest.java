/*
 * Drives the cart screen through the shared base. Each test fills a new user's server cart and
 * opens the cart tab. It then checks the shown total (money) against the counts the server reports
 * (count) after each selection, quantity or delete step. Quantity edits go through type, and the
 * test waits for them because they do not reach the server at once.
 */
package com.rentabex.hezhou.order;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.mine.OrderMakeActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Cart (CartActivity from the cart tab): lines, total, selection, quantities, delete, favourites. */
public class CartTest extends OrderTestBase {

	/**
	 * The shown total counts only the selected lines, as the quantity test below relies on.
	 */
	private static String money(CartActivity cart) {
		return ((TextView) cart.findViewById(R.id.item_money)).getText().toString();
	}

	/** The count of a goods in the server's cart, "" when it is not there. */
	private static String count(CartActivity cart, String goodsId) throws Exception {
		// Matching compares goods ids as strings and returns the first match, so the tests can
		// wait on isEmpty() for a removed goods.
		JSONArray l = api("cart/goods", token(cart)).getJSONArray("resultList");
		for (int i = 0; i < l.length(); i++)
			if (l.getJSONObject(i).getString("goods_id").equals(goodsId)) return l.getJSONObject(i).getString("cart_goods_number");
		return "";
	}

	/** A typed quantity: the touch that marks the row, then the text. */
	private static void type(EditText num, String text) {
		// Down time and event time are the same instant; the touch lands at (1, 1) inside the
		// field with no meta keys.
		long t = SystemClock.uptimeMillis();
		num.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		num.setText(text);
	}

	@Test
	public void cartTabListsLinesWithTotalAndRecommendations() throws Exception {
		// From these totals, 1002 costs 8.80 a piece and 1001 costs 12.50, so 2 of each come to
		// 17.60 + 25.00 = 42.60.
		CartActivity cart = cart("13800060001", "1001", "2", "1002", "2");
		assertEquals("42.60", money(cart));
		assertTrue(((GridView) cart.findViewById(R.id.list_tuijian)).getAdapter().getCount() > 0);
		// Position 1 is the first line after the list header, here goods 1002, so deselecting it
		// leaves 1001's 25.00.
		View first = row(cart, R.id.xListView, 1);
		assertTrue(texts(first).contains("复方氨酚烷胺片"));
		first.findViewById(R.id.item_select).performClick();
		assertEquals("25.00", money(cart));
		// item_all toggles: with one line off it selects all (42.60), with all on it clears them
		// (0.00), and a third tap selects all again.
		click(cart, R.id.item_all);
		assertEquals("42.60", money(cart));
		click(cart, R.id.item_all);
		assertEquals("0.00", money(cart));
		click(cart, R.id.item_all);
		assertEquals("42.60", money(cart));
		click(cart, R.id.item_pay);
		follow(OrderMakeActivity.class);
		assertTrue(cart.isFinishing());
	}

	@Test
	public void quantityStepsCapDeleteFavouriteAndNothingSelected() throws Exception {
		// As the later steps show, 1002 goes in steps of 2 and 1010 is capped at 5 pieces; 1010
		// costs 22.00 (57.20 − 35.20).
		CartActivity cart = cart("13800060002", "1010", "1", "1002", "2");
		View multi = row(cart, R.id.xListView, 1), scarce = row(cart, R.id.xListView, 2);
		EditText num = multi.findViewById(R.id.by_num);
		// the total after a quantity change counts the selected lines only
		scarce.findViewById(R.id.item_select).performClick();
		// With 1010 deselected, + takes 1002 from 2 to 4, so the total is 4 × 8.80 = 35.20.
		multi.findViewById(R.id.by_add).performClick();
		assertEquals("4", num.getText().toString());
		waitFor(() -> "35.20".equals(money(cart)) && "4".equals(count(cart, "1002")));
		settle(); // the quantity's own watcher sends the same number once more
		scarce.findViewById(R.id.item_select).performClick();
		assertEquals("57.20", money(cart));
		// The minus takes 1002 back to 2: 2 × 8.80 + 22.00 = 39.60.
		multi.findViewById(R.id.by_minus).performClick();
		waitFor(() -> "39.60".equals(money(cart)) && "2".equals(count(cart, "1002")));
		// 3 is not a multiple of 2, so a toast refuses it and the server count stays 2.
		type(num, "3");
		assertEquals("此商品必须以2的倍数购买", toast());
		settle();
		assertEquals("2", count(cart, "1002"));
		// an emptied quantity: + and − wait for its restore
		type(num, "");
		multi.findViewById(R.id.by_add).performClick();
		multi.findViewById(R.id.by_minus).performClick();
		// Five seconds of main-looper time let the emptied field fall back to its last valid
		// count, 2; the + and − taps before that change nothing.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals("2", num.getText().toString());
		settle();
		EditText scarceNum = scarce.findViewById(R.id.by_num);
		type(scarceNum, "8");
		waitFor(() -> "5".equals(scarceNum.getText().toString()));
		assertEquals("5", count(cart, "1010"));

		// All lines were selected, so this tap clears them; save and pay then have nothing to act
		// on, and pay starts no screen.
		click(cart, R.id.item_all);
		click(cart, R.id.item_save);
		assertEquals("请选择商品", toast());
		click(cart, R.id.item_pay);
		assertNull(nextStarted());
		scarce.findViewById(R.id.item_select).performClick();
		// Only 1010 is selected for the delete. After the confirm, the adapter holds the header,
		// the one line left and the footer, 3 entries.
		click(cart, R.id.item_delete);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否确认删除购物车商品？"));
		confirm.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> count(cart, "1010").isEmpty() && ((android.widget.ListView) cart.findViewById(R.id.xListView)).getAdapter().getCount() == 3);
		click(cart, R.id.item_save);
		waitFor(() -> count(cart, "1002").isEmpty());
		assertTrue(api("member/collection_list", token(cart)).getJSONArray("resultList").toString().contains("\"1002\""));
	}

	@Test
	public void aReusedRowViewSendsItsEditForTheLineItShows() throws Exception {
		CartActivity cart = cart("13800060003", "1001", "2", "1002", "2");
		ListView lv = cart.findViewById(R.id.xListView);
		// scrolling hands the first line's view to the second line, which had its own view before
		View reused = lv.getAdapter().getView(2, row(cart, R.id.xListView, 1), lv);
		type((EditText) reused.findViewById(R.id.by_num), "3");
		// The typed 3 reaches 1001, while 1002, whose view this was before, keeps 2.
		waitFor(() -> "3".equals(count(cart, "1001")));
		assertEquals("2", count(cart, "1002"));
	}
}
