/*
 * Resets a forgotten password in two steps: the user first asks for an SMS verification code for a
 * phone number, then submits the phone, the code and a new password typed twice. The click handler
 * checks the fields in a fixed order and calls sendCode or register only when every check passes.
 * Both requests put a small JSON object into a string, encrypt it with AESEncoding under
 * FlowConsts.SecrectKey and post it as the single "param" field. Replies are parsed as JSON, and a
 * returnCode of "0" means success. A 60-second MyCount timer is shared by sendCode, which starts
 * it, and onDestroy, which cancels it; while it runs it keeps the send-code button locked.
 */
package com.rentabex.hezhou.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.RegExpValidator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetPwdActivity extends ActivityBase {
    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.login_pwd2)
    private EditText login_pwd2;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @ViewInject(R.id.phone_code)
    private EditText phone_code;
    @ViewInject(R.id.phone_code_send)
    private TextView phone_code_send;
    private String TAG = "LOGIN ACTIVITY";
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;
    private String phone, pwd;
    /**
     * One countdown instance is reused for every code request; it is built in initView, so
     * onCreate must run before sendCode or onDestroy touch it.
     */
    private MyCount myCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.forgetpwd_activity_main);
        appendTopBody(R.layout.activity_top_text_login);
        // Keeps the soft keyboard hidden when the screen opens, even though the first field could
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("找回密码");
        setTopLeftClosKeybordListener(this);
        initView();
    }
    private void initView() {
        // 60*1000 ms in total with a 1000 ms interval gives a one-minute countdown whose label
        // changes once per second.
        myCount = new MyCount(60*1000,1000);
    }
    /**
     * xUtils binds clicks on these view ids to this method; the switch below tells them apart by
     * id.
     */
    @Event(type = View.OnClickListener.class,
            value = {R.id.login_btn, R.id.phone_code_send, R.id.register_btn})
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Every field is trimmed, so input made only of spaces counts as empty and fails
                // the checks below.
                String phone = login_phone.getText().toString().trim();
                String newPwd = login_pwd.getText().toString().trim();
                String newPwd2 = login_pwd2.getText().toString().trim();
                String code = phone_code.getText().toString().trim();
                // The checks run in order, and the first one that fails shows its message and
                // returns, so the user sees at most one message and no request is sent.
                if(TextUtils.isEmpty(phone)) {
                    showMsg("请输入手机号码");
                    return;
                }
                if(!RegExpValidator.IsHandset(phone)){
                    showMsg("手机号码格式错误");
                    return;
                }
                if(TextUtils.isEmpty(code)) {
                    showMsg("请输入手机验证码");
                    return;
                }
                if(TextUtils.isEmpty(newPwd)) {
                    showMsg("请输入新的密码");
                    return;
                }
                if(TextUtils.isEmpty(newPwd2)) {
                    showMsg("请输入确认密码");
                    return;
                }
                // Both values are compared after trimming, so "abc123 " and "abc123" count as the
                // same password.
                if (!newPwd.equals(newPwd2)) {
                    showMsg("两次密码不一致");
                    return;
                }
                // Despite its name, register submits the password reset, not a new account.
                register(phone, newPwd, code);
                break;
            case R.id.phone_code_send:
                // Sending a code needs only the phone number, which gets the same empty and format
                // checks as the reset branch.
                String phonecode = login_phone.getText().toString().trim();
                if(phonecode.equals("")){
                    showMsg("请输入手机号码");
                    return;
                }
                if(!RegExpValidator.IsHandset(phonecode)){
                    showMsg("手机号码格式错误");
                    return;
                }
                sendCode(phonecode);
        }
    }




    /**
     * 获取验证码
     * @param phone
     */
    public void sendCode(String phone) {
        // The code request carries only the phone number, under the key "username".
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("username",phone);
            Log.i("获取验证码参数未加密："+object.toString());
            param = AESEncoding.Encrypt(object.toString(),FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        // This is the password-reset code endpoint; the encrypted JSON goes in the one "param"
        // field.
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.PHONE_CODE_SEND_PWD);
        requestParams.addParameter("param",param);
        MXUtils.httpPost(requestParams, new CommonCallbackImp("获取验证码", requestParams,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");
                    // On success the button is disabled before the timer starts, so it cannot be
                    // tapped again during the 60 seconds. It switches to the gray style here, and
                    // MyCount.onFinish puts back the red style and the label.
                    if ("0".equals(returnCode)) {
                        showMsg("验证码已发送");
                        phone_code_send.setEnabled(false);
                        myCount.start();//开始计时
                        phone_code_send.setTextColor(getResources().getColor(R.color.white));
                        phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_inner_gray));
                    } else {
                        // Any other code shows the server's returnMessage as it stands.
                        showMsg(returnMessage);
                    }

                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks returnCode or returnMessage, makes
                    // getString throw; the error is only printed and the user sees no message.
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 找回密码
     * @param phone
     * @param pwd
     * @param code
     */
    public void register(String phone, String pwd, String code) {
        // The reset payload sends the phone as "username", the new password as "new_password" and
        // the SMS code as "captcha".
        JSONObject object = new JSONObject();
        try {
            object.put("username", phone);
            object.put("new_password", pwd);
            object.put("captcha", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.USER_PWD_FIND);
        try {
            String param = AESEncoding.Encrypt(object.toString(),FlowConsts.SecrectKey);
            requestParams.addParameter("param",param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MXUtils.httpPost(requestParams, new CommonCallbackImp("找回密码", requestParams,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");
                    // On success the screen closes with a plain finish(), which returns the user
                    // to the screen that opened it.
                    if ("0".equals(returnCode)) {
                        showMsg("密码修改成功");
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
    protected void onDestroy() {
        // Cancelling the timer stops onTick and onFinish from touching the send button after the
        // activity is gone.
        myCount.cancel();
        super.onDestroy();
    }

    /**
     * This is an inner, non-static class, so its callbacks can reach the activity's
     * phone_code_send view and resources directly.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // When the countdown ends, the button is enabled again and gets back its original
            // label and red border style.
            phone_code_send.setEnabled(true);
            phone_code_send.setText("获取验证码");
            phone_code_send.setTextColor(getResources().getColor(R.color.btn_red));
            phone_code_send.setBackground(getResources().getDrawable(R.drawable.radius_layout_border_red));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division rounds the remaining time down to whole seconds; for example,
            // 59,400 ms left gives num = 59, so the label reads 59 seconds.
            int num = (int) (millisUntilFinished/1000);
            phone_code_send.setText("重新发送"+num+"秒");
        }
    }
}
