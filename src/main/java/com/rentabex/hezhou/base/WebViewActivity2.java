/*
 * Hosts a web page in a WebView and links it to native shopping actions. navToWebViewActivity puts
 * "url" and "title" extras on the intent. onCreate reads any stored login token, binds the views
 * and reads those extras. Every onResume, except the one right after the points screen, rebuilds
 * the WebView settings and loads the URL, and appends the stored token when the user logged in
 * after this screen opened. Page scripts reach native code through the "hZNativeExtend" JavaScript
 * interface, and integer messages handled by mHandler trigger navigation or add-to-cart and
 * add-favorite requests, whose success is reported back to the page by running JavaScript
 * callbacks.
 */
package com.rentabex.hezhou.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.cart.CartActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.mine.JifenActivity;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class WebViewActivity2 extends ActivityBase {

    private WebView webView;
	/**
	 * Current page URL. initData sets it from the "url" extra, and WebPageClient replaces it with
	 * each http or https link followed, so onResume reloads the last page visited rather than the
	 * launch URL.
	 */
	private String surl;
    @ViewInject(R.id.bar)
    private ProgressBar bar;
    /**
     * Comes from the "title" extra. Only an empty string lets the page's own title replace the top
     * bar text in onReceivedTitle.
     */
    private String title;
    /**
     * Set to 1 just before the points screen opens, so the next onResume skips the reload;
     * onResume then resets it to 0.
     */
    private int toType = 0;

    @ViewInject(R.id.top_left)
    ImageButton top_left;
    /**
     * Stays "1" unless a non-empty token was stored when onCreate ran. onResume treats "1" as a
     * sign that any login happened later and appends the stored token to the URL.
     */
    private String token = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.webview_activity_main);
        appendTopBody(R.layout.activity_top_text);
        // Read only once, at creation; a later login changes the stored value but not this field.
        if (!TextUtils.isEmpty(SharepreferenceUtil.readString(this, "token"))) {
            token = SharepreferenceUtil.readString(this, "token");
        }
        // initView must run before onResume because webViewShow uses webView, and initData must
        // run first to supply surl.
        initView();
        initData();
    }

    /**
     * Starts this activity with the "url" and "title" extras that initData reads back.
     */
    public static void navToWebViewActivity(Context context, String url,
                                            String title) {
        Intent intent = new Intent(context, WebViewActivity2.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);

    }

    /**
     * The top-left button finishes the activity at once, unlike the hardware back key, which first
     * walks the WebView history.
     */
    public void initView() {

        webView = (WebView) findViewById(R.id.webView);
        bar = (ProgressBar) findViewById(R.id.bar);
        top_left = (ImageButton) findViewById(R.id.top_left);
        top_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initData() {
        // getExtras() returns null when the intent carries no extras, so launches must supply
        // them, as navToWebViewActivity does.
        surl = this.getIntent().getExtras().getString("url");
        title = this.getIntent().getExtras().getString("title");
        setTopBarTitle(title);
    }

    /**
     * Called on each reloading onResume, so the settings, the JavaScript interface and both
     * clients are applied again before every load of url.
     */
    private void webViewShow(String url) {
        WebSettings mWebSettings = webView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        mWebSettings.setJavaScriptEnabled(true);
        // 设置支持缩放
        mWebSettings.setSupportZoom(true);

        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        String appCacheDir = this.getApplicationContext()
                .getCacheDir().getAbsolutePath();
        mWebSettings.setAppCachePath(appCacheDir);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setDisplayZoomControls(false);
        // 页面都来自网络，不允许访问本地文件
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        // 设置编码格式
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Page scripts see a JavaScriptObject2 bound to this activity as window.hZNativeExtend.
        webView.addJavascriptInterface(new JavaScriptObject2(this), "hZNativeExtend");
        // Network images stay blocked while the page loads and are unblocked in
        // WebPageClient.onPageFinished, so text appears before images.
        webView.getSettings().setBlockNetworkImage(true);
        webView.requestFocusFromTouch();
        webView.setWebViewClient(new WebPageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {

            }

            // The undocumented magic method override
            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final GeolocationPermissions.Callback callback) {
                // 网页获取位置前先询问用户
                DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Grants the request only when the positive button was pressed. The false
                        // third argument means the answer is not kept, so the next request prompts
                        // again.
                        callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                    }
                };
                new AlertDialog.Builder(WebViewActivity2.this).setMessage(origin + " 请求获取您的位置")
                        .setPositiveButton("允许", answer).setNegativeButton("拒绝", answer).show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows the bar at that value, so 40
                // shows a bar at 40.
                if (newProgress == 100) {
                    bar.setVisibility(View.GONE);
                } else {
                    bar.setVisibility(View.VISIBLE);
                    bar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only an empty intent title is replaced; a non-empty one stays fixed across every
                // page.
                if (WebViewActivity2.this.title.equals("")) {
                    setTopBarTitle(title);
                }
            }

        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Clears the cache and history and destroys the WebView before the superclass teardown
        // runs.
        webView.clearCache(true);
        webView.clearHistory();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Back walks the WebView history first and consumes the key. With no history it runs
     * finishActivitySlide and still passes the event to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finishActivitySlide(this);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps http and https navigation inside this WebView and records each such URL in surl.
     */
    private class WebPageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            Log.i("LOAD URL=" + url);
            String scheme = Uri.parse(url).getScheme();
            // Any other scheme returns false, which leaves the WebView to handle the URL itself.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            surl = url;
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) { // 页面加载完毕
            super.onPageFinished(view, url);
            webView.getSettings().setBlockNetworkImage(false); // 设置加载图片
        }
    }

    /**
     * Created with the activity on the main thread, so each case runs there. msg.what selects the
     * action, and cases 1 and 5 read the goods string from the "goodsString" bundle entry; codes
     * outside 0 to 7 are ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    goBack();
                    break;
                case 1:
                    // The goods string arrives unencrypted; addCart encrypts it before sending.
                    String goodsString = msg.getData().getString("goodsString");
                    addCart(goodsString);
                    break;
                case 2:
                    Intent intent = new Intent(WebViewActivity2.this,
                            CartActivity.class);
                    // Opens the cart and finishes this screen, so going back from the cart does
                    // not return here.
                    startActivitySlideRight(intent);
                    finish();
                    break;
                case 3:
                    // startActivity throws when no installed app handles the URI, and the catch
                    // turns that into a message instead of a crash.
                    try {
                        startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000")));// uin是发送过去的qq号码
                    } catch (Exception e) {
                        showMsg("请检查是否安装了QQ！");
                    }
                    break;
                case 4:
                    // Sets main index 0 before exiting to the main screen and closing this one.
                    MyApplication.getInstance().setMainIndex(0);
                    MyApplication.getInstance().exitToMain();
                    finish();
                    break;
                case 5:
                    String favorGoods = msg.getData().getString("goodsString");
                    addFavor(favorGoods);
                    break;
                case 6:
                    toLogin();
                    break;
                case 7:
                    Intent jifenIntent = new Intent(WebViewActivity2.this,
                            JifenActivity.class);
                    // Set before leaving so that returning from the points screen does not reload
                    // the page.
                    toType = 1;
                    startActivitySlideRight(jifenIntent);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Follows the same rule as the back key: it steps back in page history when it can, and
     * otherwise closes with finishActivitySlide.
     */
    public void goBack() {
        Log.i("can go back?");
        if (webView.canGoBack()) {
            webView.goBack();
            Log.i("can go back de");
        } else {
            finishActivitySlide(this);
        }
    }

    /**
     * Opens login without finishing this screen; on return, onResume may append the new token to
     * the URL.
     */
    public void toLogin() {
        Intent intent = new Intent(WebViewActivity2.this, LoginActivity.class);
        startActivitySlideRight(intent);
    }

    /**
     * Encrypts goodsString with AES under FlowConsts.SecrectKey and posts it with the stored token
     * to GOODS_ADD_CART. The reply arrives later in onSuccess.
     */
    public void addCart(String goodsString) {
        // 添加到购物车
        String param = "";
        try {
            Log.i("加入购物车参数未加密:" + goodsString);
            // If encryption throws, param stays "" and the request is still sent with an empty
            // param.
            param = AESEncoding.Encrypt(goodsString, FlowConsts.SecrectKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts
                .getRequestParams(FlowConsts.GOODS_ADD_CART);
        params.addParameter("token",
                SharepreferenceUtil.readString(this, "token"));
        params.addParameter("param", param);

        MXUtils.httpPost(params, new CommonCallbackImp("加入购物车", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    // getString throws JSONException when returnCode or returnMessage is missing,
                    // and the catch below only prints it.
                    String returnCode = obj.getString("returnCode");
                    String returnMessage = obj.getString("returnMessage");
                    // "0" means success. "-1" sends the user to login and closes this screen, and
                    // any other code shows the server's returnMessage.
                    if ("0".equals(returnCode)) {
                        String cart_goods_count = obj
                                .getString("cart_goods_count");
                        showMsg("加入购物车成功");
                        // The count is joined in without quotes, so a count of 3 runs
                        // javascript:window.hZExtendAddCartSuccess(3).
                        webView.loadUrl("javascript:window.hZExtendAddCartSuccess("
                                + cart_goods_count + ")");
                    } else if ("-1".equals(returnCode)) {
                        // Login opens with argument 1 and this screen finishes, so the page is not
                        // resumed after login.
                        LoginActivity.navToLoginActivity(WebViewActivity2.this,
                                1);
                        finish();
                    } else {
                        showMsg(returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Works like addCart: it encrypts goodsString, posts it with the stored token using
     * FlowConsts.GOODS_ADD_CART, and on "0" notifies the page through hZExtendAddFavoriteSuccess
     * with no arguments.
     */
    public void addFavor(String goodsString) {
        // 添加收藏
        String param = "";
        try {
            Log.i("添加收藏参数未加密:" + goodsString);
            // An encryption failure leaves param as "", and the request still goes out.
            param = AESEncoding.Encrypt(goodsString, FlowConsts.SecrectKey);
        } catch (Exception e) {
            e.printStackTrace();

        }
        RequestParams params = FlowConsts
                .getRequestParams(FlowConsts.GOODS_ADD_CART);
        params.addParameter("token",
                SharepreferenceUtil.readString(this, "token"));
        params.addParameter("param", param);

        MXUtils.httpPost(params, new CommonCallbackImp("加入收藏", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject obj = new JSONObject(result);
                    String returnCode = obj.getString("returnCode");
                    String returnMessage = obj.getString("returnMessage");
                    if ("0".equals(returnCode)) {
                        showMsg("加入收藏成功");
                        webView.loadUrl("javascript:window.hZExtendAddFavoriteSuccess()");
                    } else if ("-1".equals(returnCode)) {
                        LoginActivity.navToLoginActivity(WebViewActivity2.this,
                                1);
                        finish();
                    } else {
                        showMsg(returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the points screen consumes the flag and keeps the current page as it is.
        if (toType == 1) {
            toType = 0;
        } else {
            // With no stored token, surl loads unchanged.
            if (TextUtils.isEmpty(SharepreferenceUtil.readString(this, "token"))) {
                webViewShow(surl);
            } else {
                String loginToken = SharepreferenceUtil.readString(this, "token");
                // Say the screen opened with no stored token, so the field stays "1", and the user
                // then logged in through case 6, storing "abc". This resume loads surl + "abc". If
                // a token already existed at creation, surl loads unchanged.
                if ("1".equals(token)) {
                    webViewShow(surl + loginToken);
                } else {
                    webViewShow(surl);
                }
            }
            Log.i("load url = " + surl);
        }


    }

}
