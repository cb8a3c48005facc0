/*
 * Payment screen for the order whose number arrives in the "order_sn" extra. initData loads the
 * amount due and the account balance. The user picks one of four methods through setPayment, and
 * the pay button checks that data has loaded and that the balance or the app is available before
 * pay() posts the encrypted order number and method. The reply decides the next step: a balance
 * payment is settled at once, while WeChat, Alipay and UnionPay each get launch data and report
 * back by different routes (another activity, zfbHandler, onActivityResult). Success and pending
 * results lead to OrderDetailActivity through toOrderDetail, which closes this screen.
 */
package com.rentabex.hezhou.activity.mine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.alipay.PayResult;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 界面：订单付款
 */
public class OrderPayActivity extends ActivityBase {
	/**
	 * what code that marks the Alipay result message posted from the payment thread to zfbHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;

	@ViewInject(R.id.pay_order_sn)
	private TextView pay_order_sn;
	@ViewInject(R.id.pay_amount)
	private TextView pay_amount;
	@ViewInject(R.id.pay_balance)
	private TextView pay_balance;
	@ViewInject(R.id.balance_chosed_iv)
	private ImageView balance_chosed_iv;
	@ViewInject(R.id.wx_chosed_iv)
	private ImageView wx_chosed_iv;
	@ViewInject(R.id.zfb_chosed_iv)
	private ImageView zfb_chosed_iv;
	@ViewInject(R.id.yl_chosed_iv)
	private ImageView yl_chosed_iv;
	@ViewInject(R.id.pay_btn)
	private Button pay_btn;

	private String order_sn;
	/**
	 * orderAmount doubles as the loaded flag: the pay button refuses to proceed while it is null.
	 */
	private String orderAmount;
	private String balance;
	/**
	 * Selected method, one of "balance", "weixin", "alipay" or "chinapay"; it is sent to the
	 * server and also chooses how the reply is handled.
	 */
	private String payment = "weixin";
	/**
	 * Mode argument passed unchanged to UPPayAssistEx.startPay.
	 */
	private final String mMode = "00";
	/**
	 * Created on the first WeChat payment and reused afterwards.
	 */
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivityMore(this);
		appendMainBody(this, R.layout.activity_order_pay);
		appendTopBody(R.layout.activity_top_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTopBarTitle("订单付款");
		setTopLeftListener(this);
		order_sn = getIntent().getStringExtra("order_sn");
		pay_order_sn.setText(order_sn);
		// Makes the icons match the field's default before any data arrives.
		setPayment("weixin");
		initData();
	}

	/**
	 * 付款信息：应付金额、账户余额
	 */
	public void initData() {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.ORDER__PAY_SHOW);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("order_sn", order_sn);
		MXUtils.httpGet(params, new CommonCallbackImp("付款信息", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						// Both values are kept as the server's strings and shown verbatim; they
						// are parsed only when the balance is compared.
						JSONObject obj = new JSONObject(result).getJSONObject("resultList");
						orderAmount = obj.getString("order_amount");
						balance = obj.getString("balance");
						pay_amount.setText("¥" + orderAmount);
						pay_balance.setText("余额支付（可用余额 ¥" + balance + "）");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderPayActivity.this, 1);
					finish();
				} else {
					showMsg(app.getReturnMessage());
				}
			}
		});
	}

	private void setPayment(String pay) {
		payment = pay;
		// Exactly one icon shows as chosen because each compares its own name with pay; an unknown
		// name clears all four.
		balance_chosed_iv.setBackgroundResource("balance".equals(pay) ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
		wx_chosed_iv.setBackgroundResource("weixin".equals(pay) ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
		zfb_chosed_iv.setBackgroundResource("alipay".equals(pay) ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
		yl_chosed_iv.setBackgroundResource("chinapay".equals(pay) ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
	}

	@Event(value = {R.id.balance_pay, R.id.wx_pay, R.id.zfb_pay, R.id.bank_pay, R.id.pay_btn}, type = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.balance_pay:
				setPayment("balance");
				break;
			case R.id.wx_pay:
				setPayment("weixin");
				break;
			case R.id.zfb_pay:
				setPayment("alipay");
				break;
			case R.id.bank_pay:
				setPayment("chinapay");
				break;
			case R.id.pay_btn:
				// Checks run in order: data loaded, then a per-method precondition; chinapay has
				// none and goes straight to pay().
				if (orderAmount == null) {
					showMsg("正在获取订单信息，请稍候");
					return;
				}
				if ("balance".equals(payment)) {
					// Compared as decimals, e.g. a balance of "50.00" against an amount of "68.00"
					// is refused; an unparsable value counts as zero.
					if (toDecimal(balance).compareTo(toDecimal(orderAmount)) < 0) {
						showMsg("余额不足，请选择其他支付方式");
						return;
					}
				} else if ("weixin".equals(payment)) {
					if (!isWeixinAvilible(this)) {
						showMsg("您未安装微信，无法用微信进行支付,请先安装微信");
						return;
					}
				} else if ("alipay".equals(payment)) {
					if (!checkAliPayInstalled(this)) {
						showMsg("您未安装支付宝，无法用支付宝进行支付,请先安装支付宝");
						return;
					}
				}
				pay();
				break;
			default:
				break;
		}
	}

	private BigDecimal toDecimal(String value) {
		try {
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * 按所选支付方式付款
	 */
	public void pay() {
		JSONObject json = new JSONObject();
		String param = "";
		try {
			json.put("order_sn", order_sn);
			json.put("payment", payment);
			Log.i("订单付款参数未加密:" + json.toString());
			param = AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.ORDER__PAY);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("param", param);
		// Disabled, with the progress dialog shown, until a callback re-enables it, so the same
		// order is not posted twice at once.
		pay_btn.setEnabled(false);
		showProgressDialog();
		MXUtils.httpPost(params, new CommonCallbackImp("订单付款", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				pay_btn.setEnabled(true);
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						// Balance payments are settled by this request itself, so no resultList is
						// read.
						if ("balance".equals(payment)) {
							paySuccess();
							return;
						}
						JSONObject resultObj = new JSONObject(result).getJSONObject("resultList");
						if ("weixin".equals(payment)) {
							wxpay(resultObj.getString("appId"), resultObj.getString("nonceStr"),
									resultObj.getString("partnerId"), resultObj.getString("prepayId"),
									resultObj.getString("timestamp"), resultObj.getString("sign"));
						} else if ("alipay".equals(payment)) {
							// The order string arrives with "&amp;" escapes, which are turned back
							// into "&" before it is handed to the Alipay SDK.
							alipay(resultObj.getString("order_str").replace("&amp;", "&"));
						} else if ("chinapay".equals(payment)) {
							// Launched from this activity; onActivityResult reads the "pay_result"
							// extra it returns.
							UPPayAssistEx.startPay(OrderPayActivity.this, null, null, resultObj.getString("tn"), mMode);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderPayActivity.this, 1);
					finish();
				} else {
					showMsg(app.getReturnMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dismissProgressDialog();
				pay_btn.setEnabled(true);
			}
		});
	}

	/**
	 * 微信支付，结果由 WXPayEntryActivity 接收
	 */
	public void wxpay(String appId, String noncestr, String partnerId, String prepayId, String timeStamp, String sign) {
		// The app id and order number go to preferences because this screen finishes right after
		// sendReq and does not receive WeChat's result itself.
		SharepreferenceUtil.write(this, "wxappid", appId);
		SharepreferenceUtil.write(this, "wx_pay_order_sn", order_sn);
		if (api == null) {
			api = WXAPIFactory.createWXAPI(this, null);
		}
		// Registration uses the app id from this response and is repeated on every call.
		api.registerApp(appId);
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		request.nonceStr = noncestr;
		request.timeStamp = timeStamp;
		request.packageValue = "Sign=WXPay";
		request.sign = sign;
		api.sendReq(request);
		finish();
	}

	/**
	 * Created as an instance field while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch the UI and start activities.
	 */
	private Handler zfbHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// "9000" leads to the success dialog, "8000" to a pending notice followed by the
				// order detail page, and any other status shows failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					paySuccess();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					showMsg("支付结果确认中");
					toOrderDetail();
				} else {
					showMsg("支付失败");
				}
			}
		}
	};

	/**
	 * 支付宝支付
	 */
	public void alipay(String orderinfo) {
		final String payInfo = orderinfo;
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and
				// only the result string is passed back through zfbHandler.
				PayTask alipay = new PayTask(OrderPayActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				zfbHandler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, and an unknown or missing "pay_result" value shows
		// nothing.
		if (data == null) {
			return;
		}
		String str = data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(str)) {
			paySuccess();
		} else if ("fail".equalsIgnoreCase(str)) {
			showMsg("支付失败！");
		} else if ("cancel".equalsIgnoreCase(str)) {
			showMsg("用户取消了支付");
		}
	}

	private void paySuccess() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("系统提示");
		builder.setMessage("支付成功");
		// Not cancelable, so the only exit is the button, which moves on to the order detail.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				toOrderDetail();
			}
		});
		builder.show();
	}

	private void toOrderDetail() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("order_sn", order_sn);
		startActivitySlideRight(intent);
		// Finishing here removes the pay screen from the back stack once a result is known.
		finish();
	}

	/**
	 * 检测用户手机是否安装微信
	 */
	private boolean isWeixinAvilible(Context context) {
		PackageManager packageManager = context.getPackageManager();
		// Scans the installed package list for WeChat's package name, com.tencent.mm.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				if ("com.tencent.mm".equals(pinfo.get(i).packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 判断是否安装支付宝
	 */
	private boolean checkAliPayInstalled(Context context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}
}
