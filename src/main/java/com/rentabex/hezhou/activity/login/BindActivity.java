/*
 * Changes the logged-in user's bound phone number through an SMS code: the user sends a code to
 * the new number, then submits the number with the code. Both requests wrap their fields in a JSON
 * object, AES-encrypt it with FlowConsts.SecrectKey and post it as param alongside the stored
 * token. A returnCode of "0" succeeds, "-1" sends the user to LoginActivity and closes this
 * screen, and any other code shows the server message. MyCount, started after a code is sent,
 * keeps the send button disabled for sixty seconds, and onDestroy cancels it.
 */
package com.rentabex.hezhou.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.RegExpValidator;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BindActivity extends ActivityBase {

    private final int REQUEST_PHONE_PERMISSIONS = 0;

    private MyCount myCount;
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;

    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.phone_code)
    private EditText phone_code;
    @ViewInject(R.id.phone_code_send)
    private TextView phone_code_send;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;

    private String phone;
    private String code;

    private String TAG = "LOGIN ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appendMainBody(this, R.layout.bind_activity_main);
        appendTopBody(R.layout.activity_top_text);
        // The soft keyboard stays hidden on entry until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("修改绑定手机");
        setTopLeftClosKeybordListener(this);
        initView();
    }

    private void initView() {
        myCount = new MyCount(60000, 1000); //倒计时一分钟,时间间隔1秒
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback touches the views after the activity
        // is gone; myCount is always set in onCreate through initView.
        myCount.cancel();
        super.onDestroy();
    }

    /**
     * Ticks once per second, writing the remaining seconds into the send button; on finish it
     * restores the button's enabled state, label, red text and red border.
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            phone_code_send.setEnabled(true);
            phone_code_send.setText("获取验证码");
            phone_code_send.setTextColor(getResources().getColor(R.color.btn_red));
            phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_border_red));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows as 59 seconds.
            int val = (int) (millisUntilFinished / 1000);
            phone_code_send.setText("重新发送" + val + "秒");

        }
    }

    /**
     * Both buttons are wired by the xUtils annotation, and the method dispatches on the view id.
     */
    @Event(type = View.OnClickListener.class, value = {
            R.id.login_btn,
            R.id.phone_code_send
    })
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.phone_code_send:
                String phone_num = login_phone.getText().toString().trim();
                // Emptiness is checked before format, so an empty field gets the enter-number
                // message rather than the format error.
                if (phone_num.equals("")) {
                    showMsg("请输入手机号码");
                } else if (!RegExpValidator.IsHandset(phone_num)) {
                    showMsg("手机号码格式错误");
                } else {
                    sendCode(phone_num);
                }

                break;
            case R.id.login_btn:
                // phone_num reuses the variable declared in the previous case, which Java allows
                // within one switch block.
                phone_num = login_phone.getText().toString().trim();
                String captcha = phone_code.getText().toString().trim();
                if (phone_num.equals("")) {
                    showMsg("请输入手机号码");
                } else if (!RegExpValidator.IsHandset(phone_num)) {
                    showMsg("手机号码格式错误");
                } else if (captcha.equals("")) {
                    showMsg("请输入验证码");
                } else {
                    rebind(phone_num, captcha);
                }
                break;

        }

    }

    /**
     * 发送验证码到指定手机号
     */
    public void sendCode(String phone) {
        String data = "";

        JSONObject params = new JSONObject();
        // If put or Encrypt throws, the exception is printed and data stays as the empty string it
        // started with.
        try {
            params.put("user_name", phone);
            Log.i("获取验证码参数未加密：" + params.toString());
            data = AESEncoding.Encrypt(params.toString(), FlowConsts.SecrectKey);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.PHONE_CODE_SEND_LOGINED);
        // The token comes from shared preferences; a "-1" reply sends the user to LoginActivity.
        requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        requestParams.addParameter("param", data);

        MXUtils.httpPost(requestParams, new CommonCallbackImp("获取验证码", requestParams, this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("returnCode");
                    String msg = object.getString("returnMessage");

                    // The countdown starts only after returnCode "0"; any other reply leaves the
                    // button enabled for another try.
                    if ("0".equals(code)) {
                        showMsg("验证码已发送");

                        // The button is disabled before the timer starts, so it cannot send again
                        // until MyCount.onFinish re-enables it.
                        phone_code_send.setEnabled(false);
                        myCount.start();//开始计时
                        phone_code_send.setTextColor(getResources().getColor(R.color.white));
                        phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_inner_gray));

                    } else if ("-1".equals(code)) {
                        LoginActivity.navToLoginActivity(BindActivity.this, 1);
                        BindActivity.this.finish();

                    } else {
                        showMsg(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 用手机号和验证码修改绑定手机
     */
    public void rebind(final String phone, String code) {
        String data = "";

        JSONObject params = new JSONObject();
        try {
            params.put("user_name", phone);
            params.put("captcha", code);
            // Same encryption as sendCode, with captcha added to the payload.
            data = AESEncoding.Encrypt(params.toString(), FlowConsts.SecrectKey);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.PHONE_MODIFY_BIND);
        requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        requestParams.addParameter("param", data);

        MXUtils.httpPost(requestParams, new CommonCallbackImp("绑定手机", requestParams, this) {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("returnCode");
                    String msg = object.getString("returnMessage");
                    if ("0".equals(code)) {
                        showMsg("绑定成功");
                        // On success the new number replaces user_name in shared preferences and
                        // becomes the push alias, with sequence 0.
                        SharepreferenceUtil.write(BindActivity.this, "user_name", phone);
                        JPushInterface.setAlias(
                                getApplicationContext(), 0, phone);
                        finishActivitySlide(BindActivity.this);

                    } else if ("-1".equals(code)) {
                        LoginActivity.navToLoginActivity(BindActivity.this, 1);
                        BindActivity.this.finish();

                    } else {
                        showMsg(msg);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

}
