/*
 * Builds and refreshes the shop's home screen: a banner carousel, an icon grid, an activity
 * section, a timed seckill section, a three-tab horizontal "guess you like" strip and a vertical
 * list of floors. The view is built once in onCreateView, which wires adapters to long-lived lists
 * and loads the icons. Every onResume clears the page lists and calls initData, whose single HTTP
 * response fills those lists in place and notifies the adapters. Scroll listeners restyle the top
 * bar as the page scrolls and keep the strip's tab highlight in step with the strip's position.
 */
package com.rentabex.hezhou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.goods.SearchActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.adapter.ActivityMainGridAdapter;
import com.rentabex.hezhou.adapter.ActivityMainHudongGridAdapter;
import com.rentabex.hezhou.adapter.ActivityMainIconGridAdapter;
import com.rentabex.hezhou.adapter.ActivityMianFAdapter;
import com.rentabex.hezhou.adapter.ActivityMianTjAdapter;
import com.rentabex.hezhou.banner.banner.SimpleImageBanner2;
import com.rentabex.hezhou.banner.entity.BannerItem;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.AdverBean;
import com.rentabex.hezhou.bean.FloorListBean;
import com.rentabex.hezhou.bean.FloorListListBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.HudongItemBean;
import com.rentabex.hezhou.bean.IconBean;
import com.rentabex.hezhou.bean.PriceBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.fragment.base.FragmentBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.DataProvider;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.InputTipPopupWindow;
import com.rentabex.hezhou.widget.MyScrollView;
import com.rentabex.hezhou.widget.NestedGridView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeFragment extends FragmentBase {

    @ViewInject(R.id.home_user)
    private ImageView home_user;

    @ViewInject(R.id.home_login)
    private TextView home_login;

    @ViewInject(R.id.logo_lay)
    private ImageView logo_lay;

    @ViewInject(R.id.rl_root_inMain)
    private RelativeLayout rl_root_inMain;

    /**
     * 搜索框几搬布局
     */
    @ViewInject(R.id.top_bar)
    private RelativeLayout top_bar;
    /**
     * 搜索框布局
     */
    @ViewInject(R.id.top_bg)
    private LinearLayout top_bg;
    /**
     * 回到顶部
     */
    @ViewInject(R.id.totop)
    private ImageView totop;
    @ViewInject(R.id.input_search)
    private TextView input_search;

    /**
     * 滚动布局
     */
    @ViewInject(R.id.myScroll)
    private MyScrollView myScroll;
    /**
     * 广告轮播
     */
    @ViewInject(R.id.sib_simple_usage)
    private SimpleImageBanner2 sib_simple_usage;
    /**
     * Root view kept across onCreateView calls, so the layout, adapters and icon request are set
     * up only once per fragment instance.
     */
    private View view;

    /**
     * 图标列表
     */
    @ViewInject(R.id.list_icon)
    private NestedGridView list_icon;

    /**
     * 猜你喜欢列表
     */
    @ViewInject(R.id.tjrv)
    RecyclerView tjrv;

    @ViewInject(R.id.main_rv)
    RecyclerView main_rv;

    private ActivityMainIconGridAdapter icadapter;

    private ActivityMianTjAdapter tjadapter;

    private ActivityMianFAdapter fadapter;

    /**
     * 猜你喜欢tv
     */
    @ViewInject(R.id.tj_tv)
    TextView tj_tv;
    /**
     * 猜你喜欢view
     */
    @ViewInject(R.id.tj_vw)
    View tj_vw;
    /**
     * 猜你喜欢ll
     */
    @ViewInject(R.id.tj_ll)
    LinearLayout tj_ll;
    /**
     * 猜你喜欢tv1
     */
    @ViewInject(R.id.tj_tv1)
    TextView tj_tv1;
    /**
     * 猜你喜欢view1
     */
    @ViewInject(R.id.tj_vw1)
    View tj_vw1;
    /**
     * 猜你喜欢ll1
     */
    @ViewInject(R.id.tj_ll1)
    LinearLayout tj_ll1;
    /**
     * 猜你喜欢tv2
     */
    @ViewInject(R.id.tj_tv2)
    TextView tj_tv2;
    /**
     * 猜你喜欢view2
     */
    @ViewInject(R.id.tj_vw2)
    View tj_vw2;
    /**
     * 猜你喜欢ll2
     */
    @ViewInject(R.id.tj_ll2)
    LinearLayout tj_ll2;

    /**
     * Filled only by initIcon and never cleared, because icons are requested once per view rather
     * than on every resume.
     */
    private List<IconBean> iconList = new ArrayList<>();

    /**
     * Replaced wholesale by each initData response; the banner is not bound to this list but gets
     * a fresh copy through getList, so reassigning it is enough.
     */
    private List<AdverBean> adList = new ArrayList<>();

    /**
     * Top, new and today goods are reassigned from each response and then merged into tjList by
     * updateList.
     */
    private List<GoodsBean> topList = new ArrayList<>();

    private List<GoodsBean> newList = new ArrayList<>();

    private List<GoodsBean> todayList = new ArrayList<>();

    /**
     * Bound to the strip adapter in initView, so it must be cleared and refilled rather than
     * reassigned, or the adapter would keep showing the old list object.
     */
    private List<GoodsBean> tjList = new ArrayList<>();

    /**
     * Bound to the floor adapter in initView; like tjList it is only ever cleared and refilled.
     */
    private List<FloorListBean> fList = new ArrayList<>();

    /**
     * 屏幕宽度
     */
    private int screenWight;

    @ViewInject(R.id.huodong_layout)
    LinearLayout huodongLayout;

    /**
     * 活动列表
     */
    @ViewInject(R.id.list_huodong)
    NestedGridView huodongGridView;

    @ViewInject(R.id.miaosha_layout)
    LinearLayout miaoshaLayout;

    /**
     * 秒杀列表
     */
    @ViewInject(R.id.list_miaosha)
    NestedGridView miaoshaGridView;

    private ActivityMainHudongGridAdapter activityMainHudongGridAdapter;

    @ViewInject(R.id.hudong_title_tv)
    TextView huodongTitleTv;

    /**
     * 秒杀
     */
    @ViewInject(R.id.miaosha_title_tv)
    TextView miaoShaTitleTv;

    /**
     * 秒杀查看更多
     */
    @ViewInject(R.id.flool_more_tv)
    TextView miaoShaMoreTitleTv;

    private ActivityMainGridAdapter miaoshaGridAdapter;

    /**
     * True until the first onResume, which skips the price refresh because nothing has been shown
     * yet.
     */
    private boolean isFirst = true;

    /**
     * 记录所有要更新的数据集合，为了保证每个任务都是实时的，我们只需更新需要更新的地方即可不需要全部重载数据
     */
    private List<PriceBean> prices = new ArrayList<PriceBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view means initView and initIcon do not run again when the
        // fragment's view is recreated.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            // The activity_main layout has to be attached before initView, which reads its views.
            appendMainBody(this, R.layout.activity_main);
            initView();
            initIcon();
        }
        return view;
    }

    /**
     * 根据token更新UI
     */
    public void refreshData() {
        // An empty stored token counts as logged out: the login text is shown and the avatar is
        // hidden; any other value shows the avatar.
        if (!SharepreferenceUtil.readString(getActivity(), "token").equals("")) {
            home_user.setVisibility(View.VISIBLE);
            home_login.setVisibility(View.GONE);
        } else {
            home_user.setVisibility(View.GONE);
            home_login.setVisibility(View.VISIBLE);
        }
    }

    public void initIcon() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.MAIN_PAGE_ICON);
        MXUtils.httpGet(params, new CommonCallbackImp("图标信息", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The return code is read from the typed wrapper, but the list is read from the
                // raw JSON again, because "resultList" is a plain array of icons here.
                ResultSuperJsonPojoArr superResult = GsonUtils.jsonToBean(result,
                        ResultSuperJsonPojoArr.class);
                try {
                    if ("0".equals(superResult.getReturnCode())) {
                        JSONObject jo = new JSONObject(result);
                        Type type = new TypeToken<List<IconBean>>() {
                        }.getType();
                        List<IconBean> icons = GsonUtils.jsonToList(
                                jo.getString("resultList"), type);
                        // Appends rather than replaces, which is correct only because this request
                        // runs once per view.
                        iconList.addAll(icons);
                        icadapter.notifyDataSetChanged();
                    } else if ("-1".equals(superResult.getReturnCode())) {
                        // A "-1" return code opens the login screen with mode 1; any other non-"0"
                        // code is silently ignored.
                        LoginActivity.navToLoginActivity(getActivity(), 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initData() {
        // The dialog is closed on a "0" answer that parses fully, on a non-"0" answer and on a
        // network error.
        showProgressDialog();
        //=====================获取首页数据=======================//
        RequestParams info = FlowConsts
                .getRequestParams(FlowConsts.MAIN_PAGE_DATA);
        // The token is sent even when it is empty, so a logged-out user still gets the public page
        // data.
        info.addParameter("token", SharepreferenceUtil.readString(
                getActivity(), "token"));
        MXUtils.httpGet(info, new CommonCallbackImp("查询首页数据", info) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr superResult = GsonUtils.jsonToBean(result,
                        ResultSuperJsonPojoArr.class);
                // For a return code other than "0", the dialog closes and the server message is
                // shown.
                if ("0".equals(superResult.getReturnCode())) {
                    try {
                        // Unlike the icon request, "resultList" is an object here, whose keys hold
                        // the separate sections read below.
                        JSONObject resultList = new JSONObject(result).getJSONObject("resultList");
                        //=====================广告轮播=======================//
                        Type adtype = new TypeToken<List<AdverBean>>() {
                        }.getType();
                        adList = GsonUtils.jsonToList(
                                resultList.getString("ad_list"), adtype);
                        // The banner is rebuilt right after adList is replaced, so it never shows
                        // a previous response's ads.
                        sib_simple_usage();
                        //=====================上坡滚动数据=======================//
                        Type gtype = new TypeToken<List<GoodsBean>>() {
                        }.getType();

                        topList = GsonUtils.jsonToList(
                                resultList.getString("top_list"), gtype);

                        newList = GsonUtils.jsonToList(
                                resultList.getString("new_list"), gtype);

                        todayList = GsonUtils.jsonToList(
                                resultList.getString("today_list"), gtype);


                        //初始化活动
                        try {
                            // A missing "huodong" key or "title" field throws and jumps to the
                            // catch below. The seckill parsing is then skipped too, and the
                            // seckill section is hidden along with it.
                            JSONObject hudongObj = resultList.getJSONObject("huodong");
                            String hudongTitle = hudongObj.getString("title");
                            if (hudongTitle != null) {
                                huodongTitleTv.setText(hudongTitle);
                                Type huodongType = new TypeToken<List<HudongItemBean>>() {
                                }.getType();
                                List<HudongItemBean> list = GsonUtils.jsonToList(hudongObj.getString("list"), huodongType);
                                // Clear then addAll keeps the list object the activity adapter was
                                // built with.
                                huodongList.clear();
                                huodongList.addAll(list);
                                if (huodongList == null || huodongList.isEmpty()) {
                                    huodongLayout.setVisibility(View.GONE);
                                } else {
                                    activityMainHudongGridAdapter.notifyDataSetChanged();
                                    huodongLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                huodongLayout.setVisibility(View.GONE);
                            }

                            //初始化秒杀
                            Type miaoshaType = new TypeToken<List<GoodsBean>>() {
                            }.getType();

                            // With org.json, a missing "miaosha" object or "list" array throws
                            // JSONException instead of returning null, so that case ends in the
                            // catch, which hides the section.
                            JSONObject miaoshaObj = resultList.getJSONObject("miaosha");
                            if (miaoshaObj == null || miaoshaObj.getJSONArray("list") == null) {
                                miaoshaLayout.setVisibility(View.GONE);
                            } else {
                                // Stored for the click handler on the whole seckill layout, which
                                // opens this URL in a web view.
                                miaoshaUrl = miaoshaObj.getString("moreUrl");
                                //秒杀标题
                                String miaoshaTitle = miaoshaObj.getString("title");
                                miaoShaTitleTv.setText(miaoshaTitle);
                                //查看秒杀更多
                                String miaoshaMoreTitle = miaoshaObj.getString("moreTitle");
                                miaoShaMoreTitleTv.setText(miaoshaMoreTitle);

                                List<GoodsBean> miaoshaGoodsList = GsonUtils.jsonToList(miaoshaObj.getString("list"), miaoshaType);
                                miaoshaList.clear();
                                miaoshaList.addAll(miaoshaGoodsList);
                                miaoshaGridAdapter.notifyDataSetChanged();
                                miaoshaLayout.setVisibility(View.VISIBLE);
                                // The countdown starts only when "shengyu" is present and
                                // positive. The value is in seconds and is multiplied in int, so
                                // 3600 becomes 3,600,000 ms; values up to 2,147,483 seconds
                                // convert without overflow.
                                if (!miaoshaObj.isNull("shengyu")) {
                                    int shengyuTime = miaoshaObj.getInt("shengyu");
                                    if (shengyuTime > 0) {
                                        countdownView.start(shengyuTime * 1000);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            miaoshaLayout.setVisibility(View.GONE);
                        }

                        // Reached even when the activity or seckill block failed, because their
                        // errors are caught above; the unread count goes to the main activity.
                        int msgUnread = resultList.getInt("message_count");
                        MyApplication.getInstance().getMain().setKefuMsgUnread(msgUnread);

                        // "floor_list" is parsed by hand. Each floor's "list" object carries three
                        // arrays: "ads", "goods" and "ads_bottom".
                        JSONArray floorList = new JSONArray(resultList.getString("floor_list"));
                        // Each answer replaces the floors: a resume while the last load is still
                        // out (a tab that bounces back to home) must not add them twice.
                        fList.clear();
                        List<FloorListListBean> flolist = new ArrayList<>();
                        for (int i = 0; i < floorList.length(); i++) {
                            FloorListBean fbean = new FloorListBean();
                            List<AdverBean> fadlist = new ArrayList<>();
                            List<AdverBean> fbtlist = new ArrayList<>();
                            List<GoodsBean> fglist = new ArrayList<>();
                            FloorListListBean ffbean = new FloorListListBean();
                            JSONObject fobj = floorList.getJSONObject(i);
                            JSONObject lobj = new JSONObject(fobj.getString("list"));
                            JSONArray addata = new JSONArray(lobj.getString("ads"));
                            JSONArray gooddata = new JSONArray(lobj.getString("goods"));
                            JSONArray btdata = new JSONArray(lobj.getString("ads_bottom"));
                            // Name, more-title, more-URL and color come from the floor object
                            // itself, not from its inner "list".
                            fbean.setFloor_name(fobj.getString("floor_name"));
                            fbean.setMoreTitle(fobj.getString("moreTitle"));
                            fbean.setMoreUrl(fobj.getString("moreUrl"));
                            fbean.setColor(fobj.getString("color"));

                            for (int j = 0; j < addata.length(); j++) {
                                JSONObject ada = addata.getJSONObject(j);
                                AdverBean ab = new AdverBean();
                                ab.setType(ada.getString("type"));
                                ab.setImg_url(ada.getString("img_url"));
                                ab.setUrl(ada.getString("url"));
                                fadlist.add(ab);
                            }
                            ffbean.setAds(fadlist);

                            for (int j = 0; j < gooddata.length(); j++) {
                                JSONObject ada = gooddata.getJSONObject(j);
                                GoodsBean gb = new GoodsBean();
                                gb.setGoods_id(ada.getString("goods_id"));
                                gb.setGoods_name(ada.getString("goods_name"));
                                gb.setUrl(ada.getString("url"));
                                // The floor goods JSON names the picture "img_url", and it is
                                // stored as the thumbnail.
                                gb.setThumb(ada.getString("img_url"));
                                gb.setPrice(ada.getString("price"));
                                gb.setUnit(ada.getString("unit"));
                                fglist.add(gb);
                            }
                            ffbean.setGoods(fglist);
                            for (int j = 0; j < btdata.length(); j++) {
                                JSONObject ada = btdata.getJSONObject(j);
                                AdverBean btb = new AdverBean();
                                btb.setType(ada.getString("type"));
                                btb.setImg_url(ada.getString("img_url"));
                                btb.setUrl(ada.getString("url"));
                                fbtlist.add(btb);
                            }
                            ffbean.setAds_bottom(fbtlist);
                            flolist.add(ffbean);

                            fbean.setList(flolist);
                            fList.add(fbean);

                        }

                        // Merges the three goods lists into the strip and refreshes both the strip
                        // adapter and the floor adapter.
                        updateList();
                        // Marks that at least one full page load has completed.
                        isLoad = true;
                        dismissProgressDialog();
                    } catch (JSONException e) {
                        // A parse error here leaves the progress dialog open, because
                        // dismissProgressDialog is called only at the end of the try block.
                        e.printStackTrace();
                    }
                } else {
                    dismissProgressDialog();
                    showMsg(superResult.getReturnMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
            }
        });
        //=====================根据Key跳转=======================//

        new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                keywords = DataProvider.getHotList().get(position);
                Log.i("RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR= " + keywords);
                GoodsActivity.navToGoodsActivity(getActivity(), "", "search", keywords);
            }

        };

        // 搜索框监听
        input_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("hasTip", "1");
                intent.putExtra("keywords", input_search.getText());
                startActivity(intent);
            }
        });

        // getHeight is the deprecated Display call; the result is the full screen height in
        // pixels, and a third of it is kept as the keyboard threshold.
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

    }

    /**
     * The type tags "1", "2" and "3" mark today, new and top goods. The strip's scroll listener
     * reads them to choose the highlighted tab.
     */
    public void updateList() {
        for (int i = 0; i < todayList.size(); i++) {
            todayList.get(i).setType("1");
        }
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setType("2");
        }
        for (int i = 0; i < topList.size(); i++) {
            topList.get(i).setType("3");
        }
        // The order today, new, top fixes where each tab's section starts. With 4 today and 3 new
        // goods, new starts at index 4 and top starts at index 7. Those are the offsets used by
        // the tab clicks and the boundary checks.
        tjList.addAll(todayList);
        tjList.addAll(newList);
        tjList.addAll(topList);
        tjadapter.notifyDataSetChanged();
        fadapter.notifyDataSetChanged();
    }

    /**
     * xUtils binds this handler to the four view ids below when the fragment's views are injected.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.home_user,
                    R.id.home_login, R.id.totop,R.id.miaosha_layout})
    private void onEvenOnclick(View v) {
        switch (v.getId()) {
            case R.id.home_user:
                ((MainActivity) getActivity()).switchTab(4);
                break;
            case R.id.home_login:
                LoginActivity.navToLoginActivity(getContext(), 0);
                break;
            case R.id.miaosha_layout:
                // miaoshaUrl stays empty until a response with a seckill block has been parsed.
                WebViewActivity2.navToWebViewActivity(getContext(), miaoshaUrl, "优惠秒杀");
                break;
            case R.id.totop:
                myScroll.smoothScrollTo(0, 0);
                break;
        }
    }

    /**
     * 更新价格
     */
    private void setGoods() {
        // Each PriceBean pairs a TextView with its price. Logged-in users see the price; everyone
        // else sees a "log in to see the price" text.
        for (PriceBean price_bean : prices) {
            if (!SharepreferenceUtil.readString(getActivity(), "token")
                    .equals("")) {
                price_bean.getTv().setText(price_bean.getPrice());
            } else {
                price_bean.getTv().setText("价格登录可见");
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width in pixels, used for the scroll thresholds and passed to the strip adapter.
        screenWight = dm.widthPixels;
        // Height of the top banner area, taken as a 342:808 height-to-width ratio. On a
        // 1080-pixel-wide screen this is 1080*342/808 = 457.
        final int itemHeight = (int) (dm.widthPixels * 342 * 1.0f / 808);
        // 监听myScroll
        myScroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // With itemHeight 457, positions 115 to 456 get a semi-transparent bar and the
                // icons keep their current look. Positions above 457 get the white bar with red
                // icons and the back-to-top button. Positions up to 114, and exactly 457, restore
                // the transparent bar and the default icons.
                if (scrollY > itemHeight / 4 && scrollY < itemHeight) {
                    top_bar.setBackgroundColor(getResources().getColor(R.color.transparent_background_search_top));
                    totop.setVisibility(View.GONE);
                } else if (scrollY > itemHeight) {
                    top_bar.setBackgroundDrawable(null);
                    top_bar.setBackgroundColor(getResources().getColor(R.color.white));

                    logo_lay.setImageResource(R.mipmap.logo_red);

                    top_bg.setBackground(getResources().getDrawable(R.drawable.radius_layout_border_search_gray));

                    home_user.setImageResource(R.mipmap.home_user_head_red);
                    home_login.setTextColor(getResources().getColor(R.color.btn_red));

                    isSetscroll = true;
                    totop.setVisibility(View.VISIBLE);

                } else {
                    top_bar.setBackgroundColor(getResources().getColor(R.color.transparent));

                    logo_lay.setImageResource(R.mipmap.icon_logo);

                    top_bg.setBackground(getResources().getDrawable(R.drawable.radius_layout_border_search));

                    home_user.setImageResource(R.mipmap.home_user_head);

                    home_login.setTextColor(getResources().getColor(R.color.background_gray1));

                    isSetscroll = false;
                    totop.setVisibility(View.GONE);
                }
            }
        });

        // 图标
        icadapter = new ActivityMainIconGridAdapter(getActivity(), iconList);
        list_icon.setAdapter(icadapter);
        list_icon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 跳转分类页面
                if ("cat".equals(iconList.get(i).getUrl_type())) {
                    GoodsActivity.navToGoodsActivity(getContext(), iconList
                            .get(i).getId(), "list", "");
                }

                // 跳转-积分兑换
                if ("integral".equals(iconList.get(i).getUrl_type())) {
                    // Points exchange needs a login, so an empty token sends the user to login
                    // mode 0 instead.
                    if (SharepreferenceUtil
                            .readString(getContext(), "token").equals("")) {
                        LoginActivity.navToLoginActivity(getContext(), 0);
                    } else {
                        JifenActivity.navToJifenActivity(getContext());
                    }
                }

                // 跳转全部分类
                if ("cat_all".equals(iconList.get(i).getUrl_type())) {
                    ((MainActivity) getActivity()).switchTab(1);
                }

                // 词跳转有两种，一种是当成网页一种当成商品
                if ("goods".equals(iconList.get(i).getUrl_type())
                        || "web".equals(iconList.get(i).getUrl_type())) {
                    // Both "goods" and "web" icons open their URL in the web view with an empty
                    // title.
                    String url = iconList.get(i).getUrl();
                    WebViewActivity2.navToWebViewActivity(getContext(), url, "");
                }
            }

        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());//创建布局管理
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tjrv.setLayoutManager(manager);

        tjadapter = new ActivityMianTjAdapter(getActivity(), tjList, screenWight);
        tjrv.setAdapter(tjadapter);//设置适配器
        // This is the same manager created above, kept so the tab clicks can jump the strip to a
        // section start.
        tj_rv_manager = (LinearLayoutManager) tjrv.getLayoutManager();

        LinearLayoutManager floorManager = new LinearLayoutManager(getActivity());//创建布局管理
        floorManager.setOrientation(LinearLayoutManager.VERTICAL);
        main_rv.setLayoutManager(floorManager);
        fadapter = new ActivityMianFAdapter(getActivity(), fList);
        main_rv.setAdapter(fadapter);
        // Floors scroll with the outer MyScrollView instead of by themselves, because nested
        // scrolling is disabled.
        main_rv.setHasFixedSize(true);
        main_rv.setNestedScrollingEnabled(false);

        tjrv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The tab highlight is recomputed only when a fling or drag has fully stopped, not
                // on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取当前用户看到的第一条id  这个位置的itemView有可能是完全显示的，但是也可能是没有完全显示的，
                    // 这个接口可以判断此itemView是否完全显示，这样，一个方法方法判断出了当前用户看到的第一条是哪一条id
                    int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // After a rightward scroll, the tab follows the type of the first fully
                    // visible item. Type "1" is not handled here, so moving right inside the today
                    // section keeps the current highlight.
                    if (isSlidingToLast) {
                        if ("2".equals(tjList.get(firstVisibleItem).getType())) {
                            tj_tv1.setTextColor(getResources().getColor(R.color.red_deep));
                            tj_vw1.setBackgroundResource(R.color.red_deep);
                            tj_tv.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw.setBackgroundResource(R.color.white);
                            tj_tv2.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw2.setBackgroundResource(R.color.white);
                        }
                        if ("3".equals(tjList.get(firstVisibleItem).getType())) {
                            tj_tv2.setTextColor(getResources().getColor(R.color.red_deep));
                            tj_vw2.setBackgroundResource(R.color.red_deep);
                            tj_tv1.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw1.setBackgroundResource(R.color.white);
                            tj_tv.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw.setBackgroundResource(R.color.white);
                        }
                    } else {
                        // After a leftward scroll, a tab changes only when a section's first item
                        // lands exactly at the start: index 0, todayList.size(), or
                        // todayList.size() plus newList.size().
                        if (firstVisibleItem == 0) {
                            tj_tv.setTextColor(getResources().getColor(R.color.red_deep));
                            tj_vw.setBackgroundResource(R.color.red_deep);
                            tj_tv1.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw1.setBackgroundResource(R.color.white);
                            tj_tv2.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw2.setBackgroundResource(R.color.white);
                        }
                        if (firstVisibleItem == todayList.size()) {
                            tj_tv1.setTextColor(getResources().getColor(R.color.red_deep));
                            tj_vw1.setBackgroundResource(R.color.red_deep);
                            tj_tv.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw.setBackgroundResource(R.color.white);
                            tj_tv2.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw2.setBackgroundResource(R.color.white);
                        }
                        if (firstVisibleItem == todayList.size() + newList.size()) {
                            tj_tv2.setTextColor(getResources().getColor(R.color.red_deep));
                            tj_vw2.setBackgroundResource(R.color.red_deep);
                            tj_tv1.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw1.setBackgroundResource(R.color.white);
                            tj_tv.setTextColor(getResources().getColor(R.color.gray));
                            tj_vw.setBackgroundResource(R.color.white);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Records the direction of the last horizontal movement. A zero dx counts as
                // leftward, so the boundary rule above is used.
                if (dx > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }
        });

        //活动相关
        activityMainHudongGridAdapter = new ActivityMainHudongGridAdapter(getActivity(), huodongList);
        huodongGridView.setAdapter(activityMainHudongGridAdapter);
        huodongGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Activity tiles open their URL in the web view with the title "活动详情".
                WebViewActivity2.navToWebViewActivity(getContext(), huodongList.get(i).getUrl(), "活动详情");
            }
        });

        //秒杀
        miaoshaGridAdapter = new ActivityMainGridAdapter(getActivity(), miaoshaList);
        miaoshaGridView.setAdapter(miaoshaGridAdapter);
        miaoshaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String goodsUrl = miaoshaList.get(position).getUrl();
                // URLs that end in "&" get the login token appended, so "...?id=5&" becomes
                // "...?id=5&token=<stored token>". Other URLs open unchanged.
                if (goodsUrl.endsWith("&")) {
                    goodsUrl += "token=" + SharepreferenceUtil.readString(getActivity(), "token");
                }
                WebViewActivity2.navToWebViewActivity(getActivity(), goodsUrl, "商品详情");
            }
        });
        // When the seckill countdown reaches zero, the whole section is hidden until a later
        // response shows it again.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                miaoshaLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Kept as LinearLayoutManager so that scrollToPositionWithOffset is available to the tab
     * clicks.
     */
    LinearLayoutManager tj_rv_manager;

    /**
     * Huodong and seckill lists are bound to their grid adapters in initView, so responses only
     * clear and refill them.
     */
    private List<HudongItemBean> huodongList = new ArrayList<HudongItemBean>();

    private List<GoodsBean> miaoshaList = new ArrayList<>();

    @ViewInject(R.id.countdown_view)
    CountdownView countdownView;

    @Event(type = View.OnClickListener.class,
            value = {R.id.tj_ll, R.id.tj_ll1, R.id.tj_ll2})
    private void OnEventOnclik(View v) {
        // Each tab click highlights its own label and underline in deep red, greys the other two,
        // and moves the strip so that the tab's first item sits at the left edge.
        switch (v.getId()) {
            case R.id.tj_ll://猜你喜欢
                tj_tv.setTextColor(getResources().getColor(R.color.red_deep));
                tj_vw.setBackgroundResource(R.color.red_deep);
                tj_tv1.setTextColor(getResources().getColor(R.color.gray));
                tj_vw1.setBackgroundResource(R.color.white);
                tj_tv2.setTextColor(getResources().getColor(R.color.gray));
                tj_vw2.setBackgroundResource(R.color.white);
                tj_rv_manager.scrollToPositionWithOffset(0, 0);
                tj_rv_manager.setStackFromEnd(true);
                break;
            case R.id.tj_ll1:
                tj_tv1.setTextColor(getResources().getColor(R.color.red_deep));
                tj_vw1.setBackgroundResource(R.color.red_deep);
                tj_tv.setTextColor(getResources().getColor(R.color.gray));
                tj_vw.setBackgroundResource(R.color.white);
                tj_tv2.setTextColor(getResources().getColor(R.color.gray));
                tj_vw2.setBackgroundResource(R.color.white);
                // Today goods come first in tjList, so the new section starts at todayList.size().
                tj_rv_manager.scrollToPositionWithOffset(todayList.size(), 0);
                tj_rv_manager.setStackFromEnd(true);
                break;
            case R.id.tj_ll2:
                tj_tv2.setTextColor(getResources().getColor(R.color.red_deep));
                tj_vw2.setBackgroundResource(R.color.red_deep);
                tj_tv1.setTextColor(getResources().getColor(R.color.gray));
                tj_vw1.setBackgroundResource(R.color.white);
                tj_tv.setTextColor(getResources().getColor(R.color.gray));
                tj_vw.setBackgroundResource(R.color.white);
                tj_rv_manager.scrollToPositionWithOffset( todayList.size()+newList.size(), 0);
                tj_rv_manager.setStackFromEnd(true);
                break;
        }
    }

    /**
     * 顶部轮播
     */
    public ArrayList<BannerItem> getList() {
        // One banner item per ad, in adList order and with an empty title, so a banner position is
        // also an index into adList.
        ArrayList<BannerItem> list = new ArrayList<>();
        for (int i = 0; i < adList.size(); i++) {
            BannerItem item = new BannerItem();
            item.imgUrl = adList.get(i).getImg_url();
            item.title = "";
            list.add(item);
        }
        return list;
    }

    /**
     * 广告加载
     */
    private void sib_simple_usage() {
        // setSource must come before startScroll so the carousel cycles through the new items.
        sib_simple_usage.setSource(getList()).startScroll();
        sib_simple_usage.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int position) {
                // Banner taps are handed to the main activity's push-message handler with the ad's
                // type and URL and the title "查看详情". The banner itself does no routing.
                MyApplication.getInstance()
                        .getMain()
                        .handlePushMsg(
                                adList.get(position).getType(),
                                adList.get(position).getUrl(), "查看详情");
            }
        });
    }

    private void updateMiaoshaTime() {

    }

    private int screenHeight = 0;
    /**
     * The threshold is set in initData to a third of the screen height.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    /**
     * 查询键盘
     */
    InputMethodManager imm;
    InputTipPopupWindow morePopWindow;
    private String keywords;

    /**
     * Empty until a seckill block with "moreUrl" is parsed.
     */
    private String miaoshaUrl = "";
    private boolean isSetscroll = false;
    private boolean isSetscroll_HALF = false;

    private boolean isLoad = false;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: this start is paired with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("HomeFragment"); // 统计页面
        // 清空数据
        adList.clear();
        newList.clear();
        tjList.clear();
        todayList.clear();
        topList.clear();
        fList.clear();
        fadapter.setNumber();
        // 请求数据
        initData();
        // The login state on the top bar is updated at once, before the data response arrives.
        refreshData();
        if (!isFirst) {
            // 刷新价格
            setGoods();
        } else {
            isFirst = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the Umeng page session opened in onResume.
        MobclickAgent.onPageEnd("HomeFragment"); // 统计页面
    }

    /**
     * Written by the strip's onScrolled and read when that strip settles.
     */
    private boolean isSlidingToLast = false;

}
