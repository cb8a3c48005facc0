/*
 * Runs the second registration step, which collects a company name, a company nature chosen from a
 * fixed list and a legal person. On create it fetches the company list using the stored token and
 * saves the first entry's id. It then fetches that company's details and fills the form with them.
 * Submitting checks the name and nature, encrypts the three values into "param" and posts them
 * with the token. On success it opens RegisterActivity3 with the index of the chosen nature. A
 * "-1" return code from any of the three requests sends the user to LoginActivity and finishes
 * this screen.
 */
package com.rentabex.hezhou.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.CompanyMsgBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity1 extends ActivityBase {
    /** 登陆code */
    public static final int LOGIN_VIEW_CODE = 1001;

    @ViewInject(R.id.login_btn)
    private TextView login_btn;

    @ViewInject(R.id.type_lay)
    private LinearLayout type_lay;

    @ViewInject(R.id.company_name)
    private EditText company_name;

    @ViewInject(R.id.company_type)
    private TextView company_type;

    @ViewInject(R.id.company_user)
    private EditText company_user;


    /** 注册code */
    public static final int REGISTER_VIEW_CODE = 1002;

    private String TAG = "LOGIN ACTIVITY";

    /**
     * Assigned from the initData response and read by setData, which runs only after that
     * assignment.
     */
    private CompanyBean bean;
    /**
     * Options shown in the nature dialog. The position of the chosen text in this array is sent to
     * the next screen as type_index.
     */
    String types[] = {"单体药店","连锁药店","经营公司","卫生院","诊所","医院"};
    /**
     * Stays -1 until a submit. indexOf also gives -1 when the nature text matches none of the
     * types entries.
     */
    int type_index = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main2);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);
        // Starts the chain getCompanyId, then initData, then setData, with each step run from the
        // previous step's success callback.
        getCompanyId();
    }

    @Event(type = View.OnClickListener.class, value = { R.id.login_btn, R.id.type_lay })
    private void onEvenOnclick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                String companyName = company_name.getText().toString().trim();
                String companyType = company_type.getText().toString().trim();
                if (TextUtils.isEmpty(companyName)) {
                    showMsg("请填写企业名称");
                    return;
                }
                if (TextUtils.isEmpty(companyType)){
                    showMsg("请填写企业性质");
                    return;
                }
                // For example, "连锁药店" gives 1. Text filled in by the server that is not in types
                // gives -1.
                type_index = java.util.Arrays.asList(types).indexOf(companyType);
                register(companyName,companyType,company_user.getText().toString().trim());
                break;
            case R.id.type_lay:
                // Picking an item writes its text into company_type. The index itself is worked
                // out only on submit.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("选择企业性质");
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        company_type.setText(types[which]);
                    }
                });
                builder.show();
                break;
        }
    }

    /**
     * Requires bean and its basic part to be set, which initData does just before calling this
     * method.
     */
    private void setData(){
        company_name.setText(bean.getBasic().getCompany_name());
        company_type.setText(bean.getBasic().getCompany_nature());
        company_user.setText(bean.getBasic().getLegal_person());
    }

    /**
     * 获取企业Id
     */
    public void getCompanyId(){
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_LIST);
        params.addParameter("token", SharepreferenceUtil.readString(RegisterActivity1.this,"token"));

        // Unlike the other requests, this callback is built without the activity argument.
        MXUtils.httpGet(params,new CommonCallbackImp("企业信息列表数据",params)
        {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response is parsed twice: once with Gson to read returnCode, and once with
                // org.json to pull out the "resultList" text.
                ResultSuperJsonPojoArr resultJson = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if ("0".equals(resultJson.getReturnCode()) ){
                    try {
                        JSONObject object = new JSONObject(result);
                        Type type = new TypeToken<List<CompanyMsgBean>>(){}.getType();
                        List<CompanyMsgBean> my_list = GsonUtils.jsonToList(object.getString("resultList"),type);

                        // Each pass writes the id of item 0, so the stored id is the first
                        // entry's. An empty list writes nothing and keeps any earlier value.
                        for(int i = 0; i<my_list.size(); i++) {
                            SharepreferenceUtil.write(RegisterActivity1.this, "regist_company_id", my_list.get(0).getId());
                        }
                        // initData must run after the id is written, because it reads
                        // "regist_company_id" from preferences.
                        initData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if ("-1".equals(resultJson.getReturnCode())) {
                    LoginActivity.navToLoginActivity(RegisterActivity1.this,1);
                    finish();
                }
            }
        });
    }

    /**
     * 获取数据
     */
    public void initData(){
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        params.addParameter("token", SharepreferenceUtil.readString(RegisterActivity1.this,"token"));
        // This is the id that getCompanyId saved from the company list.
        params.addParameter("id", SharepreferenceUtil.readString(RegisterActivity1.this,"regist_company_id"));
        MXUtils.httpGet(params,new CommonCallbackImp("企业信息",params,this)
        {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultJson = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if ("0".equals(resultJson.getReturnCode()) ){
                    try {
                        JSONObject object = new JSONObject(result);
                        // In this response "resultList" is parsed as a single CompanyBean rather
                        // than a list.
                        bean = GsonUtils.jsonToBean(object.getString("resultList"),CompanyBean.class);
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if ("-1".equals(resultJson.getReturnCode())) {
                    LoginActivity.navToLoginActivity(RegisterActivity1.this,1);
                    finish();
                }
            }
        });
    }

    /**
     * 注册
     * @param company_name
     * @param company_nature
     * @param legal_person
     */
    public void register(String company_name,String company_nature,String legal_person) {
        // The legal person is not checked and may be sent empty.
        JSONObject json = new JSONObject();
        try {
            json.put("company_name", company_name);
            json.put("company_nature", company_nature);
            json.put("legal_person", legal_person);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER1);
        try {
            // The token goes as a plain parameter next to the encrypted "param".
            params.addParameter("token", SharepreferenceUtil.readString(RegisterActivity1.this,"token"));
            params.addParameter("param", AESEncoding.Encrypt(json.toString(),
                    FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("注册1", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String returnCode = resultJson.getString("returnCode");
                    String returnMessage = resultJson.getString("returnMessage");
                    if ("0".equals(returnCode) ){
                        // This screen is not finished on success, so it stays on the back stack
                        // under RegisterActivity3.
                        Intent intent = new Intent(RegisterActivity1.this,RegisterActivity3.class);
                        intent.putExtra("type_index", type_index);
                        startActivitySlideRight(intent);
                    }else {
                        // Handles "-1" the same way as the two GET requests. Any other failure
                        // shows the server's returnMessage.
                        if ("-1".equals(returnCode)) {
                            LoginActivity.navToLoginActivity(RegisterActivity1.this,1);
                            finish();
                        }else {
                            showMsg(returnMessage);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
