/*
 * Runs the first registration step, which takes a phone number, an image captcha, an SMS code and
 * a password typed twice. One click handler checks the fields in order, then either asks for an
 * SMS code or submits the registration. Both requests put a JSON object, encrypted with
 * AESEncoding, into a single "param" parameter and post it through MXUtils. A successful SMS
 * request disables the send button and starts the 60-second MyCount countdown, whose onFinish
 * enables it again. A successful registration stores the token and phone, sets the push alias and
 * opens RegisterActivity1.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegisterActivity extends ActivityBase {

    /**登陆code*/
    public static final int LOGIN_VIEW_CODE = 1001;

    /**注册code*/
    public static final int REGISTER_VIEW_CODE = 1002;

    private String pwd;
    private String phone;
    private String TAG = "LOGIN ACTIVITY";

    @ViewInject(R.id.login_btn)
    private TextView login_btn;

    @ViewInject(R.id.login_phone)
    private EditText login_phone;

    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;

    @ViewInject(R.id.login_pwd2)
    private EditText login_pwd2;

    @ViewInject(R.id.login_email)
    private EditText login_email;

    @ViewInject(R.id.image_code)
    private EditText image_code;

    @ViewInject(R.id.phone_code)
    private EditText phone_code;

    @ViewInject(R.id.image_code_src)
    private ImageView image_code_src;

    @ViewInject(R.id.phone_code_send)
    private TextView phone_code_send;

    /**
     * Countdown shared by the SMS success callback, which starts it, and onDestroy, which cancels
     * it. Its inner-class callbacks change phone_code_send directly.
     */
    private MyCount myCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);
        // initView loads the first captcha image and creates myCount. onDestroy depends on myCount
        // having been assigned here.
        initView();

    }

    private void initView(){
        // Adding the current time in milliseconds makes each captcha URL different, so a new image
        // is requested instead of a cached one being reused.
        MXUtils.loadImage(image_code_src, FlowConsts.IMAGE_CODE_SEND+System.currentTimeMillis());
        // 60*1000 gives a total of 60000 ms with a tick every 1000 ms, so the button label updates
        // about once a second for a minute.
        myCount = new MyCount(60*1000,1000);
    }

    /**
     * xUtils binds this method as the click listener of all three views, and the view id selects
     * the action.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.phone_code_send, R.id.login_btn, R.id.image_code_src})
    private void onEvenOnclick(View v) {
        switch (v.getId()) {
        case R.id.login_btn:
            String userName = login_phone.getText().toString().trim();
            String userPwd = login_pwd.getText().toString().trim();
            String userPwd_ = login_pwd2.getText().toString().trim();
            String imageCode = image_code.getText().toString().trim();
            String phoneCode = phone_code.getText().toString().trim();
            String email = login_email.getText().toString().trim();
            // The checks run top to bottom and return at the first failure, so only one message
            // appears per click. Email is read but never checked, because register reads that
            // field again itself.
            if (TextUtils.isEmpty(userName)) {
                showMsg("请输入手机号码");
                return;
            }
            if (!RegExpValidator.IsHandset(userName)) {
                showMsg("手机号码格式错误");
                return;
            }
            if (TextUtils.isEmpty(imageCode)) {
                showMsg("请输入图片验证码");
                return;
            }
            if (TextUtils.isEmpty(phoneCode)) {
                showMsg("请输入手机验证码");
                return;
            }
            if (TextUtils.isEmpty(userPwd)) {
                showMsg("请输入密码");
                return;
            }
            if (TextUtils.isEmpty(userPwd_)) {
                showMsg("请输入确认密码");
                return;
            }
            // Both values were trimmed, so passwords that differ only in leading or trailing
            // spaces count as equal.
            if (!userPwd.equals(userPwd_)) {
                showMsg("两次密码不一致");
                return;
            }
            // The SMS code is passed as the captcha argument. The image code is not part of the
            // registration request.
            register(userName, userPwd,phoneCode);
            break;
        case R.id.image_code_src:
            showProgressDialog();
            // Loading with a new timestamp replaces the captcha image when the user taps it.
            MXUtils.loadImage(image_code_src, FlowConsts.IMAGE_CODE_SEND+System.currentTimeMillis());
            dismissProgressDialog();
            break;
        case R.id.phone_code_send:
            String phone = login_phone.getText().toString().trim();
            String code = image_code.getText().toString().trim();
            // Requesting an SMS code needs only the phone and the image captcha. The password
            // fields are not checked here.
            if (phone.equals("")){
                showMsg("请输入手机号码");
                return;
            }

            if (!RegExpValidator.IsHandset(phone)){
                showMsg("手机号码格式错误");
                return;
            }
            if (code.equals("")){
                showMsg("请输入图片验证码");
                return;
            }
            sendCode(phone,code);
            break;
        }
    }

    /**
     * 获取手机验证码
     * @param userName
     * @param captcha
     */
    public void sendCode(final String userName,final String captcha){
        // Builds {"user_name": phone, "captcha": image code} and encrypts it with
        // FlowConsts.SecrectKey. The encrypted text is sent as "param".
        JSONObject json = new JSONObject();
        String param = "";
        try {
            json.put("user_name", userName);
            json.put("captcha", captcha);
            Log.i("获取验证码参数未加密：" + json.toString());
            param = AESEncoding.Encrypt(json.toString(),
                    FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.PHONE_CODE_SEND);
        params.addParameter("param", param);
        MXUtils.httpPost(params, new CommonCallbackImp("获取验证码", params,this){
        @Override
        public void onSuccess(String response){
            super.onSuccess(response);
            try {
                JSONObject resultJson = new JSONObject(response);
                String returnCode = resultJson.getString("returnCode");
                String returnMessage = resultJson.getString("returnMessage");
                // A returnCode of "0" means the code was sent. Any other value shows the server's
                // returnMessage and leaves the button enabled.
                if ("0".equals(returnCode)){
                    showMsg("验证码已发送");
                    /**禁用按钮*/
                    phone_code_send.setEnabled(false);
                    // The button is disabled before the timer starts and stays disabled until
                    // MyCount.onFinish runs about 60 seconds later.
                    myCount.start();
                    // Gray styling marks the disabled state, and onFinish restores the red style.
                    phone_code_send.setTextColor(getResources().getColor(R.color.white));
                    phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_inner_gray));
                }else{
                    showMsg(returnMessage);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
    }

    /**
     * 手机注册
     * @param phone
     * @param password
     * @param captcha
     */
    public void register(final String phone,final String password,final String captcha) {
        // The request also carries the email typed into the field and the JPush registration id of
        // this device.
        JSONObject json = new JSONObject();
        try {
            json.put("user_name",phone);
            json.put("password", password);
            json.put("email",login_email.getText().toString().trim());
            json.put("captcha",captcha);
            json.put("registration_id", JPushInterface.getRegistrationID(RegisterActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER);

        try {
            params.addParameter("param", AESEncoding.Encrypt(json.toString(),
                    FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("注册", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String returnCode = resultJson.getString("returnCode");
                    String returnMessage = resultJson.getString("returnMessage");
                    // The token stored under "token" is what RegisterActivity1 reads back for its
                    // authenticated requests.
                    if ("0".equals(returnCode) ){
                        String token = resultJson.getString("token");
                        SharepreferenceUtil.write(RegisterActivity.this,"token",token);
                        SharepreferenceUtil.write(RegisterActivity.this,"user_name", phone);
                        /** 极光推送设置alias*/
                        JPushInterface.setAlias(RegisterActivity.this.getApplicationContext(), 0, phone);
                        Intent intent = new Intent(RegisterActivity.this,RegisterActivity1.class);
                        startActivitySlideRight(intent);
                        // Finishing removes this step, so pressing back from the next screen does
                        // not return here.
                        finish();
                    }else {
                        showMsg(returnMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops any pending ticks, so the timer no longer updates phone_code_send once
        // the activity is destroyed.
        myCount.cancel();
        super.onDestroy();
    }

    /**
     * 验证码倒计时计时器
     */
    public class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Enables the send button again and restores its original text and red style when the
            // countdown ends.
            phone_code_send.setEnabled(true);
            phone_code_send.setText("获取验证码");
            phone_code_send.setTextColor(getResources().getColor(R.color.btn_red));
            phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_border_red));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction. For example, 59400 ms left gives 59, so the
            // label counts down in whole seconds.
            int num = (int)(millisUntilFinished/1000);
            phone_code_send.setText("重新发送"+num+"秒");
        }
    }
}
