/*
 * Lists goods in an XListView, either one category's goods (type "list", fetched by GET with the
 * category id) or keyword search results (any other type, fetched by POST with the saved token).
 * Both fetches add their page of results to the shared list that GoodsAdapter shows. The sort
 * tabs, the brand popup, the search button and pull-to-refresh all reset page to 0 and clear list
 * before calling initData, so the next response replaces the results instead of adding to them.
 * Load-more leaves both alone, so the next page is added to the end. A dialog also collects a
 * new-product request, encrypts it with AES and posts it for the logged-in user.
 */
package com.rentabex.hezhou.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.BrandAdapter;
import com.rentabex.hezhou.adapter.GoodsAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.BrandBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.DataProvider;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.ChoseBrandPopupWindow;
import com.rentabex.hezhou.widget.InputTipPopupWindow;
import com.rentabex.hezhou.widget.NewApplyDialog;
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

public class GoodsActivity extends ActivityBase implements XListView.IXListViewListener {

    @ViewInject(R.id.totop)
    private ImageView totop;
    @ViewInject(R.id.xListView)
    private XListView xListView;
    @ViewInject(R.id.list_tips)
    private LinearLayout list_tips;
    @ViewInject(R.id.rl_root_inMain)
    private LinearLayout rl_root_inMain;
    @ViewInject(R.id.apply_submit)
    private Button apply_submit;
    @ViewInject(R.id.tip_text)
    private TextView tip_text;
    /**
     * Holds a reference to list, so every change to list must be followed by notifyDataSetChanged
     * to reach the screen.
     */
    private GoodsAdapter adapter;
    /**
     * Chooses the endpoint in initData: "list" fetches by category id, any other value fetches by
     * keyword.
     */
    private String types;
    private String id;
    private String keywords;
    /**
     * Goods loaded so far; it grows by one page per successful response and is emptied before any
     * fresh query.
     */
    private List<GoodsBean> list = new ArrayList<>();
    /**
     * Replaced by the brand_list of each successful response, and handed to the brand popup when
     * that popup is first built.
     */
    private List<BrandBean> bList = new ArrayList<>();//品牌列表
    /**
     * Brands ticked in the popup; on submit their ids are joined into brand.
     */
    private List<BrandBean> cbList = new ArrayList<>();//选中品牌的列表
    /**
     * Number of pages loaded in the current query; requests ask for page + 1.
     */
    private int page = 0;
    private String sort = "comprehensive";//排序逻辑  综合(comprehensive) 销量(sell) 价格(price)
    private String brand = "";//品牌逻辑 (选中品牌id，逗号分隔)
    private String order = ""; //排序规则 价格(asc升序|desc降序)

    private LinearLayout search_button;
    private TextView input_search;
    /**
     * The tab currently drawn in red, so the next tab tap can turn it back to gray.
     */
    private TextView lastView;
    @ViewInject(R.id.command_all)
    private TextView command_all;
    @ViewInject(R.id.command_count)
    private TextView command_count;
    @ViewInject(R.id.command_brand)
    private TextView command_brand;
    @ViewInject(R.id.command_price_text)
    private TextView command_price_text;
    @ViewInject(R.id.command_price)
    private LinearLayout command_price;
    @ViewInject(R.id.command_price_pic)
    private ImageView command_price_pic;
    private View view;
    /**
     * screenHeight and keyHeight are filled at the end of initView.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    InputTipPopupWindow morePopWindow;

    ChoseBrandPopupWindow brandPopWindow;

    /**
     * Registers the activity with the application, adds the body and top layouts, reads the three
     * extras written by navToGoodsActivity, then builds the views and runs the first query.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivityMore(this);
        this.appendMainBody(this, R.layout.activity_xlist_goods);
        this.appendTopBody(R.layout.activity_top_goods);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        types = this.getIntent().getStringExtra("type");
        id = this.getIntent().getStringExtra("id");
        keywords = this.getIntent().getStringExtra("keywords");

        setTopLeftListener(this);
        // initView must run after both layouts are appended, because it finds input_search and
        // search_button with findViewById, which only sees views already in the window.
        initView();
        initData();
    }

    /**
     * Sends the request that matches types for the current page, sort, brand and order; it does
     * not clear anything, so callers reset page and list first when they want fresh results.
     */
    public void initData() {
        if (types.equals("list")) {
            initDataList();
        } else {
            // In search mode the box shows the keyword and the empty-result tip is worded around
            // it before the request goes out.
            input_search.setText(keywords);
            tip_text.setText("呀，没找到与“" + keywords + "”相关的 商品 哦，要不您换个关键词我帮您再找找看");
            initDataSearch();
        }
    }

    /**
     * Starts the activity with the extras that onCreate reads back under the same keys "id",
     * "type" and "keywords".
     */
    public static void navToGoodsActivity(Context context, String id, String type, String keywords) {
        Intent intent = new Intent(context, GoodsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("keywords", keywords);
        context.startActivity(intent);
    }

    /**
     * Connects the adapter and the pull listeners, highlights the comprehensive tab as the
     * starting sort, and sets up the click handlers for search, items, scrolling and the
     * hot-keyword popup.
     */
    private void initView() {
        adapter = new GoodsAdapter(this, list);
        xListView.setAdapter(adapter);
        xListView.setVisibility(View.VISIBLE);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        input_search = (TextView) findViewById(R.id.input_search);
        search_button = (LinearLayout) findViewById(R.id.search_button);

        command_all.setTextColor(getResources().getColor(R.color.btn_red));
        lastView = command_all;

        // An empty box switches back to the category listing for the id from the intent; any text
        // switches to a keyword search. Either way the query starts again from page 1.
        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keywords = input_search.getText().toString().trim();
                if (keywords.equals("")) {
                    types = "list";
                } else {
                    types = "search";
                }
                page = 0;
                list.clear();
                initData();
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The code treats row 0 as the list's header, so it uses position - 1 to index
                // list.
                if (list.size() > 0) {
                    String url = list.get(position - 1).getUrl();
                    // A URL ending in "&" is waiting for one more parameter, so the saved token is
                    // added as token=...; other URLs open unchanged.
                    if (url.endsWith("&")) {
                        String token = SharepreferenceUtil.readString(GoodsActivity.this, "token");
                        url = url + "token=" + token;
                    }
                    WebViewActivity2.navToWebViewActivity(GoodsActivity.this, url, "商品详情");
                }

            }
        });

        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX FIRLST=" + firstVisibleItem);
                // The back-to-top button shows once the first visible row is 2 or further down,
                // and hides again near the top.
                if (firstVisibleItem >= 2) {
                    totop.setVisibility(View.VISIBLE);
                } else {
                    totop.setVisibility(View.GONE);
                }
            }
        });

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a hot keyword runs the same fresh search as the search button would,
                // using the tapped word, and then closes the popup.
                keywords = DataProvider.getHotList().get(position);
                types = "search";
                input_search.setText(keywords);
                page = 0;
                list.clear();
                initData();
                morePopWindow.dismiss();
            }

        };
        morePopWindow = new InputTipPopupWindow(GoodsActivity.this, DataProvider.getHotList(), itemClickListener);
        // Not focusable, so the popup does not take focus from the window behind it.
        morePopWindow.setFocusable(false);
        // 设置popwindow如果点击外面区域，便关闭。
        morePopWindow.setBackgroundDrawable(new BitmapDrawable());

        // Tapping the search text opens SearchActivity instead of letting the user type here.
        input_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        screenHeight = getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // For example, a screen 1920 pixels high gives keyHeight = 640.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
    }

    /**
     * Requests one page of a category with the current filters and handles the JSON that comes
     * back.
     */
    public void initDataList() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_CATEGORY_DATA);
        params.addParameter("id", id);
        // page counts the pages loaded, so after a reset to 0 the first request asks for page 1,
        // and each load-more asks for the next one; a page that fails to come is asked for again.
        params.addParameter("page", "" + (page + 1));
        params.addParameter("sort", sort);
        params.addParameter("brand", brand);
        params.addParameter("order", order);
        MXUtils.httpGet(params, new CommonCallbackImp("商品列表数据", params, this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(data, ResultSuperJsonPojoArr.class);
                // A returnCode of "0" means the call succeeded; any other code shows the server's
                // returnMessage and leaves page and list unchanged.
                if ("0".equals(resultBean.getReturnCode())) {
                    //相应成功
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);
                        JSONObject result = obj.getJSONObject("resultList");
                        // returnPageSize is read from the top level of the response, not from
                        // resultList, and decides below whether more pages exist.
                        int pageSize = obj.getInt("returnPageSize");

                        Type type = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        List<GoodsBean> li = GsonUtils.jsonToList(result.getString("goods_list"), type);
                        Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE=" + li.size());
                        // page goes up only after goods_list parses, so a JSONException there
                        // leaves page as it was and the same page is requested next time.
                        page++;
                        list.addAll(li);

                        Type brandType = new TypeToken<List<BrandBean>>() {
                        }.getType();
                        bList = GsonUtils.jsonToList(result.getString("brand_list"), brandType);
                        Log.i("typetttttttttttttttttttttttttttttttttt=" + type);

                        // With nothing loaded at all, the list is hidden; the "not found" tip is
                        // shown only when types is "search".
                        if (list.size() == 0) {
                            xListView.setVisibility(View.GONE);
                            if (types.equals("search")) list_tips.setVisibility(View.VISIBLE);
                            else list_tips.setVisibility(View.GONE);
                        } else {
                            // A short page is the last one. For example, with returnPageSize 20
                            // and 13 goods received, load-more is turned off; with 20 received it
                            // stays on.
                            if (li.size() < pageSize) {
                                Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX=" + li.size());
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
                } else {
                    //error
                    showMsg(resultBean.getReturnMessage());
                }
            }

        });
    }

    /**
     * Same flow as initDataList, but it queries by keyword, sends the saved token and uses POST.
     */
    public void initDataSearch() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_SEARCH_DATA);
        params.addParameter("keywords", keywords);
        // As in initDataList, page moves on only when a page arrives.
        params.addParameter("page", "" + (page + 1));
        params.addParameter("sort", sort);
        params.addParameter("brand", brand);
        params.addParameter("order", order);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpPost(params, new CommonCallbackImp("商品列表数据", params) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(data, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    //相应成功
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(data);
                        JSONObject result = obj.getJSONObject("resultList");
                        Type type = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        List<GoodsBean> li = GsonUtils.jsonToList(result.getString("goods_list"), type);
                        Log.i("GGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGGSIZE=" + li.size());
                        page++;
                        list.addAll(li);

                        Type brandType = new TypeToken<List<BrandBean>>() {
                        }.getType();
                        bList = GsonUtils.jsonToList(result.getString("brand_list"), brandType);
                        Log.i("typetttttttttttttttttttttttttttttttttt2=" + type);


                        if (list.size() == 0) {
                            xListView.setVisibility(View.GONE);
                            if (types.equals("search")) list_tips.setVisibility(View.VISIBLE);
                            else list_tips.setVisibility(View.GONE);
                        } else {
                            // Search treats a page with fewer than 10 goods as the last one; a full
                            // page re-enables load-more.
                            if (li.size() < 10) {
                                Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX=" + li.size());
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
                } else {
                    //error
                    showMsg(resultBean.getReturnMessage());
                }
            }

        });
    }

    /**
     * xUtils routes clicks on the six listed ids here. The sort tabs and the brand popup reset the
     * query; the other ids open the request dialog or scroll to the top.
     */
    @Event(value = {R.id.command_all, R.id.command_count, R.id.command_price, R.id.apply_submit, R.id.totop, R.id.command_brand})
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            // Comprehensive sort drops the brand filter and price order, puts back the neutral
            // arrow, and moves the red highlight to this tab.
            case R.id.command_all:
                page = 0;
                sort = "comprehensive";
                brand = "";
                order = "";
                command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_default));
                command_all.setTextColor(getResources().getColor(R.color.btn_red));
                if (lastView != null && !lastView.equals(command_all)) {
                    lastView.setTextColor(getResources().getColor(R.color.gray_black));
                }
                lastView = command_all;
                // Clearing list before initData makes the response replace the old results instead
                // of adding to them.
                list.clear();
                initData();
                break;
            // Sales sort resets the other filters the same way as the comprehensive tab.
            case R.id.command_count:
                page = 0;
                sort = "sell";
                brand = "";
                order = "";
                command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_default));
                command_count.setTextColor(getResources().getColor(R.color.btn_red));
                if (lastView != null && !lastView.equals(command_count)) {
                    lastView.setTextColor(getResources().getColor(R.color.gray_black));
                }
                lastView = command_count;
                list.clear();
                initData();
                break;
            // Price toggles its order: from "" or "desc" it becomes "asc", and from "asc" it
            // becomes "desc". Since the other tabs set order to "", coming back to price always
            // starts at ascending. Any brand filter is dropped.
            case R.id.command_price:
                page = 0;
                sort = "price";
                brand = "";
                if (order.equals("")) {
                    order = "asc";
                    command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_up));
                } else {
                    if (order.equals("desc")) {
                        order = "asc";
                        command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_up));
                    } else if (order.equals("asc")) {
                        order = "desc";
                        command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_down));
                    }
                }
                command_price_text.setTextColor(getResources().getColor(R.color.btn_red));
                // The highlight is the price text view, not its container, so lastView stays a
                // TextView.
                if (lastView != null && !lastView.equals(command_price_text)) {
                    lastView.setTextColor(getResources().getColor(R.color.gray_black));
                }
                lastView = command_price_text;
                list.clear();
                initData();
                break;
            case R.id.command_brand:
                // The popup is built on the first tap, using the bList of that moment, and the
                // same instance is shown on later taps.
                if (brandPopWindow == null) {
                    AdapterView.OnItemClickListener brandItemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            TextView tv = (TextView) v.findViewById(R.id.tv);
                            ImageView ig = (ImageView) v.findViewById(R.id.right);
                            ImageView line = (ImageView) v.findViewById(R.id.line);
                            // The bean comes from the popup adapter's own data, so selection flags
                            // are set on the objects that adapter draws.
                            BrandBean bean = ((BrandAdapter) parent.getAdapter()).getmData().get(position);

                            //已选中，取消 反之选中
                            if (cbList.contains(bean)) {
                                tv.setTextColor(getResources().getColor(R.color.gray_black_text));
                                ig.setVisibility(View.GONE);
                                line.setVisibility(View.INVISIBLE);
                                bean.setSelect(0);
                                cbList.remove(bean);
                            } else {
                                tv.setTextColor(getResources().getColor(R.color.btn_red));
                                ig.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                bean.setSelect(1);
                                cbList.add(bean);
                            }
                        }
                    };
                    View.OnClickListener brandButtonClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                // Reset clears the brand filter string and the picks, and requests nothing.
                                case R.id.reset:
                                    // 清空
                                    brand = "";
                                    for (BrandBean bean : cbList) {
                                        bean.setSelect(0);
                                    }
                                    cbList.clear();
                                    ((BrandAdapter) brandPopWindow.getListView().getAdapter()).notifyDataSetChanged();
                                    break;
                                case R.id.submit: {
                                    // 提交
                                    brandPopWindow.dismiss();
                                    String ids = "";
                                    for (BrandBean brand : cbList) {
                                        if (ids.equals("")) {
                                            ids = brand.getBrand_id();
                                        } else {
                                            ids = ids + "," + brand.getBrand_id();
                                        }
                                    }
                                    doBrandSearch(ids);
                                }
                                break;
                            }
                        }
                    };
                    brandPopWindow = new ChoseBrandPopupWindow(GoodsActivity.this, bList, brandItemClickListener, brandButtonClickListener);
                }
                // 设置popwindow显示位置
                brandPopWindow.showPopupWindow(command_brand);
                break;
            case R.id.apply_submit:
                // An empty saved token means no one is logged in, so the login screen opens with
                // code 0 and no dialog appears.
                String token = SharepreferenceUtil.readString(GoodsActivity.this, "token");
                if (token.equals("")) {
                    LoginActivity.navToLoginActivity(GoodsActivity.this, 0);
                    return;
                }
                final NewApplyDialog.Builder builder = new NewApplyDialog.Builder(GoodsActivity.this);
                builder.setTitle("设置新品需求");
                builder.setPositiveButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });

                // The button set through setNegativeButton carries the confirm label. It checks
                // the name, the spec and the company in that order, and the first empty one shows
                // its message and returns before the dialog is dismissed or anything is sent.
                builder.setNegativeButton("确定",
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int which) {
                                String goods = builder.getInputGoodsName();
                                String guige = builder.getInputGoodsType();
                                String company = builder.getInputGoodsCompany();
                                if (goods.equals("")) {
                                    showMsg("请填写商品名称");
                                    return;
                                }
                                if (guige.equals("")) {
                                    showMsg("请填写商品规格");
                                    return;
                                }
                                if (company.equals("")) {
                                    showMsg("请填写生产企业");
                                    return;
                                }
                                dialog.dismiss();
                                send(goods, guige, company);
                            }
                        });
                builder.create().show();
                break;
            case R.id.totop:
                // Scrolls smoothly to the first row; the scroll listener then hides this button
                // again.
                xListView.smoothScrollToPosition(0);
                break;
        }
    }

    /**
     * 品牌搜索
     */
    public void doBrandSearch(String brands) {
        page = 0;
        sort = "";
        brand = brands;
        order = "";
        command_price_pic.setImageDrawable(getResources().getDrawable(R.mipmap.sort_arrow_default));
        command_brand.setTextColor(getResources().getColor(R.color.btn_red));
        if (lastView != null && !lastView.equals(command_brand)) {
            lastView.setTextColor(getResources().getColor(R.color.gray_black));
        }
        lastView = command_brand;
        list.clear();
        initData();
    }

    @Override
    public void onRefresh() {
        // Waits two seconds on a Handler, then empties the list and resets page, stops the pull
        // indicators and requests page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                page = 0;
                onLoad();
                initData();
            }
        }, 2 * 1000);
    }

    @Override
    public void onLoadMore() {
        // Also waits two seconds, but keeps page and list, so initData fetches page + 1 and adds
        // it below the loaded goods.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
                initData();
            }
        }, 2 * 1000);
    }

    /**
     * Both indicators are stopped because the same helper ends either a refresh or a load-more.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    /**
     * Puts the three form fields into a JSON object, encrypts its text with AES using
     * FlowConsts.SecrectKey, and posts the result as "param" along with the token.
     */
    public void send(String goods, String guige, String company) {
        JSONObject json = new JSONObject();
        try {
            json.put("goods_name", goods);
            json.put("guige", guige);
            json.put("company", company);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.NEW_GOODS_APPLY);
        params.addParameter("token", SharepreferenceUtil.readString(GoodsActivity.this, "token"));
        try {
            // If encryption throws, the exception is printed and the request still goes out
            // without a "param" value.
            params.addParameter("param", AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("新品需求", params, this) {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(data, ResultSuperJsonPojoArr.class);
                // "0" confirms the submission, "-1" sends the user to login with code 1 and closes
                // this screen, and any other code shows the server's message.
                if ("0".equals(resultBean.getReturnCode())) {
                    //相应成功
                    showMsg("提交成功");
                } else if ("-1".equals(resultBean.getReturnCode())) {
                    LoginActivity.navToLoginActivity(GoodsActivity.this, 1);
                    GoodsActivity.this.finish();
                } else {
                    //error
                    showMsg(resultBean.getReturnMessage());
                }
            }

        });
    }

    /**
     * Only calls the superclass; no data is reloaded on resume.
     */
    protected void onResume() {
        super.onResume();
    }
}
