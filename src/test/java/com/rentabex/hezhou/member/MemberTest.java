package com.rentabex.hezhou.member;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.activity.mine.DiscountActivity;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.activity.mine.ShareActivity;
import com.rentabex.hezhou.activity.mine.SuggestActivity;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member centre jobs from the mine tab, against the stub server. */
public class MemberTest extends AppTest {

	/** Calls the stub server directly (plain parameters) to make the state a test needs. */
	private static JSONObject api(String path, String token, String... kv) throws Exception {
		StringBuilder q = new StringBuilder("token=" + token);
		for (int i = 0; i < kv.length; i += 2) q.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (InputStream in = new URL(server.baseUrl() + path + "?" + q).openStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	/** MainActivity on the mine tab, once the member info has arrived. */
	private static MainActivity mine() {
		MyApplication.getInstance().setMainIndex(-1);
		final MainActivity main = start(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> main.findViewById(R.id.user_integral) != null
				&& ((TextView) main.findViewById(R.id.user_integral)).length() > 0);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** xUtils drops an @Event click that comes within 300 ms (System.currentTimeMillis) of the last one. */
	private static void click(View v) throws InterruptedException {
		Thread.sleep(310);
		v.performClick();
	}

	private static void clickRow(Activity a, int index) {
		ListView l = a.findViewById(R.id.xListView);
		l.performItemClick(l, index + 1, 0);
	}

	@Test
	public void mineTabShowsMemberInfoBadgesRecommendationsAndOpensEachShortcut() throws Exception {
		String token = login("13900070001");
		api("cart/add_to_cart", token, "goods_id", "1003", "number", "2");
		api("cart/done", token);
		api("cart/add_to_cart", token, "goods_id", "1005", "number", "1");
		server.store().notifyPaid(api("cart/done", token).getJSONObject("resultList").getString("order_sn"));
		MainActivity main = mine();
		waitFor(() -> texts(main).contains("维生素C片"));
		assertEquals("13900070001", text(main, R.id.username));
		assertEquals("200", text(main, R.id.user_integral));
		assertEquals("2", text(main, R.id.user_coupon));
		assertEquals("1", text(main, R.id.unread_text_dfk));
		assertEquals("1", text(main, R.id.unread_text_dfh));
		int[] rows = {R.id.dfk, R.id.qbdd, R.id.dfh, R.id.jf, R.id.coupon, R.id.xpxq, R.id.wdsc, R.id.dhtz, R.id.jjtz, R.id.yqzc, R.id.qyxx, R.id.tsjy, R.id.zhanghu};
		String[] opens = {"OrderActivity", "OrderActivity", "OrderActivity", "JifenActivity", "CouponsActivity", "RequirementActivity", "MyfavorActivity",
				"DaohuoActivity", "DiscountActivity", "ShareActivity", "CompanyMsgListActivity", "SuggestActivity", "SettingActivity"};
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			assertEquals(opens[i], String.valueOf(nextStarted()).replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void mineTabSendsUnapprovedUserToRegisterResultAndExpiredLoginToLogin() throws Exception {
		String token = login("13900070002");
		String company = api("member/enterprise_list", token).getJSONArray("resultList").getJSONObject(0).getString("id");
		server.store().setCompanyStatus(company, "2");
		MyApplication.getInstance().setMainIndex(-1);
		MainActivity main = start(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> "com.rentabex.hezhou.activity.login.RegisterActivityResult".equals(nextStarted()));
		assertEquals(0, MyApplication.getInstance().getMainIndex());

		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "token", "expired");
		MyApplication.getInstance().setMainIndex(-1);
		MainActivity again = start(MainActivity.class);
		((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> "com.rentabex.hezhou.activity.login.LoginActivity".equals(nextStarted()));
	}

	@Test
	public void favouritesListOpenGoodsPageAndDeleteToEmptyTip() throws Exception {
		String token = login("13900070003");
		api("cart/add_to_cart", token, "goods_id", "1003", "to_collect", "1");
		click(mine().findViewById(R.id.wdsc));
		final MyfavorActivity a = follow(MyfavorActivity.class);
		waitFor(() -> texts(a).contains("板蓝根颗粒"));
		assertTrue(texts(a).contains("15.00"));
		clickRow(a, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1003&token=" + token));
		a.findViewById(R.id.item_delete).performClick();
		waitFor(() -> a.findViewById(R.id.list_tips).getVisibility() == View.VISIBLE);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, api("member/collection_list", token).getJSONArray("resultList").length());
	}

	@Test
	public void arrivalNoticesListAndOpenGoodsPage() throws Exception {
		String token = login("13900070004");
		api("cart/add_to_cart", token, "goods_id", "1010", "act", "notice_arrival", "number", "20");
		click(mine().findViewById(R.id.dhtz));
		final DaohuoActivity a = follow(DaohuoActivity.class);
		waitFor(() -> texts(a).contains("硝苯地平缓释片"));
		assertTrue(texts(a).contains("库存20"));
		clickRow(a, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1010&"));
	}

	@Test
	public void priceDropNoticesListAndOpenGoodsPage() throws Exception {
		String token = login("13900070005");
		api("cart/add_to_cart", token, "goods_id", "1011", "act", "notice_reduce", "price", "150");
		click(mine().findViewById(R.id.jjtz));
		final DiscountActivity a = follow(DiscountActivity.class);
		waitFor(() -> texts(a).contains("电子血压计"));
		assertTrue(texts(a).contains("150.00") && texts(a).contains("199.00"));
		clickRow(a, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1011&"));
	}

	@Test
	public void demandsListAndHandledDemandOpensGoodsPage() throws Exception {
		String token = login("13900070006");
		api("member/goods_new_demand", token, "goods_name", "阿胶糕", "guige", "", "company", "");
		api("member/goods_new_demand", token, "goods_name", "不存在的药", "guige", "", "company", "");
		click(mine().findViewById(R.id.xpxq));
		final RequirementActivity a = follow(RequirementActivity.class);
		waitFor(() -> texts(a).contains("阿胶糕") && texts(a).contains("不存在的药"));
		clickRow(a, 0);
		assertNull(shadowOf(a).getNextStartedActivity());
		clickRow(a, 1);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1020&"));
	}

	@Test
	public void feedbackRefusesEmptyTextThenSendsAndClears() throws Exception {
		login("13900070007");
		click(mine().findViewById(R.id.tsjy));
		final SuggestActivity a = follow(SuggestActivity.class);
		click(a.findViewById(R.id.send_btn));
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.content)).setText("希望增加更多器械");
		click(a.findViewById(R.id.send_btn));
		waitFor(() -> text(a, R.id.content).isEmpty());
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareShowsInviteLinkWithStoredUidAndCopiesIt() throws Exception {
		login("13900070008");
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "uid", "4321");
		click(mine().findViewById(R.id.yqzc));
		ShareActivity a = follow(ShareActivity.class);
		assertTrue(text(a, R.id.content).startsWith("http://m.shop.example/?u=4321 "));
		click(a.findViewById(R.id.send_btn));
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(a, R.id.content), cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertFalse(texts(a).contains("null"));
	}
}
