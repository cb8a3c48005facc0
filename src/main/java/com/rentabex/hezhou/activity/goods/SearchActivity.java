/*
 * Lets the user type or pick a goods search keyword, shows server suggestions while typing, and
 * hands the chosen keyword to the goods list. Hot words from DataProvider fill a grid in the pop
 * panel. Each text change clears the shared list; for non-empty text, initDataSearch fetches
 * suggestions that replace list and swap pop for xListView. Every way of choosing a word (hot
 * grid, suggestion row, keyboard action, search button) ends in doSearch, which opens
 * GoodsActivity for a non-empty keyword and always finishes this screen. The keywords and types
 * fields are shared and are rewritten by each of those paths just before doSearch.
 */
package com.rentabex.hezhou.activity.goods;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.adapter.HotAdapter;
import com.rentabex.hezhou.adapter.SearchAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.DataProvider;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.DensityUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * Implements XListView.IXListViewListener to receive pull callbacks, though initView switches both
 * pull directions off.
 */
public class SearchActivity extends ActivityBase implements
        XListView.IXListViewListener {

    private LinearLayout search_button;
    private EditText input_search;
    @ViewInject(R.id.mygridview)
    private GridView mygridview;
    @ViewInject(R.id.pop)
    private LinearLayout pop;
    @ViewInject(R.id.xListView)
    private XListView xListView;
    @ViewInject(R.id.rl_root_inMain)
    private LinearLayout rl_root_inMain;
    /**
     * Suggestion strings backing SearchAdapter; cleared on each text change and refilled only by a
     * successful initDataSearch reply.
     */
    private List<String> list = new ArrayList<String>();
    private SearchAdapter adapter;
    private String keywords;
    /**
     * Set to "search" only when a non-empty keyword is chosen; with an empty keyword doSearch just
     * closes and never reads it.
     */
    private String types;
    private int screenHeight = 0;
    private int keyHeight = 0;
    private String hasTip = "0"; // 是否需要记录关键字tip

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this, R.layout.activity_search_goods);
        appendTopBody(R.layout.activity_top_search);
        // Both extras are read before initView so the box can be prefilled; hasTip may be absent,
        // and doSearch compares it with "1".equals, so a null value simply skips recording.
        hasTip = getIntent().getStringExtra("hasTip");
        keywords = getIntent().getStringExtra("keywords");
        ((RelativeLayout) findViewById(R.id.base_frame)).getRootView()
                .setBackgroundColor(getResources().getColor(R.color.background));
        initView();
        setTopLeftClosKeybordListener(this);
    }

    private void initView() {
        input_search = (EditText) findViewById(R.id.input_search);
        search_button = (LinearLayout) findViewById(R.id.search_button);
        if (!TextUtils.isEmpty(keywords)) {
            input_search.setText(keywords);
            // Puts the cursor after the prefilled text so typing appends to it.
            input_search.setSelection(keywords.length());
        }

        AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The grid adapter and this listener both read DataProvider.getHotList(), so
                // position indexes the same list the grid shows.
                keywords = DataProvider.getHotList().get(position);
                types = "search";
                doSearch(types, keywords);
            }
        };
        mygridview.setAdapter(new HotAdapter(this, DataProvider.getHotList()));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Rows hold three words: (size + 2) / 3 rounds the row count up, so 7 hot words give 3
        // rows of 40dp each, and an empty list gives height 0.
        params.height = DensityUtil.dip2px(this, 40) * ((DataProvider.getHotList().size() + 2) / 3); //gridView的高

        // Width is the screen width minus 60dp.
        params.width = dm.widthPixels - DensityUtil.dip2px(this, 60); //gridView的宽
        mygridview.setLayoutParams(params);
        mygridview.setOnItemClickListener(itemClick);

        input_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Accepts both the IME search action and an Enter key; event may be null, hence
                // the null check before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keywords = input_search.getText().toString().trim();
                    if (!keywords.equals("")) {
                        types = "search";
                    }
                    // An empty box still reaches doSearch, which then only closes the screen.
                    doSearch(types, keywords);
                    return true;
                }
                return false;
            }
        });

        adapter = new SearchAdapter(this, list);
        xListView.setAdapter(adapter);
        xListView.setVisibility(View.VISIBLE);
        // Pull refresh and load-more are both disabled; rows come only from initDataSearch.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The row index is one less than the clicked position, so position 1 picks
                // list.get(0).
                keywords = list.get(position - 1);
                if (!keywords.equals("")) {
                    types = "search";
                }
                doSearch(types, keywords);
            }
        });

        input_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This local shadows the keywords field, so typing does not change the field; the
                // search button and Enter reread the box themselves.
                String keywords = s.toString().trim();

                // Clearing the text shows the hot-word panel again and hides the suggestion list.
                if (TextUtils.isEmpty(keywords)) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    pop.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                } else {
                    // Old suggestions are cleared before the request so stale rows do not show
                    // while it is in flight.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    initDataSearch(keywords);
                }
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                keywords = input_search.getText().toString().trim();
                if (!keywords.equals("")) {
                    types = "search";
                }
                doSearch(types, keywords);
            }
        });

    }

    public void initDataSearch(String keywords) {
        // One GET per text change, so replies can arrive out of order; the check inside onSuccess
        // handles that.
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_SEARCH_SMART);
        params.addParameter("keywords", keywords);
        MXUtils.httpGet(params, new CommonCallbackImp("商品智能搜索", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // A reply for text the box no longer holds is dropped.
                if (!keywords.equals(input_search.getText().toString().trim())) return;

                ResultSuperJsonPojoArr obj = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                // Only returnCode "0" updates the list; any other code shows the server message
                // and leaves the list as afterTextChanged cleared it.
                if ("0".equals(obj.getReturnCode())) {
                    try {
                        JSONObject jsonObj = new JSONObject(result);
                        // If resultList is missing, the JSONException is printed, and list and
                        // visibility stay as they were because list.clear comes after this lookup.
                        JSONArray jsonArray = jsonObj
                                .getJSONArray("resultList");
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.get(i).toString());
                        }
                        // No suggestions falls back to the hot-word panel rather than an empty
                        // list.
                        if (list.size() == 0) {
                            pop.setVisibility(View.VISIBLE);
                            xListView.setVisibility(View.GONE);
                        } else {
                            pop.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else
                    showMsg(obj.getReturnMessage());
            }
        });
    }


    @Override
    public void onRefresh() {

        Handler handler = new Handler();
        // After two seconds, empties the suggestion list and stops the list's indicators.
        handler.postDelayed(new Runnable() {
            public void run() {
                list.clear();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both the refresh and load-more indicators, whichever is running, and sets the refresh
     * time label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    public void doSearch(String types, String keywords) {

        // exitToMain runs first, before deciding whether to navigate.
        MyApplication.getInstance().exitToMain();

        if (!keywords.equals("")) {
            // The first argument is passed empty; types and keywords go through unchanged.
            GoodsActivity.navToGoodsActivity(this, "", types, keywords);
            // The keyword is stored in DataProvider.search_words only when the caller passed
            // hasTip "1".
            if ("1".equals(hasTip))
                DataProvider.search_words = keywords;
        } else {
            finish();
        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

}
