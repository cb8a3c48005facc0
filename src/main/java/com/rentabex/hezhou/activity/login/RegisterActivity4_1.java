/*
 * Loads a company's stored qualification data, shows it in an editable form, and submits the
 * edited form as step four of registration. onCreate builds the screen, shows a progress dialog
 * and calls initData, which GETs the company record with the saved token. On returnCode "0" it
 * replaces bean with the parsed resultList, and setData copies the cert fields into the views.
 * Each date field opens a picker, and the long-term toggle flips isSelect. The save button calls
 * register, which turns every field into JSON, encrypts it and POSTs it; the reply either opens
 * RegisterActivityResult, sends the user to login, or shows the server message.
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
import com.rentabex.hezhou.util.Log;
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
public class RegisterActivity4_1 extends ActivityBase {
    public static final int LOGIN_VIEW_CODE = 1001;

    public static final int REGISTER_VIEW_CODE = 1002;
    private String TAG = "LOGIN ACTIVITY";
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    @ViewInject(R.id.zz2_yyzzh)

    private EditText zz2_yyzzh;//营业执照号
    @ViewInject(R.id.zz2_yyzzh_yxq)
    private TextView zz2_yyzzh_yxq;//营业执照号有效期
    @ViewInject(R.id.zz2_yyzzh_image)
    private ImageView zz2_yyzzh_image;//营业执照长期有效

    @ViewInject(R.id.zz2_zzjgdmz)
    private EditText zz2_zzjgdmz;//组织机构代码证
    @ViewInject(R.id.zz2_swdjz)
    private EditText zz2_swdjz;//税务登记证
    @ViewInject(R.id.zz2_frwts)
    private TextView zz2_frwts;//法人委托书

    @ViewInject(R.id.zz2_ypjyxkz)
    private EditText zz2_ypjyxkz;//药品经营许可证号
    @ViewInject(R.id.zz2_ypjyxkz_yxq)
    private TextView zz2_ypjyxkz_yxq;//药品经营许可证有效期
    @ViewInject(R.id.zz2_gps)
    private EditText zz2_gps;//GSP证书号
    @ViewInject(R.id.zz2_gps_yxq)
    private TextView zz2_gps_yxq;//GSP有效期
    @ViewInject(R.id.zz2_2lylqxz)
    private TextView zz2_2lylqxz;//二类医疗器械
    @ViewInject(R.id.zz2_3lylqxz)
    private EditText zz2_3lylqxz;//三类医疗器械
    @ViewInject(R.id.zz2_3lylqxz_yxq)
    private TextView zz2_3lylqxz_yxq;//三类医疗器械有效期
    @ViewInject(R.id.zz2_spltxkz)
    private TextView zz2_spltxkz;//食品流通许可证
    @ViewInject(R.id.zz2_spltxkz_yxq)
    private TextView zz2_spltxkz_yxq;//食品流通许可证有效期
    /**
     * Holds the long-term-valid flag for the business licence as "1" (checked) or "0" (unchecked).
     * setData sets it from the server, the toggle click flips it, and register sends it as
     * never_expire.
     */
    private String isSelect = "0";


    /**
     * Starts as an empty CompanyBean and is replaced only when initData gets returnCode "0". The
     * date pickers take their starting dates from this object, not from what the views show, so a
     * date the user has just picked is not the picker's next starting point.
     */
    private CompanyBean bean = new CompanyBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main5);
        appendTopBody(R.layout.activity_top_text_login);
        // The form opens with several EditTexts; SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed
        // until the user taps one.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);//关闭注册页面
        // The dialog stays up until initData's success callback dismisses it.
        showProgressDialog();
        initData();
    }

    /**
     * Must run only after initData has replaced bean with server data, since every line reads
     * bean.getCert(). Each cert field fills exactly one view.
     */
    private void setData() {
        // This value is overwritten by the branch below, which reduces it to exactly "1" or "0".
        isSelect = bean.getCert().getNever_expire();
        //营业执照
        zz2_yyzzh.setText(bean.getCert().getLicense_no());
        zz2_yyzzh_yxq.setText(bean.getCert().getLicense_date());
        //组织机构代码证
        zz2_zzjgdmz.setText(bean.getCert().getCompany_code());
        zz2_swdjz.setText(bean.getCert().getCompany_tax_no());
        zz2_frwts.setText(bean.getCert().getAttorney_date());
        //药品经营许可证
        zz2_ypjyxkz.setText(bean.getCert().getCertificate_no());
        zz2_ypjyxkz_yxq.setText(bean.getCert().getCertificate_date());
        zz2_gps.setText(bean.getCert().getGsp_no());
        zz2_gps_yxq.setText(bean.getCert().getGsp_date());
        //二三类医疗器械
        zz2_2lylqxz.setText(bean.getCert().getMed_inst2_no());
        zz2_3lylqxz.setText(bean.getCert().getMed_inst3_no());
        zz2_3lylqxz_yxq.setText(bean.getCert().getMed_inst3_date());
        //食品流通经营
        zz2_spltxkz.setText(bean.getCert().getFood_cert_no());
        zz2_spltxkz_yxq.setText(bean.getCert().getFood_cert_date());
        //长期有效
        if (bean.getCert().getNever_expire().equals("1")) {
            zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
            isSelect = "1";
        } else {
            zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
            isSelect = "0";
        }
    }


    /*-------------------------------点击事件----------------------------------------*/
    @Event(type = View.OnClickListener.class,
            value = {R.id.zz2_yyzzh_yxq, R.id.zz2_yyzzh_image, R.id.zz2_frwts,
                    R.id.zz2_ypjyxkz_yxq, R.id.zz2_gps_yxq, R.id.zz2_3lylqxz_yxq, R.id.zz2_spltxkz_yxq, R.id.login_btn})
    private void onEvenOnclick(View view) {
        // The xUtils @Event annotation routes clicks on the listed ids here. Each date case
        // follows the same steps: it takes the bean's stored date, falls back to
        // DateUtil.getDate() when that date is null or "", and opens a picker that writes the
        // chosen date into the clicked TextView.
        DateTimePickDialogUtil dateTimePicKDialog;
        String mDate;
        switch (view.getId()) {
            case R.id.zz2_yyzzh_yxq://营业执照号有效期
                mDate = bean.getCert().getLicense_date();
                // For example, when the server sent license_date as "", the picker opens on
                // DateUtil.getDate() instead.
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_yyzzh_yxq);
                break;
            case R.id.zz2_yyzzh_image://营业执照长期有效
                // Checking the box also clears the licence expiry text, so register then sends
                // never_expire "1" with an empty license_date. Unchecking does not restore the old
                // date, so the user has to pick it again.
                if (isSelect.equals("1")) {
                    zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
                    isSelect = "0";
                } else {
                    zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
                    isSelect = "1";
                    zz2_yyzzh_yxq.setText("");
                }
                break;
            case R.id.zz2_frwts://法人委托书
                mDate = bean.getCert().getAttorney_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_frwts);
                break;
            case R.id.zz2_ypjyxkz_yxq://药品经营许可证有效期
                mDate = bean.getCert().getCertificate_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_ypjyxkz_yxq);
                break;
            case R.id.zz2_gps_yxq://GSP有效期
                mDate = bean.getCert().getGsp_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_gps_yxq);
                break;
            case R.id.zz2_3lylqxz_yxq://三类医疗器械有效期
                mDate = bean.getCert().getMed_inst3_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_3lylqxz_yxq);
                break;
            case R.id.zz2_spltxkz_yxq://食品流通许可证有效期
                mDate = bean.getCert().getFood_cert_date();
                if (mDate == null || mDate.equals("")) {
                    mDate = DateUtil.getDate();
                }
                dateTimePicKDialog = new DateTimePickDialogUtil(this, mDate);
                dateTimePicKDialog.dateTimePicKDialog(zz2_spltxkz_yxq);
                break;
            // The save button submits the whole form and does not check whether any field is
            // filled in.
            case R.id.login_btn://保存按钮
                register();
                break;
        }
    }

    /*------------------------------初始化数据----------------------------------------------*/
    public void initData() {
        RequestParams fParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        fParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(fParams, new CommonCallbackImp("企业信息", fParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The dialog is dismissed before the returnCode is checked, so it closes on every
                // success callback, including the "-1" and error branches.
                dismissProgressDialog();

                // The reply is read twice. The first pass maps it into ResultSuperJsonPojoArr for
                // returnCode and returnMessage. On "0" it is parsed again as a raw JSONObject to
                // pull out the resultList string, which Gson maps into CompanyBean.
                ResultSuperJsonPojoArr mResultSuperJsonPojo = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(mResultSuperJsonPojo.getReturnCode())) {
                    JSONObject json;

                    try {
                        json = new JSONObject(result);
                        // If resultList is missing, the JSONException is caught and only printed.
                        // In that case bean keeps its old value and setData is not called, so the
                        // views stay empty.
                        bean = GsonUtils.jsonToBean(json.getString("resultList"), CompanyBean.class);
                        RegisterActivity4_1.this.setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(mResultSuperJsonPojo.getReturnCode())) {
                    //未登录  -1
                    LoginActivity.navToLoginActivity(RegisterActivity4_1.this, 1);
                    // Finishing after the redirect to login keeps the back button from returning
                    // to this form.
                    RegisterActivity4_1.this.finish();
                } else {
                    // Any returnCode other than "0" or "-1" shows the server's returnMessage and
                    // leaves the form as it is.
                    RegisterActivity4_1.this.showMsg(mResultSuperJsonPojo.getReturnMessage());
                }
            }
        });
    }

    /*--------------------------------注册步骤4---------------------------------------------*/
    public void register() {
        // Every value is read from the views and trimmed, so an untouched field is sent as "". The
        // keys match the CompanyBean cert fields that setData reads.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("license_no", zz2_yyzzh.getText().toString().trim());
            // The toggle state goes out under never_expire, the same key setData reads through
            // getNever_expire.
            mJsonObject.put("never_expire", isSelect);
            mJsonObject.put("license_date", zz2_yyzzh_yxq.getText().toString().trim());
            mJsonObject.put("company_code", zz2_zzjgdmz.getText().toString().trim());
            mJsonObject.put("company_tax_no", zz2_swdjz.getText().toString().trim());
            mJsonObject.put("attorney_date", zz2_frwts.getText().toString().trim());
            mJsonObject.put("certificate_no", zz2_ypjyxkz.getText().toString().trim());
            mJsonObject.put("certificate_date", zz2_ypjyxkz_yxq.getText().toString().trim());
            mJsonObject.put("gsp_no", zz2_gps.getText().toString().trim());
            mJsonObject.put("gsp_date", zz2_gps_yxq.getText().toString().trim());
            mJsonObject.put("med_inst2_no", zz2_2lylqxz.getText().toString().trim());
            mJsonObject.put("med_inst3_no", zz2_3lylqxz.getText().toString().trim());
            mJsonObject.put("med_inst3_date", zz2_3lylqxz_yxq.getText().toString().trim());
            mJsonObject.put("food_cert_no", zz2_spltxkz.getText().toString().trim());
            mJsonObject.put("food_cert_date", zz2_spltxkz_yxq.getText().toString().trim());

            Log.i("注册4_1参数未加密：" + mJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This posts to the same USER_REGISTER4 endpoint as RegisterActivity4_2, but with a
        // different set of keys.
        RequestParams mRequestParams = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER4);
        try {
            mRequestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
            // The whole JSON string is encrypted with AESEncoding.Encrypt under
            // FlowConsts.SecrectKey and sent as the single "param" field, next to the token. If
            // encryption throws, the exception is printed and the POST below still goes out
            // without "param".
            mRequestParams.addParameter("param", AESEncoding.Encrypt(mJsonObject.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(mRequestParams, new CommonCallbackImp("注册4_1", mRequestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // The reply is parsed directly rather than through GsonUtils. A missing
                    // returnCode or returnMessage throws JSONException, which is printed, and
                    // nothing is shown to the user.
                    JSONObject mJsonObjectResult = new JSONObject(result);
                    String mCode = mJsonObjectResult.getString("returnCode");
                    String messageString = mJsonObjectResult.getString("returnMessage");
                    if ("0".equals(mCode)) {
                        //注册成功
                        Intent intent = new Intent(RegisterActivity4_1.this, RegisterActivityResult.class);
                        // On success this opens RegisterActivityResult with the slide-right
                        // transition. This activity is not finished, so it stays on the back
                        // stack.
                        RegisterActivity4_1.this.startActivitySlideRight(intent);
                    } else if ("-1".equals(mCode)) {
                        //未登录  -1
                        LoginActivity.navToLoginActivity(RegisterActivity4_1.this, 1);
                        RegisterActivity4_1.this.finish();
                    } else {
                        RegisterActivity4_1.this.showMsg(messageString);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
