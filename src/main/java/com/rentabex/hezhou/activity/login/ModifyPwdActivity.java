/*
 * Changes the logged-in user's password. The click handler requires the old password, the new
 * password and its confirmation to be filled in, the two new entries to match, and the new one to
 * be at least 6 characters long. Only then does it call update. update encrypts the old and new
 * passwords as JSON, posts them with the stored session token, and branches on the returnCode in
 * the reply.
 */
package com.rentabex.hezhou.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ModifyPwdActivity extends ActivityBase {
    @ViewInject(R.id.login_pwd2)
    private EditText login_pwd2;
    @ViewInject(R.id.login_pwd)
    private EditText login_pwd;
    @ViewInject(R.id.old_pwd)
    private EditText old_pwd;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    private String TAG = "LOGIN ACTIVITY";
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.modify_pwd_activity);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("修改密码");
        setTopLeftClosKeybordListener(this);
    }
    @Event(type = View.OnClickListener.class,
            value = {R.id.login_btn})
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // Passwords are read without trimming, so spaces are kept and counted toward the
                // length check.
                String oldPwd = old_pwd.getText().toString();
                String newPwd = login_pwd.getText().toString();
                String newPwd2 = login_pwd2.getText().toString();
                if(TextUtils.isEmpty(oldPwd)){
                    showMsg("请输入旧密码");
                    return;
                }
                if(TextUtils.isEmpty(newPwd)){
                    showMsg("请输入新密码");
                    return;
                }
                if(TextUtils.isEmpty(newPwd2)){
                    showMsg("请输入确认密码");
                    return;
                }
                if (!newPwd.equals(newPwd2)) {
                    showMsg("两次密码不一致");
                    return;
                }
                // The length rule runs last; for example, "abc12" (5 characters) typed twice
                // passes the match check but is rejected here.
                if(newPwd.length()<6){
                    showMsg("密码长度不得少于6位");
                    return;
                }
                // The arguments go in the order new, then old, matching update's signature.
                update(newPwd,oldPwd);
        }
    }
    /**
     * 修改密码
     * @param newPwd
     * @param oldPwd
     */
    private void update(String newPwd,String oldPwd){
        JSONObject object = new JSONObject();
        String param = "";
        try {
            // The server expects the keys "old_pwd" and "new_pwd", which differ from the reset
            // screen's "new_password".
            object.put("old_pwd",oldPwd);
            object.put("new_pwd",newPwd);
            param = AESEncoding.Encrypt(object.toString(),FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.USER_PWD_MODIFY);
        requestParams.addParameter("param",param);
        // The token that LoginActivity saved is sent as its own plain parameter next to the
        // encrypted "param".
        requestParams.addParameter("token",SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpPost(requestParams, new CommonCallbackImp("修改密码", requestParams,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // This reply is mapped with Gson into ResultSuperJsonPojoArr instead of being read
                // through JSONObject like the other screens.
                ResultSuperJsonPojoArr resultSuperJsonPojoArr = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if ("0".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    showMsg("修改成功");
                    finishActivitySlide(ModifyPwdActivity.this);
                } else if ("-1".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    // A code of "-1" is treated as a lost session: navToLoginActivity clears the
                    // stored preferences and opens login, and this screen stays on the back stack.
                    LoginActivity.navToLoginActivity(ModifyPwdActivity.this,1);
                } else if ("1".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    // Codes "1" and "2" get fixed messages; "1" matches the 6-character minimum
                    // that the click handler already enforces, and "2" means the old password was
                    // wrong.
                    showMsg("新密码长度不得少于6位");
                } else if ("2".equals(resultSuperJsonPojoArr.getReturnCode())) {
                    showMsg("旧密码输入有误");
                }else {
                    showMsg(resultSuperJsonPojoArr.getReturnMessage());
                }
            }
        });
    }
}
