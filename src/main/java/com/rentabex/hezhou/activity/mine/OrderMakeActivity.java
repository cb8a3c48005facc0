/*
 * Checkout screen that turns the cart records named by the "type" and "rec_ids" extras into an
 * order. onCreate starts two independent GET requests. initData fills goodsList, orderAmountList
 * and otherInfo, then setView renders them, while initCompany picks a default receiving company.
 * The user can replace the company through CompanyMsgListActivity, whose choice arrives in
 * onActivityResult, and toggle the points deduction, which setNeedPay reprices locally. otherInfo
 * and company both start null and serve as the not-ready flags that onClick checks before
 * submitOrder posts the encrypted choices and hands the returned order_sn to OrderPayActivity.
 */
package com.rentabex.hezhou.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.CompanyMsgBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.OrderAmountBean;
import com.rentabex.hezhou.bean.OrderOtherInfoBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 界面：确认订单（购物车结算）
 */
public class OrderMakeActivity extends ActivityBase {
	/**
	 * Request code used to match the company picker's result in onActivityResult.
	 */
	private static final int REQUEST_COMPANY = 100;

	@ViewInject(R.id.address_empty)
	private TextView address_empty;
	@ViewInject(R.id.address_info)
	private LinearLayout address_info;
	@ViewInject(R.id.address_company)
	private TextView address_company;
	@ViewInject(R.id.address_mobile)
	private TextView address_mobile;
	@ViewInject(R.id.address_detail)
	private TextView address_detail;
	@ViewInject(R.id.goods_list)
	private LinearLayout goods_list;
	@ViewInject(R.id.integral_lay)
	private LinearLayout integral_lay;
	@ViewInject(R.id.integral_text)
	private TextView integral_text;
	@ViewInject(R.id.integral_iv)
	private ImageView integral_iv;
	@ViewInject(R.id.remark)
	private EditText remark;
	@ViewInject(R.id.amount_list_layout)
	private LinearLayout amountListLayout;
	@ViewInject(R.id.need_pay)
	private TextView need_pay;
	@ViewInject(R.id.submit)
	private Button submit;

	/**
	 * Cart selection from the launching intent, sent unchanged with both the order-data request
	 * and the submit request.
	 */
	private String type;
	private String rec_ids;
	/**
	 * Receiving company; null until the default arrives or the user picks one, and submit is
	 * refused while it is null.
	 */
	private CompanyMsgBean company;
	/**
	 * Server totals and points offer; null until initData succeeds, and both the points toggle and
	 * submit check it before use.
	 */
	private OrderOtherInfoBean otherInfo;
	/**
	 * Whether the points deduction is applied; sent as "1" or "0" on submit and cleared whenever
	 * the offer disappears.
	 */
	private boolean useIntegral = false;
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private List<OrderAmountBean> orderAmountList = new ArrayList<OrderAmountBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivityMore(this);
		appendMainBody(this, R.layout.activity_order_make);
		appendTopBody(R.layout.activity_top_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTopBarTitle("确认订单");
		setTopLeftClosKeybordListener(this);
		type = getIntent().getStringExtra("type");
		rec_ids = getIntent().getStringExtra("rec_ids");
		showCompany();
		initData();
		initCompany();
	}

	/**
	 * 结算数据：商品、金额、积分
	 */
	public void initData() {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_MAKE);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("type", type);
		params.addParameter("rec_ids", rec_ids);
		// Response codes here: "0" is success, "-1" sends the user to login and closes this
		// screen, and anything else shows the server's message.
		MXUtils.httpGet(params, new CommonCallbackImp("确认订单数据", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(result);
						Type goodsType = new TypeToken<List<GoodsBean>>() {
						}.getType();
						Type amountType = new TypeToken<List<OrderAmountBean>>() {
						}.getType();
						// The body is parsed twice, once as ResultSuperJsonPojoArr for the code
						// and then as raw JSON to pull the three named sections; a missing key
						// throws JSONException, so setView is not reached and the page keeps its
						// previous state.
						goodsList = GsonUtils.jsonToList(obj.getString("resultList"), goodsType);
						orderAmountList = GsonUtils.jsonToList(obj.getString("amountList"), amountType);
						otherInfo = GsonUtils.jsonToBean(obj.getString("orderInfo"), OrderOtherInfoBean.class);
						setView();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderMakeActivity.this, 1);
					finish();
				} else {
					showMsg(app.getReturnMessage());
				}
			}
		});
	}

	/**
	 * 默认收货企业：第一个审核通过的企业
	 */
	public void initCompany() {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_LIST);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		MXUtils.httpGet(params, new CommonCallbackImp("企业信息列表", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(result);
						Type listType = new TypeToken<List<CompanyMsgBean>>() {
						}.getType();
						List<CompanyMsgBean> companyList = GsonUtils.jsonToList(obj.getString("resultList"), listType);
						// The default is applied only while no company is set, so a company the
						// user already picked is not overwritten by this later response; if no
						// entry has status "1", company stays null and the placeholder remains.
						if (company == null && companyList != null) {
							for (CompanyMsgBean cb : companyList) {
								if ("1".equals(cb.getStatus())) {
									company = cb;
									break;
								}
							}
							showCompany();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderMakeActivity.this, 1);
					finish();
				}
			}
		});
	}

	private void showCompany() {
		// Switches between the placeholder and the address block; the address is province, city,
		// district and street joined by single spaces.
		if (company == null) {
			address_empty.setVisibility(View.VISIBLE);
			address_info.setVisibility(View.GONE);
		} else {
			address_empty.setVisibility(View.GONE);
			address_info.setVisibility(View.VISIBLE);
			address_company.setText(company.getCompany_name());
			address_mobile.setText(company.getMobile());
			address_detail.setText(company.getProvince() + " " + company.getCity() + " " + company.getDistrict() + " " + company.getAddress());
		}
	}

	private void setView() {
		// Both containers are cleared first, so a repeated call rebuilds the rows instead of
		// appending duplicates.
		goods_list.removeAllViews();
		for (final GoodsBean gb : goodsList) {
			View goods = LayoutInflater.from(this).inflate(R.layout.item_order_goods, null);
			MXUtils.loadImage((ImageView) goods.findViewById(R.id.goods_pic), gb.getThumb());
			((TextView) goods.findViewById(R.id.goods_name)).setText(gb.getGoods_name());
			((TextView) goods.findViewById(R.id.goods_price)).setText(gb.getPrice());
			((TextView) goods.findViewById(R.id.goods_number)).setText("X" + gb.getGoods_number());
			goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String goods_url = gb.getUrl();
					if (TextUtils.isEmpty(goods_url)) {
						return;
					}
					// Only a url ending in "&" gets the login token appended, e.g. "…?id=3&"
					// becomes "…?id=3&token=<token>"; any other url opens as is, and an empty url
					// makes the row do nothing.
					if (goods_url.endsWith("&"))
						goods_url = goods_url + "token=" + SharepreferenceUtil.readString(OrderMakeActivity.this, "token");
					WebViewActivity2.navToWebViewActivity(OrderMakeActivity.this, goods_url, "商品详情");
				}
			});
			goods_list.addView(goods);
		}

		amountListLayout.removeAllViews();
		for (OrderAmountBean amountBean : orderAmountList) {
			View amountView = LayoutInflater.from(this).inflate(R.layout.layout_ordermake_amount, null);
			TextView nameTV = (TextView) amountView.findViewById(R.id.name_tv);
			TextView priceTV = (TextView) amountView.findViewById(R.id.price_tv);
			nameTV.setText(amountBean.getName());
			priceTV.setText(amountBean.getAmount());
			// The server's color field is only tested for presence: any non-empty value paints the
			// amount in the fixed red shade, otherwise the layout's color stays.
			if (!TextUtils.isEmpty(amountBean.getColor()))
				priceTV.setTextColor(Color.parseColor("#c40000"));
			amountListLayout.addView(amountView);
		}

		// A missing orderInfo section is replaced by an empty bean so that the points check and
		// setNeedPay have an object to read.
		if (otherInfo == null) {
			otherInfo = new OrderOtherInfoBean();
		}
		// The points row is shown only when the usable points parse to a positive number; "0" or a
		// non-number hides it.
		if (toDecimal(otherInfo.getIntegral_can_use()).signum() > 0) {
			integral_lay.setVisibility(View.VISIBLE);
			integral_text.setText("共" + otherInfo.getUser_integral() + "积分，可用" + otherInfo.getIntegral_can_use()
					+ "积分抵扣¥" + otherInfo.getIntegral_can_use_money());
		} else {
			// Clearing the flag here keeps a stale deduction from being submitted after a refresh
			// that no longer offers points.
			useIntegral = false;
			integral_lay.setVisibility(View.GONE);
		}
		setNeedPay();
	}

	private void setNeedPay() {
		integral_iv.setBackgroundResource(useIntegral ? R.mipmap.icon_chosed : R.mipmap.icon_not_chosed);
		// Price is need_pay minus the points money when the toggle is on, floored at zero and
		// rounded half-up to two places: "100" with "5.5" off gives "¥94.50", with "120" off gives
		// "¥0.00", and with the toggle off gives "¥100.00".
		BigDecimal pay = toDecimal(otherInfo.getNeed_pay());
		if (useIntegral) {
			pay = pay.subtract(toDecimal(otherInfo.getIntegral_can_use_money()));
			if (pay.signum() < 0) {
				pay = BigDecimal.ZERO;
			}
		}
		need_pay.setText("¥" + pay.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
	}

	private BigDecimal toDecimal(String value) {
		// Any parse failure, including a null value, yields zero: " 12.5 " gives 12.5 and "abc"
		// gives 0.
		try {
			return new BigDecimal(value.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	@Event(value = {R.id.address_lay, R.id.integral_lay, R.id.submit}, type = View.OnClickListener.class)
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.address_lay:
				// The picker learns it was opened from checkout through the "act" extra; its
				// choice returns in onActivityResult.
				Intent intent = new Intent(this, CompanyMsgListActivity.class);
				intent.putExtra("act", "ordermake");
				startActivityForResult(intent, REQUEST_COMPANY);
				break;
			case R.id.integral_lay:
				// Ignored until the order data has loaded, because setNeedPay reads otherInfo.
				if (otherInfo != null) {
					useIntegral = !useIntegral;
					setNeedPay();
				}
				break;
			case R.id.submit:
				if (otherInfo == null) {
					showMsg("正在获取订单信息，请稍候");
					return;
				}
				if (company == null) {
					showMsg("请选择收货企业");
					return;
				}
				submitOrder();
				break;
			default:
				break;
		}
	}

	/**
	 * 提交订单
	 */
	public void submitOrder() {
		JSONObject json = new JSONObject();
		String param = "";
		try {
			json.put("type", type);
			json.put("rec_ids", rec_ids);
			json.put("company_id", company.getId());
			json.put("use_integral", useIntegral ? "1" : "0");
			json.put("remark", remark.getText().toString().trim());
			Log.i("提交订单参数未加密:" + json.toString());
			// The whole JSON body is AES-encrypted with the shared key and sent as the single
			// "param" field next to the plain token.
			param = AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_SUBMIT);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("param", param);
		// The button stays disabled and the progress dialog stays up until either callback below
		// runs, which blocks a second submit while the first is in flight.
		submit.setEnabled(false);
		showProgressDialog();
		MXUtils.httpPost(params, new CommonCallbackImp("提交订单", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				dismissProgressDialog();
				submit.setEnabled(true);
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(result);
						String order_sn = obj.getJSONObject("resultList").getString("order_sn");
						Intent intent = new Intent(OrderMakeActivity.this, OrderPayActivity.class);
						intent.putExtra("order_sn", order_sn);
						startActivitySlideRight(intent);
						// This screen finishes after opening the pay screen, so going back does
						// not return to an already submitted checkout.
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderMakeActivity.this, 1);
					finish();
				} else {
					showMsg(app.getReturnMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				dismissProgressDialog();
				submit.setEnabled(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the company picker with result code 4321 and a non-null "addressBean"
		// extra replaces the company.
		if (requestCode == REQUEST_COMPANY && resultCode == 4321 && data != null) {
			CompanyMsgBean bean = (CompanyMsgBean) data.getSerializableExtra("addressBean");
			if (bean != null) {
				company = bean;
				showCompany();
			}
		}
	}
}
