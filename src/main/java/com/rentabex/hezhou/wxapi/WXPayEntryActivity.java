/*
 * Handles the payment result that the WeChat SDK delivers to this screen, and for success and
 * error codes asks the server for the order's real payment state before telling the user. onCreate
 * and onNewIntent hand the incoming intent to the IWXAPI, which calls onResp, which passes pay
 * responses on to alert. Codes 0 and -1 both go through getpay, while -2 shows a cancel dialog at
 * once. Every dialog leads to the order detail screen for the order number saved in shared
 * preferences under "wx_pay_order_sn", so that number must be stored before payment starts.
 */
package com.rentabex.hezhou.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.mine.OrderDetailActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this, R.layout.wx_huidiao);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("支付结果");
		// The app id is read from shared preferences under "wxappid" rather than held as a
		// constant, so it must already have been saved when payment returns here.
		api = WXAPIFactory.createWXAPI(this, SharepreferenceUtil.readString(
				this, SharepreferenceUtil.fileName, "wxappid"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onNewIntent runs when an existing instance receives a fresh intent. Without setIntent,
		// later getIntent calls would still return the old one, and without handleIntent this
		// second result would never reach onResp.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	/**
	 * Requests are ignored; only responses matter here.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			Log.i("返回码：" + resp.errCode);
			alert(resp.errCode);
		}
	}

	/**
	 * Codes 0 and -1 are both confirmed with the server instead of trusting the client code, since
	 * the server's pay_status decides the message. Code -2 goes straight to the cancel dialog. Any
	 * other code shows nothing and leaves this screen open.
	 */
	public void alert(int errCode) {
		if (errCode == 0) {
			getpay();

		} else if (errCode == -1) {
			getpay();

		} else if (errCode == -2) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("系统提示");
			builder.setMessage("支付取消");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

							MyApplication.getInstance().clearActivity();
							Intent intent = new Intent(WXPayEntryActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("order_sn", SharepreferenceUtil
									.readString(WXPayEntryActivity.this,
											"wx_pay_order_sn"));
							WXPayEntryActivity.this.startActivitySlideRight(intent);
							WXPayEntryActivity.this.finish();
						}
					});
			// The dialog cannot be dismissed by back or outside taps, so its button, and therefore
			// the navigation to the order detail, is the only way out.
			builder.setCancelable(false);
			builder.show();
		}
	}

	/**
	 * Sends a GET with the stored token and order number. A returnCode of "0" means the query
	 * worked and pay_status decides the dialog, "-1" sends the user to login, and anything else
	 * shows the server's message and closes this screen.
	 */
	public void getpay() {
		RequestParams params = FlowConsts
				.getRequestParams(FlowConsts.GOODS_ORDER_INFO);
		params.addParameter("token",
				SharepreferenceUtil.readString(this, "token"));
		params.addParameter("order_sn",
				SharepreferenceUtil.readString(this, "wx_pay_order_sn"));
		MXUtils.httpGet(params, new CommonCallbackImp("查询订单详情数据",
				params, WXPayEntryActivity.this) {

			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The bean gives returnCode and returnMessage, while orderInfo is read separately
				// from the raw JSON with org.json.
				ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result,
						ResultSuperJsonPojoArr.class);
				if ("0".equals(resultBean.getReturnCode())) {
					try {
						JSONObject js = new JSONObject(result);
						JSONObject obj = js.getJSONObject("orderInfo");
						// Only pay_status "2" counts as paid. Any other value, for example "1",
						// falls to the failure dialog.
						if ("2".equals(obj.getString("pay_status"))) {// 付款成功
							AlertDialog.Builder builder = new AlertDialog.Builder(
									WXPayEntryActivity.this);
							builder.setTitle("系统提示");
							builder.setMessage("支付成功");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											MyApplication.getInstance()
													.clearActivity();
											Intent intent = new Intent(
													WXPayEntryActivity.this,
													OrderDetailActivity.class);
											intent.putExtra(
													"order_sn",
													SharepreferenceUtil
															.readString(
																	WXPayEntryActivity.this,
																	"wx_pay_order_sn"));
											WXPayEntryActivity.this.startActivitySlideRight(intent);
											WXPayEntryActivity.this.finish();
										}
									});
							builder.setCancelable(false);
							builder.show();
						} else {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									WXPayEntryActivity.this);
							builder.setTitle("系统提示");
							builder.setMessage("支付失败");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											MyApplication.getInstance()
													.clearActivity();
											Intent intent = new Intent(
													WXPayEntryActivity.this,
													OrderDetailActivity.class);
											intent.putExtra(
													"order_sn",
													SharepreferenceUtil
															.readString(
																	WXPayEntryActivity.this,
																	"wx_pay_order_sn"));
											WXPayEntryActivity.this.startActivitySlideRight(intent);
											WXPayEntryActivity.this.finish();

										}
									});
							builder.setCancelable(false);
							builder.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						WXPayEntryActivity.this.finish();
					}
				} else if ("-1".equals(resultBean.getReturnCode())) {// 登录超时，请重新登陆
					// A login timeout opens the login screen, then finishes this activity and
					// clears the application's activity list.
					LoginActivity.navToLoginActivity(WXPayEntryActivity.this, 1);
					WXPayEntryActivity.this.finish();
					MyApplication.getInstance().clearActivity();
				} else {
					WXPayEntryActivity.this.showMsg(resultBean.getReturnMessage());
					WXPayEntryActivity.this.finish();
				}

			}
		});
	}
}
