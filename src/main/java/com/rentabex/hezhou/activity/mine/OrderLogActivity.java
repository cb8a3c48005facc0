/*
 * Shows the logistics trail of one order. It reads the order number from the intent, requests the
 * delivery data, and shows the carrier name and tracking number in two text views and the trail
 * entries in an XListView through OrderLogAdapter. The adapter is bound once in initView to the
 * list field, and the callback appends to that same list before notifying, so the list must be
 * changed in place rather than replaced. onCreate calls initView before initData so the adapter
 * exists when the reply arrives. The refresh and load-more handlers wait 2 seconds and then
 * request again.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.OrderLogAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.WuliuBean;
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

/**
 * 物流列表
 */
public class OrderLogActivity extends ActivityBase implements XListView.IXListViewListener {
    private View view;
    /**
     * people holds the carrier name and code the tracking number. Both are taken from the reply
     * and shown by setData.
     */
    private String order_sn,people,code;
    @ViewInject(R.id.wuliu_cyr)
    private TextView wuliu_cyr;
    @ViewInject(R.id.wuliu_ddh)
    private TextView wuliu_ddh;
    @ViewInject(R.id.xListView)
    private XListView xListView;
    @ViewInject(R.id.list_tips)
    private LinearLayout list_tips;
    private OrderLogAdapter adapter;

    /**
     * Shared with the adapter: entries added here appear after notifyDataSetChanged.
     */
    private List<WuliuBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.activity_xlist_wuliu);
        appendTopBody(R.layout.activity_top_text);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("查看物流");
        order_sn = getIntent().getStringExtra("order_sn");
        setTopLeftListener(this);
        // Must come before initData, because the success callback uses the adapter this creates.
        initView();

        initData();
    }

    private void initView() {
        adapter = new OrderLogAdapter(this, list);
        xListView.setAdapter(adapter);
        xListView.setVisibility(View.VISIBLE);//显示
        // Both pull gestures are switched off here.
        xListView.setPullLoadEnable(false);//上拉加载
        xListView.setPullRefreshEnable(false);//下拉刷新
        xListView.setXListViewListener(this);//设置数据改变状态,加载状态，刷新状态等
    }

    private void setData() {
        wuliu_cyr.setText(people);
        wuliu_ddh.setText(code);
    }

    public void initData() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_WULIU_LIST);
        // 添加参数
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("order_sn", order_sn);

        MXUtils.httpGet(params, new CommonCallbackImp("物流数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        // Expects "resultList" to be an object with "delivery_company_name",
                        // "invoice_no" and "content". A missing key throws JSONException, which is
                        // caught and printed.
                        JSONObject delivery = resultJson.getJSONObject("resultList");
                        people = delivery.getString("delivery_company_name");
                        code = delivery.getString("invoice_no");

                        Type datatype = new TypeToken<List<WuliuBean>>() {}.getType();
                        List<WuliuBean> wlist = GsonUtils.jsonToList(delivery.getString("content"), datatype);
                        Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE="+wlist.size());
                        setData();
                        // Appends without clearing. Only onRefresh empties the list beforehand.
                        list.addAll(wlist);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultBean.getReturnCode())) {
                    // "-1" opens the login screen with argument 1 and closes this screen.
                    LoginActivity.navToLoginActivity(OrderLogActivity.this, 1);
                    OrderLogActivity.this.finish();
                } else {
                    showMsg(resultBean.getReturnMessage());
                }
            }
        });

    }

    @Override
    public void onRefresh() {//刷新状态
        // After a 2000 ms delay, it clears the list before requesting again, so the reloaded
        // entries replace the old ones instead of doubling them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                onLoad();
                initData();//重新获取数据
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {//加载状态
        // After the same delay, it requests again without clearing, so the reply is appended to
        // the entries already shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
                initData();
            }
        }, 2000);
    }


    /**
     * 停止刷新状态
     */
    private void onLoad() {
        // Ends both the refresh and the load-more indicators, and labels the last refresh time
        // "刚刚".
        xListView.stopRefresh();//停止刷新和加载
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");//设定时间
    }
}
