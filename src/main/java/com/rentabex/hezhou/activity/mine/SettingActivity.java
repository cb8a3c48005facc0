/*
 * Account settings screen that shows the stored user name with its middle digits masked and offers
 * phone binding, password change and logout. The masked text is set in `onResume` rather than
 * `onCreate`, so it refreshes whenever the screen returns to the foreground. Logout first sends
 * the stored token to the server. When the response arrives, it shows the server's message, wipes
 * the shared-preference file and navigates to login.
 */
package com.rentabex.hezhou.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.BindActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.login.ModifyPwdActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends ActivityBase {
    private String TAG = "LOGIN ACTIVITY";
    public static final int LOGIN_VIEW_CODE = 1001;//登录view代码
    public static final int REGISTER_VIEW_CODE = 1002;//注册view代码
    @ViewInject(R.id.phone_lay)
    private LinearLayout phone_lay;
    @ViewInject(R.id.pwd_lay)
    private LinearLayout pwd_lay;
    @ViewInject(R.id.bind_phone)
    private TextView bind_phone;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this,R.layout.setting_activity);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("账户设置");
        setTopLeftListener(this);
    }


    /**
     * The regex rewrites a run of eleven digits as 3+4+4, so "13812345678" becomes "138****5678".
     * A value without eleven consecutive digits is shown unchanged.
     */
    public void initView(){
        // mask the middle four digits of the phone number
        bind_phone.setText(SharepreferenceUtil.readString(SettingActivity.this, "user_name").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
    }
    /**
     * xUtils binds clicks on the three listed views to this method, and the switch routes each one
     * by its id.
     */
    @Event(value = {R.id.phone_lay,R.id.pwd_lay,R.id.login_btn}, type = View.OnClickListener.class)
    private void onEvenOnclick(View v) {
        switch (v.getId()) {
            case R.id.phone_lay:
                startActivitySlideRight(new Intent(SettingActivity.this,BindActivity.class));

                break;
            case R.id.pwd_lay:
                startActivitySlideRight(new Intent(SettingActivity.this,ModifyPwdActivity.class));
                break;
            // The button with id `login_btn` starts the logout request rather than a login.
            case R.id.login_btn:
                initData();
                break;
        }
    }
    /**
     * Clears the whole preference file, including the token and user name read elsewhere, then
     * opens login with mode 0 and closes this screen.
     */
    private void logout() {
        SharepreferenceUtil.clean(this, SharepreferenceUtil.fileName);
        LoginActivity.navToLoginActivity(SettingActivity.this, 0);
        this.finish();

    }
    public void initData(){
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_LOGIN_OUT);
        String token = SharepreferenceUtil.readString(SettingActivity.this,"token");
        // The token is sent so the server can end this session.
        params.addParameter("token",token);
        MXUtils.httpGet(params, new CommonCallbackImp("用户退出登录",params){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr retData = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                // The return code is not checked here, so the message is shown and local logout
                // runs whatever the server answers.
                showMsg(retData.getReturnMessage());
                // Preferences are cleared before any login screen is started below.
                logout();
                SettingActivity activity=SettingActivity.this;
                Intent it=new Intent(SettingActivity.this,LoginActivity.class);
                // A second start of `LoginActivity` uses the base class's slide transition, and
                // the helper below then closes this activity.
                startActivitySlide(it);
                finishActivitySlide(activity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }
}
