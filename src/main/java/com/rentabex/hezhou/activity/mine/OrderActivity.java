/*
 * Shows the user's orders, filtered by the "state" extra, in a paged XListView with
 * pull-to-refresh, and runs the per-order actions. initFirstData fetches one page and appends it
 * to the list that the adapter shares. onRefresh clears the list and reloads from page 1;
 * onLoadMore asks for the next page. Actions that change an order first store its position and
 * number in pos and ordersn. Cancel and receipt are confirmed in a dialog, posted with an
 * encrypted parameter, and then that one order is re-fetched and replaced in place. onResume
 * re-fetches the stored order, and pos and ordersn are cleared once that completes or a request
 * fails.
 */
package com.rentabex.hezhou.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.OrderAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.OrderBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.UserBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.MineConfirmDialog;
import com.rentabex.hezhou.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures call onRefresh and
 * onLoadMore.
 */
public class OrderActivity extends ActivityBase implements XListView.IXListViewListener {

	@ViewInject(R.id.xListView)
	private XListView xListView;
	@ViewInject(R.id.tip_text)
	private TextView tip_text;
	@ViewInject(R.id.totop)
	private ImageView totop;
	@ViewInject(R.id.list_tips)
	private LinearLayout list_tips;
	private OrderAdapter adapter;
	/**
	 * The adapter is built on this same list object, so rows are changed in place with addAll, set
	 * and clear, each followed by notifyDataSetChanged; assigning a new list here would leave the
	 * adapter showing the old one.
	 */
	private List<OrderBean> list = new ArrayList<OrderBean>();
	private View view;
	private MineConfirmDialog dialog;
	private int page = 0;
	/**
	 * Filter taken from the launching intent; it is sent as the "state" query parameter and
	 * chooses the title.
	 */
	private String state;
	private int scrolledX = 0;
	private int scrolledY = 0;
	private int mPosition = 0;
	private int lvChildTop = 0;
	/**
	 * Order number of the order an action is pending on; the empty string means none. onResume
	 * checks it to decide whether to reload one row, so each path that finishes or abandons an
	 * action sets it back to "".
	 */
	private String ordersn = "";
	/**
	 * Index in list of that pending order, kept together with ordersn and reset to 0 alongside it.
	 */
	private int pos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivityMore(this);
		appendMainBody(this, R.layout.activity_xlist_order);
		appendTopBody(R.layout.activity_top_text);
		// 设置软键盘隐藏
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		state = getIntent().getStringExtra("state");
		// Only "unpay", "unshipping" and "unreceive" get their own titles; any other value shows
		// the all-orders title.
		if (state.equals("unpay")) {
			setTopBarTitle("待付款");
		} else if (state.equals("unshipping")) {
			setTopBarTitle("待发货");
		} else if (state.equals("unreceive")) {
			setTopBarTitle("待接受");
		} else {
			setTopBarTitle("全部订单");
		}
		tip_text.setText("抱歉，没有相应的订单");
		setTopLeftListener(this);
		// initView must run before initFirstData, because the response callback uses adapter and
		// the list view.
		initView();
		initFirstData();
	}

	/**
	 * Entry point that supplies the state extra onCreate reads.
	 */
	public static void navToOrderActivity(Context context, String state) {
		Intent intent = new Intent(context, OrderActivity.class);
		intent.putExtra("state", state);
		context.startActivity(intent);
	}

	/**
	 * Binds the adapter to the shared list, turns on both refresh and load-more, and attaches a
	 * scroll listener that toggles the back-to-top button.
	 */
	private void initView() {
		adapter = new OrderAdapter(OrderActivity.this, list);
		xListView.setAdapter(adapter);
		xListView.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {

			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX FIRLST=" + firstVisibleItem);
				// Takes the top offset of the child at firstVisibleItem - 1, counting a missing
				// child as 0. The button shows when that offset is below -250 px or when
				// firstVisibleItem is 2 or more. For example, firstVisibleItem 1 with offset -100
				// hides it, and firstVisibleItem 3 shows it.
				View cellView = xListView.getChildAt(firstVisibleItem - 1);
				int distance = cellView == null ? 0 : cellView.getTop();

				if (distance < -250) {
					totop.setVisibility(View.VISIBLE);
				} else {
					if (firstVisibleItem < 2) {
						totop.setVisibility(View.GONE);
					} else {
						totop.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onXScrolling(View arg0) {

			}
		});
	}

	/**
	 * 获取订单列表数据
	 */
	public void initFirstData() {
		// An empty order_sn makes this a list query; initSingleData uses the same endpoint with
		// order_sn set instead.
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_WAIT_PAY_DATA);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		// page counts the pages loaded, so the first request asks for page 1; it moves on only when
		// a page arrives. After a refresh resets it to 0, the next request asks for page 1 again.
		params.addParameter("page", (page + 1) + "");
		params.addParameter("state", state);
		params.addParameter("order_sn", "");
		MXUtils.httpGet(params, new CommonCallbackImp("订单列表数据" + state, params, this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultSuperJsonPojoArr result = GsonUtils.jsonToBean(response, ResultSuperJsonPojoArr.class);
				// Return code "0" is success, "-1" sends the user to login and closes this screen,
				// and any other code shows the server's message.
				if ("0".equals(result.getReturnCode())) {
					try {
						JSONObject json = new JSONObject(response);
						// The server's page size, used below to detect the last page.
						int size = json.getInt("returnPageSize");
						Type type = new TypeToken<List<OrderBean>>() {
						}.getType();// 获取返回的结果集
						List<OrderBean> mList = GsonUtils.jsonToList(json.getString("resultList"), type);
						Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE=" + mList.size());
						// page only advances here, after a "0" response has parsed. A non-zero
						// code leaves it unchanged, so the next load-more asks for the same page
						// again.
						page++;
						list.addAll(mList);
						// The tip layout replaces the list only when no rows have been loaded at
						// all.
						if (list.size() == 0) {
							xListView.setVisibility(View.GONE);
							list_tips.setVisibility(View.VISIBLE);
						} else {
							// A page shorter than returnPageSize is taken as the last one and
							// stops load-more. For example, with size 10 and 7 rows returned, no
							// further pages are requested. A full page keeps it on.
							if (mList.size() < size) {
								Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX=" + mList.size());
								xListView.setNoData();
							} else {
								xListView.setMoreData();
							}
							xListView.setVisibility(View.VISIBLE);
							list_tips.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(result.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderActivity.this, 1);
					finish();
				} else {
					showMsg(result.getReturnMessage());
				}
			}
		});
	}

	/**
	 * 获取单个订单数据并刷新列表中对应位置
	 */
	public void initSingleData(int pos, String order_sn) {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_WAIT_PAY_DATA);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("page", "");
		params.addParameter("state", "");
		params.addParameter("order_sn", order_sn);
		MXUtils.httpGet(params, new CommonCallbackImp("单个订单列表数据" + state, params, this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultSuperJsonPojoArr result = GsonUtils.jsonToBean(response, ResultSuperJsonPojoArr.class);
				if ("0".equals(result.getReturnCode())) {
					try {
						JSONObject json = new JSONObject(response);
						Type type = new TypeToken<List<OrderBean>>() {
						}.getType();// 获取返回的结果集
						List<OrderBean> mList = GsonUtils.jsonToList(json.getString("resultList"), type);
						Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE=" + mList.size());
						if (mList.size() > 0) {
							OrderBean order = mList.get(0);
							list.set(pos, order);
						}
						adapter.notifyDataSetChanged();
						// The field is reached through OrderActivity.this because the parameter
						// pos shadows it.
						OrderActivity.this.pos = 0;
						OrderActivity.this.ordersn = "";
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(result.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderActivity.this, 1);
					finish();
				} else {
					showMsg(result.getReturnMessage());
					OrderActivity.this.pos = 0;
					OrderActivity.this.ordersn = "";
				}
			}
		});
	}

	/**
	 * 取消订单请求网络
	 */
	public void cancelData(int pos, String ordersn) {
		// Builds {"order_sn": ordersn}, AES-encrypts it with FlowConsts.SecrectKey, and posts it
		// as "param" together with the token.
		String enStr = "";
		JSONObject parms = new JSONObject();
		try {
			parms.put("order_sn", ordersn);
			Log.i("取消订单参数未加密:" + parms.toString());
			enStr = AESEncoding.Encrypt(parms.toString(), FlowConsts.SecrectKey);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_CANCEL);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("param", enStr);
		MXUtils.httpPost(params, new CommonCallbackImp("取消订单" + ordersn, params, this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultSuperJsonPojoArr result = GsonUtils.jsonToBean(response, ResultSuperJsonPojoArr.class);
				// On success only this row is re-fetched, so the other loaded pages stay as they
				// are.
				if ("0".equals(result.getReturnCode())) {
					initSingleData(pos, ordersn);
				} else {
					// On failure the pending order is cleared, because no row needs reloading.
					showMsg(result.getReturnMessage());
					OrderActivity.this.pos = 0;
					OrderActivity.this.ordersn = "";
				}
			}
		});
	}

	/**
	 * Same flow as cancelData, against the receipt endpoint.
	 */
	public void orderReceipt(int pos, String ordersn) {
		String enStr = "";
		JSONObject parms = new JSONObject();
		try {
			parms.put("order_sn", ordersn);
			Log.i("确认收货参数未加密:" + parms.toString());
			enStr = AESEncoding.Encrypt(parms.toString(), FlowConsts.SecrectKey);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_RECEIPT);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		params.addParameter("param", enStr);
		MXUtils.httpPost(params, new CommonCallbackImp("确认收货" + ordersn, params, this) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultSuperJsonPojoArr result = GsonUtils.jsonToBean(response, ResultSuperJsonPojoArr.class);
				if ("0".equals(result.getReturnCode())) {
					initSingleData(pos, ordersn);
				} else {
					showMsg(result.getReturnMessage());
					OrderActivity.this.pos = 0;
					OrderActivity.this.ordersn = "";
				}
			}
		});
	}

	/**
	 * Opens the detail screen without setting a pending order, so returning here reloads nothing.
	 */
	public void orderDetail(String ordersn) {
		Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
		intent.putExtra("order_sn", ordersn);
		startActivitySlideRight(intent);
	}

	/**
	 * Opens the logistics screen; like orderDetail, it leaves no pending order.
	 */
	public void orderWuliu(String ordersn) {
		Intent intent = new Intent(OrderActivity.this, OrderLogActivity.class);
		intent.putExtra("order_sn", ordersn);
		startActivitySlideRight(intent);
	}

	/**
	 * Stores the pending order and asks for confirmation; action "1" selects the cancel request.
	 */
	public void orderCancel(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		ShowAlertDialog(pos, ordersn, "是否确认取消此订单？", "1");
	}

	/**
	 * Same cancel request as orderCancel, with a different prompt.
	 */
	public void bookCancel(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		ShowAlertDialog(pos, ordersn, "是否确认取消预订？", "1");
	}

	/**
	 * Same cancel request again, with a prompt about frozen points being deducted.
	 */
	public void bookCancel2(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		ShowAlertDialog(pos, ordersn, "取消预订后，不能恢复，且冻结的积分将会被扣除！", "1");
	}

	/**
	 * Action "2" selects the receipt request.
	 */
	public void trueReceipt(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		ShowAlertDialog(pos, ordersn, "是否确认此订单已收货？", "2");
	}

	/**
	 * 中间位置弹窗
	 */
	protected Dialog ShowAlertDialog(int position, String order_sn, String msg, String id) {
		final Dialog dialog = new Dialog(this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_alertdialog_popup, null);
		// A minimum width wider than any screen makes the content fill as much width as the dialog
		// window allows.
		layout.setMinimumWidth(10000);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText(msg);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				pos = 0;
				ordersn = "";
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if ("1".equals(id)) {
					cancelData(position, order_sn);
				} else {
					orderReceipt(position, order_sn);
				}
			}
		});
		// Centers the window through its attributes before the content is set and the dialog is
		// shown.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 此处可以设置dialog显示的位置
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		return dialog;
	}

	/**
	 * Stores the pending order and checks the user's status before payment; on return, onResume
	 * reloads that row.
	 */
	public void payNow(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		authData(ordersn);
	}

	/**
	 * Stores the pending order so the row is reloaded after the after-sale screen closes.
	 */
	public void orderAfter(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		Intent intent = new Intent(this, OrderAfterActivity.class);
		intent.putExtra("order_sn", ordersn);
		startActivitySlideRight(intent);
	}

	/**
	 * Same as orderAfter, for the apply screen.
	 */
	public void orderApply(int pos, String ordersn) {
		this.pos = pos;
		this.ordersn = ordersn;
		Intent intent = new Intent(this, OrderApplyActivity.class);
		intent.putExtra("order_sn", ordersn);
		startActivitySlideRight(intent);
	}

	@Override
	public void onRefresh() {
		// After a 2000 ms delay, clears the list and tells the adapter before setting page to 0,
		// so the request that follows asks for page 1. onLoad stops the pull indicators before
		// that request starts.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				onLoad();
				initFirstData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Loads the next page; page holds the number of the last page loaded.
				onLoad();
				initFirstData();
			}
		}, 2000);
	}

	/**
	 * Ends both the refresh and load-more indicators and sets the refresh time label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first start, but ordersn is "" then, so no request is made.
		if (!ordersn.equals("")) {
			initSingleData(pos, ordersn);
		}
	}

	/**
	 * 获取用户信息信息
	 */
	public void authData(final String orderSn) {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_PAGE_DATA);
		params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
		MXUtils.httpPost(params, new CommonCallbackImp("用户信息数据", params) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				ResultSuperJsonPojoArr result = GsonUtils.jsonToBean(response, ResultSuperJsonPojoArr.class);
				if ("0".equals(result.getReturnCode())) {
					try {
						JSONObject json = new JSONObject(response);
						UserBean mine = GsonUtils.jsonToBean(json.getString("resultList"), UserBean.class);
						// Status -1 (review failed) opens the auth result screen with type -2,
						// 0 (under review) with -4 and 2 (expired) with -3. In these cases the main
						// tab switches to 0 and the pending order stays set. Any other status opens payment.
						if (mine.getStatus().equals("-1")) {
							Intent intent = new Intent(OrderActivity.this, AuthResultActivity.class);
							intent.putExtra("type", "-2");
							startActivitySlide(intent);
							MyApplication.getInstance().getMain().switchTab(0);
						} else if (mine.getStatus().equals("0")) {
							Intent intent = new Intent(OrderActivity.this, AuthResultActivity.class);
							intent.putExtra("type", "-4");
							startActivitySlide(intent);
							MyApplication.getInstance().getMain().switchTab(0);
						} else if (mine.getStatus().equals("2")) {
							Intent intent = new Intent(OrderActivity.this, AuthResultActivity.class);
							intent.putExtra("type", "-3");
							startActivitySlide(intent);
							MyApplication.getInstance().getMain().switchTab(0);
						} else {
							Intent intent = new Intent(OrderActivity.this, OrderPayActivity.class);
							intent.putExtra("order_sn", orderSn);
							startActivitySlideRight(intent);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(result.getReturnCode())) {
					LoginActivity.navToLoginActivity(OrderActivity.this, 1);
				} else {
					// A failed lookup abandons the payment, so the pending order is cleared.
					showMsg(result.getReturnMessage());
					OrderActivity.this.pos = 0;
					OrderActivity.this.ordersn = "";
				}
			}
		});
	}

	@Event(value = { R.id.totop }, type = View.OnClickListener.class)
	private void onEvenOnclick(View v) {
		switch (v.getId()) {
		case R.id.totop:
			xListView.smoothScrollToPosition(0);
			break;
		}
	}

}
