/*
 * Hosts the five-tab main screen and routes the user to other screens. onCreate builds the
 * FragmentTabHost and registers the activity with MyApplication. It then handles a deep link from
 * intent extras and any JPush payload, and starts three requests: the cart count, the server
 * version and the hot search words. Some tabs never stay selected: the service tab opens a web
 * page and the cart tab opens CartActivity, and both snap back to the last kept tab. The cart and
 * mine tabs need a stored token. A newer server version leads to a dialog, an APK download, a
 * signature check against the installed app and a hand-off to the system installer.
 */
package com.rentabex.hezhou.activity.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.mine.CompanyMsgListActivity;
import com.rentabex.hezhou.activity.mine.CouponsActivity;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.activity.mine.OrderDetailActivity;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.activity.mine.SuggestActivity;
import com.rentabex.hezhou.base.BaseExitActivity;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.VersionBean;
import com.rentabex.hezhou.fragment.CartFragment;
import com.rentabex.hezhou.fragment.CategoryFragment;
import com.rentabex.hezhou.fragment.HomeFragment;
import com.rentabex.hezhou.fragment.MineFragment;
import com.rentabex.hezhou.fragment.ServiceFragment;
import com.rentabex.hezhou.framework.xutils.DownLoadInfo;
import com.rentabex.hezhou.framework.xutils.DownLoadListener;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.DataProvider;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.util.VersionUtil;
import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.android.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class MainActivity extends BaseExitActivity {
    private static final String TAG = "MAIN ACTIVITY";
    private FragmentTabHost mTabHost;
    private LayoutInflater layoutInflater;
    /**
     * fragmentArray, mTitleArray, mImageViewArray and mTextviewArray are parallel arrays indexed
     * by tab position 0 to 4. initView loops up to fragmentArray.length, so each of the other
     * arrays needs at least that many entries.
     */
    private final Class[] fragmentArray = {HomeFragment.class,
            CategoryFragment.class, ServiceFragment.class, CartFragment.class,
            MineFragment.class};

    // 对应每个tab text
    private int[] mTitleArray = {R.string.tab_home, R.string.tab_category,
            R.string.tab_service, R.string.tab_cart, R.string.tab_mine};

    // 对应每个tab 图片
    private int[] mImageViewArray = {R.drawable.main_home_icon_selector,
            R.drawable.main_find_icon_selector,
            R.drawable.main_serve_icon_selector,
            R.drawable.main_msg_icon_selector,
            R.drawable.main_mine_icon_selector};
    /**
     * These are the tab tags. onTabChanged compares the selected tag with entries 2, 3 and 4, and
     * preTab always holds one of them.
     */
    private String[] mTextviewArray = {"home", "category", "serve", "cart",
            "mine"};
    /**
     * getTabItemView sets these badge views for tabs 2 and 3, so they stay null until initView has
     * built those tabs.
     */
    private TextView unread, kefuUnread;

    /**
     * Holds the tag of the last tab allowed to remain selected; the redirecting tabs switch the
     * selection back to it.
     */
    private String preTab = "home";
    private String h_type = "";
    private String h_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.activity_home);
        initView();
        MyApplication.getInstance().addActivity(this);
        MyApplication.getInstance().setMain(this);
        // Both values come from the launching intent and may be null when the extras are absent.
        h_type = getIntent().getStringExtra("h_type");
        h_id = getIntent().getStringExtra("h_id");
        // A deep link runs only when both extras are non-empty. h_id goes in as the url argument
        // of handlePushMsg, with a fixed title.
        if (!StringUtils.isEmpty(h_type) && !StringUtils.isEmpty(h_id)) {
            // This call comes after initView because the "member" and "cart" types call switchTab,
            // which needs mTabHost.
            gotoSomeActivity();
        }

        init();
        receiveJpush();
        getVersion();
        initHotList(); // 商品热搜词汇，全局
    }

    public void gotoSomeActivity() {

        handlePushMsg(h_type, h_id, "查看详情");
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Fragments for each tab are placed into the contentPanel container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.contentPanel);

        int count = fragmentArray.length;

        for (int i = 0; i < count; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
            mTabHost.getTabWidget().setDividerDrawable(null);
        }

        // 默认选择第一个
        mTabHost.setCurrentTab(0);

        // The listener is registered after setCurrentTab(0), so that first selection does not
        // trigger the redirects below.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                Log.i(TAG, "TTTTTTTTTtttttttttttttttTTTTTID= " + tabId);
                // Service tab: the selection goes straight back to preTab, and the support chat
                // page opens with the token in its query. Setting the tab back fires onTabChanged
                // again with preTab's tag.
                if (mTextviewArray[2].equals(tabId)) {
                    mTabHost.setCurrentTabByTag(preTab);
                    String kefuURL = "https://m.store.example/kefu.php?token="
                            + SharepreferenceUtil.readString(MainActivity.this,
                            "token");
                    WebViewActivity2.navToWebViewActivity(MainActivity.this,
                            kefuURL, "在线客服");
                } else if (mTextviewArray[3].equals(tabId)) {
                    // Cart tab: it never stays selected. When the stored token equals the empty
                    // string the login screen opens; otherwise CartActivity opens.
                    if ("".equals(SharepreferenceUtil.readString(
                            MainActivity.this, "token"))) {
                        Log.i("TAB" + "DDDDDDDDDDDDDDD" + "preTab=" + preTab);
                        mTabHost.setCurrentTabByTag(preTab);
                        LoginActivity.navToLoginActivity(MainActivity.this, 0);
                    } else {
                        mTabHost.setCurrentTabByTag(preTab);
                        Intent intent = new Intent(MainActivity.this,
                                CartActivity.class);
                        startActivitySlide(intent);
                    }
                } else if (mTextviewArray[4].equals(tabId)) {
                    // Mine tab: it stays selected and becomes preTab only when a token is stored;
                    // otherwise the selection reverts and the login screen opens.
                    if ("".equals(SharepreferenceUtil.readString(
                            MainActivity.this, "token"))) {
                        Log.i("TAB" + "DDDDDDDDDDDDDDD" + "preTab=" + preTab);
                        mTabHost.setCurrentTabByTag(preTab);
                        LoginActivity.navToLoginActivity(MainActivity.this, 0);
                    } else {
                        preTab = tabId;
                    }
                } else {
                    // The home and category tabs are always kept as the current tab.
                    preTab = tabId;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart badge each time the screen returns, so changes made on other screens
        // show up.
        initCartData();
    }

    /**
     * 切换到指定Tab
     *
     * @param tabIndex
     */
    public void switchTab(int tabIndex) {
        // The index follows fragmentArray order. Because the cart tab never stays current,
        // switchTab(3) always fires the listener's cart branch. The user then lands in
        // CartActivity or the login screen rather than on tab 3.
        mTabHost.setCurrentTab(tabIndex);
    }

    /**
     * Walks every installed package and compares its name with one hardcoded package name. It
     * returns false when the list is null or no entry matches.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.home_tab, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(mTitleArray[index]);

        // Keeps references to the badge views of the service (2) and cart (3) tabs for the setters
        // below.
        if (index == 2) {
            kefuUnread = (TextView) view.findViewById(R.id.tab_unread);
        }
        if (index == 3) {
            unread = (TextView) view.findViewById(R.id.tab_unread);
            // Starts a cart-count request while tab 3's view is being built. Its callback calls
            // setMsgUnread, which relies on unread being assigned just above.
            initCartData();
        }

        return view;
    }

    public void setKefuMsgUnread(int unReadNum) {
        // A count of zero hides the badge. From 1 to 99 the digits show, and above 99 the badge
        // reads "99+": 42 shows "42", 150 shows "99+".
        kefuUnread.setVisibility(unReadNum == 0 ? View.GONE : View.VISIBLE);
        String num = String.valueOf(unReadNum);
        if (unReadNum < 10) {
            kefuUnread.setBackground(getResources().getDrawable(
                    R.drawable.point1));
        } else {
            kefuUnread.setBackground(getResources().getDrawable(
                    R.drawable.point1));
            if (unReadNum > 99) {
                num = "99+";
            }
        }
        kefuUnread.setText(num);
    }

    public void setMsgUnread(int unReadNum) {
        // Follows the same display rules as setKefuMsgUnread for the cart badge. unread must
        // already be set by initView before this is called.
        unread.setVisibility(unReadNum == 0 ? View.GONE : View.VISIBLE);
        String num = String.valueOf(unReadNum);
        if (unReadNum < 10) {
            unread.setBackground(getResources().getDrawable(
                    R.drawable.point1));
        } else {
            unread.setBackground(getResources().getDrawable(
                    R.drawable.point1));
            if (unReadNum > 99) {
                num = "99+";
            }
        }
        unread.setText(num);
    }

    /**
     * 初始化购物车数据
     */
    public void initCartData() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.CART_COUNT_DATA);
        params.addParameter("token", SharepreferenceUtil.readString(MainActivity.this, "token"));
        MXUtils.httpPost(params, new CommonCallbackImp("购物车商品数据", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // returnCode is read through the Gson bean first. Only for "0" is the raw JSON
                // parsed again to take resultList.count. That count is stored in
                // DataProvider.cart_count for other screens and shown on the badge.
                ResultSuperJsonPojoArr res = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                String returnCode = res.getReturnCode();
                if ("0".equals(returnCode)) {//请求成功，解析数据。
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject resultList = jsonObject.getJSONObject("resultList");
                        int count = resultList.getInt("count");
                        DataProvider.cart_count = count;
                        setMsgUnread(count);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//请求失败，待处理
                    // Any other return code resets the shared count and the badge to zero.
                    DataProvider.cart_count = 0;
                    setMsgUnread(DataProvider.cart_count);
                }
            }
        });
    }

    private void init() {
        // JPush is initialised with the application context, not the activity, so it does not hold
        // this screen.
        JPushInterface.init(getApplicationContext());
    }

    private void receiveJpush() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null
                    && bundle.getString(JPushInterface.EXTRA_EXTRA) != null) {
                try {

                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    String type = json.getString("type");
                    String url = json.getString("url");
                    String title = json.getString("title");
                    handlePushMsg(type, url, title);
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            }
        }
    }

    public void handlePushMsg(String type, String url, String title) {
        Intent intent;
        // The meaning of url depends on type: a category id, a search keyword, a page address or
        // an order number. A type that matches no case does nothing.
        switch (type) {
            //商城类
            case "category":
                // 分类
                GoodsActivity.navToGoodsActivity(MainActivity.this, url,
                        "list", "");
                break;
            case "search":
                // 搜索
                GoodsActivity.navToGoodsActivity(MainActivity.this, "",
                        "search", url);
                break;
            case "goods":
                // 单品
                WebViewActivity2.navToWebViewActivity(MainActivity.this, url, "");
                break;
            case "integral":
                // 会员——积分
                intent = new Intent(MainActivity.this, JifenActivity.class);
                // Opens the points screen with its list preselected at index 1.
                intent.putExtra("selected_index", 1);
                startActivitySlideRight(intent);
                break;
            case "order_list":
                // 订单列表
                OrderActivity.navToOrderActivity(MainActivity.this, "list");
                break;
            case "order_info":
                // 订单详情
                intent = new Intent(MainActivity.this, OrderDetailActivity.class);
                // For order details the url argument carries the order number under the "order_sn"
                // extra.
                intent.putExtra("order_sn", url);
                startActivitySlideRight(intent);
                break;
            case "coupon":
                // 优惠券
                intent = new Intent(MainActivity.this, CouponsActivity.class);
                startActivitySlideRight(intent);
                break;
            case "member":
                // 会员
                switchTab(4);
                break;
            case "web":
                // 自定义H5
                WebViewActivity2.navToWebViewActivity(MainActivity.this, url, title);
                break;
            case "cart":
                // 购物车
                switchTab(3);
                break;
            //自定义类
            case "notice_arrival":
                // 到货通知
                intent = new Intent(MainActivity.this, DaohuoActivity.class);
                startActivitySlideRight(intent);
                break;
            case "new_demand":
                //新发布
                intent = new Intent(MainActivity.this, RequirementActivity.class);
                startActivitySlideRight(intent);
                break;
            case "enterprise":
                //企业信息
                intent = new Intent(MainActivity.this, CompanyMsgListActivity.class);
                startActivitySlideRight(intent);
                break;
            case "proposal":
                //意见反馈
                intent = new Intent(MainActivity.this, SuggestActivity.class);
                startActivitySlideRight(intent);
                break;
            case "collect":
                //我的收藏
                intent = new Intent(MainActivity.this, MyfavorActivity.class);
                startActivitySlideRight(intent);
                break;
        }
    }

    /**
     * Routes like handlePushMsg but with its own type names ("index", "cat"). The "web" type
     * always uses the fixed title "查看".
     */
    public void jumpByType(String type, String value) {
        switch (type) {
            case "index":
                //主页
                switchTab(0);
                break;
            case "cat":
                //分类
                GoodsActivity.navToGoodsActivity(MainActivity.this, value,
                        "list", "");
                break;
            case "search":
                //搜索
                GoodsActivity.navToGoodsActivity(MainActivity.this, "",
                        "search", value);
                break;
            case "goods":
                //单品
                WebViewActivity2.navToWebViewActivity(MainActivity.this, value, "");
                break;
            case "order_list":
                //订单列表
                OrderActivity.navToOrderActivity(MainActivity.this, "list");
                break;
            case "cart":
                //购物车
                switchTab(3);
                break;
            case "web":
                //类型webview
                WebViewActivity2.navToWebViewActivity(MainActivity.this, value, "查看");
                break;
        }
    }

    public void getVersion() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.APP_GET_VERSION);
        // The version request sends the stored token along with the request parameters.
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpPost(params, new CommonCallbackImp("读取版本号", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    // The value is discarded, but a response without returnMessage throws
                    // JSONException and skips the update check.
                    jsonObject.getString("returnMessage");
                    if ("0".equals(returnCode)) {
                        String resultList = jsonObject.getString("resultList");
                        VersionBean vb = GsonUtils.jsonToBean(resultList, VersionBean.class);
                        int version_code = VersionUtil.getVersionCode(MainActivity.this);
                        // The server version is a decimal; times 100 and rounded, it is compared
                        // with the local versionCode. For example, "2.05" gives 205, so an
                        // installed versionCode of 204 shows the dialog. Rounding absorbs float
                        // error such as 204.99999.
                        if ((int) Math.round(Double.valueOf(vb.getVersion()) * 100.0) > version_code) {
                            showUpdateDialog(vb);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void showUpdateDialog(final VersionBean vb) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至版本" + vb.getVersion_name());
        // version_status "1" marks a mandatory update: the message gets a warning prefix, and
        // Cancel finishes MainActivity instead of just dismissing.
        if (vb.getVersion_status().equals("1")) {
            builder.setMessage("该版本有重大更新，不更新将无法使用\n"
                    + vb.getUpdate_content());
        } else {
            builder.setMessage(vb.getUpdate_content());
        }
        // Not cancelable, so Back or an outside touch cannot close the dialog; the user must
        // choose a button.
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts only when external storage reports MEDIA_MOUNTED;
                        // otherwise a toast asks for an SD card.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            downFile(vb);
                        } else {
                            Toast.makeText(MainActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (vb.getVersion_status().equals("1")) {
                            finish();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

        builder.create().show();

    }


    /**
     * Shared between downFile and its download callbacks, which update and dismiss it.
     */
    ProgressDialog pBar;

    private void downFile(final VersionBean vb) {
        pBar = new ProgressDialog(this);
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平进度条
        pBar.setTitle("正在下载");//设置标题
        pBar.setMessage("请稍候...");
        pBar.setProgress(0);//设置当前进度值
        pBar.setCancelable(false);
        pBar.show();

        final DownLoadInfo downLoadInfo = new DownLoadInfo();
        downLoadInfo.setUrl(vb.getDown_url());
        // The file name is the part after the last '/'. For example, "a/b/app.apk" gives
        // "app.apk"; with no '/', lastIndexOf returns -1 and the whole URL is used.
        final String fileName = vb.getDown_url().substring(vb.getDown_url().lastIndexOf("/") + 1);
        // Stored in a field so the success callback can hand the same path to update.
        filepath = FlowConsts.YYW_FILE_PATH + fileName;
        downLoadInfo.setFileSavePath(filepath);
        MXUtils.downLoadFileStart(downLoadInfo, new DownLoadListener() {
            @Override
            public void onLoading(long total, long current) {
                // Progress is current/total as a float, times 100 and truncated. For example, 3000
                // of 12000 bytes gives 25.
                int m = (int) (current / (float) total * 100);
                pBar.setProgress(m);
            }

            @Override
            public void onSuccess(File result) {
                pBar.dismiss();
                update(filepath);
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a download error the progress dialog closes; no retry or message follows.
                pBar.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public Object getDownLoadPojo() {
                return downLoadInfo;
            }
        });
    }

    private String filepath;

    void update(String apkPath) {
        // The downloaded APK is installed only if it is signed like this app; otherwise the file
        // is deleted and a toast reports the failed check.
        if (!isSignedAsThisApp(apkPath)) {
            new File(apkPath).delete();
            Toast.makeText(MainActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    private boolean isSignedAsThisApp(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        // The archive must be readable, carry at least one signature and declare this app's
        // package name; any failure returns false.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Both signature arrays are compared as sets, so order does not matter, but every
            // signer must match with none extra or missing.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // A missing installed package also counts as a failed check.
            return false;
        }
    }

    public void initHotList() {
        // The hot-words request sends no token; the list is global for the whole app.
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.GOODS_HOT_DATA);
        MXUtils.httpPost(requestParams, new CommonCallbackImp("商品热搜词汇", requestParams) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr jsonResOB = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                String returnCode = jsonResOB.getReturnCode();
                if ("0".equals(returnCode)) {//请求成功，解析数据。
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultList = jsonObject.getString("resultList");

                        // The anonymous TypeToken subclass keeps the List<String> generic type so
                        // Gson can build a typed list.
                        Type type = new TypeToken<List<String>>() {
                        }.getType();
                        List<String> list = GsonUtils.jsonToList(resultList, type);
                        // The parsed list is stored in DataProvider so search screens elsewhere
                        // can read it.
                        DataProvider.setHotList(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(returnCode)) {//请求失败，待处理。
                    String returnMessage = jsonResOB.getReturnMessage();
                    if ("登录超时".equals(returnMessage)) {
                    }
                }
            }
        });
    }

}
