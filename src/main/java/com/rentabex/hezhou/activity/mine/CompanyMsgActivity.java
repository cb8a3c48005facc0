/*
 * Shows and edits a company profile: basic details, invoicing data, a purchasing contact with a
 * province/city/district address, and licence data in one of two layouts chosen by company nature.
 * onCreate wires the three region spinners and then calls initData. initData posts the stored
 * token, parses the reply into bean, fills the form with setData and starts the region chain with
 * getLocation(1). Each region reply refills one list behind a "请选择" placeholder; when the saved
 * address fits, it selects the saved entry and requests the next level down, while the spinner
 * listeners keep select_sheng, select_shi and select_qu as the chosen region ids. The next button
 * runs updateData, which reads every field back, encrypts the JSON and posts it. A reply code of
 * "-1" from the load or the save request opens the login screen and closes this one.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.SpinnerAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.LBSBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.DateUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CompanyMsgActivity extends ActivityBase {
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;
    private String TAG = "LOGIN ACTIVITY";
    private final int REQUEST_PHONE_PERMISSIONS = 0;

    @ViewInject(R.id.qyxx_qymc)
    private EditText qyxx_qymc;                     //企业信息 - 企业名称
    @ViewInject(R.id.qyxx_qyxz)
    private EditText qyxx_qyxz;                     //企业信息 - 企业性质
    @ViewInject(R.id.qyxx_frdb)
    private EditText qyxx_frdb;                     //企业信息 - 企业法人
    @ViewInject(R.id.kpxx_nsrsbh)
    private EditText kpxx_nsrsbh;                   //开票信息 - 纳税人识别号
    @ViewInject(R.id.kpxx_zcdz)
    private EditText kpxx_zcdz;                     //开票信息 - 注册地址
    @ViewInject(R.id.kpxx_zcdh)
    private EditText kpxx_zcdh;                     //开票信息 - 注册电话
    @ViewInject(R.id.kpxx_khyh)
    private EditText kpxx_khyh;                     //开票信息 - 开户银行
    @ViewInject(R.id.kpxx_yhzh)
    private EditText kpxx_yhzh;                     //开票信息 - 银行账号
    @ViewInject(R.id.cg_cgy)
    private EditText cg_cgy;                        //采购信息 - 采购员
    @ViewInject(R.id.cg_cgysjh)
    private EditText cg_cgysjh;                     //采购信息 - 采购员手机号
    @ViewInject(R.id.cg_shr)
    private EditText cg_shr;                        //采购信息 - 收货人
    @ViewInject(R.id.cg_shrsjh)
    private EditText cg_shrsjh;                     //采购信息 - 收货人手机号
    @ViewInject(R.id.cg_gddh)
    private EditText cg_gddh;                       //采购信息 - 固定电话
    @ViewInject(R.id.cg_xxdz)
    private EditText cg_xxdz;                       //采购信息 - 详细地址
    @ViewInject(R.id.spinner_sheng)
    private Spinner spinner_sheng;                  //采购信息 - 省地区
    @ViewInject(R.id.spinner_shi)
    private Spinner spinner_shi;                    //采购信息 - 市地区
    @ViewInject(R.id.spinner_qu)
    private Spinner spinner_qu;                     //采购信息 - 区地区
    @ViewInject(R.id.zz)
    private LinearLayout zz;                        //资质信息 - 卫生院/诊所/医院 布局
    @ViewInject(R.id.zz2)
    private LinearLayout zz2;                       //资质信息 - 单体药店/连锁药店/经营公司 布局
    @ViewInject(R.id.zz_yyzzh)
    private EditText zz_yyzzh;                      //资质信息 - 营业执照号
    @ViewInject(R.id.zz_yyzzh_image)
    private ImageView zz_yyzzh_image;               //资质信息 - 营业执照号 长期有效
    @ViewInject(R.id.zz_yyzzh_yxq)
    private TextView zz_yyzzh_yxq;                  //资质信息 - 营业执照号 有效期
    @ViewInject(R.id.zz_zzjgdmz)
    private EditText zz_zzjgdmz;                    //资质信息 - 组织机构代码证
    @ViewInject(R.id.zz_swdjz)
    private EditText zz_swdjz;                      //资质信息 - 税务登记证
    @ViewInject(R.id.zz_frwtsqx)
    private TextView zz_frwtsqx;                    //资质信息 - 法人委托书权限
    @ViewInject(R.id.zz_yljgzyz)
    private EditText zz_yljgzyz;                    //资质信息 - 医疗机构执业证
    @ViewInject(R.id.zz_yl_yxq)
    private TextView zz_yl_yxq;                     //资质信息 - 医疗 有效期
    @ViewInject(R.id.zz_mybjxkz)
    private EditText zz_mybjxkz;                    //资质信息 - 母婴保健许可证
    @ViewInject(R.id.zz_my_yxq)
    private TextView zz_my_yxq;                     //资质信息 - 母婴保健许可证 有效期
    private String isSelect = "0";    //资质信息 - 营业执照号 长期有效  默认  否

    @ViewInject(R.id.zz2_yyzzh)
    private EditText zz2_yyzzh;                     //资质信息 - 营业执照号
    @ViewInject(R.id.zz2_yyzzh_image)
    private ImageView zz2_yyzzh_image;              //资质信息 - 营业执照号 长期有效
    @ViewInject(R.id.zz2_yyzzh_yxq)
    private TextView zz2_yyzzh_yxq;                 //资质信息 - 营业执照号 有效期
    @ViewInject(R.id.zz2_zzjgdmz)
    private EditText zz2_zzjgdmz;                   //资质信息 - 组织机构代码证
    @ViewInject(R.id.zz2_swdjz)
    private EditText zz2_swdjz;                     //资质信息 - 税务登记证
    @ViewInject(R.id.zz2_frwts)
    private TextView zz2_frwts;                     //资质信息 - 法人委托书权限
    @ViewInject(R.id.zz2_ypjyxkz)
    private EditText zz2_ypjyxkz;                   //资质信息 - 药品经营许可证
    @ViewInject(R.id.zz2_ypjyxkz_yxq)
    private TextView zz2_ypjyxkz_yxq;               //资质信息 - 药品经营许可证 有效期
    @ViewInject(R.id.zz2_gps)
    private EditText zz2_gps;                       //资质信息 - GSP
    @ViewInject(R.id.zz2_gps_yxq)
    private TextView zz2_gps_yxq;                   //资质信息 - GSP 有效期
    @ViewInject(R.id.zz2_2lylqxz)
    private TextView zz2_2lylqxz;                   //资质信息 - Ⅱ类医疗器械
    @ViewInject(R.id.zz2_3lylqxz)
    private EditText zz2_3lylqxz;                   //资质信息 - Ⅲ类医疗器械
    @ViewInject(R.id.zz2_3lylqxz_yxq)
    private TextView zz2_3lylqxz_yxq;               //资质信息 - Ⅲ类医疗器械 有效期
    @ViewInject(R.id.zz2_spltxkz)
    private TextView zz2_spltxkz;                   //资质信息 - 食品卫生许可证
    @ViewInject(R.id.zz2_spltxkz_yxq)
    private TextView zz2_spltxkz_yxq;               //资质信息 - 食品卫生许可证 有效期

    @ViewInject(R.id.next)
    private Button next;                            //修改信息
    /**
     * Backing lists for the three spinner adapters. They stay empty until the first region reply.
     * After clearList, each holds the placeholder with region id "-1" at position 0, so spinner
     * position k shows reply item k-1.
     */
    private final List<LBSBean> proviceList = new ArrayList<>();            //省集合
    private final List<LBSBean> cityList = new ArrayList<>();               //市集合
    private final List<LBSBean> distList = new ArrayList<>();               //区集合
    /**
     * Each adapter wraps one of the final lists above. The lists are only cleared and refilled,
     * never replaced, so a notifyDataSetChanged call is enough to update the matching spinner.
     */
    private SpinnerAdapter proviceAdapter;
    private SpinnerAdapter cityAdapter;
    private SpinnerAdapter distAdapter;

    /**
     * Company data from the load request. It is null until initData succeeds, which is why
     * onEvenOnclick returns early while it is null. setData, updateData and the region reply
     * handler all read it, and nothing here changes it after it is loaded.
     */
    private CompanyBean bean;
    /**
     * Region ids of the chosen province, city and district. updateData sends them as province,
     * city and district. An empty string means the spinner is on its placeholder or nothing has
     * been chosen yet.
     */
    private String select_sheng = "";                       //选中的地区
    private String select_shi = "";
    private String select_qu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.activity_company_msg);
        appendTopBody(R.layout.activity_top_text);
        // Keeps the soft keyboard hidden when the screen opens, even though the form is mostly
        // EditText fields.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("企业信息");
        setTopLeftClosKeybordListener(this);
        // The layouts are attached before these two calls because both of them use the view
        // fields. initView must also set the adapters before initData, whose replies notify those
        // adapters.
        initView();
        initData();
    }

    private void initView() {
        proviceAdapter = new SpinnerAdapter(this, proviceList);
        cityAdapter = new SpinnerAdapter(this, cityList);
        distAdapter = new SpinnerAdapter(this, distList);
        spinner_sheng.setAdapter(proviceAdapter);
        spinner_shi.setAdapter(cityAdapter);
        spinner_qu.setAdapter(distAdapter);

        // Position 0 is the placeholder added by clearList, so choosing it clears the province id.
        // Any other position stores that entry's region id and requests its cities, and the reply
        // refills cityList.
        spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    select_sheng = "";
                } else {
                    select_sheng = proviceList.get(position).getRegion_id();
                    getLocation(2, select_sheng);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same pattern one level down: a real city stores its id and asks getLocation(3) for its
        // districts, while the placeholder clears select_shi.
        spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    select_shi = "";
                } else {
                    select_shi = cityList.get(position).getRegion_id();
                    getLocation(3, select_shi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The district is the last level, so choosing one only records its id and starts no
        // request.
        spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    select_qu = "";
                } else {
                    select_qu = distList.get(position).getRegion_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setData() {
        // Copies every section of bean into the form. It expects bean and its basic, tax, buyer
        // and cert parts to be present, and initData calls it only after assigning bean. The
        // region spinners are not set here; the getLocation chain selects them once the lists
        // arrive.
        qyxx_qymc.setText(bean.getBasic().getCompany_name());       //企业信息- 企业名称
        qyxx_qyxz.setText(bean.getBasic().getCompany_nature());     //企业信息- 企业性质
        qyxx_frdb.setText(bean.getBasic().getLegal_person());       //企业信息- 法人代表

        kpxx_nsrsbh.setText(bean.getTax().getInd_no());             //开票信息 - 纳税人识别号
        kpxx_zcdz.setText(bean.getTax().getCompany_address());      //开票信息 - 注册地址
        kpxx_zcdh.setText(bean.getTax().getCompany_phone());        //开票信息 - 注册电话
        kpxx_khyh.setText(bean.getTax().getCompany_bank());         //开票信息 - 开户银行
        kpxx_yhzh.setText(bean.getTax().getCompany_bank_no());      //开票信息 - 银行账号

        cg_cgy.setText(bean.getBuyer().getBuyer());                 //采购信息 - 采购员名字
        cg_cgysjh.setText(bean.getBuyer().getBuyer_phone());        //采购信息 - 采购员手机号
        cg_shr.setText(bean.getBuyer().getConsignee());             //采购信息 - 收货人名字
        cg_shrsjh.setText(bean.getBuyer().getMobile());             //采购信息 - 收货人手机号
        cg_gddh.setText(bean.getBuyer().getTel());                  //采购信息 - 收货人固定电话
        cg_xxdz.setText(bean.getBuyer().getAddress());              //采购信息 - 收货人详细地址

        // isSelect holds "1" when the business licence never expires; any other value counts as
        // not long-term. The click handler and updateData both read it.
        // Medical institutions keep it under ck_license, the others under never_expire.
        isSelect = "卫生院/诊所/医院".contains(bean.getBasic().getCompany_nature())
                ? bean.getCert().getCk_license() : bean.getCert().getNever_expire();                //营业执照号 长期有效

        // The test is substring containment on the nature string. "诊所" or "医院" select the clinic
        // layout zz, while "连锁药店" fails here and selects zz2 below. A nature that matches neither
        // leaves both layouts as the layout file defines them and fills no licence fields.
        if ("卫生院/诊所/医院".contains(bean.getBasic().getCompany_nature())) {        //卫生院/诊所/医院
            zz.setVisibility(View.VISIBLE);
            zz2.setVisibility(View.GONE);
            zz_yyzzh.setText(bean.getCert().getLicense_no());                           //资质信息 - 营业执照号
            zz_yyzzh_yxq.setText(bean.getCert().getLicense_date());                      //资质信息 - 营业执照号 有效期
            zz_zzjgdmz.setText(bean.getCert().getCompany_code());                       //资质信息 - 组织机构代码证
            zz_swdjz.setText(bean.getCert().getCompany_tax_no());                       //资质信息 - 税务登记证
            zz_frwtsqx.setText(bean.getCert().getAttorney_date());                       //资质信息 - 法人委托书权限
            zz_yljgzyz.setText(bean.getCert().getMed_cert_no());                        //资质信息 - 医疗机构执业证
            zz_yl_yxq.setText(bean.getCert().getMed_cert_date());                        //资质信息 - 医疗 有效期
            zz_mybjxkz.setText(bean.getCert().getMoth_cert_no());                       //资质信息 - 母婴保健许可证
            zz_my_yxq.setText(bean.getCert().getMoth_cert_date());                       //资质信息 - 母婴保健许可证 有效期

            // The checkbox image follows the stored clinic flag ck_license, the same field
            // isSelect was read from above, so icon and flag agree on entry.
            if (bean.getCert().getCk_license().equals("1")) {        //营业执照号 长期有效
                zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
            } else {
                zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
            }
        } else if ("单体药店/连锁药店/经营公司"   //单体药店/连锁药店/经营公司
                .contains(bean.getBasic().getCompany_nature())) {

            zz.setVisibility(View.GONE);
            zz2.setVisibility(View.VISIBLE);

            zz2_yyzzh.setText(bean.getCert().getLicense_no());                          //资质信息 - 营业执照号
            zz2_yyzzh_yxq.setText(bean.getCert().getLicense_date());                     //资质信息 - 营业执照号 有效期
            zz2_zzjgdmz.setText(bean.getCert().getCompany_code());                      //资质信息 - 组织机构代码证
            zz2_swdjz.setText(bean.getCert().getCompany_tax_no());                      //资质信息 - 税务登记证
            zz2_frwts.setText(bean.getCert().getAttorney_date());                        //资质信息 - 法人委托书权限
            zz2_ypjyxkz.setText(bean.getCert().getCertificate_no());                    //资质信息 - 药品经营许可证
            zz2_ypjyxkz_yxq.setText(bean.getCert().getCertificate_date());               //资质信息 - 药品经营许可证 有效期
            zz2_gps.setText(bean.getCert().getGsp_no());                                //资质信息 - GSP
            zz2_gps_yxq.setText(bean.getCert().getGsp_date());                           //资质信息 - GSP 有效期
            zz2_2lylqxz.setText(bean.getCert().getMed_inst2_no());                      //资质信息 - Ⅱ类医疗器械
            zz2_3lylqxz.setText(bean.getCert().getMed_inst3_no());                      //资质信息 - Ⅲ类医疗器械
            zz2_3lylqxz_yxq.setText(bean.getCert().getMed_inst3_date());                 //资质信息 - Ⅲ类医疗器械 有效期
            zz2_spltxkz.setText(bean.getCert().getFood_cert_no());                      //资质信息 - 食品卫生许可证
            zz2_spltxkz_yxq.setText(bean.getCert().getFood_cert_date());                 //资质信息 - 食品卫生许可证 有效期

            // Store-type companies keep the same long-term flag under never_expire, so the icon is
            // read from that field here.
            if (bean.getCert().getNever_expire().equals("1")) {        //营业执照号 长期有效
                zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
            } else {
                zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
            }
        }
    }


    /**
     * One method handles clicks on every listed id, and the switch dispatches on the clicked view.
     * The two image ids toggle the long-term licence flag, the date fields open a date picker, and
     * next saves the form.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.zz2_yyzzh_image, R.id.zz2_yyzzh_yxq,
            R.id.zz2_3lylqxz_yxq, R.id.zz2_spltxkz_yxq, R.id.zz2_ypjyxkz_yxq, R.id.zz2_gps_yxq, R.id.zz_yyzzh_image,
            R.id.zz_yyzzh_yxq, R.id.zz_frwtsqx, R.id.zz_yl_yxq, R.id.zz_my_yxq, R.id.zz2_frwts, R.id.next})
    private void onEvenOnclick(View v) {
        // These taps read the loaded company or send it back, so they wait until it has arrived.
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            // Toggles isSelect between "1" and "0" and swaps the icon. Turning the flag on also
            // blanks the shown expiry date. updateData sends license_date as empty whenever the
            // flag is "1", so a shown date would not be sent anyway.
            case R.id.zz_yyzzh_image:       //诊所 资质信息 营业执照号
                if (isSelect.equals("1")) {
                    zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
                    isSelect = "0";
                } else {
                    zz_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
                    isSelect = "1";
                    zz_yyzzh_yxq.setText("");
                }
                break;
            case R.id.zz_yyzzh_yxq:         //诊所 资质信息 营业执照号 有效期
                // The picker starts from the date stored in bean when there is one, otherwise from
                // DateUtil.getDate(). The start comes from bean as loaded, not from the text now
                // shown, so a date picked earlier on this screen does not become the start of a
                // later picker. The dialog is handed the TextView it belongs to.
                String clinicLicenseDate = "";
                if (bean.getCert().getLicense_date() == null || "".equals(bean.getCert().getLicense_date())) {
                    clinicLicenseDate = DateUtil.getDate();
                } else {
                    clinicLicenseDate = bean.getCert().getLicense_date();
                }
                new DateTimePickDialogUtil(this, clinicLicenseDate).dateTimePicKDialog(zz_yyzzh_yxq);
                break;
            case R.id.zz_frwtsqx:           //诊所 资质信息 法人委托书权限
                // Each remaining date case follows the same rule with its own stored field: the
                // stored value if it is non-null and non-empty, otherwise today.
                String clinicAttorneyDate = "";
                if (bean.getCert().getAttorney_date() == null || "".equals(bean.getCert().getAttorney_date())) {
                    clinicAttorneyDate = DateUtil.getDate();
                } else {
                    clinicAttorneyDate = bean.getCert().getAttorney_date();
                }
                new DateTimePickDialogUtil(this, clinicAttorneyDate).dateTimePicKDialog(zz_frwtsqx);
                break;
            case R.id.zz_yl_yxq:            //诊所 资质信息 医疗 有效期
                String medCertDate = "";
                if (bean.getCert().getMed_cert_date() == null || "".equals(bean.getCert().getMed_cert_date())) {
                    medCertDate = DateUtil.getDate();
                } else {
                    medCertDate = bean.getCert().getMed_cert_date();
                }
                new DateTimePickDialogUtil(this, medCertDate).dateTimePicKDialog(zz_yl_yxq);
                break;
            case R.id.zz_my_yxq:            //诊所 资质信息 母婴保健许可证 有效期
                String mothCertDate = "";
                if (bean.getCert().getMoth_cert_date() == null || "".equals(bean.getCert().getMoth_cert_date())) {
                    mothCertDate = DateUtil.getDate();
                } else {
                    mothCertDate = bean.getCert().getMoth_cert_date();
                }
                new DateTimePickDialogUtil(this, mothCertDate).dateTimePicKDialog(zz_my_yxq);
                break;
            // Store-layout twin of the clinic toggle. Both toggles write the same isSelect field,
            // and only one of the two layouts is shown for a given nature.
            case R.id.zz2_yyzzh_image:      //药店 资质信息 营业执照号
                if (isSelect.equals("1")) {
                    zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_not_chosed));
                    isSelect = "0";
                } else {
                    zz2_yyzzh_image.setImageDrawable(getResources().getDrawable(R.mipmap.icon_chosed));
                    isSelect = "1";
                    zz2_yyzzh_yxq.setText("");
                }
                break;
            // Uses the same stored license_date as the clinic case, because both layouts read that
            // one cert field.
            case R.id.zz2_yyzzh_yxq:        //药店 资质信息 营业执照号 有效期
                String storeLicenseDate = "";
                if (bean.getCert().getLicense_date() == null || "".equals(bean.getCert().getLicense_date())) {
                    storeLicenseDate = DateUtil.getDate();
                } else {
                    storeLicenseDate = bean.getCert().getLicense_date();
                }
                new DateTimePickDialogUtil(this, storeLicenseDate).dateTimePicKDialog(zz2_yyzzh_yxq);
                break;
            case R.id.zz2_frwts:            //药店 资质信息 法人委托书权限
                String storeAttorneyDate = "";
                if (bean.getCert().getAttorney_date() == null || "".equals(bean.getCert().getAttorney_date())) {
                    storeAttorneyDate = DateUtil.getDate();
                } else {
                    storeAttorneyDate = bean.getCert().getAttorney_date();
                }
                new DateTimePickDialogUtil(this, storeAttorneyDate).dateTimePicKDialog(zz2_frwts);
                break;
            case R.id.zz2_ypjyxkz_yxq:      //药店 资质信息 药品经营许可证 有效期
                String certificateDate = "";
                if (bean.getCert().getCertificate_date() == null || "".equals(bean.getCert().getCertificate_date())) {
                    certificateDate = DateUtil.getDate();
                } else {
                    certificateDate = bean.getCert().getCertificate_date();
                }
                new DateTimePickDialogUtil(this, certificateDate).dateTimePicKDialog(zz2_ypjyxkz_yxq);
                break;
            case R.id.zz2_gps_yxq:          //药店 资质信息 GSP 有效期
                String gspDate = "";
                if (bean.getCert().getGsp_date() == null || "".equals(bean.getCert().getGsp_date())) {
                    gspDate = DateUtil.getDate();
                } else {
                    gspDate = bean.getCert().getGsp_date();
                }
                new DateTimePickDialogUtil(this, gspDate).dateTimePicKDialog(zz2_gps_yxq);
                break;
            case R.id.zz2_3lylqxz_yxq:      //药店 资质信息 III类医疗器械 有效期
                String medInst3Date = "";
                if (bean.getCert().getMed_inst3_date() == null || "".equals(bean.getCert().getMed_inst3_date())) {
                    medInst3Date = DateUtil.getDate();
                } else {
                    medInst3Date = bean.getCert().getMed_inst3_date();
                }
                new DateTimePickDialogUtil(this, medInst3Date).dateTimePicKDialog(zz2_3lylqxz_yxq);
                break;
            case R.id.zz2_spltxkz_yxq:      //药店 资质信息 食品卫生许可证 有效期
                String foodCertDate = "";
                if (bean.getCert().getFood_cert_date() == null || "".equals(bean.getCert().getFood_cert_date())) {
                    foodCertDate = DateUtil.getDate();
                } else {
                    foodCertDate = bean.getCert().getFood_cert_date();
                }
                new DateTimePickDialogUtil(this, foodCertDate).dateTimePicKDialog(zz2_spltxkz_yxq);
                break;
            // Sends the form's current contents through updateData.
            case R.id.next:                     //企业信息  修改信息
                updateData();
                break;
        }
    }


    /**
     * 获取企业信息
     */
    public void initData() {
        // Posts the stored token to the company endpoint. The response is parsed twice: once for
        // the return code, and once as raw JSON so that resultList can be turned into a
        // CompanyBean.
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        // The label string passed to CommonCallbackImp names this request. Only onSuccess is
        // overridden here, so other outcomes are left to CommonCallbackImp.
        MXUtils.httpPost(requestParams, new CommonCallbackImp("企业信息", requestParams) {

            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                // This Gson pass is used only for the return code and message. The payload comes
                // from the raw JSON below.
                ResultSuperJsonPojoArr resultJson = GsonUtils.jsonToBean(res, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultJson.getReturnCode())) {
                    try {
                        JSONObject object = new JSONObject(res);
                        // bean has to be assigned before getLocation(1), because that reply
                        // handler reads the saved address from it. The region request is
                        // asynchronous, so setData fills the text fields first and the spinners
                        // catch up when the provinces arrive.
                        bean = GsonUtils.jsonToBean(object.getString("resultList"), CompanyBean.class);
                        getLocation(1, "-1");
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("-1".equals(resultJson.getReturnCode())) {
                    // Code "-1", marked 未登录 in the save handler, opens the login screen with
                    // argument 1 and finishes this activity.
                    LoginActivity.navToLoginActivity(CompanyMsgActivity.this, 1);
                    CompanyMsgActivity.this.finish();
                } else {
                    // Any other code shows the server's message. bean stays null in that case, so
                    // the click handler keeps ignoring taps.
                    showMsg(resultJson.getReturnMessage());
                }
            }
        });
    }

    /**
     * 修改企业信息数据
     */
    public void updateData() {
        // Builds one flat JSON object from all sections. Text values are trimmed. The region
        // fields are the ids held in select_sheng, select_shi and select_qu, not the spinner
        // labels.
        final JSONObject object = new JSONObject();
        try {
            object.put("company_name", qyxx_qymc.getText().toString().trim());
            object.put("company_nature", qyxx_qyxz.getText().toString().trim());
            object.put("legal_person", qyxx_frdb.getText().toString().trim());

            object.put("ind_no", kpxx_nsrsbh.getText().toString().trim());
            object.put("company_address", kpxx_zcdz.getText().toString().trim());
            object.put("company_phone", kpxx_zcdh.getText().toString().trim());
            object.put("company_bank", kpxx_khyh.getText().toString().trim());
            object.put("company_bank_no", kpxx_yhzh.getText().toString().trim());

            object.put("buyer", cg_cgy.getText().toString().trim());
            object.put("buyer_phone", cg_cgysjh.getText().toString().trim());
            object.put("consignee", cg_shr.getText().toString().trim());
            object.put("mobile", cg_shrsjh.getText().toString().trim());
            object.put("tel", cg_gddh.getText().toString().trim());
            // Each of these three is an empty string when its spinner is on the placeholder.
            object.put("province", select_sheng);
            object.put("city", select_shi);
            object.put("district", select_qu);
            object.put("address", cg_xxdz.getText().toString().trim());

            // Which licence fields are sent follows the nature loaded into bean, not the text now
            // in qyxx_qyxz. Editing the nature field changes the company_nature that is sent, but
            // not which licence branch runs, so the branch always matches the layout that setData
            // showed.
            if ("卫生院/诊所/医院".contains(bean.getBasic().getCompany_nature())) {        //卫生院/诊所/医院

                object.put("license_no", zz_yyzzh.getText().toString().trim());
                // With the flag on, ck_license "1" is sent with an empty license_date. With it
                // off, only license_date is sent and ck_license is left out of the object
                // entirely.
                if (isSelect.equals("1")) {
                    object.put("ck_license", "1");
                    object.put("license_date", "");
                } else {
                    object.put("license_date", zz_yyzzh_yxq.getText().toString().trim());
                }

                object.put("company_code", zz_zzjgdmz.getText().toString().trim());
                object.put("company_tax_no", zz_swdjz.getText().toString().trim());
                object.put("attorney_date", zz_frwtsqx.getText().toString().trim());
                object.put("med_cert_no", zz_yljgzyz.getText().toString().trim());
                object.put("med_cert_date", zz_yl_yxq.getText().toString().trim());
                object.put("moth_cert_no", zz_mybjxkz.getText().toString().trim());
                object.put("moth_cert_date", zz_my_yxq.getText().toString().trim());

            } else if ("单体药店/连锁药店/经营公司"
                    .contains(bean.getBasic().getCompany_nature())) {                   //单体药店/连锁药店/经营公司

                object.put("license_no", zz2_yyzzh.getText().toString().trim());
                // Store counterpart of the clinic rule, using never_expire instead of ck_license
                // as the flag key.
                if (isSelect.equals("1")) {
                    object.put("never_expire", "1");
                    object.put("license_date", "");
                } else {
                    object.put("license_date", zz2_yyzzh_yxq.getText().toString().trim());
                }
                object.put("company_code", zz2_zzjgdmz.getText().toString().trim());
                object.put("company_tax_no", zz2_swdjz.getText().toString().trim());
                object.put("attorney_date", zz2_frwts.getText().toString().trim());
                object.put("certificate_no", zz2_ypjyxkz.getText().toString().trim());
                object.put("certificate_date", zz2_ypjyxkz_yxq.getText().toString().trim());
                object.put("gsp_no", zz2_gps.getText().toString().trim());
                object.put("gsp_date", zz2_gps_yxq.getText().toString().trim());
                object.put("med_inst2_no", zz2_2lylqxz.getText().toString().trim());
                object.put("med_inst3_no", zz2_3lylqxz.getText().toString().trim());
                object.put("med_inst3_date", zz2_3lylqxz_yxq.getText().toString().trim());
                object.put("food_cert_no", zz2_spltxkz.getText().toString().trim());
                object.put("food_cert_date", zz2_spltxkz_yxq.getText().toString().trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object travels AES-encrypted as param, using AESEncoding with
        // FlowConsts.SecrectKey. The token goes alongside it as its own parameter and is not
        // encrypted.
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_UPDATE);
        try {
            requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
            requestParams.addParameter("param", AESEncoding.Encrypt(object.toString(), FlowConsts.SecrectKey));

        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(requestParams, new CommonCallbackImp("企业信息修改", requestParams) {

            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                ResultSuperJsonPojoArr resultJson = GsonUtils.jsonToBean(res, ResultSuperJsonPojoArr.class);
                // On success only the server's message is shown. The form keeps its values, and
                // bean is not reloaded.
                if ("0".equals(resultJson.getReturnCode())) {        //更新数据成功
                    showMsg(resultJson.getReturnMessage());
                } else if ("-1".equals(resultJson.getReturnCode())) {      //未登录
                    LoginActivity.navToLoginActivity(CompanyMsgActivity.this, 1);
                    CompanyMsgActivity.this.finish();
                } else {
                    showMsg(resultJson.getReturnMessage());
                }
            }
        });
    }


    /**
     * 获取地区
     */
    public void getLocation(final int type, String parent) {        // 1-省  2-市  3-区
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GET_LOCATION_CODE);
        // A parent must be non-null, since equals is called on it. The spinner listeners pass
        // region ids from the lists, and initData passes "-1".
        if (!parent.equals("-1")) {
            params.addParameter("parent", parent);
        }
        MXUtils.httpGet(params, new CommonCallbackImp("地区数据", params) {

            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                // Only code "0" refills a list. Any other code just closes the progress dialog and
                // leaves the lists as they are.
                ResultSuperJsonPojoArr resultJson = GsonUtils.jsonToBean(res, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultJson.getReturnCode())) {
                    try {
                        JSONObject object = new JSONObject(res);
                        // Here resultList is an array of region objects. Each one is parsed into
                        // an LBSBean.
                        JSONArray jsonArr = object.getJSONArray("resultList");
                        switch (type) {
                            case 1:         //省
                                // clearList puts the placeholder back at position 0 before the new
                                // entries, keeping spinner positions one ahead of reply indexes.
                                // Example: a reply of 34 provinces gives a 35-item list, and
                                // position 5 holds reply item 4.
                                clearList(proviceList);
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject json = jsonArr.getJSONObject(i);
                                    // This loop-local bean shadows the field only inside the loop.
                                    // After the loop, bean again means the activity's CompanyBean.
                                    LBSBean bean = GsonUtils.jsonToBean(json.toString(), LBSBean.class);
                                    proviceList.add(bean);
                                }
                                // The adapter is refreshed before any selection by value, because
                                // setSpinnerItemSelectedByValue scans the adapter's current items.
                                proviceAdapter.notifyDataSetChanged();
                                if (TextUtils.isEmpty(bean.getBuyer().getProvince())) {
                                    // proviceList.get(0) is the placeholder here, since clearList
                                    // ran first, so this points all three spinners at id "-1". No
                                    // city request is made from this branch.
                                    String str = proviceList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_sheng, str);
                                    setSpinnerItemSelectedByValue(spinner_shi, str);
                                    setSpinnerItemSelectedByValue(spinner_qu, str);
                                } else {
                                    String str = bean.getBuyer().getProvince();
                                    select_sheng = bean.getBuyer().getProvince();
                                    // Selecting the saved province may fire its listener. The next
                                    // line requests that province's cities directly, so the city
                                    // list does not depend on the listener firing.
                                    setSpinnerItemSelectedByValue(spinner_sheng, str);

                                    getLocation(2, bean.getBuyer().getProvince());
                                }

                                break;
                            case 2:         //市
                                clearList(cityList);
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject json = jsonArr.getJSONObject(i);
                                    LBSBean bean = GsonUtils.jsonToBean(json.toString(), LBSBean.class);
                                    cityList.add(bean);
                                }
                                // Refreshes the city spinner before selecting in it, for the same
                                // reason as the province case.
                                cityAdapter.notifyDataSetChanged();
                                // Mirrors the province case one level down. A saved city of this
                                // province triggers the district request; with none, or with cities
                                // of another province, city and district go back to the placeholder.
                                if (TextUtils.isEmpty(bean.getBuyer().getCity()) || !parent.equals(bean.getBuyer().getProvince())) {
                                    String str = cityList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_shi, str);
                                    setSpinnerItemSelectedByValue(spinner_qu, str);
                                } else {
                                    String str = bean.getBuyer().getCity();
                                    select_shi = bean.getBuyer().getCity();
                                    setSpinnerItemSelectedByValue(spinner_shi, str);
                                    // Moves on to the districts of the saved city, completing the
                                    // chain started by getLocation(1).
                                    getLocation(3, bean.getBuyer().getCity());
                                }
                                break;
                            case 3:         //区
                                clearList(distList);
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject json = jsonArr.getJSONObject(i);
                                    LBSBean bean = GsonUtils.jsonToBean(json.toString(), LBSBean.class);
                                    distList.add(bean);
                                }
                                distAdapter.notifyDataSetChanged();
                                // Last level: the saved district is selected only when this reply
                                // belongs to the saved city, that is, when parent equals the saved
                                // city id. Example: with saved city "12" and parent "13" (the user
                                // picked another city), the placeholder is selected instead and
                                // select_qu is left unchanged here.
                                if (TextUtils.isEmpty(bean.getBuyer().getDistrict()) || !parent.equals(bean.getBuyer().getCity())) {
                                    String str = distList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_qu, str);
                                } else {
                                    String str = bean.getBuyer().getDistrict();
                                    select_qu = bean.getBuyer().getDistrict();
                                    setSpinnerItemSelectedByValue(spinner_qu, str);
                                }
                                // The progress dialog is dismissed when the district reply is
                                // handled, which ends the chain. It is also dismissed on a JSON
                                // error or a non-zero code below.
                                dismissProgressDialog();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }

                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Selects the first adapter item equal to value. If nothing matches, the selection stays as it
     * was. A selection change fires the spinner's OnItemSelectedListener, so moving to a
     * non-zero position also runs that listener's region request.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter(); //得到SpinnerAdapter对象
        // Linear scan over the adapter's current items. value is compared with whatever getItem
        // returns using String.equals, so value must not be null.
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i))) {
                // The second argument animates the change. The break keeps the first match when
                // several items are equal.
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    /**
     * Empties the list and re-adds the placeholder with region id "-1" and label "请选择". The
     * spinner listeners read position 0 as no selection, and getLocation treats "-1" as top level,
     * so both rely on this entry being first.
     */
    public void clearList(List<LBSBean> beanList) {
        beanList.clear();
        LBSBean bean = new LBSBean();
        bean.setRegion_id("-1");
        bean.setRegion_name("请选择");
        beanList.add(bean);
    }
}
