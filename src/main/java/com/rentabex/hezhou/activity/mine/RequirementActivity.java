/*
 * Shows the signed-in user's new-product requests as a paged list, with pull-to-refresh and
 * load-more. The field `page` counts the pages loaded so far. Each `initData` call asks the server
 * for page `page + 1` with the stored token, appends the results to the list that the adapter
 * shares, and advances `page`. `onRefresh` clears the list and resets `page` before fetching
 * again, while `onLoadMore` keeps both so the next page is appended. Tapping an item opens its URL
 * in a web view, and a `-1` return code sends the user to login.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.RequirementAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.DiscountGoodsBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class RequirementActivity extends ActivityBase implements XListView.IXListViewListener {
	private View view;
	@ViewInject(R.id.xListView)
	private XListView xListView;
	@ViewInject(R.id.tip_text)
	private TextView tip_text;
	@ViewInject(R.id.list_tips)
	private LinearLayout list_tips;
	private RequirementAdapter adapter;
	/**
	 * The adapter is built on this same list instance, so every change to it must be followed by
	 * `adapter.notifyDataSetChanged()`.
	 */
	private List<DiscountGoodsBean> list = new ArrayList<DiscountGoodsBean>();
	/**
	 * Number of pages loaded so far, where 0 means none have been loaded yet.
	 */
	private int page = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivityMore(this);
		appendMainBody(this, R.layout.activity_xlist_default);
		appendTopBody(R.layout.activity_top_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTopLeftListener(this);
		setTopBarTitle("新品需求");
		tip_text.setText("抱歉，没有您的新品需求");
		// `initView` creates the adapter before `initData` starts the request whose callback calls
		// `adapter.notifyDataSetChanged()`.
		initView();
		initData();
	}
	
	private void initView() {
		adapter = new RequirementAdapter(RequirementActivity.this, list);
		xListView.setAdapter(adapter);
		xListView.setVisibility(View.VISIBLE);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// With both pull modes enabled, this activity receives `onRefresh` and `onLoadMore`.
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by the list header
				if(list.get(position-1).getStatus().equals("1")&&!list.get(position-1).getUrl().equals("")){
					// The tap only acts when the status is "1" and the URL is non-empty, so any
					// other item does nothing.
					String url = list.get(position-1).getUrl();
					// A URL ending in "&" is completed with the stored token, e.g. "...?id=5&"
					// becomes "...?id=5&token=abc".
					if(url.endsWith("&")){
						String token = SharepreferenceUtil.readString(RequirementActivity.this, "token");
						url = url + "token=" + token;
					}
					WebViewActivity2.navToWebViewActivity(RequirementActivity.this, url, "商品详情");
				}
			}
		});
	}
	public void initData(){
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_REQUIREMENT_DATA);
		String token = SharepreferenceUtil.readString(this, "token");
		params.addParameter("token", token);
		// The request is 1-based: with `page` 0 it sends "1", and after two successful loads it
		// sends "3".
		params.addParameter("page", "" + (page + 1));
		MXUtils.httpGet(params, new CommonCallbackImp("新品需求", params) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr retData = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				String retCode = retData.getReturnCode();
				if ("0".equals(retCode)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// `returnPageSize` is the server's page size, which is compared below to
						// decide whether more pages remain.
						int pageSize = jsonObject.getInt("returnPageSize");
						Type type = new TypeToken<List<DiscountGoodsBean>>(){}.getType();
						List<DiscountGoodsBean> listTmp = GsonUtils.jsonToList(jsonObject.getString("resultList"), type);
						Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE="+listTmp.size());
						// `page` advances only on return code "0" with parseable JSON, so a failed
						// load asks for the same page next time.
						page++;
						list.addAll(listTmp);
						// If the list is still empty after appending, nothing has loaded at all,
						// so the empty-tip panel replaces the list.
						if(list.size() == 0){
							xListView.setVisibility(View.GONE);
							list_tips.setVisibility(View.VISIBLE);
						}else{
							// A short page marks the end. For example, with `pageSize` 10, a page
							// of 7 calls `setNoData`. A full page of 10 calls `setMoreData`, and
							// if that was the last page the next load returns 0 items and ends it.
							if (listTmp.size() < pageSize) {
								Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX="+listTmp.size());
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
					
					
				} else if ("-1".equals(retCode)) {
					// An expired or invalid token opens login with mode 1 and closes this screen.
					LoginActivity.navToLoginActivity(RequirementActivity.this, 1);
					finish();
				} else {
					showMsg(retData.getReturnMessage());
				}
			}
		});
	}
	@Override
	public void onRefresh() {
		// The list is reset only after a two-second delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is cleared and `page` is reset before `initData`, so the request asks
				// for page 1 and the fresh results are not appended after stale items.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 0;
				// The header and footer indicators stop before the request completes, not when its
				// response arrives.
				onLoad();
				initData();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Neither the list nor `page` is touched here, so the response is appended as the
				// next page.
				onLoad();
				initData();
			}

		}, 2000);
	}

	private void onLoad() {
		// Both indicators are stopped because this helper serves refresh and load-more alike.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	
}
