/*
 * Shows a paged list of price-drop notice goods for the signed-in user and opens the link of a
 * tapped row in a web page screen. onCreate sets up the screen and list, then initData loads the
 * first page. Pull-to-refresh and load-more both wait two seconds, stop the list indicators
 * through onLoad, and call initData. The list and page fields are shared by the adapter, the row
 * click handler and the response callback: a successful reply appends rows and bumps page, and
 * refresh clears the rows and puts page back to 0 before loading.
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
import com.rentabex.hezhou.adapter.DiscountAdapter;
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

/**
 * 界面：降价通知
 */

public class DiscountActivity extends ActivityBase implements XListView.IXListViewListener{

    private View view;
    private DiscountAdapter adapter;
    @ViewInject(R.id.xListView)
    private XListView xListView;
    @ViewInject(R.id.tip_text)
    private TextView tip_text;
    @ViewInject(R.id.list_tips)
    private LinearLayout list_tips;
    /**
     * Rows behind the adapter, passed to it in initView; only the response callback and refresh
     * change it, each followed by notifyDataSetChanged.
     */
    private List<DiscountGoodsBean> list=new ArrayList<DiscountGoodsBean>();
    /**
     * Pages loaded so far; requests send page + 1, so the first load sends "1" and, once it
     * succeeds and page is 1, the next sends "2".
     */
    private int page=0;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this, R.layout.activity_xlist_default);
        appendTopBody(R.layout.activity_top_text);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 键盘不会乱弹出
        setTopLeftListener(this);
        setTopBarTitle("降价通知");
        // Message for the tip panel that initData shows when no rows have come back.
        tip_text.setText("抱歉，还没有商品达到您的降价需求");
        initView();
        initData();
    }

    private void initView() {
        adapter=new DiscountAdapter(DiscountActivity.this,list);
        xListView.setAdapter(adapter);
        xListView.setVisibility(View.VISIBLE);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position runs one ahead of the row index, so position 1 maps to list element 0.
                String url = list.get(position - 1).getUrl();
                // When the stored URL ends in "&" the saved token is added as its final parameter,
                // turning "...?id=5&" into "...?id=5&token=" plus the token; any other URL is
                // opened as stored.
                if (url.endsWith("&")){
                    url = url + "token=" + SharepreferenceUtil.readString(DiscountActivity.this,"token");
                }
                WebViewActivity2.navToWebViewActivity(DiscountActivity.this,url,"商品详情");
            }
        });
    }

    public void initData(){
        RequestParams params= FlowConsts.getRequestParams(FlowConsts.GOODS_DISCOUNT_DATA);
        params.addParameter("token", SharepreferenceUtil.readString(DiscountActivity.this,"token"));
        // page + 1 is added as numbers first and only then made text, so page 0 gives "1".
        params.addParameter("page", page + 1 + "");
        MXUtils.httpGet(params, new CommonCallbackImp("降价通知", params,this) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // Only the return code and message are taken from this parse; the page size and
                // rows come from parsing the same reply again below.
                ResultSuperJsonPojoArr app = GsonUtils.jsonToBean(s, ResultSuperJsonPojoArr.class);
                if ("0".equals(app.getReturnCode())) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                        // Full page length reported by the server, checked below against the rows
                        // received.
                        int everyPageSize = obj.getInt("returnPageSize");
                        Type type = new TypeToken<List<DiscountGoodsBean>>(){}.getType();
                        List<DiscountGoodsBean> moreBeen = GsonUtils.jsonToList(obj.getString("resultList"), type);
                        Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE="+moreBeen.size());
                        // The counter moves only after the page size and rows parse, so on a
                        // JSONException neither page nor list changes and the same page is
                        // requested again.
                        page++;
                        list.addAll(moreBeen);
                        // No rows at all after appending means nothing has ever loaded, so the
                        // list is hidden and the tip panel shown.
                        if (list.size() == 0){
                            xListView.setVisibility(View.GONE);
                            list_tips.setVisibility(View.VISIBLE);
                        }else {
                            // Example: returnPageSize 20 with 12 rows returned calls setNoData; 20
                            // rows returned calls setMoreData.
                            if (moreBeen.size() < everyPageSize){
                                Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX=" + moreBeen.size());
                                xListView.setNoData();
                            }else {
                                xListView.setMoreData();
                            }
                            xListView.setVisibility(View.VISIBLE);
                            list_tips.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(app.getReturnCode())) {
                    LoginActivity.navToLoginActivity(DiscountActivity.this, 1);
                    finish();
                } else {
                    showMsg(app.getReturnMessage());
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // The handler is bound to the thread running this callback and runs the reload there after
        // 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Emptying the rows and resetting page before initData makes the reload fetch page
                // 1 into an empty list instead of adding the next page after the old rows.
                list.clear();
                adapter.notifyDataSetChanged();
                page = 0;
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
                // Load-more leaves list and page as they are, so initData fetches the next page
                // and adds it to the end.
                onLoad();
                initData();
            }
        }, 2000);
    }

    /**
     * Ends both indicators regardless of which gesture started, and sets the refresh label; it is
     * called before the request goes out, so the indicator does not wait for the reply.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }


}
