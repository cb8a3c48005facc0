/*
 * Logs a user in with a phone number and password, and opens the registration and
 * password-recovery screens. The click handler stores the input in the phone and pwd fields, which
 * login then reads to build a JSON payload with this device's JPush registration id. The payload
 * is encrypted with AESEncoding and posted. On returnCode "0", the user object in resultList is
 * saved field by field to shared preferences, the JPush alias is set to the user name, and the
 * screen closes. The static navToLoginActivity is the entry used from elsewhere, for example
 * ModifyPwdActivity, to wipe the stored session and show this screen.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.bean.UserBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.RegExpValidator;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录
 */
public class LoginActivity extends ActivityBase {
    @ViewInject(R.id.login_phone)
    private EditText login_phone;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @ViewInject(R.id.register_btn)
    private TextView register_btn;
    @ViewInject(R.id.forget_pwd)
    private TextView forget_pwd;
    private String TAG = "LOGIN ACTIVITY";
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;
    private long exitTime = 0;//退出时间
    /**
     * The click handler fills these fields and login reads them, so login depends on the handler
     * having run its checks first.
     */
    private String phone, pwd;
    private int type = 0;
    /**
     * Holds the user parsed from the last successful login reply.
     */
    private UserBean userBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_login);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("登录");
        setTopLeftClosKeybordListener(this);
    }

    /**
     * Clears the whole preferences file that login writes the user name, uid, company name and
     * token to, and resets the main index to 0, before opening the login screen. This way no old
     * session data survives into the next login.
     */
    public static void navToLoginActivity(Context context, int type) {
        SharepreferenceUtil.clean(context, SharepreferenceUtil.fileName);
        MyApplication.getInstance().setMainIndex(0);
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.login_btn, R.id.register_btn, R.id.forget_pwd})
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Unlike the password reset screen, this input is not trimmed, so any spaces
                // around the password are sent as part of it.
                phone = login_phone.getText().toString();
                pwd = login_pwd.getText().toString();
                // The checks stop at the first failure with a message; login runs only when the
                // phone is non-empty and well-formed and the password is non-empty.
                if (TextUtils.isEmpty(phone)) {
                    showMsg("请输入账号");
                    return;
                }
                if (!RegExpValidator.IsHandset(phone)) {
                    showMsg("手机号格式错误");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showMsg("请输入密码");
                    return;
                }
                login();
                break;
            case R.id.register_btn:
                Intent intent = new Intent(this, RegisterActivity.class);
                // Registration opens for a result with request code 1001; the navigation to
                // recovery below opens without one.
                startActivityForResultSlide(intent, 1001);
                break;
            case R.id.forget_pwd:
                startActivitySlideRight(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    public void login() {
        JSONObject object = new JSONObject();
        String param = "";
        try {
            object.put("user_name", phone);
            object.put("password", pwd);
            // Adds this device's JPush registration id to the credentials in the encrypted
            // payload.
            object.put("registration_id", JPushInterface.getRegistrationID(this));
            param = AESEncoding.Encrypt(object.toString(), FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.USER_LOGIN);
        requestParams.addParameter("param", param);
        MXUtils.httpPost(requestParams, new CommonCallbackImp("登录", requestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String returnCode = jsonObject.getString("returnCode");
                    String returnMessage = jsonObject.getString("returnMessage");
                    if ("0".equals(returnCode)) {
                        // On success, the reply's "resultList" holds one user object, which Gson
                        // maps to UserBean.
                        userBean = GsonUtils.jsonToBean(jsonObject.getString("resultList"), UserBean.class);
                        // These keys are read back elsewhere; for example, ModifyPwdActivity reads
                        // "token" and sends it with its request.
                        SharepreferenceUtil.write(LoginActivity.this, "user_name", userBean.getUser_name());
                        SharepreferenceUtil.write(LoginActivity.this, "uid", userBean.getUid());
                        SharepreferenceUtil.write(LoginActivity.this, "company_name", userBean.getCompany_name());
                        SharepreferenceUtil.write(LoginActivity.this, "token", userBean.getToken());
                        // Sets the JPush alias to the user name, with sequence number 0, so pushes
                        // can be addressed by account.
                        JPushInterface.setAlias(getApplicationContext(), 0, userBean.getUser_name());

                        showMsg("登录成功");
                        finishActivitySlide(LoginActivity.this);
                    } else {
                        showMsg(returnMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
