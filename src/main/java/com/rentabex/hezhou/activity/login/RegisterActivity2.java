/*
 * Runs the second registration step: it loads the user's company record, lets the user pick the
 * invoice type and submits the tax details. onCreate calls getCompanyId, whose list request stores
 * a company id under "regist_company_id" and then calls initData. initData fetches that record
 * into bean, and setData prefills the form from it. The click handler and setData share fp_type,
 * which decides whether register sends the typed fields or blanks. Every request sends the stored
 * "token"; a "-1" return code reopens LoginActivity and finishes this screen.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

/**
 * Second registration step, which collects the invoice tax details and posts them. Opening it
 * loads the company record and may prefill the form from it.
 */
public class RegisterActivity2 extends ActivityBase {
    private String TAG="LOGIN ACTIVITY";
    private final int REQUEST_PHONE_PERMISSIONS=0;
    public static final int LOGIN_VIEW_CODE=1001;
    public static final int REGISTER_VIEW_CODE=1002;
    /**
     * Read from the launching intent, -1 when absent; register() uses it to choose the next
     * screen.
     */
    int type_index;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    @ViewInject(R.id.zzs_ptfp_iv)
    private ImageView zzs_ptfp_iv;
    @ViewInject(R.id.zzs_ptfp_ll)
    private LinearLayout zzs_ptfp_ll;
    @ViewInject(R.id.zzs_zyfp_iv)
    private ImageView zzs_zyfp_iv;
    @ViewInject(R.id.zzs_zyfp_ll)
    private LinearLayout zzs_zyfp_ll;
    @ViewInject(R.id.zzs_zyfp_visi_ll)
    private LinearLayout zzs_zyfp_visi_ll;

    @ViewInject(R.id.input_ns)
    private EditText input_ns;
    @ViewInject(R.id.input_addr)
    private EditText input_addr;
    @ViewInject(R.id.input_phone)
    private EditText input_phone;
    @ViewInject(R.id.bank_name)
    private EditText bank_name;
    @ViewInject(R.id.bank_id)
    private EditText bank_id;
    /**
     * Set only from the initData response and read only by setData.
     */
    private CompanyBean bean;

    // 1普通发票 2专用发票
    private int fp_type=1;
    /**
     * Builds the page through the ActivityBase helpers, hides the soft keyboard at start and reads
     * type_index before the company requests begin.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main3);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);
        type_index=getIntent().getIntExtra("type_index",-1);
        // Runs once, when the screen opens. A fetched record with a tax number switches the form
        // to type 2 and fills the five fields.
        getCompanyId();
    }



    /**
     * xUtils binds the clicks of these three views to this method, so adding a clickable view here
     * also needs a case in the switch.
     */
    @Event(value = {
            R.id.zzs_zyfp_ll,
            R.id.zzs_ptfp_ll,
            R.id.login_btn},
            type = View.OnClickListener.class
    )
    private void onEvenOnclick(View v){
        switch (v.getId()){
            case R.id.login_btn:
                // For type 1 the five fields are cleared first, so register() posts an empty
                // string for every tax key, even if text was typed or prefilled.
                if (fp_type==1){
                    input_ns.setText("");
                    input_addr.setText("");
                    input_phone.setText("");
                    bank_name.setText("");
                    bank_id.setText("");
                    register();
                }else{
                    // Checks run in form order and stop at the first field that is empty after
                    // trimming, so whitespace-only input counts as empty and only one message
                    // shows per click.
                    if (TextUtils.isEmpty(input_ns.getText().toString().trim())){
                        showMsg("请填写纳税人识别号");
                        return;
                    }
                    if (TextUtils.isEmpty(input_addr.getText().toString().trim())){
                        showMsg("请填写注册地址");
                        return;
                    }
                    if (TextUtils.isEmpty(input_phone.getText().toString().trim())){
                        showMsg("请填写注册电话");
                        return;
                    }
                    if (TextUtils.isEmpty(bank_name.getText().toString().trim())){
                        showMsg("请填写开户银行");
                        return;
                    }
                    if (TextUtils.isEmpty(bank_id.getText().toString().trim())){
                        showMsg("请填写银行账号");
                        return;
                    }
                    register();
                }
                break;
            // Selecting type 1 only hides the tax block; its text stays until the submit button
            // clears it.
            case R.id.zzs_ptfp_ll:
                zzs_ptfp_iv.setBackgroundResource(R.mipmap.icon_chosed);
                zzs_zyfp_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                zzs_zyfp_visi_ll.setVisibility(View.GONE);
                fp_type=1;
                break;
            case R.id.zzs_zyfp_ll:
                zzs_zyfp_iv.setBackgroundResource(R.mipmap.icon_chosed);
                zzs_ptfp_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
                zzs_zyfp_visi_ll.setVisibility(View.VISIBLE);
                fp_type=2;
                break;
        }
    }

    /**
     * Leaves the form untouched when there is no record or its tax number is an empty string;
     * otherwise it selects type 2 exactly as the zzs_zyfp_ll click does and copies the five tax
     * values into the fields.
     */
    private void setData() {
        if (bean==null||"".equals(bean)||"".equals(bean.getTax().getInd_no())){
            return;
        }
        zzs_zyfp_iv.setBackgroundResource(R.mipmap.icon_chosed);
        zzs_ptfp_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
        zzs_zyfp_visi_ll.setVisibility(View.VISIBLE);
        fp_type=2;

        input_ns.setText(bean.getTax().getInd_no());
        input_addr.setText(bean.getTax().getCompany_address());
        input_phone.setText(bean.getTax().getCompany_phone());
        bank_name.setText(bean.getTax().getCompany_bank());
        bank_id.setText(bean.getTax().getCompany_bank_no());
    }

    /**
     * 获取企业ID
     */
    public void getCompanyId() {
        // The token comes from shared preferences.
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_LIST);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(params, new CommonCallbackImp("企业信息列表数据",
                params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr pojo = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                // "0" means success; return codes other than "0" and "-1" are ignored here without
                // a message.
                if ("0".equals(pojo.getReturnCode()))
                {
                    try {
                        JSONObject json=new JSONObject(result);
                        // 解析json数组
                        Type new_type = new TypeToken<List<CompanyMsgBean>>(){}.getType();
                        // Here "resultList" holds a JSON array, parsed as a list of
                        // CompanyMsgBean.
                        List<CompanyMsgBean> msgEntity = GsonUtils.jsonToList(json.getString("resultList"),new_type);
                        // Each pass writes the id of element 0, so with one or more entries the
                        // first company's id is stored; with an empty list nothing is written and
                        // initData uses whatever id was stored before.
                        for (int i=0;i<msgEntity.size();i++){
                            SharepreferenceUtil.write(RegisterActivity2.this, "regist_company_id", msgEntity.get(0).getId());
                        }
                        // Called only after the list is parsed, so the detail request reads the id
                        // written just above.
                        initData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if("-1".equals(pojo.getReturnCode())){
                    LoginActivity.navToLoginActivity(RegisterActivity2.this,1);
                    RegisterActivity2.this.finish();
                }
            }
        });
    }

    /**
     * 获取企业详情
     */
    public void initData() {
        // Depends on getCompanyId having stored "regist_company_id" first; the record id is sent
        // with the token.
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("id", SharepreferenceUtil.readString(this, "regist_company_id"));
        MXUtils.httpGet(params, new CommonCallbackImp("企业信息",
                params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr pojo = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(pojo.getReturnCode())) {
                    try {
                        JSONObject json=new JSONObject(result);
                        // Unlike the list call, "resultList" here is a single object, parsed as
                        // one CompanyBean before setData fills the form.
                        bean=GsonUtils.jsonToBean(json.getString("resultList"),CompanyBean.class);
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("-1".equals(pojo.getReturnCode())) {
                    LoginActivity.navToLoginActivity(RegisterActivity2.this, 1);
                    RegisterActivity2.this.finish();
                } else {
                    // Any other code shows the server's returnMessage.
                    showMsg(pojo.getReturnMessage());
                }
            }
        });
    }

    /**
     * Sends the five tax values, encrypted, as the registration payload.
     */
    public void register(){
        // The JSON keys match the CompanyBean tax getters used in setData, e.g. ind_no and
        // company_bank_no.
        JSONObject json=new JSONObject();
        try {
            json.put("ind_no", input_ns.getText().toString().trim());
            json.put("company_address", input_addr.getText().toString().trim());
            json.put("company_phone", input_phone.getText().toString().trim());
            json.put("company_bank", bank_name.getText().toString().trim());
            json.put("company_bank_no", bank_id.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER2);
        try {
            params.addParameter("token",SharepreferenceUtil.readString(this, "token"));
            // The whole JSON string is AES-encrypted with FlowConsts.SecrectKey and sent as one
            // "param" value; if encryption throws, the error is printed and the post is still sent
            // without "param".
            params.addParameter("param", AESEncoding.Encrypt(json.toString(),FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("注册2",
                params,this) {
            @Override
            public void onSuccess(String result){
                super.onSuccess(result);
                try {
                    // The raw JSON is read directly; a missing returnCode or returnMessage key
                    // throws and nothing further happens.
                    JSONObject jsonObject=new JSONObject(result);
                    String returnCode=jsonObject.getString("returnCode");
                    String rsMsg = jsonObject.getString("returnMessage");
                    // On success the certificate step for the company's nature opens while this
                    // activity stays on the back stack.
                    if("0".equals(returnCode)){
                        // For example, type_index 3 or 4 opens RegisterActivity4_2, while 0, 2 or
                        // the default -1 opens RegisterActivity4_1.
                        Intent intent = new Intent(RegisterActivity2.this, type_index >= 3 ? RegisterActivity4_2.class : RegisterActivity4_1.class);
                        startActivitySlideRight(intent);
                    } else if ("-1".equals(returnCode)) {
                        // A "-1" code sends the user back to login with argument 1 and closes this
                        // step.
                        LoginActivity.navToLoginActivity(RegisterActivity2.this,1);
                        RegisterActivity2.this.finish();
                    } else {
                        showMsg(rsMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
