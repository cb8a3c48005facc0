/*
 * Shows the user's points records page by page in an XListView, with pull to refresh and load
 * more. page holds the last page requested. initData increments it before each request, onRefresh
 * resets it to 0 so the next request is page 1, and a non-zero code or a network error decrements
 * it so the same page is asked for again. Page 1 replaces the list, later pages append, and a page
 * shorter than returnPageSize marks the end. onLoad runs from onFinished to stop both indicators.
 */
package com.rentabex.hezhou.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.JifenRecordAdapter;
import com.rentabex.hezhou.bean.JifenRecordBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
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
import org.xutils.x;

/**
 * 积分明细
 */
public class JifenRecordFragment extends Fragment implements XListView.IXListViewListener {

	@ViewInject(R.id.xListView)
	private XListView xListView;
	@ViewInject(R.id.jifen_empty)
	private TextView jifen_empty;

	private JifenRecordAdapter adapter;
	/**
	 * The adapter holds this same list object, so rows are cleared and appended in place.
	 */
	private List<JifenRecordBean> list = new ArrayList<JifenRecordBean>();
	/**
	 * The last page requested; 0 means nothing has been requested yet.
	 */
	private int page = 0;

	public JifenRecordFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_jifen_record, container, false);
		x.view().inject(this, view);
		adapter = new JifenRecordAdapter(getActivity(), list);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		// Reset so that a recreated view starts again from page 1 rather than after the last page
		// loaded before.
		page = 0;
		initData();
		return view;
	}

	public void initData() {
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_JIFEN_DATA);
		params.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));
		// Pre-increment: from 0 this asks for page 1, and after two loads it asks for page 3.
		params.addParameter("page", ++page + "");
		MXUtils.httpGet(params, new CommonCallbackImp("积分明细", params) {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				if (getActivity() == null) {
					return;
				}
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(s, ResultSuperJsonPojoArr.class);
				if ("0".equals(app.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(s);
						int everyPageSize = obj.getInt("returnPageSize");
						Type type = new TypeToken<List<JifenRecordBean>>() {
						}.getType();
						List<JifenRecordBean> moreBeen = GsonUtils.jsonToList(obj.getString("resultList"), type);
						// Page 1 means a first load or a refresh, so old rows are dropped; later
						// pages are appended.
						if (page == 1) {
							list.clear();
						}
						list.addAll(moreBeen);
						// The empty text replaces the list only when no rows exist at all, not
						// when a later page comes back empty.
						if (list.size() == 0) {
							xListView.setVisibility(View.GONE);
							jifen_empty.setVisibility(View.VISIBLE);
						} else {
							// For example, with a page size of 10, a page of 7 rows means there is
							// nothing more and calls setNoData, while a page of 10 keeps load-more
							// available.
							if (moreBeen.size() < everyPageSize) {
								xListView.setNoData();
							} else {
								xListView.setMoreData();
							}
							xListView.setVisibility(View.VISIBLE);
							jifen_empty.setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					// Code -1 sends the user to login and closes the host activity.
					LoginActivity.navToLoginActivity(getActivity(), 1);
					getActivity().finish();
				} else {
					// Undoes the increment, so the next load-more asks for the same page again.
					page--;
					showMsg(app.getReturnMessage());
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A network error rolls back the page number in the same way, so a retry asks for
				// the same page.
				page--;
			}

			@Override
			public void onFinished() {
				super.onFinished();
				// onFinished follows success and error alike, so the refresh and load-more
				// spinners stop either way.
				onLoad();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Set to 0 so that initData's pre-increment requests page 1.
		page = 0;
		initData();
	}

	@Override
	public void onLoadMore() {
		// Leaves page unchanged; initData advances it to the next page.
		initData();
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The label "刚刚" means "just now" and marks the last refresh time.
		xListView.setRefreshTime("刚刚");
	}

	private void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
