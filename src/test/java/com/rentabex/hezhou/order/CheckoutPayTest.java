/*
 * Walks an order from the cart through checkout to payment and checks each payment way against the
 * server's pay_status. The test starts the pay screen either from checkout or directly with an
 * order number. Outside payment SDKs are the stub classes, whose recorded last request shows what
 * the app sent. Success and failure are read from the latest alert dialog or toast.
 */
package com.rentabex.hezhou.order;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgListActivity;
import com.rentabex.hezhou.activity.mine.OrderDetailActivity;
import com.rentabex.hezhou.activity.mine.OrderMakeActivity;
import com.rentabex.hezhou.activity.mine.OrderPayActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Checkout (OrderMakeActivity from 去结算), payment (OrderPayActivity) and the WeChat result (WXPayEntryActivity). */
public class CheckoutPayTest extends OrderTestBase {

	/**
	 * The server's pay_status for the order: "0" while unpaid, "2" after a balance payment in
	 * these tests.
	 */
	private static String payStatus(String token, String sn) throws Exception {
		return api("order/pay_before?order_sn=" + sn, token).getJSONObject("resultList").getString("pay_status");
	}

	private static String dialogText() {
		// Gives "" while no alert dialog has been shown, so waitFor can compare before any dialog
		// appears.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? "" : shadowOf(d).getMessage().toString();
	}

	private static OrderPayActivity pay(String sn) {
		// Opens the pay screen directly with the order number in order_sn, the same extra the
		// list's pay button passes.
		return start(OrderPayActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class).putExtra("order_sn", sn));
	}

	@Test
	public void checkoutPicksCompanySubmitsAndPaysByBalance() throws Exception {
		// 1001 × 2 is 25.00 in the cart; checkout shows ¥35.00 together with a 运费 (freight) line.
		CartActivity cart = cart("13800060101", "1001", "2");
		String token = token(cart);
		click(cart, R.id.item_pay);
		OrderMakeActivity make = follow(OrderMakeActivity.class);
		// Before any pick, the company shown is named after the user's phone, "<phone>药店".
		waitFor(() -> texts(make).contains("感冒灵颗粒") && texts(make).contains("13800060101药店"));
		assertTrue(texts(make).contains("¥35.00"));
		assertTrue(texts(make).contains("运费"));

		click(make, R.id.address_lay);
		CompanyMsgListActivity pick = follow(CompanyMsgListActivity.class);
		ListView companies = pick.findViewById(R.id.xListView);
		// More than two entries means at least one company besides the list's header and footer.
		waitFor(() -> companies.getAdapter().getCount() > 2);
		companies.performItemClick(row(pick, R.id.xListView, 1), 1, 1);
		assertEquals(4321, shadowOf(pick).getResultCode());
		// Robolectric does not hand a finished activity's result to its caller. The test therefore
		// passes result code 4321 and the result intent to make itself.
		shadowOf(make).receiveResult(new Intent(make, CompanyMsgListActivity.class), 4321, shadowOf(pick).getResultIntent());
		assertEquals("13800060101药店", ((TextView) make.findViewById(R.id.address_company)).getText().toString());

		// 200 points pay ¥2.00 of the order
		assertEquals("¥35.00", text(make, R.id.need_pay));
		click(make, R.id.integral_lay);
		// ¥35.00 − ¥2.00 = ¥33.00 is left to pay.
		assertEquals("¥33.00", text(make, R.id.need_pay));

		click(make, R.id.submit);
		waitFor(make::isFinishing);
		OrderPayActivity pay = follow(OrderPayActivity.class);
		// The pay screen shows the amount due and the balance, 5000.00, which covers it.
		waitFor(() -> texts(pay).contains("¥33.00") && texts(pay).contains("5000.00"));
		String sn = ((TextView) pay.findViewById(R.id.pay_order_sn)).getText().toString();
		click(pay, R.id.balance_pay);
		click(pay, R.id.pay_btn);
		// Balance payment marks the order paid on the server (pay_status "2"). The success
		// dialog's OK then leads to the detail page showing 待发货 (awaiting shipment).
		waitFor(() -> dialogText().equals("支付成功"));
		assertEquals("2", payStatus(token, sn));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(pay::isFinishing);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains("待发货"));
	}

	@Test
	public void shortBalanceIsRefusedAndOutsidePaymentsStayUnpaid() throws Exception {
		MainActivity main = main("13800060102");
		String token = token(main);
		// 30 × 199.00 = ¥5970.00, more than the 5000.00 balance, so the balance option is refused
		// with a toast.
		String sn = order(token, "1011", 30);
		OrderPayActivity pay = pay(sn);
		waitFor(() -> texts(pay).contains("¥5970.00"));
		click(pay, R.id.balance_pay);
		click(pay, R.id.pay_btn);
		assertEquals("余额不足，请选择其他支付方式", toast());

		// WeChat pay is refused until the package manager lists com.tencent.mm. After that, the
		// pay screen sends its request and closes.
		click(pay, R.id.wx_pay);
		click(pay, R.id.pay_btn);
		assertEquals("您未安装微信，无法用微信进行支付,请先安装微信", toast());
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		click(pay, R.id.pay_btn);
		waitFor(pay::isFinishing);
		// The request's prepay id is "wx" plus the order number. The order number is also kept
		// under wx_pay_order_sn for the WeChat result screen.
		assertEquals("wx" + sn, ((PayReq) WXAPIFactory.lastReq).prepayId);
		assertEquals(sn, SharepreferenceUtil.readString(pay, "wx_pay_order_sn"));

		OrderPayActivity ali = pay(sn);
		waitFor(() -> texts(ali).contains("¥5970.00"));
		click(ali, R.id.zfb_pay);
		click(ali, R.id.pay_btn);
		assertEquals("您未安装支付宝，无法用支付宝进行支付,请先安装支付宝", toast());
		// Alipay counts as installed only once an activity answers ACTION_VIEW on the alipays
		// scheme in the default category.
		ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Main");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(alipay);
		IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
		f.addDataScheme("alipays");
		f.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(alipay, f);
		click(ali, R.id.pay_btn);
		// The PayTask stub returns its cancelled result by default, which the app shows as 支付失败
		// (payment failed). The order string names the order as out_trade_no.
		waitFor(() -> "支付失败".equals(toast()));
		assertTrue(PayTask.lastOrderInfo.contains("out_trade_no=" + sn + "&"));

		click(ali, R.id.bank_pay);
		click(ali, R.id.pay_btn);
		// UnionPay gets the transaction number "TN" plus the order number and ends in a cancel
		// toast. None of the three outside payments moves pay_status from "0".
		waitFor(() -> "用户取消了支付".equals(toast()));
		assertEquals("TN" + sn, UPPayAssistEx.lastTn);
		assertEquals("0", payStatus(token, sn));
	}

	@Test
	public void wechatResultQueriesOrderAndOpensDetail() throws Exception {
		MainActivity main = main("13800060103");
		String sn = order(token(main), "1001", 1);
		// The result screen queries the order saved under this key.
		SharepreferenceUtil.write(main, "wx_pay_order_sn", sn);
		Intent answer = new Intent(main, WXPayEntryActivity.class);
		// Each start copies answer, so the error codes do not pile up on one intent. Code 0 on a
		// still unpaid order shows 支付失败, since the query finds it unpaid.
		start(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0));
		waitFor(() -> dialogText().equals("支付失败"));
		// Code -2 shows 支付取消 (cancelled) at once, with no wait for the server.
		start(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, -2));
		assertEquals("支付取消", dialogText());
		// Only after notifyPaid does code 0 give 支付成功 and lead to the detail page.
		server.store().notifyPaid(sn);
		WXPayEntryActivity paid = start(WXPayEntryActivity.class, new Intent(answer).putExtra(WXAPIFactory.EXTRA_RESP_ERRCODE, 0));
		waitFor(() -> dialogText().equals("支付成功"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(paid::isFinishing);
		OrderDetailActivity detail = follow(OrderDetailActivity.class);
		waitFor(() -> texts(detail).contains(sn) && texts(detail).contains("待发货"));
	}
}
