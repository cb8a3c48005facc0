/*
 * Shows the signed-in user's favourite goods in a pull-to-refresh list loaded from the server page
 * by page, and removes entries on request. onCreate builds the screen, initView binds the adapter
 * and the row-click handler to the shared list, and initData fetches the next page and appends it.
 * The list field is shared by the adapter, the click handler and both network callbacks, while
 * page counts the pages appended so far. Pull-to-refresh and load-more both wait two seconds and
 * then call initData again; refresh first empties the list and resets page. deleteData posts an
 * encrypted goods id and, on success, drops the row at the given index.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.MyfavorAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;
import com.rentabex.hezhou.widget.xlistview.XListView.IXListViewListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的 收藏
 */
public class MyfavorActivity extends ActivityBase implements
		IXListViewListener {

	@ViewInject(R.id.xListView)
	private XListView xListView;
	private MyfavorAdapter adapter;
	/**
	 * Single backing list: the adapter displays it, the click handler indexes it, and the
	 * callbacks append to or remove from it, each followed by notifyDataSetChanged.
	 */
	private List<GoodsBean> list = new ArrayList<GoodsBean>();
	/**
	 * Number of pages appended so far; it is 0 after creation and again after a refresh.
	 */
	private int page = 0;
	private View view;
	@ViewInject(R.id.list_tips)
	private LinearLayout list_tips;
	@ViewInject(R.id.tip_text)
	private TextView tip_text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加activity到栈
		MyApplication.getInstance().addActivityMore(this);
		// 设置显示界面
		appendMainBody(this, R.layout.activity_xlist_default);
		appendTopBody(R.layout.activity_top_text);
		// 软件盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 标题
		setTopLeftListener(this);
		setTopBarTitle("我的收藏");
		tip_text.setText("抱歉，您还没有收藏商品");
		// initView runs before initData so the adapter already exists when the response calls
		// notifyDataSetChanged.
		initView();
		initData();
	}

	private void initView() {
		adapter = new MyfavorAdapter(this, list);
		xListView.setAdapter(adapter);
		xListView.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position - 1: the list has a header view
				String url = list.get(position - 1).getUrl();
				// A url ending in "&" gets the stored token appended, so "...?id=5&" becomes
				// "...?id=5&token=<stored token>"; any other url opens unchanged.
				if (url.endsWith("&")) {
					url += "token="
							+ SharepreferenceUtil
									.readString(MyfavorActivity.this, "token");
				}
				WebViewActivity2.navToWebViewActivity(MyfavorActivity.this, url,
						"商品详情");
			}
		});
	}

	/**
	 * http接口
	 * 
	 */
	public void initData() {
		RequestParams params = FlowConsts
				.getRequestParams(FlowConsts.GOODS_FAVOR_DATA);
		params.addParameter("token",
				SharepreferenceUtil.readString(this, "token"));
		// page counts the pages loaded, so the first request after creation or a refresh asks for
		// page 1. It moves on only when a page arrives, so a failed page is asked for again.
		params.addParameter("page", page + 1 + "");

		MXUtils.httpGet(params, new CommonCallbackImp("我的收藏", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils
						.jsonToBean(result, ResultSuperJsonPojoArr.class);
				// Return code "0" parses the page, "-1" opens the login screen with argument 1 and
				// closes this one, and any other code shows the server's message.
				if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
					JSONObject json;
					try {
						json = new JSONObject(result);
						// returnPageSize and resultList are read before page++, so a JSON error
						// leaves both page and list untouched.
						int returnPageSize = json.getInt("returnPageSize");
						Type type = new TypeToken<List<GoodsBean>>() {
						}.getType();
						List<GoodsBean> mList = GsonUtils.jsonToList(
								json.getString("resultList"), type);
						Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE="
								+ mList.size());
						page++;
						list.addAll(mList);
						// The size is checked after appending, so only an empty first page shows
						// the tip view; an empty later page keeps the rows already shown.
						if (list.size() == 0) {
							xListView.setVisibility(View.GONE);
							list_tips.setVisibility(View.VISIBLE);
						} else {
							// With returnPageSize 10, a page of 4 items calls setNoData and a page
							// of 10 calls setMoreData; if the total is an exact multiple of 10,
							// the next page returns 0 items and then ends paging.
							if (mList.size() < returnPageSize) {
								Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX="
										+ mList.size());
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
				} else if ("-1".equals(resultSuperJsonPojoArr.getReturnCode())) {
					LoginActivity.navToLoginActivity(MyfavorActivity.this, 1);
					finish();
				} else {
					MyfavorActivity.this.showMsg(resultSuperJsonPojoArr
							.getReturnMessage());
				}
			}
		});
	}

	/**
	 * 删除
	 * 
	 */
	public void deleteData(String goods_id, final int position) {
		// The goods id is wrapped in JSON and sent AES-encrypted under the "param" field.
		JSONObject jo = new JSONObject();
		try {
			jo.put("goods_id", goods_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = FlowConsts
				.getRequestParams(FlowConsts.GOODS_FAVOR_DELETE);
		params.addParameter("token",
				SharepreferenceUtil.readString(this, "token"));
		// If encryption throws, the stack trace is printed and the request is still sent, without
		// param.
		try {
			params.addParameter("param",
					AESEncoding.Encrypt(jo.toString(), FlowConsts.SecrectKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MXUtils.httpPost(params, new CommonCallbackImp("我的收藏删除", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils
						.jsonToBean(result, ResultSuperJsonPojoArr.class);
				if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
					MyfavorActivity.this.showMsg("删除成功");
					// Removes by the index passed in when deleteData was called, not by goods id.
					list.remove(position);
					adapter.notifyDataSetChanged();
					if (list.size() == 0) {
						xListView.setVisibility(View.GONE);
						list_tips.setVisibility(View.VISIBLE);
					} else {
						xListView.setVisibility(View.VISIBLE);
						list_tips.setVisibility(View.GONE);
					}
				} else if ("-1".equals(resultSuperJsonPojoArr.getReturnCode())) {
					LoginActivity.navToLoginActivity(MyfavorActivity.this, 1);
					finish();
				} else {
					MyfavorActivity.this.showMsg(resultSuperJsonPojoArr
							.getReturnMessage());
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// new Handler() binds to the calling thread's looper, so the list work runs on that thread
		// after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clearing the list and resetting page before initData makes the request ask for
				// page 1 and show only fresh results.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				onLoad();
				initData();
			}
		}, 2000);
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The indicators stop as soon as the request is sent, not when the response
				// arrives.
				onLoad();
				initData();
			}
		}, 2000);
	}

	/**
	 * Stops both pull indicators and sets the last-refresh label to "刚刚".
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

}
