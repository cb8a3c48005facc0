/*
 * Builds the account page: a user summary, order shortcuts, a banner and a two-column grid of
 * recommended goods inside a pull-to-refresh list. On each resume with no queued tab switch and a
 * stored token, it requests the user data, rewrites the prices already shown in the grid, and
 * requests recommended goods. The user response fills in the name and counts or redirects, and the
 * goods response rebuilds the grid. The grid adapter records each price TextView in prices so
 * setGoods can rewrite them later against the current login state.
 */
package com.rentabex.hezhou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.login.RegisterActivityResult;
import com.rentabex.hezhou.activity.mine.CompanyMsgListActivity;
import com.rentabex.hezhou.activity.mine.CouponsActivity;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.activity.mine.DiscountActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.activity.mine.SettingActivity;
import com.rentabex.hezhou.activity.mine.ShareActivity;
import com.rentabex.hezhou.activity.mine.SuggestActivity;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.PriceBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.UserBean;
import com.rentabex.hezhou.fragment.base.FragmentBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.DensityUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.NestedGridView;
import com.rentabex.hezhou.widget.xlistview.XListViewMine;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineFragment extends FragmentBase implements XListViewMine.IXListViewListener {

    @ViewInject(R.id.username)
    private TextView username;
    @ViewInject(R.id.zhanghu)
    private TextView zhanghu;
    @ViewInject(R.id.usermsg)
    private LinearLayout usermsg;
    @ViewInject(R.id.qbdd)
    private LinearLayout qbdd;
    @ViewInject(R.id.dfk)
    private LinearLayout dfk;
    @ViewInject(R.id.dfh)
    private LinearLayout dfh;
    @ViewInject(R.id.jf)
    private LinearLayout jf;
    @ViewInject(R.id.coupon)
    private LinearLayout coupon;
    @ViewInject(R.id.xpxq)
    private LinearLayout xpxq;
    @ViewInject(R.id.wdsc)
    private LinearLayout wdsc;
    @ViewInject(R.id.qyxx)
    private LinearLayout qyxx;
    @ViewInject(R.id.dhtz)
    private LinearLayout dhtz;
    @ViewInject(R.id.tsjy)
    private LinearLayout tsjy;
    @ViewInject(R.id.unread_text_dfk)
    private TextView unread_text_dfk;
    @ViewInject(R.id.unread_text_dfh)
    private TextView unread_text_dfh;
    @ViewInject(R.id.user_coupon)
    private TextView userCouponTv;

    /**
     * Set only by a successful user-data response and null until then; the invite click reads its
     * uid.
     */
    private UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private View view;
    private BaseAdapter adapter;
    @ViewInject(R.id.xListView)
    private XListViewMine xListView;
    private List<GoodsBean> list = new ArrayList<GoodsBean>();
    /**
     * Holds the recommended goods from the latest response. The grid adapter and the item click
     * listener both index into it, and it is replaced only just before the grid is rebuilt.
     */
    private List<GoodsBean> tjList = new ArrayList<GoodsBean>();
    /**
     * Grows with every grid getView call and is emptied whenever a new grid is built.
     */
    private List<PriceBean> prices = new ArrayList<>();//热销商品的价格

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built once; later calls return the cached view, so initView and its settings
        // run only on first creation.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            appendMainBody(this, R.layout.activity_xlist_mine);
            initView();
        }
        return view;
    }

    @ViewInject(R.id.banner_tuijian)
    private ImageView banner_tuijian;

    private void initView() {
        // This adapter reports zero rows, so the list has no rows of its own and its null getView
        // is never asked for.
        adapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return 0;
            }
        };
        xListView.setAdapter(adapter);
        xListView.setVisibility(View.VISIBLE);
        // Load-more is switched off and pull-to-refresh is on; onRefresh describes what a pull
        // actually does.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) banner_tuijian.getLayoutParams(); //取横幅当前的布局参数
        linearParams.width = dm.widthPixels;// 宽度设为屏幕宽度
        // The height keeps a 1190:110 width-to-height ratio using integer division; on a
        // 1080-pixel-wide screen, 1080 * 110 / 1190 = 118800 / 1190 = 99 pixels.
        linearParams.height = (dm.widthPixels * 110) / 1190;
        banner_tuijian.setLayoutParams(linearParams); //应用布局参数
        banner_tuijian.setLayoutParams(linearParams);
    }

    /**
     * One click handler serves all these ids through xUtils event binding; the jjtz and yqzc views
     * are bound here by id even though no field holds them.
     */
    @Event(value = {R.id.dfk, R.id.qbdd, R.id.dfh, R.id.jf, R.id.coupon,
            R.id.xpxq, R.id.wdsc, R.id.dhtz, R.id.jjtz, R.id.yqzc, R.id.qyxx, R.id.tsjy, R.id.zhanghu

    }, type = View.OnClickListener.class)
    private void onEvenOnclick(View v) {
        switch (v.getId()) {
            case R.id.dfk:
                // The order screen takes a mode string: "unpay", "list" and "unshipping" for the
                // three order shortcuts.
                OrderActivity.navToOrderActivity(getActivity(), "unpay");
                break;

            case R.id.qbdd:
                OrderActivity.navToOrderActivity(getActivity(), "list");
                break;

            case R.id.dfh:
                OrderActivity.navToOrderActivity(getActivity(), "unshipping");
                break;
            case R.id.jf:
                JifenActivity.navToJifenActivity(getActivity());
                break;
            case R.id.coupon:
                CouponsActivity.navToThisActivity(getActivity());
                break;
            case R.id.xpxq:
                startActivitySlideRight(new Intent(getActivity(), RequirementActivity.class));
                break;
            case R.id.wdsc:
                startActivitySlideRight(new Intent(getActivity(), MyfavorActivity.class));
                break;
            case R.id.dhtz:
                startActivitySlideRight(new Intent(getActivity(), DaohuoActivity.class));
                break;
            case R.id.jjtz:
                startActivitySlideRight(new Intent(getActivity(), DiscountActivity.class));
                break;
            case R.id.yqzc:
                // Precondition: initData's response must already have set userBean, because its
                // uid is passed as the "uid" extra.
                startActivitySlideRight(new Intent(getActivity(), ShareActivity.class)
                        .putExtra("uid", userBean.getUid()));
                break;
            case R.id.qyxx:
                startActivitySlideRight(new Intent(getActivity(), CompanyMsgListActivity.class));
                break;
            case R.id.tsjy:
                startActivitySlideRight(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.zhanghu:
                startActivitySlideRight(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * Requests the user data with the stored token. Return code "0" parses resultList as one
     * UserBean, "-1" opens login with argument 1, and any other code shows the server's message.
     */
    public void initData() {
        //获取用户信息数据
        final RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.MINE_PAGE_DATA);
        requestParams.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));
        MXUtils.httpGet(requestParams, new CommonCallbackImp("用户信息数据", requestParams) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr superResult = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(superResult.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        userBean = GsonUtils.jsonToBean(jsonObject.getString("resultList"), UserBean.class);
                        // Status "1" fills in the page. Any other status opens the registration
                        // result screen and queues tab 0 in MyApplication, and the next onResume
                        // that checks mainIndex performs the switch.
                        if (userBean.getStatus().equals("1")) {
                            setData();
                        } else {
                            Intent intent = new Intent(getActivity(), RegisterActivityResult.class);
                            startActivitySlide(intent);
                            MyApplication.getInstance().setMainIndex(0);//跳转回首页。
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(superResult.getReturnCode())) {
                    LoginActivity.navToLoginActivity(getContext(), 1);
                } else {
                    showMsg(superResult.getReturnMessage());
                }


            }
        });
    }


    public void initPushData() {
        final RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.GOODS_PUSH_DATA);
        // The token parameter is added only when a non-empty token is stored, so logged-out users
        // can still fetch recommendations.
        if (!"".equals(SharepreferenceUtil.readString(getActivity(), "token"))) {
            requestParams.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));
        }
        MXUtils.httpGet(requestParams, new CommonCallbackImp("推荐商品数据", requestParams) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr superResult = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(superResult.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Type beanType = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        // Replacing tjList immediately before rebuilding the grid keeps the new
                        // adapter and the click listener reading the same list.
                        tjList = GsonUtils.jsonToList(jsonObject.getString("resultList"), beanType);
                        initListenerTuijian();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMsg(superResult.getReturnMessage());
                }
            }
        });
    }

    @ViewInject(R.id.list_rexiao)
    private NestedGridView list_tuijian;

    public void initListenerTuijian() {
        // The grid's old views go with its old adapter, and so do their recorded prices.
        prices.clear();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 按两列的行数设置网格高度
        int h = DensityUtil.dip2px(getActivity(), FlowConsts.GOODS_HEIGHT);
        // Rows are the item count rounded up over two columns: 5 goods give (5 + 1) / 2 = 3 rows,
        // so the height is 3 * h, and 0 goods give a height of 0.
        linearParams.height = h * ((tjList.size() + 1) / 2);
        linearParams.width = dm.widthPixels;// 宽度设为屏幕宽度
        list_tuijian.setLayoutParams(linearParams); //应用布局参数

        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // A new item view is inflated on every call without reusing convertView, so each
                // call creates a separate price TextView that gets recorded in prices.
                View v = getActivity().getLayoutInflater().inflate(R.layout.actions_item, null);
                ImageView iv = (ImageView) v.findViewById(R.id.iv);
                TextView tv = (TextView) v.findViewById(R.id.tv);
                TextView price = (TextView) v.findViewById(R.id.price);
                MXUtils.loadImage(iv, tjList.get(position).getThumb());
                tv.setText(tjList.get(position).getGoods_name());

                // Without a stored token the price is replaced by a login prompt; with a token, an
                // empty or null price is shown as blank.
                if (!SharepreferenceUtil.readString(getActivity(), "token").equals("")) {
                    // The empty-string test runs first and is false for null, so a null price goes
                    // on to the null check and falls to the blank branch; the substring below
                    // therefore only sees text at least one character long.
                    if (!"".equals(tjList.get(position).getPrice()) && tjList.get(position).getPrice() != null) {
                        String firstWord=tjList.get(position).getPrice().substring(0,1);
                        if(isNumeric1(firstWord)) {
                            price.setText(tjList.get(position).getPrice());
                        }else{
                            price.setText(tjList.get(position).getPrice());
                        }
                    } else {
                        price.setText("");
                    }

                } else {
                    price.setText("价格登录可见");
                }
                // One entry is added on every getView call, including redraws, so this list can
                // hold several views for the same item until the next grid. setGoods rewrites all
                // of them.
                PriceBean priceItem = new PriceBean(tjList.get(position).getPrice(), price);
                prices.add(priceItem);


                return v;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return tjList.size();
            }
        };
        list_tuijian.setAdapter(adapter);
        list_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A URL ending in "&" gets the stored token appended as its last parameter, and
                // other URLs open unchanged; for example, "?id=7&" becomes "?id=7&token=" followed
                // by the token.
                String url = tjList.get(position).getUrl();
                String newUrl;
                if (url.endsWith("&")) {
                    newUrl = url + "token=" + SharepreferenceUtil.readString(getActivity(), "token");
                } else {
                    newUrl = url;
                }
                WebViewActivity2.navToWebViewActivity(getActivity(), newUrl, "商品详情");
            }
        });


    }
    /**
     * matches requires the whole string to be digits, and the * also lets the empty string match,
     * so "" and "5" return true while "a" returns false.
     */
    public static boolean isNumeric1(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
    /**
     * A count of zero hides the badge. Counts under 10 get the point1 background and larger ones
     * point2, with text above 99 capped, so 7 shows "7", 42 shows "42" and 150 shows "99+".
     * Negative counts stay visible with point1.
     */
    public void setMsgUnread(int count, TextView textview) {
        textview.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        String msg = String.valueOf(count);
        if (count < 10) {
            textview.setBackground(getResources().getDrawable(R.drawable.point1));
        } else {
            textview.setBackground(getResources().getDrawable(R.drawable.point2));
            if (count > 99) {
                msg = "99+";
            }
        }
        textview.setText(msg);
    }

    /**
     * Both count fields must hold integer text, since Integer.valueOf throws NumberFormatException
     * otherwise; the user name comes from stored preferences, not from the response.
     */
    private void setData() {
        username.setText(SharepreferenceUtil.readString(getContext(),"user_name"));
        setMsgUnread(Integer.valueOf(userBean.getUnpay_count()), unread_text_dfk);
        setMsgUnread(Integer.valueOf(userBean.getUnshipping_count()), unread_text_dfh);
        // Appending "" always yields a String, so the text form of setText is used whatever type
        // the getter returns.
        user_integral.setText(userBean.getIntegral() + "");

        userCouponTv.setText(userBean.getCoupon_count() + "");
    }

    @Override
    public void onRefresh() {
        // A pull sends no request: after 2000 ms it clears list and ends the refresh indicator
        // through onLoad.
        Handler mRefreshHandler = new Handler();
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Like onRefresh, this only waits 2000 ms and then stops the indicators.
        Handler mMoreHandler = new Handler();
        mMoreHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Stops both indicators, so the same method serves refresh and load-more, and sets the refresh
     * time label.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }

    @ViewInject(R.id.user_integral)
    private TextView user_integral;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MineFragment");
        // A queued tab switch takes priority and skips loading, and the index is reset to -1 so
        // the switch happens only once. Otherwise data loads only when a token is stored.
        if (MyApplication.getInstance().getMainIndex() != -1) {
            MyApplication.getInstance().getMain().switchTab(MyApplication.getInstance().getMainIndex());
            MyApplication.getInstance().setMainIndex(-1);
        } else {
            if (!SharepreferenceUtil.readString(getContext(), "token").equals("")) {
                initData();
                // setGoods works on the views from the previous grid before initPushData's
                // response rebuilds it, so prices already on screen update at once; on the first
                // resume there is nothing to rewrite.
                setGoods();
                initPushData();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MineFragment");
    }


    /**
     * 设置商品价格
     */
    private void setGoods() {
        // Each recorded view gets its stored price when a token exists and the login prompt
        // otherwise; duplicate entries for the same item simply set the same text again.
        for (PriceBean priceBean : prices) {
            if (!SharepreferenceUtil.readString(getActivity(), "token").equals("")) {

                priceBean.getTv().setText(priceBean.getPrice());
            } else {
                priceBean.getTv().setText("价格登录可见");
            }
        }
    }
}
