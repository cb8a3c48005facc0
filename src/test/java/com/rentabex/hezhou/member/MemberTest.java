/*
 * Covers the member centre reached from MainActivity's mine tab: member info and badges, shortcut
 * rows, favourites, arrival and price-drop notices, new-goods demands, feedback, sharing, coupons,
 * points and their recharge, and company records. Each test logs in with its own phone number,
 * sets up server state through api calls, drives the screens, then reads the server back through
 * api to see what was saved. mine opens the tab and waits for the member name. clickRow and
 * rowView turn a list index into the position or child behind XListView's header. addCompany gives
 * the member a second company so that lists hold two rows.
 */
package com.rentabex.hezhou.member;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.hezhou.AppTest;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.AuthResultActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgAddActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgDetailActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgListActivity;
import com.rentabex.hezhou.activity.mine.CouponsActivity;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.activity.mine.DiscountActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.activity.mine.ShareActivity;
import com.rentabex.hezhou.activity.mine.SuggestActivity;
import com.rentabex.hezhou.adapter.SpinnerAdapter;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.fragment.mine.CouponListFragment;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member centre jobs from the mine tab, against the stub server. */
public class MemberTest extends AppTest {

	/** MainActivity on the mine tab, once the member info has arrived. */
	private static MainActivity mine() {
		// MyApplication's main index outlives each activity, so it is reset to -1 before
		// MainActivity starts.
		MyApplication.getInstance().setMainIndex(-1);
		final MainActivity main = start(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		// username is looked up until it exists and has text, which means the mine page is
		// inflated and filled from member info.
		waitFor(() -> main.findViewById(R.id.username) != null && text(main, R.id.username).length() > 0);
		return main;
	}

	/** A tap on the list's row at index (XListView's header is item 0). */
	private static void clickRow(Activity a, int index) {
		ListView l = a.findViewById(R.id.xListView);
		// Position index + 1 skips the header, so index 0 is position 1; the list itself is passed
		// as the clicked view and the id is left 0.
		l.performItemClick(l, index + 1, 0);
	}

	@Test
	public void mineTabShowsMemberInfoBadgesRecommendationsAndOpensEachShortcut() throws Exception {
		String token = login("13900070001");
		api("cart/add_to_cart", token, "goods_id", "1003", "number", "2");
		api("cart/done", token);
		api("cart/add_to_cart", token, "goods_id", "1005", "number", "1");
		// The first order stays unpaid and the second is marked paid through notifyPaid, so the
		// to-pay and to-ship badges each read 1.
		server.store().notifyPaid(api("cart/done", token).getJSONObject("resultList").getString("order_sn"));
		MainActivity main = mine();
		waitFor(() -> texts(main).contains("维生素C片"));
		ShadowLooper.idleMainLooper();
		// The scroll container holding the member block must still be at the top after loading.
		assertEquals(0, ((View) main.findViewById(R.id.usermsg).getParent().getParent()).getScrollY());
		assertEquals("13900070001", text(main, R.id.username));
		// The test expects 200 points and 2 coupons for a fresh member.
		assertEquals("200", text(main, R.id.user_integral));
		assertEquals("2", text(main, R.id.user_coupon));
		assertEquals("1", text(main, R.id.unread_text_dfk));
		assertEquals("1", text(main, R.id.unread_text_dfh));
		((GridView) main.findViewById(R.id.list_rexiao)).performItemClick(null, 0, 0);
		// A tap on the first recommended item opens its goods page with the token in the URL.
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), goods.getComponent().getClassName());
		assertTrue(goods.getStringExtra("url").contains("&token=" + token));
		// rows and opens pair up by index, 13 entries each; the three order rows all open
		// OrderActivity.
		int[] rows = {R.id.dfk, R.id.qbdd, R.id.dfh, R.id.jf, R.id.coupon, R.id.xpxq, R.id.wdsc, R.id.dhtz, R.id.jjtz, R.id.yqzc, R.id.qyxx, R.id.tsjy, R.id.zhanghu};
		String[] opens = {"OrderActivity", "OrderActivity", "OrderActivity", "JifenActivity", "CouponsActivity", "RequirementActivity", "MyfavorActivity",
				"DaohuoActivity", "DiscountActivity", "ShareActivity", "CompanyMsgListActivity", "SuggestActivity", "SettingActivity"};
		for (int i = 0; i < rows.length; i++) {
			click(main.findViewById(rows[i]));
			// String.valueOf tolerates a null result, and the regex keeps only the text after the
			// last dot, the simple class name.
			assertEquals(opens[i], String.valueOf(nextStarted()).replaceAll(".*\\.", ""));
		}
	}

	@Test
	public void mineTabSendsUnapprovedUserToRegisterResultAndExpiredLoginToLogin() throws Exception {
		String token = login("13900070002");
		String company = api("member/enterprise_list", token).getJSONArray("resultList").getJSONObject(0).getString("id");
		// Status 2 on the member's first company sends the mine tab to the registration-result
		// screen and sets the main index back to 0.
		server.store().setCompanyStatus(company, "2");
		MyApplication.getInstance().setMainIndex(-1);
		MainActivity main = start(MainActivity.class);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> "com.rentabex.hezhou.activity.login.RegisterActivityResult".equals(nextStarted()));
		assertEquals(0, MyApplication.getInstance().getMainIndex());

		// With the token expired, the same tab switch goes to LoginActivity instead.
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "token", "expired");
		MyApplication.getInstance().setMainIndex(-1);
		MainActivity again = start(MainActivity.class);
		((TabHost) again.findViewById(android.R.id.tabhost)).setCurrentTabByTag("mine");
		waitFor(() -> "com.rentabex.hezhou.activity.login.LoginActivity".equals(nextStarted()));
	}

	@Test
	public void favouritesListOpenGoodsPageAndDeleteToEmptyTip() throws Exception {
		String token = login("13900070003");
		// to_collect 1 puts the goods in favourites rather than the cart.
		api("cart/add_to_cart", token, "goods_id", "1003", "to_collect", "1");
		click(mine().findViewById(R.id.wdsc));
		final MyfavorActivity a = follow(MyfavorActivity.class);
		waitFor(() -> texts(a).contains("板蓝根颗粒"));
		assertTrue(texts(a).contains("15.00"));
		clickRow(a, 0);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1003&token=" + token));
		// Deleting the only favourite empties the list, shows the tip, and leaves the server's
		// collection empty.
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
		// The requested quantity 20 shows on the row as the stock figure.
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
		// The wished price 150 and the goods' price 199 both appear on the row.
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
		// Only one of the two demands leads to a goods page: the row at index 0 starts nothing and
		// index 1 opens goods 1020.
		assertNull(shadowOf(a).getNextStartedActivity());
		clickRow(a, 1);
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").contains("goods?id=1020&"));
	}

	@Test
	public void listsTakeATapOnARowWhileAPullToRefreshReloads() throws Exception {
		String token = login("13900070030");
		// Each of the two goods goes once into favourites, arrival notices, price-drop notices and
		// demands, so each of those lists has two rows.
		for (String g : new String[]{"1003", "1010"}) {
			api("cart/add_to_cart", token, "goods_id", g, "to_collect", "1");
			api("cart/add_to_cart", token, "goods_id", g, "act", "notice_arrival", "number", "1");
			api("cart/add_to_cart", token, "goods_id", g, "act", "notice_reduce", "price", "500");
			api("member/goods_new_demand", token, "goods_name", "需求" + g, "guige", "", "company", "");
		}
		// The company list then holds the member's own company plus this one, also two rows.
		addCompany(token, "西湖医院");
		for (Class<? extends Activity> c : Arrays.asList(MyfavorActivity.class, DaohuoActivity.class, DiscountActivity.class, RequirementActivity.class, CompanyMsgListActivity.class)) {
			XListView l = start(c).findViewById(R.id.xListView);
			// A count of 4 is the header, two rows and the footer.
			waitFor(() -> l.getAdapter().getCount() == 4);
			// The tap lands while a pull-to-refresh is reloading; the list must come back to the
			// same four entries.
			tapRowAsReloadStarts(l);
			waitFor(() -> l.getAdapter().getCount() == 4);
		}
	}

	@Test
	public void feedbackRefusesEmptyTextThenSendsAndClears() throws Exception {
		login("13900070007");
		click(mine().findViewById(R.id.tsjy));
		final SuggestActivity a = follow(SuggestActivity.class);
		click(a.findViewById(R.id.send_btn));
		// Sending with an empty box is refused with a toast.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.content)).setText("希望增加更多器械");
		click(a.findViewById(R.id.send_btn));
		// A successful send clears the box.
		waitFor(() -> text(a, R.id.content).isEmpty());
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareShowsInviteLinkWithTheMembersUidAndCopiesIt() throws Exception {
		// signed up in the app: no uid stored, the mine page's answer carries it
		String uid = api("member/info", login("13900070008")).getJSONObject("resultList").getString("uid");
		// The stored uid is blanked, so the link can only get its uid from the mine page's member
		// info.
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "uid", "");
		click(mine().findViewById(R.id.yqzc));
		ShareActivity a = follow(ShareActivity.class);
		// The invite text starts with the link carrying the member's uid, followed by a space.
		assertTrue(text(a, R.id.content).startsWith("http://m.shop.example/?u=" + uid + " "));
		click(a.findViewById(R.id.send_btn));
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text(a, R.id.content), cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		// No part of the share screen shows the word null from a missing field.
		assertFalse(texts(a).contains("null"));
	}

	@Test
	public void couponsTabsShowCountsAndEachStatusList() throws Exception {
		login("13900070009");
		click(mine().findViewById(R.id.coupon));
		final CouponsActivity a = follow(CouponsActivity.class);
		waitFor(() -> texts(a).contains("未使用 2") && texts(a).contains("已使用 1") && texts(a).contains("已过期 1"));
		String[] expect = {"全场通用", "新人礼", "过期券"};
		for (int p = 0; p < 3; p++) {
			// Tabs 0, 1 and 2 are unused, used and expired, whose fragments carry status 1, -2 and
			// -1.
			final int status = p == 0 ? 1 : p == 1 ? -2 : -1;
			final String title = expect[p];
			// A fragment matches by its status argument and needs a view. Splitting on the date
			// phrase gives one more piece than there are coupons when text follows the last one,
			// so 3 for the two unused coupons and 2 for the others.
			waitFor(() -> {
				for (Fragment f : a.getSupportFragmentManager().getFragments())
					if (f instanceof CouponListFragment && f.getArguments().getInt("status") == status && f.getView() != null)
						return texts(f.getView()).contains(title) && texts(f.getView()).split("前使用").length == (status == 1 ? 3 : 2);
				return false;
			});
		}
	}

	@Test
	public void pointsRechargeShowsPointsAndUnionPayAnswersUnpaid() throws Exception {
		login("13900070010");
		click(mine().findViewById(R.id.jf));
		final JifenActivity a = follow(JifenActivity.class);
		waitFor(() -> "200".equals(text(a, R.id.jifen)));
		// UnionPay is chosen before entering 50 and going on.
		click(a.findViewById(R.id.bank_pay));
		((TextView) a.findViewById(R.id.input_jifen)).setText("50");
		click(a.findViewById(R.id.next));
		// The UnionPay result dialog reports that the user cancelled, and the points stay at 200.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& "用户取消了支付".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertEquals("支付结果通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The transaction number handed to UnionPay must start with TNR.
		assertTrue(UPPayAssistEx.lastTn.startsWith("TNR"));
		assertEquals("200", text(a, R.id.jifen));
	}

	@Test
	public void pointsRechargeRules() throws Exception {
		login("13900070011");
		final JifenActivity a = start(JifenActivity.class);
		waitFor(() -> "200".equals(text(a, R.id.jifen)));
		TextView amount = a.findViewById(R.id.input_jifen);
		click(a.findViewById(R.id.next));
		// Going on with an empty amount is refused with a toast.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		// A leading zero is refused: typing 05 leaves the box empty.
		amount.setText("05");
		assertEquals("", amount.getText().toString());
		amount.setText("30");
		click(a.findViewById(R.id.next));
		// WeChat is the default method and is not installed, so paying 30 is refused with its
		// toast.
		assertEquals("您未安装微信，无法用微信进行支付,请先安装微信", ShadowToast.getTextOfLatestToast());
		click(a.findViewById(R.id.zfb_pay));
		click(a.findViewById(R.id.next));
		assertEquals("您未安装支付宝，无法用支付宝进行支付,请先安装支付宝", ShadowToast.getTextOfLatestToast());
		Intent alipays = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = "com.eg.android.AlipayGphone";
		ri.activityInfo.name = "Pay";
		// Registering an activity for the alipays scheme makes Alipay count as installed; the pay
		// call then runs and its failure is toasted.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(alipays, ri);
		click(a.findViewById(R.id.next));
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// The order string sent to Alipay carries the amount with two decimals and no HTML-escaped
		// ampersands.
		assertTrue(PayTask.lastOrderInfo.contains("total_amount=30.00") && !PayTask.lastOrderInfo.contains("&amp;"));

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// With the WeChat package installed, a fresh JifenActivity pays 20 through WeChat and
		// finishes; the prepay id must start with wxR.
		shadowOf(a.getPackageManager()).installPackage(wx);
		final JifenActivity b = start(JifenActivity.class);
		waitFor(() -> "200".equals(text(b, R.id.jifen)));
		((TextView) b.findViewById(R.id.input_jifen)).setText("20");
		click(b.findViewById(R.id.next));
		waitFor(b::isFinishing);
		assertTrue(((PayReq) WXAPIFactory.lastReq).prepayId.startsWith("wxR"));
	}

	@Test
	public void pointsRecordsTabFromPushListsRecords() throws Exception {
		String token = login("13900070013");
		// A recharge of 3 through chinapay, marked paid, is expected as +300 points next to the
		// +200 sign-up gift.
		server.store().notifyPaid(api("member/integral_recharge", token, "payment", "chinapay", "pay_money", "3")
				.getJSONObject("resultList").getString("order_sn"));
		String push = "{\"type\":\"integral\",\"url\":\"\",\"title\":\"\"}";
		start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(JPushInterface.EXTRA_EXTRA, push));
		final JifenActivity a = follow(JifenActivity.class);
		// The integral push opens the records page, index 1 of the pager.
		assertEquals(1, ((ViewPager) a.findViewById(R.id.id_view_pager)).getCurrentItem());
		waitFor(() -> texts(a).contains("注册赠送") && texts(a).contains("+200") && texts(a).contains("积分充值\n") && texts(a).contains("+300"));
	}

	@Test
	public void companyListAddWithNatureInvoiceAndRegionsThenMailPage() throws Exception {
		String token = login("13900070014");
		MainActivity main = mine();
		click(main.findViewById(R.id.qyxx));
		// The list gets its own controller so it can later be paused and resumed to reload.
		ActivityController<CompanyMsgListActivity> lc = Robolectric.buildActivity(CompanyMsgListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final CompanyMsgListActivity list = lc.get();
		waitFor(() -> texts(list).contains("13900070014药店") && texts(list).contains(" [ 审核通过 ]"));
		click(list.findViewById(R.id.add_btn));
		final CompanyMsgAddActivity a = follow(CompanyMsgAddActivity.class);
		type(a, R.id.company_name, "仁和诊所");
		click(a.findViewById(R.id.type_lay));
		// Nature item 4 is the clinic type and shows in company_type.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("诊所", text(a, R.id.company_type));
		type(a, R.id.input_caigou, "李四");
		type(a, R.id.input_mobile, "13900070015");
		type(a, R.id.input_name, "王五");
		type(a, R.id.input_smobile, "13900070016");
		type(a, R.id.xxdz, "南山大道2号");
		pick(a, R.id.spinner_sheng, "广东省");
		pick(a, R.id.spinner_shi, "深圳市");
		pick(a, R.id.spinner_qu, "南山区");
		assertEquals(View.GONE, a.findViewById(R.id.zzs_zyfp_visi_ll).getVisibility());
		click(a.findViewById(R.id.zzs_zyfp_ll));
		// The VAT invoice switch reveals the tax fields, which stay hidden until it is tapped.
		assertEquals(View.VISIBLE, a.findViewById(R.id.zzs_zyfp_visi_ll).getVisibility());
		type(a, R.id.input_ns, "91440300MA5");
		type(a, R.id.input_addr, "深圳南山");
		type(a, R.id.input_phone, "0755-1234567");
		type(a, R.id.bank_name, "招商银行");
		type(a, R.id.bank_id, "6225880000000000");
		click(a.findViewById(R.id.login_btn));
		waitFor(a::isFinishing);
		// Saving finishes the form and opens the mail-documents page.
		assertEquals("邮寄资料", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
		JSONObject c = api("member/enterprise_info", token).getJSONObject("resultList");
		assertEquals("诊所", c.getJSONObject("basic").getString("company_nature"));
		// The picked regions are saved as codes; the district comes back as 440305.
		assertEquals("440305", c.getJSONObject("buyer").getString("district"));
		assertEquals("91440300MA5", c.getJSONObject("tax").getString("ind_no"));
		// Pausing and resuming reloads the list, which now shows the new company with its full
		// address.
		lc.pause().resume();
		waitFor(() -> texts(list).contains("仁和诊所") && texts(list).contains("广东省 深圳市 南山区 南山大道2号"));
	}

	@Test
	public void companyAddChecksFieldsBeforeSaving() throws Exception {
		String token = login("13900070017");
		CompanyMsgAddActivity a = start(CompanyMsgAddActivity.class);
		// Each step fills the field named by step[0], found by resource name, and expects the
		// toast for the next empty field; mobile fields get a phone number and the rest a text
		// value. The first step fills nothing and expects the name toast.
		String[][] steps = {{"", "请填写企业名称"}, {"company_name", "请填写企业性质"}, {"company_type", "请填写采购员"}, {"input_caigou", "请填写采购员手机号码"},
				{"input_mobile", "请填写收货人"}, {"input_name", "请填写收货人手机号码"}, {"input_smobile", "请填写收货地址"}};
		for (String[] step : steps) {
			if (!step[0].isEmpty()) type(a, a.getResources().getIdentifier(step[0], "id", a.getPackageName()), step[0].contains("mobile") ? "13900070018" : "单体药店");
			click(a.findViewById(R.id.login_btn));
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		pick(a, R.id.spinner_sheng, "北京市");
		pick(a, R.id.spinner_shi, "北京市");
		pick(a, R.id.spinner_qu, "海淀区");
		click(a.findViewById(R.id.login_btn));
		// Regions alone are not an address: the street field is still required.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		type(a, R.id.xxdz, "中关村1号");
		click(a.findViewById(R.id.zzs_zyfp_ll));
		click(a.findViewById(R.id.login_btn));
		// Turning on the VAT invoice makes the tax number required.
		assertEquals("请填写纳税人识别号", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Nothing was saved: the member still has a single company.
		assertEquals(1, api("member/enterprise_list", token).getJSONArray("resultList").length());
	}

	/** A second company of the user, still waiting for its documents (status "0"). */
	private static void addCompany(String token, String name) throws Exception {
		// Region codes 33, 3301 and 330106 give the province, city and district saved with the
		// company.
		api("member/enterprise_add", token, "company_name", name, "company_nature", "医院", "buyer", "赵六", "buyer_phone", "13900070099",
				"consignee", "赵六", "mobile", "13900070099", "province", "33", "city", "3301", "district", "330106", "address", "文三路3号");
	}

	private static View rowView(Activity a, int index, int id) {
		ListView l = a.findViewById(R.id.xListView);
		// getChildAt counts on-screen children with child 0 the header, so index + 1 reaches row
		// index; it works only for rows being shown.
		return l.getChildAt(index + 1).findViewById(id);
	}

	@Test
	public void companyEditPrefillsAndUpdates() throws Exception {
		String token = login("13900070019");
		addCompany(token, "西湖医院");
		final CompanyMsgListActivity list = start(CompanyMsgListActivity.class);
		waitFor(() -> texts(list).contains("西湖医院") && texts(list).contains(" [ 正在审核中 ]"));
		// Only the first row offers the update button; the second row's is hidden.
		assertEquals(View.GONE, rowView(list, 1, R.id.list_company_update).getVisibility());
		rowView(list, 0, R.id.list_company_update).performClick();
		final CompanyMsgAddActivity a = follow(CompanyMsgAddActivity.class);
		// The form is ready once the name is filled and the district spinner has moved off its
		// first entry.
		waitFor(() -> "西湖医院".equals(text(a, R.id.company_name)) && ((Spinner) a.findViewById(R.id.spinner_qu)).getSelectedItemPosition() > 0);
		assertEquals("医院", text(a, R.id.company_type));
		assertEquals("浙江省", ((SpinnerAdapter) ((Spinner) a.findViewById(R.id.spinner_sheng)).getAdapter())
				.getItemName(((Spinner) a.findViewById(R.id.spinner_sheng)).getSelectedItemPosition()));
		type(a, R.id.company_name, "西湖人民医院");
		settle();
		click(a.findViewById(R.id.login_btn));
		waitFor(a::isFinishing);
		JSONObject c = api("member/enterprise_info", token).getJSONObject("resultList");
		assertEquals("西湖人民医院", c.getJSONObject("basic").getString("company_name"));
		assertEquals("330106", c.getJSONObject("buyer").getString("district"));
		// Editing updated the record in place: the member still has two companies.
		assertEquals(2, api("member/enterprise_list", token).getJSONArray("resultList").length());
		// under another province the saved city and district are not kept
		final CompanyMsgAddActivity b = start(CompanyMsgAddActivity.class, a.getIntent());
		// Reopening with the same intent edits the same company again, and the saved district must
		// be restored first.
		waitFor(() -> "西湖区".equals(selected(b, R.id.spinner_qu)));
		settle();
		pick(b, R.id.spinner_sheng, "广东省");
		// A new province resets both city and district to the placeholder, and a new city resets
		// the district again.
		waitFor(() -> "请选择".equals(selected(b, R.id.spinner_shi)) && "请选择".equals(selected(b, R.id.spinner_qu)));
		pick(b, R.id.spinner_shi, "广州市");
		pick(b, R.id.spinner_qu, "天河区");
		pick(b, R.id.spinner_shi, "深圳市");
		waitFor(() -> "请选择".equals(selected(b, R.id.spinner_qu)));
		pick(b, R.id.spinner_qu, "南山区");
		click(b.findViewById(R.id.login_btn));
		waitFor(b::isFinishing);
		// Only the latest picks are saved: city 4403 and district 440305.
		assertTrue(api("member/enterprise_info", token).getJSONObject("resultList").getJSONObject("buyer").toString().contains("\"city\":\"4403\",\"district\":\"440305\""));
	}

	@Test
	public void companyRowsOpenDetailOrMailPage() throws Exception {
		String token = login("13900070020");
		addCompany(token, "西湖医院");
		final CompanyMsgListActivity list = start(CompanyMsgListActivity.class);
		waitFor(() -> texts(list).contains("西湖医院"));
		// Row 0, the added company, asks the user to mail its documents with a toast; row 1 opens
		// the detail screen.
		clickRow(list, 0);
		assertEquals("邮寄资料", shadowOf(list).getNextStartedActivity().getStringExtra("title"));
		assertEquals("请邮寄资料", ShadowToast.getTextOfLatestToast());
		clickRow(list, 1);
		final CompanyMsgDetailActivity d = follow(CompanyMsgDetailActivity.class);
		waitFor(() -> "13900070020药店".equals(text(d, R.id.qyxx_qymc)));
		assertEquals("单体药店", text(d, R.id.qyxx_qyxz));
		assertEquals("广东省 广州市 天河区", text(d, R.id.cg_shdz));
		// The detail screen shows the certificate block.
		assertEquals(View.VISIBLE, d.findViewById(R.id.zz).getVisibility());
	}

	@Test
	public void companyDeleteAfterConfirm() throws Exception {
		String token = login("13900070021");
		addCompany(token, "西湖医院");
		final CompanyMsgListActivity list = start(CompanyMsgListActivity.class);
		waitFor(() -> texts(list).contains("西湖医院"));
		rowView(list, 0, R.id.list_company_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_cancel).performClick();
		// Cancelling the confirm dialog closes it without deleting.
		assertFalse(confirm.isShowing());
		rowView(list, 0, R.id.list_company_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		waitFor(() -> !texts(list).contains("西湖医院") && texts(list).contains("13900070021药店"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the confirmed delete the member has one company left.
		assertEquals(1, api("member/enterprise_list", token).getJSONArray("resultList").length());
	}

	@Test
	public void expiredCompanyPageLoadsAndSavesCertificates() throws Exception {
		String token = login("13900070022");
		ActivityController<AuthResultActivity> left = Robolectric.buildActivity(AuthResultActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuthResultActivity.class).putExtra("type", "-3")).setup();
		// The first result screen is left with back and destroyed; three seconds later nothing has
		// started, so its delayed move to the company page is dropped.
		left.get().onBackPressed();
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertNull(nextStarted());
		start(AuthResultActivity.class, new Intent(RuntimeEnvironment.getApplication(), AuthResultActivity.class).putExtra("type", "-3"));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// Left alone, the second result screen moves on to CompanyMsgActivity after three seconds.
		final CompanyMsgActivity a = follow(CompanyMsgActivity.class);
		waitFor(() -> "13900070022药店".equals(text(a, R.id.qyxx_qymc)) && ((Spinner) a.findViewById(R.id.spinner_qu)).getSelectedItemPosition() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.zz2).getVisibility());
		type(a, R.id.zz2_yyzzh, "LIC-0022");
		type(a, R.id.zz2_ypjyxkz, "YP-0022");
		click(a.findViewById(R.id.zz2_yyzzh_image));
		click(a.findViewById(R.id.next));
		waitFor(() -> "修改成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject c = api("member/enterprise_info", token).getJSONObject("resultList");
		assertEquals("LIC-0022", c.getJSONObject("cert").getString("license_no"));
		assertEquals("YP-0022", c.getJSONObject("cert").getString("certificate_no"));
		// never_expire comes back as 1 after the form is sent.
		assertEquals("1", c.getJSONObject("cert").getString("never_expire"));
		// The saved district is kept when the regions are not changed.
		assertEquals("440106", c.getJSONObject("buyer").getString("district"));
		final CompanyMsgActivity again;
		synchronized (server.store()) { // taps before the company has arrived
			again = start(CompanyMsgActivity.class);
			// Taps on next and on the expiry field made before the company arrives must not break
			// the form that loads afterwards.
			click(again.findViewById(R.id.next));
			click(again.findViewById(R.id.zz2_yyzzh_yxq));
		}
		waitFor(() -> "LIC-0022".equals(text(again, R.id.zz2_yyzzh)) && "天河区".equals(selected(again, R.id.spinner_qu)));
		// another province: its own city and district are sent, not the saved ones
		pick(again, R.id.spinner_sheng, "浙江省");
		pick(again, R.id.spinner_shi, "杭州市");
		click(again.findViewById(R.id.next));
		// With a new province and city but no district, the form refuses to save.
		waitFor(() -> "请选择所在地区".equals(ShadowToast.getTextOfLatestToast()));
		pick(again, R.id.spinner_qu, "西湖区");
		click(again.findViewById(R.id.next));
		// The city and district sent are the newly picked ones.
		waitFor(() -> api("member/enterprise_info", token).getJSONObject("resultList").getJSONObject("buyer").toString().contains("\"city\":\"3301\",\"district\":\"330106\""));
	}
}
