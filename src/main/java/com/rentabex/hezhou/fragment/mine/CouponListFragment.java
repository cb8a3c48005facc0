/*
 * Shows one coupon list. onCreateView inflates the layout, binds views through xUtils, attaches an
 * adapter over the list field and calls initData. initData reads the status argument, defaulting
 * to 1, and sends a GET with the stored token. On success it replaces the list with resultList and
 * toggles the empty text. Return code -1 opens login and finishes the host activity; any other
 * non-zero code is shown as a toast.
 */
package com.rentabex.hezhou.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.CouponAdapter;
import com.rentabex.hezhou.bean.OrderCouponBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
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
 * 优惠券列表（status：1未使用 -2已使用 -1已过期）
 */
public class CouponListFragment extends Fragment {

	@ViewInject(R.id.coupon_list)
	private ListView coupon_list;
	@ViewInject(R.id.coupon_empty)
	private TextView coupon_empty;

	private CouponAdapter adapter;
	/**
	 * The adapter holds this same list object, so the list is cleared and refilled in place, never
	 * reassigned.
	 */
	private List<OrderCouponBean> list = new ArrayList<OrderCouponBean>();

	public CouponListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
		x.view().inject(this, view);
		adapter = new CouponAdapter(getActivity(), list);
		coupon_list.setAdapter(adapter);
		initData();
		return view;
	}

	public void initData() {
		// Used when no arguments are set, so a fragment created without a Bundle shows status 1.
		int status = 1;
		if (getArguments() != null) {
			status = getArguments().getInt("status", 1);
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_COUPON);
		params.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));
		params.addParameter("status", status + "");
		MXUtils.httpGet(params, new CommonCallbackImp("优惠券列表", params) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				// The response can arrive after the fragment has detached; then getActivity is
				// null and the result is dropped.
				if (getActivity() == null) {
					return;
				}
				ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				// Putting the constant first keeps a missing returnCode from throwing; it simply
				// falls through to the other branches.
				if ("0".equals(app.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(result);
						Type type = new TypeToken<List<OrderCouponBean>>() {
						}.getType();
						// getString throws JSONException if resultList is missing. The catch below
						// then leaves the list and the empty text as they were.
						List<OrderCouponBean> rows = GsonUtils.jsonToList(obj.getString("resultList"), type);
						list.clear();
						// A null parse result counts as no rows, so the list ends up empty and the
						// empty text is shown.
						if (rows != null) {
							list.addAll(rows);
						}
						adapter.notifyDataSetChanged();
						// For example, 0 rows shows coupon_empty and 3 rows hides it, while the
						// ListView stays visible in both cases.
						coupon_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if ("-1".equals(app.getReturnCode())) {
					// Code -1 sends the user to login, and the host activity closes so the user
					// does not return to this list.
					LoginActivity.navToLoginActivity(getActivity(), 1);
					getActivity().finish();
				} else {
					showMsg(app.getReturnMessage());
				}
			}
		});
	}

	private void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
