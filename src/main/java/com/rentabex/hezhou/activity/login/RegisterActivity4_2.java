/*
 * Loads a company's stored licence data, shows it in an editable form, and submits it as step four
 * of registration, here using medical-institution and maternal-care licence fields. onCreate
 * builds the screen and calls initData, which GETs the company record with the saved token. On
 * returnCode "0" it replaces bean with the parsed resultList, and setData fills the views. Date
 * fields open pickers seeded from bean, and the long-term image toggles isSelect. The save button
 * calls register, which encrypts the field values as JSON and POSTs them; the reply leads to
 * RegisterActivityResult, the login screen, or an on-screen message.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.DateUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.DateTimePickDialogUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类：注册步骤4
 */
public class RegisterActivity4_2 extends ActivityBase {
    public static final int LOGIN_VIEW_CODE = 1001;

    public static final int REGISTER_VIEW_CODE = 1002;

    private String TAG = "LOGIN ACTIVITY";
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @ViewInject(R.id.zz_yyzzh_image)
    private ImageView zz_yyzzh_image;//营业执照长期有效
    @ViewInject(R.id.zz_yyzzh)
    private EditText zz_yyzzh;//营业执照号
    @ViewInject(R.id.zz_yyzzh_yxq)
    private TextView zz_yyzzh_yxq;//营业执照号有效期

    @ViewInject(R.id.zz_zzjgdmz)
    private EditText zz_zzjgdmz;//组织机构代码证
    @ViewInject(R.id.zz_swdjz)
    private EditText zz_swdjz;//税务登记证
    @ViewInject(R.id.zz_frwtsqx)
    private TextView zz_frwtsqx;//法人委托書

    @ViewInject(R.id.zz_yljgzyz)
    private EditText zz_yljgzyz;//医疗机构执业证
    @ViewInject(R.id.zz_yl_yxq)
    private TextView zz_yl_yxq;//有效期

    @ViewInject(R.id.zz_mybjxkz)
    private EditText zz_mybjxkz;//母婴保健许可证
    @ViewInject(R.id.zz_my_yxq)
    private TextView zz_my_yxq;//有效期

    /**
     * Starts empty and is replaced only when initData gets returnCode "0". The date pickers take
     * their starting dates from it, not from the current view text.
     */
    private CompanyBean bean = new CompanyBean();
    private final int REQUEST_PHONE_PERMISSIONS = 0;
    /**
     * Holds the long-term flag for the business licence as "1" or "0". setData loads it from
     * ck_license, the toggle click flips it, and register sends it back under ck_license.
     */
    private String isSelect = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main6);
        appendTopBody(R.layout.activity_top_text_login);
        // Keeps the keyboard closed when the form opens, even though it contains EditTexts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);// 关闭注册页面
        // Unlike a dialog-guarded load, no progress indicator is shown here, so the form is
        // visible and empty until the request succeeds.
        initData();
    }

    /**
     * Must run only after initData has replaced bean with server data, since each line reads
     * bean.getCert(). Each cert field fills one view.
     */
    private void setData() {
        isSelect = bean.getCert().getCk_license();
        // 营业执照
        zz_yyzzh.setText(bean.getCert().getLicense_no());
        zz_yyzzh_yxq.setText(bean.getCert().getLicense_date());
        // 组织机构代码证
        zz_zzjgdmz.setText(bean.getCert().getCompany_code());
        zz_swdjz.setText(bean.getCert().getCompany_tax_no());
        zz_frwtsqx.setText(bean.getCert().getAttorney_date());
        // 医疗机构执业证
        zz_yljgzyz.setText(bean.getCert().getMed_cert_no());
        zz_yl_yxq.setText(bean.getCert().getMed_cert_date());
        zz_mybjxkz.setText(bean.getCert().getMoth_cert_no());
        zz_my_yxq.setText(bean.getCert().getMoth_cert_date());
        // 长期有效
        if (bean.getCert().getCk_license().equals("1")) {
            zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
            isSelect = "1";
        } else {
            zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
            isSelect = "0";
        }
    }

    /*------------------------------------点击事件--------------------------------*/
    @Event(type = View.OnClickListener.class, value = {R.id.zz_frwtsqx, R.id.zz2_frwts, R.id.zz_yyzzh_yxq,
            R.id.zz_yl_yxq, R.id.zz_my_yxq, R.id.zz2_ypjyxkz_yxq, R.id.zz2_gps_yxq, R.id.zz2_3lylqxz_yxq,
            R.id.zz2_spltxkz_yxq, R.id.zz_yyzzh_image, R.id.zz2_yyzzh_image, R.id.login_btn})
    private void onEvenOnclick(View view) {
        // Click handler bound by the xUtils @Event annotation. Each date case uses the bean's
        // stored date, falls back to DateUtil.getDate() when that date is null or "", and lets the
        // picker write the result into the clicked TextView.
        DateTimePickDialogUtil dateTimePicKDialog;
        String mDate;
        switch (view.getId()) {
            case R.id.zz_yyzzh_yxq:// 营业执照号有效期
                mDate = bean.getCert().getLicense_date();
                // For example, an empty license_date from the server makes the picker open on
                // DateUtil.getDate().
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz_yyzzh_yxq);
                break;
            case R.id.zz_yyzzh_image:// 营业执照长期有效
                // Checking the box also clears the licence expiry text, so register then sends
                // ck_license "1" with an empty license_date. Unchecking does not bring the old
                // date back.
                if (isSelect.equals("1")) {
                    zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
                    isSelect = "0";
                } else {
                    zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
                    isSelect = "1";
                    zz_yyzzh_yxq.setText("");
                }
                break;
            case R.id.zz_frwtsqx:// 法人委托书
                mDate = bean.getCert().getAttorney_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz_frwtsqx);
                break;
            case R.id.zz_yl_yxq:// 医疗机构执业证有效期
                mDate = bean.getCert().getMed_cert_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz_yl_yxq);
                break;
            case R.id.zz_my_yxq:// 母婴保健许可证有效期

                mDate = bean.getCert().getMoth_cert_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz_my_yxq);
                break;
            // The save button submits the form with no check that any field is filled in.
            case R.id.login_btn:// 保存按钮
                register();
                break;
        }
    }

    /*------------------------------初始化数据----------------------------------------------*/
    public void initData() {
        // Asks for the company record using only the token stored under "token" in shared
        // preferences. The reply arrives asynchronously in onSuccess.
        RequestParams fParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        fParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(fParams, new CommonCallbackImp("企业信息", fParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                // The first pass reads only returnCode and returnMessage. On "0" the raw JSON is
                // parsed again so that the resultList string can be mapped into CompanyBean.
                ResultSuperJsonPojoArr mResultSuperJsonPojo = GsonUtils.jsonToBean(result,
                        ResultSuperJsonPojoArr.class);
                if ("0".equals(mResultSuperJsonPojo.getReturnCode())) {
                    JSONObject json;

                    try {
                        json = new JSONObject(result);
                        // If resultList is absent, the JSONException is printed, bean keeps its
                        // old value and setData is skipped.
                        bean = GsonUtils.jsonToBean(json.getString("resultList"), CompanyBean.class);
                        RegisterActivity4_2.this.setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(mResultSuperJsonPojo.getReturnCode())) {
                    // 未登录 -1
                    LoginActivity.navToLoginActivity(RegisterActivity4_2.this, 1);
                    // Finishing after the redirect to login keeps back navigation from returning
                    // to this form.
                    RegisterActivity4_2.this.finish();
                } else {
                    RegisterActivity4_2.this.showMsg(mResultSuperJsonPojo.getReturnMessage());
                }
            }
        });
    }

    /*------------------------------注册步骤4----------------------------------------------*/
    public void register() {
        // Each value is trimmed text from its view, so an untouched field goes out as "". The keys
        // match the cert getters used in setData.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("ck_license", isSelect);
            mJsonObject.put("license_no", zz_yyzzh.getText().toString().trim());
            mJsonObject.put("license_date", zz_yyzzh_yxq.getText().toString().trim());
            mJsonObject.put("company_code", zz_zzjgdmz.getText().toString().trim());
            mJsonObject.put("company_tax_no", zz_swdjz.getText().toString().trim());
            mJsonObject.put("attorney_date", zz_frwtsqx.getText().toString().trim());
            mJsonObject.put("med_cert_no", zz_yljgzyz.getText().toString().trim());
            mJsonObject.put("med_cert_date", zz_yl_yxq.getText().toString().trim());
            mJsonObject.put("moth_cert_no", zz_mybjxkz.getText().toString().trim());
            mJsonObject.put("moth_cert_date", zz_my_yxq.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This uses the same USER_REGISTER4 endpoint as RegisterActivity4_1, but with ck_license
        // and the medical and maternal licence keys.
        RequestParams mRequestParams = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER4);
        try {
            mRequestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
            // The JSON string is encrypted with AESEncoding.Encrypt under FlowConsts.SecrectKey
            // and sent as the single "param" field. If encryption throws, the exception is printed
            // and the POST still goes out without "param".
            mRequestParams.addParameter("param", AESEncoding.Encrypt(mJsonObject.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(mRequestParams, new CommonCallbackImp("注册4_2", mRequestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {

                    // A reply missing returnCode or returnMessage throws JSONException. It is
                    // printed, and the user sees nothing.
                    JSONObject mJsonObjectResult = new JSONObject(result);
                    String mCode = mJsonObjectResult.getString("returnCode");
                    String messageString = mJsonObjectResult.getString("returnMessage");
                    if ("0".equals(mCode)) {
                        // 注册成功
                        Intent intent = new Intent(RegisterActivity4_2.this, RegisterActivityResult.class);
                        // On success this opens RegisterActivityResult. The form is not finished,
                        // so it remains on the back stack.
                        RegisterActivity4_2.this.startActivitySlideRight(intent);

                    } else if ("-1".equals(mCode)) {
                        // 未登录 -1
                        LoginActivity.navToLoginActivity(RegisterActivity4_2.this, 1);
                        RegisterActivity4_2.this.finish();
                    } else {
                        // Any code other than "0" or "-1" shows the server's message and keeps the
                        // entered values.
                        RegisterActivity4_2.this.showMsg(messageString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
