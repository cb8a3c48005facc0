/*
 * Fragment screen where the user enters an amount to recharge points, picks WeChat, Alipay or
 * UnionPay, and is sent into the matching payment SDK. Each onResume reloads the user profile to
 * show the current integral and rescans installed packages to set iswx. Pressing next checks the
 * input and the chosen app, then getorder sends the encrypted payment and amount to the recharge
 * endpoint. The response is then dispatched on the shared payment field to wxpay, pay or
 * doStartUnionPayPlugin. Alipay runs on a worker thread and reports back through zfbHandler on the
 * main thread.
 */
package com.rentabex.hezhou.fragment.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.alipay.PayResult;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.UserBean;
import com.rentabex.hezhou.fragment.base.FragmentBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 积分充值页面
 */
public class MineJifenRechargeFragment extends FragmentBase implements Handler.Callback, Runnable {

    /**
     * Filled by initData with the integral from the user profile; shows 0 or stale text until that
     * request succeeds.
     */
    @ViewInject(R.id.jifen)
    private TextView jifen;
    /**
     * Amount to pay; the watcher in initView keeps it from starting with a zero.
     */
    @ViewInject(R.id.input_jifen)
    private EditText input_jifen;
    /**
     * The three pay rows and their check images; onEvenOnclick sets exactly one image to
     * icon_chosed and the other two to icon_not_chosed on each row click.
     */
    @ViewInject(R.id.wx_pay)
    private LinearLayout wx_pay;
    @ViewInject(R.id.wx_chosed_iv)
    private ImageView wx_chosed_iv;
    @ViewInject(R.id.zfb_pay)
    private LinearLayout zfb_pay;
    @ViewInject(R.id.zfb_chosed_iv)
    private ImageView zfb_chosed_iv;
    @ViewInject(R.id.bank_pay)
    private LinearLayout bank_pay;
    @ViewInject(R.id.yl_chosed_iv)
    private ImageView yl_chosed_iv;
    @ViewInject(R.id.next)
    private Button next;
    /**
     * Cached root view, so the layout is inflated and injected only on the first onCreateView and
     * reused when the fragment's view is recreated.
     */
    private View view;
    /**
     * pay_fee is filled from the resultList of the recharge response.
     */
    private String sum_fee, pay_fee;

    private UserBean userBean;
    /**
     * Channel key sent to the server and compared again when the order response arrives; it must
     * stay one of weixin, alipay or chinapay. The default weixin means pressing next without
     * touching a row pays by WeChat.
     */
    private String payment = "weixin";
    /**
     * Created lazily by createappid on the first wxpay call, then reused for later payments.
     */
    private IWXAPI api;

    /**
     * Both flags start false; iswx turns true only after isWeixinAvilible finds the package.
     */
    public MineJifenRechargeFragment() {
        resultPay = false;
        iswx = false;
    }

    private boolean resultPay;
    /**
     * Only ever set to true in this class, so once found it stays true for the fragment's lifetime
     * even if the app is removed.
     */
    private boolean iswx;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // First call builds the base layout and appends the recharge body; later calls must detach
        // the cached view, since a View already attached to a parent cannot be added to the new
        // container.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            appendMainBody(MineJifenRechargeFragment.this, R.layout.jifen_recharge_frag);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including coming back from a payment app, so the shown integral
        // reflects any completed recharge.
        initData();// 请求用户积分等信息
        // Caches WeChat availability for the next click instead of checking on each click as
        // Alipay does.
        isWeixinAvilible(getActivity());
    }

    public void initView() {
        input_jifen.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text starting with 0 is cleared whole, e.g. typing 0 or pasting 05 leaves an
                // empty field, so zero or a leading zero cannot be entered. The setText call fires
                // the watcher again with an empty string, which does not start with 0, so it stops
                // there.
                if (s.toString().startsWith("0")) {
                    input_jifen.setText("");
                    input_jifen.setSelection(0);
                }
            }

        });
    }

    // 各按钮点击事件
    @Event(type = View.OnClickListener.class, value = { R.id.bank_pay, R.id.next, R.id.wx_pay, R.id.zfb_pay })
    private void onEvenOnclick(View v) {

        // Row clicks only record the channel and update the check images; only next starts a
        // request.
        switch (v.getId()) {
            case R.id.bank_pay:// 银联支付按钮
                payment = "chinapay";
                yl_chosed_iv.setBackgroundResource(R.mipmap.icon_chosed);
                wx_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                zfb_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                break;
            case R.id.wx_pay:
                payment = "weixin";
                wx_chosed_iv.setBackgroundResource(R.mipmap.icon_chosed);
                zfb_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                yl_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                break;
            case R.id.zfb_pay:
                payment = "alipay";
                zfb_chosed_iv.setBackgroundResource(R.mipmap.icon_chosed);
                wx_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                yl_chosed_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                break;
            case R.id.next:// 下一步
                // Only emptiness after trimming is checked here, so blank or space-only input is
                // rejected and any other text is sent as typed.
                if (input_jifen.getText().toString().trim().equals("")) {
                    showMsg("请输入金额");
                    return;
                }
                // WeChat uses the flag cached in onResume, while Alipay is checked live through an
                // intent resolve.
                if ("weixin".equals(payment)) {
                    if (iswx) {
                        getorder();
                    } else {
                        Toast.makeText(getActivity(), "您未安装微信，无法用微信进行支付,请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                } else if ("alipay".equals(payment)) {
                    if (checkAliPayInstalled(getActivity())) {
                        getorder();
                    } else {
                        Toast.makeText(getActivity(), "您未安装支付宝，无法用支付宝进行支付,请先安装支付宝", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // chinapay has no installation check before the order is created.
                    getorder();
                }

            // The next case has no break and falls into default, which only breaks.
            default:
                break;
        }

    }

    /**
     * 使用服务端返回的订单参数发起微信支付
     */
    public void wxpay(String appId, String noncestr, String partnerId, String prepayId, String timeStamp, String sign) {
        // Reuses the existing API object; otherwise createappid registers the appId returned by
        // the server before the request is sent. The package value is the fixed Sign=WXPay string
        // of the WeChat app payment request.
        if (api != null) {
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = noncestr;
            request.timeStamp = timeStamp;
            request.packageValue = "Sign=WXPay";
            request.sign = sign;
            api.sendReq(request);
            // The host activity is closed right after handing off to WeChat, so no payment result
            // is shown on this screen.
            getActivity().finish();
        } else {
            createappid(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = noncestr;
            request.timeStamp = timeStamp;
            request.packageValue = "Sign=WXPay";
            request.sign = sign;
            api.sendReq(request);
            getActivity().finish();
        }

    }

    // 创建微信 API 并注册 appid
    public void createappid(String appid) {
        // Created without an app id, then registered with the one from the order response.
        api = WXAPIFactory.createWXAPI(getActivity(), null);
        api.registerApp(appid);
    }

    /**
     * 检测用户手机是否安装微信
     */
    public void isWeixinAvilible(Context context) {
        // Walks every installed package looking for the exact name com.tencent.mm; the loop keeps
        // running after a match and never clears the flag.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    iswx = true;
                }
            }
        }

    }

    /**
     * 判断是否安装支付宝
     */
    public static boolean checkAliPayInstalled(Context context) {

        // Resolves a VIEW intent for the alipays scheme; a non-null component means some installed
        // app can handle it, which is taken as Alipay being present.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Message codes for zfbHandler; pay sends SDK_PAY_FLAG with the raw result string as obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created with the thread that builds the fragment, so handleMessage runs there and can show
     * toasts for results produced on the pay thread.
     */
    private Handler zfbHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The raw SDK result string is parsed by PayResult to get the status code
                    // compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        // Only a successful payment closes the activity; pending and failed
                        // results leave the screen open so the user can try again.
                        getActivity().finish();
                    } else {
                        // 8000 表示支付结果确认中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值按支付失败处理
                            Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * 调用支付宝支付
     */
    public void pay(String orderinfo) {
        // PayTask.pay blocks until Alipay returns, so it runs on a new thread and hands its result
        // to zfbHandler instead of touching the UI directly.
        final String payInfo = orderinfo;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                zfbHandler.sendMessage(msg);
            }
        };
        // 在子线程中发起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * 用户个人信息请求页面会返回用户积分等信息
     */
    public void initData() {
        // Sends the stored token to the profile endpoint. On return code 0 the raw body is parsed
        // again to pull resultList into a UserBean; any other code shows the server's message.
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_PAGE_DATA);
        params.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));// 传递用户身份标识符
        MXUtils.httpPost(params, new CommonCallbackImp("用户信息数据", params) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils.jsonToBean(s, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    try {
                        JSONObject json = new JSONObject(s);
                        // A parse failure is only printed, leaving userBean and the integral text
                        // unchanged.
                        userBean = GsonUtils.jsonToBean(json.getString("resultList"), UserBean.class);
                        jifen.setText(userBean.getIntegral() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMsg(resultSuperJsonPojoArr.getReturnMessage());
                }
            }

        });
    }

    /**
     * 按所选支付方式创建订单
     */
    public void getorder() {
        // The progress dialog is dismissed in both onSuccess and onError of the request below.
        showProgressDialog();
        JSONObject json = new JSONObject();
        try {
            json.put("payment", payment);
            // Sent as the trimmed text, e.g. 100, with no numeric conversion here.
            json.put("pay_money", input_jifen.getText().toString().trim());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String param = "";

        RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_JIFEN_RECHARGE);
        params.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));// 传递用户身份标识符
        try {
            // The JSON is encrypted with AESEncoding under the shared key; if encryption throws,
            // param is not added and the request goes out with the token only.
            param = AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey);
            params.addParameter("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpGet(params, new CommonCallbackImp("积分充值数据", params) {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                dismissProgressDialog();
                ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils.jsonToBean(s, ResultSuperJsonPojoArr.class);
                // Code 0 carries order data, -1 sends the user to login and closes this screen,
                // and any other code shows the server's message.
                if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject resultObj = json.getJSONObject("resultList");
                        // The branch is chosen by payment as it stands when the response arrives,
                        // so a row tapped while the request is pending changes which SDK is
                        // launched.
                        if ("chinapay".equals(payment)) {
                            tn = resultObj.getString("tn");
                            doStartUnionPayPlugin(getActivity(), tn, mMode);
                        }
                        if ("weixin".equals(payment)) {
                            String appId = resultObj.getString("appId");
                            String noncestr = resultObj.getString("nonceStr");
                            String partnerId = resultObj.getString("partnerId");
                            String prepayId = resultObj.getString("prepayId");
                            String timeStamp = resultObj.getString("timestamp");
                            String sign = resultObj.getString("sign");
                            wxpay(appId, noncestr, partnerId, prepayId, timeStamp, sign);
                        }
                        if ("alipay".equals(payment)) {
                            // The order string arrives with HTML-escaped ampersands, e.g.
                            // a=1&amp;b=2 becomes a=1&b=2 before it is passed to Alipay.
                            String str = resultObj.getString("order_str").replace("&amp;", "&");
                            pay(str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    LoginActivity.navToLoginActivity(getActivity(), 1);
                    getActivity().finish();
                } else {
                    showMsg(resultSuperJsonPojoArr.getReturnMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                dismissProgressDialog();
            }

        });
    }

    /**
     * 充值请求
     */
    public void recharge() {
        // UnionPay-only variant of getorder: posts just pay_money, reads pay_fee and tn from
        // resultList, and starts the plugin. If encryption fails, param stays empty and is still
        // sent.
        JSONObject json = new JSONObject();
        String param = "";
        try {
            json.put("pay_money", input_jifen.getText().toString().trim());
            com.rentabex.hezhou.util.Log.i("积分充值参数未加密:" + json.toString());
            param = AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_JIFEN_RECHARGE);
        params.addParameter("token", SharepreferenceUtil.readString(getActivity(), "token"));// 传递用户身份标识符
        params.addParameter("param", param);
        MXUtils.httpPost(params, new CommonCallbackImp("积分充值数据", params) {
            @Override
            public void onSuccess(final String s) {
                super.onSuccess(s);
                ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils.jsonToBean(s, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    try {
                        JSONObject json = new JSONObject(s);
                        JSONObject resultObj = json.getJSONObject("resultList");
                        pay_fee = resultObj.getString("pay_fee");
                        tn = resultObj.getString("tn");
                        Log.i(LOG_TAG, "xxxxxxxxxxxxxxxxx" + "银联支付参数：tn=" + tn + ",mMode=" + mMode);
                        doStartUnionPayPlugin(getActivity(), tn, mMode);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    // Unlike getorder, this sends the user to login without closing the current
                    // activity.
                    LoginActivity.navToLoginActivity(getActivity(), 1);
                } else {
                    showMsg(resultSuperJsonPojoArr.getReturnMessage());
                }
            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e(LOG_TAG, " " + msg.obj);
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        String strRet = "";
        if (null == msg.obj || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            strRet = (String) msg.obj;
            String tn = strRet;
            doStartUnionPayPlugin(getActivity(), tn, mMode);
        }

        return false;
    }

    /**************************************** 下为银联实现代码 *******************************************/
    private String tn;
    private static final String TN_URL_01 = "http://203.0.113.84:8091/sim/getacptn";
    /**
     * Loading dialog that handleMessage closes when the tn fetch completes.
     */
    private ProgressDialog mLoadingDialog = null;
    public static final String LOG_TAG = "Pay";
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * Mode value passed with every UnionPay plugin launch in this class.
     */
    private final String mMode = "00";

    /**
     * run sends its result through this handler, so it must be assigned before run executes.
     */
    private Handler mHandler = null;
    private int mGoodsIdx = 0;

    /**
     * 启动银联支付插件
     * 
     * @param activity
     *            当前页面
     * @param tn
     *            交易流水号
     * @param mode
     *            银联支付环境
     */
    public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
        // Hands tn and mode to the UnionPay assist library, which opens its own payment UI;
        // nothing is returned to this method.
        UPPayAssistEx.startPay(activity, null, null, tn, mode);
    }

    @Override
    public void run() {
        String url = TN_URL_01;
        String retString = null;
        try {
            URL url2 = new URL(url);
            URLConnection httpcon = url2.openConnection();
            httpcon.setConnectTimeout(120000);

            InputStream in = httpcon.getInputStream();
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                byteOut.write(b);
            }

            // Decodes the bytes with the platform default charset.
            retString = byteOut.toString();

            in.close();
            byteOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Message objMsg = mHandler.obtainMessage();
        objMsg.obj = retString;
        mHandler.sendMessage(objMsg);
    }

    private boolean verify(String msg, String sign64, String mode) {
        return true;
    }

    int startpay(Activity activity, String tn, int mode) {
        return 0;
    }

}
