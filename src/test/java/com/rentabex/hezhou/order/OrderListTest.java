/*
 * Opens the order list from a row of the mine tab on orders placed through the server API. Each
 * row's command buttons are found by label and then tapped. The test checks the screen each button
 * starts, its confirm dialog, or the row and server state once the row reloads. Further tests
 * cover the company review check before payment, a lost login, paging with a failed page and the
 * order detail page.
 */
package com.rentabex.hezhou.order;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.login.RegisterActivity1;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.AuthResultActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgActivity;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.activity.mine.OrderDetailActivity;
import com.rentabex.hezhou.activity.mine.OrderLogActivity;
import com.rentabex.hezhou.activity.mine.OrderPayActivity;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order list (OrderActivity from the mine tab) with its row buttons, order detail and tracking. */
public class OrderListTest extends OrderTestBase {

	/** A paid and shipped order. */
	static String shipped(String token, String goodsId, int n) throws Exception {
		// The order is paid from the balance through the API and then marked shipped in the test
		// server's store.
		String sn = order(token, goodsId, n);
		api("order/pay", token, "order_sn", sn, "payment", "balance");
		server.store().ship(sn);
		return sn;
	}

	/** The order list reached from a row of the mine tab, once its rows are in. */
	static OrderActivity list(MainActivity main, int mineRow, int rows) {
		// The adapter holds rows + 2 entries, the extra two being XListView's header and footer.
		// Waiting for that count keeps taps off rows that have not loaded.
		mineRow(main, mineRow);
		OrderActivity list = follow(OrderActivity.class);
		waitFor(() -> ((ListView) list.findViewById(R.id.xListView)).getAdapter().getCount() == rows + 2);
		return list;
	}

	/** The button of a list row with this text. */
	static View button(OrderActivity list, int position, String text) {
		// Buttons are children of order_commands, each with its label in a tv view; the match is
		// on the exact label.
		ViewGroup commands = row(list, R.id.xListView, position).findViewById(R.id.order_commands);
		for (int i = 0; i < commands.getChildCount(); i++)
			if (((TextView) commands.getChildAt(i).findViewById(R.id.tv)).getText().toString().equals(text)) return commands.getChildAt(i);
		// The failure lists the row's texts, showing which buttons were there.
		throw new AssertionError("no button " + text + " in " + texts(commands));
	}

	static Intent started() {
		// A one-element array lets the lambda hand out the intent. Each poll takes the next
		// started activity off Robolectric's queue, so an intent is seen once.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void confirm(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(texts(d.getWindow().getDecorView()).contains(message));
		d.findViewById(R.id.tv_ok).performClick();
	}

	@Test
	public void aButtonKeyTheAppDoesNotKnowDoesNothing() throws Exception {
		MainActivity main = main("13800060205");
		String token = token(main);
		order(token, "1001", 1);
		// The real first-page answer, with an extra button key "comment" on the first order, is
		// served in place of order/list.
		JSONObject answer = api("order/list?page=1&state=list&order_sn=", token);
		answer.getJSONArray("resultList").getJSONObject(0).getJSONArray("btns").put("comment");
		server.store().answers.put("order/list", answer.toString());
		try {
			OrderActivity list = list(main, R.id.qbdd, 1);
			// The unknown key gets a button with an empty label, and tapping it opens no screen.
			button(list, 1, "").performClick();
			assertNull(nextStarted());
		} finally {
			// Removing the answer in finally gives later calls the real list again, even when an
			// assertion fails.
			server.store().answers.remove("order/list");
		}
	}

	@Test
	public void mineTabListsOrdersWhoseButtonsActAndReloadTheRow() throws Exception {
		MainActivity main = main("13800060201");
		String token = token(main);
		String unpaid = order(token, "1001", 1), sent = shipped(token, "1004", 2);
		OrderActivity list = list(main, R.id.qbdd, 2);
		// The shipped order is in row 1 and the unpaid one in row 2, marked 待付款 (awaiting
		// payment).
		assertTrue(texts(row(list, R.id.xListView, 1)).contains(sent));
		assertTrue(texts(row(list, R.id.xListView, 2)).contains("待付款"));

		button(list, 1, "订单详情").performClick();
		assertEquals(OrderDetailActivity.class.getName(), started().getComponent().getClassName());
		// Cancelling the unpaid order reloads its row as 已取消 (cancelled), and the server then
		// offers only the info button.
		button(list, 2, "取消订单").performClick();
		confirm("是否确认取消此订单？");
		waitFor(() -> texts(row(list, R.id.xListView, 2)).contains("已取消"));
		assertEquals("[info]", api("order/list?state=&order_sn=" + unpaid, token).getJSONArray("resultList").getJSONObject(0).getString("btns").replace("\"", ""));
		// Confirming receipt of the shipped order turns its row to 已完成 (completed).
		button(list, 1, "确认收货").performClick();
		confirm("是否确认此订单已收货？");
		waitFor(() -> texts(row(list, R.id.xListView, 1)).contains("已完成"));
		// The tracking screen lists the steps, with the invoice number and carrier name that
		// order/shipping returns.
		button(list, 1, "查看物流").performClick();
		OrderLogActivity log = follow(OrderLogActivity.class);
		waitFor(() -> texts(log).contains("已签收"));
		assertTrue(texts(log).contains("仓库已发货"));
		JSONObject ship = api("order/shipping?order_sn=" + sent, token).getJSONObject("resultList");
		assertTrue(texts(log).contains(ship.getString("invoice_no")) && texts(log).contains(ship.getString("delivery_company_name")));
		// 申请售后 (after-sale) starts a screen carrying the order number.
		button(list, 1, "申请售后").performClick();
		assertEquals(sent, started().getStringExtra("order_sn"));
	}

	@Test
	public void payButtonChecksReviewStateAndLostLoginOpensLogin() throws Exception {
		MainActivity main = main("13800060202");
		String token = token(main);
		String sn = order(token, "1001", 1);
		String company = api("member/enterprise_list", token).getJSONArray("resultList").getJSONObject(0).getString("id");
		OrderActivity list = list(main, R.id.dfk, 1);
		// Each case gives a company review state, the text on the auth result page, and the screen
		// that page opens after three seconds (null for none). The states are -1 审核未通过 (rejected),
		// 0 正在审核中 (under review) and 2 已过期 (expired).
		String[][] cases = {{"-1", "审核未通过", RegisterActivity1.class.getName()}, {"0", "正在审核中", null}, {"2", "已过期", CompanyMsgActivity.class.getName()}};
		for (String[] c : cases) {
			server.store().setCompanyStatus(company, c[0]);
			button(list, 1, "立即付款").performClick();
			Intent auth = started();
			assertEquals(AuthResultActivity.class.getName(), auth.getComponent().getClassName());
			// Robolectric does not launch the started intent, so the test starts the auth page
			// from it.
			AuthResultActivity page = start(AuthResultActivity.class, auth);
			assertTrue(c[0], texts(page).contains(c[1]));
			ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
			assertEquals(c[0], c[2], nextStarted());
		}
		// State 1 lets the pay button through to the pay screen with the order number.
		server.store().setCompanyStatus(company, "1");
		button(list, 1, "立即付款").performClick();
		Intent pay = started();
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(sn, pay.getStringExtra("order_sn"));

		// When the server does not accept the token, the list closes and the login screen starts.
		SharepreferenceUtil.write(main, "token", "lost");
		OrderActivity lost = start(OrderActivity.class, new Intent(main, OrderActivity.class).putExtra("state", "list"));
		waitFor(lost::isFinishing);
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void listPagesOnAndGoesBackToTop() throws Exception {
		MainActivity main = main("13800060203");
		// With 11 orders, the first page holds 10 (12 entries with header and footer) and the
		// second page the last one.
		for (int i = 0; i < 11; i++) order(token(main), "1017", 1);
		OrderActivity list = list(main, R.id.dfk, 10);
		XListView lv = list.findViewById(R.id.xListView);
		// a page that fails to come is asked for again
		server.store().dropNext("order/list");
		lv.startLoadMore();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> "网络连接失败，请检查网络".equals(toast()));
		lv.startLoadMore();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		// All 11 rows are in, so the list marks that no more data exists.
		assertTrue(lv.isNoData());
		// after a pull-to-refresh the second page is reachable again; a tap on a row as the reload starts does nothing
		tapRowAsReloadStarts(lv);
		// The refresh goes back to page 1 (10 rows, count 12) and clears the no-more-data mark, so
		// load-more works again.
		waitFor(() -> lv.getAdapter().getCount() == 12 && !lv.isNoData());
		lv.startLoadMore();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		waitFor(() -> lv.getAdapter().getCount() == 13);
		lv.setSelection(9);
		// Selecting position 9 scrolls far enough to show the back-to-top button.
		waitFor(() -> list.findViewById(R.id.totop).getVisibility() == View.VISIBLE);
	}

	@Test
	public void detailShowsStatusGoodsBatchesTrackingConsigneeAndAmounts() throws Exception {
		MainActivity main = main("13800060204");
		String token = token(main);
		String sn = shipped(token, "1005", 3);
		server.store().ship(sn);
		OrderActivity list = list(main, R.id.qbdd, 1);
		button(list, 1, "订单详情").performClick();
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("健胃消食片"));
		String batch = api("order/info?order_sn=" + sn, token).getJSONArray("resultList").getJSONObject(0)
				.getJSONArray("batch_list").getJSONObject(0).getString("batch_no");
		// X3 is the 3 pieces ordered, and the rest are status, batch, tracking, consignee and
		// amount texts the page must show.
		for (String s : new String[]{sn, "待收货", batch, "X3", "快件运输中，当前第1站", "张三", "天河路1号", "商品金额", "实付金额", "33.60"})
			assertTrue(s, texts(detail).contains(s));
		assertEquals(View.GONE, detail.findViewById(R.id.book_ll).getVisibility());
		// the figure beside the goods count is the goods amount
		String goods = api("order/info?order_sn=" + sn, token).getJSONArray("amountList").getJSONObject(0).getString("amount");
		ViewGroup box = (ViewGroup) detail.findViewById(R.id.amount_list_layout).getParent();
		// The view just before amount_list_layout in its parent holds the goods sum; its
		// goods_price must equal the first amountList entry.
		View sum = box.getChildAt(box.indexOfChild(detail.findViewById(R.id.amount_list_layout)) - 1);
		assertEquals(goods, ((TextView) sum.findViewById(R.id.goods_price)).getText().toString());
	}
}
