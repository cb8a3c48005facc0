/*
 * Collects a company's details (name, nature, purchaser and consignee contacts, a
 * province/city/district address and invoice data) and sends them to the server. Region lists load
 * one level at a time through getLocation, and each spinner's selection listener requests the
 * children of the chosen region. When an id extra is present, initData fetches the saved record,
 * then chained getLocation calls load the saved province's cities and the saved city's districts
 * before setData fills the form. The refalsh flag stops that fill once the user picks a region.
 * Submitting checks the fields in order, then regist encrypts the form as JSON and posts it to the
 * add or update endpoint, chosen by the id.
 */
package com.rentabex.hezhou.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.LBSBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * A single screen serves both add and edit: Id decides which, and the shared select_*, list and
 * fp_type fields carry the form state from the listeners to regist.
 */
public class CompanyMsgAddActivity extends ActivityBase {

    /**
     * Company nature choices offered by the type_lay dialog; the chosen string itself is shown in
     * company_type and submitted as company_nature.
     */
    String[] types = new String[]{"单体药店", "连锁药店", "经营公司", "卫生院", "诊所", "医院"};
    @ViewInject(R.id.bank_id)
    private EditText bank_id;
    //开户银行
    @ViewInject(R.id.bank_name)
    private EditText bank_name;
    @ViewInject(R.id.company_name)
    private EditText company_name;
    @ViewInject(R.id.company_type)
    private TextView company_type;
    private SpinnerAdapter cityAdapter;
    private SpinnerAdapter distAdapter;

    //注册地址
    @ViewInject(R.id.input_addr)
    private EditText input_addr;
    @ViewInject(R.id.input_caigou)
    private EditText input_caigou;
    @ViewInject(R.id.input_mobile)
    private EditText input_mobile;
    @ViewInject(R.id.input_name)
    private EditText input_name;
    //纳税人识别码
    @ViewInject(R.id.input_ns)
    private EditText input_ns;
    //注册电话
    @ViewInject(R.id.input_phone)
    private EditText input_phone;
    @ViewInject(R.id.input_smobile)
    private EditText input_smobile;
    @ViewInject(R.id.login_btn)
    private Button login_btn;
    private SpinnerAdapter proviceAdapter;
    @ViewInject(R.id.spinner_qu)
    private Spinner spinner_qu;
    @ViewInject(R.id.spinner_sheng)
    private Spinner spinner_sheng;
    @ViewInject(R.id.spinner_shi)
    private Spinner spinner_shi;
    @ViewInject(R.id.type_lay)
    private LinearLayout type_lay;
    @ViewInject(R.id.xxdz)
    private EditText xxdz;
    @ViewInject(R.id.zzs_ptfp_iv)
    private ImageView zzs_ptfp_iv;
    @ViewInject(R.id.zzs_ptfp_ll)
    private LinearLayout zzs_ptfp_ll;
    @ViewInject(R.id.zzs_zyfp_iv)
    private ImageView zzs_zyfp_iv;
    //专用发票
    @ViewInject(R.id.zzs_zyfp_ll)
    private LinearLayout zzs_zyfp_ll;
    @ViewInject(R.id.zzs_zyfp_visi_ll)
    private LinearLayout zzs_zyfp_visi_ll;

    /**
     * Region ids of the current province, city and district choices, or empty while a spinner
     * shows its placeholder; regist submits these ids, not the names.
     */
    private String select_sheng = "";
    private String select_shi = "";
    private String select_qu = "";

    /**
     * Record id from the launching intent; null or empty means a new record, otherwise initData
     * loads it and regist calls the update endpoint.
     */
    private String Id = "";
    /**
     * Backing data for the three spinners, rebuilt in place by clearList plus the parsed response;
     * index 0 is the placeholder once a response has arrived.
     */
    private List<LBSBean> proviceList = new ArrayList<>();
    private List<LBSBean> cityList = new ArrayList<>();
    private List<LBSBean> distList = new ArrayList<>();

    /**
     * Invoice kind: 1 needs no tax fields, 2 shows and requires the tax and bank fields; setData
     * and the two invoice rows switch it.
     */
    private int fp_type =1;

    /**
     * Requests the top-level region list before wiring the spinners, then loads the saved record
     * only in edit mode, which starts the prefill chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.activity_company_msg_add);
        appendTopBody(R.layout.activity_top_text);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("企业信息");
        setTopLeftClosKeybordListener(this);
        getLocation(1, "-1");
        initView();
        Id=getIntent().getStringExtra("id");
        if (Id!=null&&!"".equals(Id)){
            initData();
        }
    }

    public void initView() {
        proviceAdapter = new SpinnerAdapter(this, proviceList);
        cityAdapter = new SpinnerAdapter(this, cityList);
        distAdapter = new SpinnerAdapter(this, distList);

        spinner_sheng.setAdapter(proviceAdapter);
        spinner_shi.setAdapter(cityAdapter);
        spinner_qu.setAdapter(distAdapter);

        spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder that clearList puts first, so it clears the choice
                // instead of requesting children.
                if (position == 0) {
                    select_sheng = "";
                } else {
                    // A real choice turns off the pending prefill so a later district response
                    // won't overwrite what the user picked.
                    refalsh=false;
                    // The spinner position indexes proviceList directly, since the adapter is
                    // built over that list; the chosen id becomes the parent for the city request.
                    select_sheng = proviceList.get(position).getRegion_id();
                    getLocation(2, select_sheng);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    select_shi = "";
                } else {
                    // Same reasoning as for the province spinner: a user choice ends the prefill.
                    refalsh=false;
                    select_shi = cityList.get(position).getRegion_id();
                    getLocation(3, select_shi);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // District is the last level, so a choice only records its id and requests nothing more.
        spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    select_qu = "";
                } else {
                    refalsh=false;
                    select_qu = distList.get(position).getRegion_id();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Saved record from initData; stays null in add mode, which keeps getLocation from chaining
     * requests or prefilling.
     */
    private CompanyBean bean;

    /**
     * Fetches the saved record with the stored token, then starts the region chain at the saved
     * province; setData runs only after the district level arrives.
     */
    public void initData() {
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        requestParams.addParameter("id", Id);
        MXUtils.httpGet(requestParams, new CommonCallbackImp("企业信息", requestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result,
                        ResultSuperJsonPojoArr.class);
                // Return code "0" is success and "-1" sends the user to login and closes this
                // screen; any other code just shows the server message.
                if ("0".equals(resultBean.getReturnCode())) {

                    try {
                        JSONObject jso = new JSONObject(result);
                        // The record sits under the resultList key, so the raw JSON is reparsed to
                        // extract it.
                        CompanyMsgAddActivity.this.bean=GsonUtils.jsonToBean(jso.getString("resultList"), CompanyBean.class);
                        // Loading the saved province's cities is the first link of the chain that
                        // ends in setData.
                        getLocation(2, CompanyMsgAddActivity.this.bean.getBuyer().getProvince());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if ("-1".equals(resultBean.getReturnCode())) {
                    LoginActivity.navToLoginActivity(CompanyMsgAddActivity.this, 1);
                    finish();
                } else {
                    showMsg(resultBean.getReturnMessage());
                }

            }
        });
    }

    /**
     * True until any spinner choice beyond the placeholder; while true, each district response
     * refills the form from bean.
     */
    private boolean refalsh=true;

    /**
     * Fills every field from bean; it must run after the region lists are loaded, because the
     * spinners are matched by region name against their current items.
     */
    public void setData(CompanyBean bean){
        company_name.setText(bean.getBasic().getCompany_name());
        company_type.setText(bean.getBasic().getCompany_nature());

        input_caigou.setText(bean.getBuyer().getBuyer());
        input_mobile.setText(bean.getBuyer().getBuyer_phone());
        input_name.setText(bean.getBuyer().getConsignee());
        input_smobile.setText(bean.getBuyer().getMobile());

        // Each match fires that spinner's listener, which clears refalsh and requests the next
        // level again, so this fill runs at most once.
        setSpinnerItemSelectedByValue(spinner_sheng,bean.getBuyer().getProvince_name());
        setSpinnerItemSelectedByValue(spinner_shi,bean.getBuyer().getCity_name());
        setSpinnerItemSelectedByValue(spinner_qu,bean.getBuyer().getDistrict_name());

        xxdz.setText(bean.getBuyer().getAddress());
        // A non-empty taxpayer number marks the saved record as type 2; otherwise the tax fields
        // stay hidden and type 1 is used.
        if (bean.getTax().getInd_no()!=null&&!"".equals(bean.getTax().getInd_no())){
            //专用发票
            fp_type=2;
            zzs_zyfp_iv.setBackgroundResource(R.mipmap.icon_chosed);
            zzs_ptfp_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
            zzs_zyfp_visi_ll.setVisibility(View.VISIBLE);
            input_ns.setText(bean.getTax().getInd_no());
            input_addr.setText(bean.getTax().getCompany_address());
            input_phone.setText(bean.getTax().getCompany_phone());
            bank_name.setText(bean.getTax().getCompany_bank());
            bank_id.setText(bean.getTax().getCompany_bank_no());
        }else{
            zzs_ptfp_iv.setBackgroundResource(R.mipmap.icon_chosed);
            zzs_zyfp_iv.setBackgroundResource(R.mipmap.icon_not_chosed);
            zzs_zyfp_visi_ll.setVisibility(View.GONE);
            fp_type=1;
        }

    }

    /**
     * Handles the submit button, the nature picker and the two invoice rows.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.login_btn, R.id.type_lay, R.id.zzs_ptfp_ll, R.id.zzs_zyfp_ll})
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:

                //提交保存信息
                String companyName = company_name.getText().toString().trim();
                String companyType = company_type.getText().toString().trim();
                String caigou = input_caigou.getText().toString().trim();
                String caigouPhone = input_mobile.getText().toString().trim();
                String shouhuo = input_name.getText().toString().trim();
                String shouhuo_mobile = input_smobile.getText().toString().trim();
                String add = xxdz.getText().toString().trim();
                // Checks stop at the first empty field, so only one message shows per tap.
                if (TextUtils.isEmpty(companyName)) {
                    showMsg("请填写企业名称");
                    return;
                }
                if (TextUtils.isEmpty(companyType)) {
                    showMsg("请填写企业性质");
                    return;
                }
                if (TextUtils.isEmpty(caigou)) {
                    showMsg("请填写采购员");
                    return;
                }
                if (TextUtils.isEmpty(caigouPhone)) {
                    showMsg("请填写采购员手机号码");
                    return;
                }
                if (TextUtils.isEmpty(shouhuo)) {
                    showMsg("请填写收货人");
                    return;
                }
                if (TextUtils.isEmpty(shouhuo_mobile)) {
                    showMsg("请填写收货人手机号码");
                    return;
                }
                // The three region ids and the street address all report the same address message.
                if (TextUtils.isEmpty(select_sheng)) {
                    showMsg("请填写收货地址");
                    return;
                }
                if (TextUtils.isEmpty(select_shi)) {
                    showMsg("请填写收货地址");
                    return;
                }
                if (TextUtils.isEmpty(select_qu)) {
                    showMsg("请填写收货地址");
                    return;
                }
                if (TextUtils.isEmpty(add)) {
                    showMsg("请填写收货地址");
                    return;
                }

                // Type 1 submits without reading or checking the tax fields.
                if (fp_type==1){
                    //普通发票
                    regist();
                    return;
                }

                String fp_nsr = input_ns.getText().toString().trim();
                String fp_add = input_addr.getText().toString().trim();
                String fp_phone = input_phone.getText().toString().trim();
                String fp_bank = bank_name.getText().toString().trim();
                String fp_bankid = bank_id.getText().toString().trim();


                if (TextUtils.isEmpty(fp_nsr)) {
                    showMsg("请填写纳税人识别号");
                    return;
                }
                if (TextUtils.isEmpty(fp_add)) {
                    showMsg("请填写注册地址");
                    return;
                }
                if (TextUtils.isEmpty(fp_phone)) {
                    showMsg("请填写注册电话");
                    return;
                }
                if (TextUtils.isEmpty(fp_bank)) {
                    showMsg("请填写开户银行");
                    return;
                }
                if (TextUtils.isEmpty(fp_bankid)) {
                    showMsg("请填写银行账号");
                    return;
                }
                regist();
                break;
            case R.id.type_lay:
                // Picking an item writes that types entry into company_type; the dialog offers no
                // way to clear it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("选择企业性质");
                builder.setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        company_type.setText(types[which]);
                    }
                });
                builder.show();
                break;
            // The two invoice rows act as a pair of radio buttons: each shows its own icon as
            // chosen, hides or shows the tax block and sets fp_type.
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
     * Fetches the child regions of id, or the top level when id is "-1"; type picks which list to
     * rebuild: 1 provinces, 2 cities, 3 districts.
     */
    public void getLocation(final int type, String id) {
        RequestParams requestParams = FlowConsts.getRequestParams(FlowConsts.GET_LOCATION_CODE);
        if (!id.equals("-1")) {
            requestParams.addParameter("parent", id);
        }
        MXUtils.httpGet(requestParams, new CommonCallbackImp("地区数据", requestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result,
                        ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {

                    try {
                        JSONObject jso = new JSONObject(result);
                        JSONArray arr = jso.getJSONArray("resultList");
                        // Each case first calls clearList, so the new list always starts with the
                        // placeholder before the parsed regions.
                        switch (type) {
                            case 1:
                                clearList(proviceList);
                                for (int i = 0; i < arr.length(); i++) {
                                    LBSBean bean = GsonUtils.jsonToBean(arr.getJSONObject(i).toString(), LBSBean.class);
                                    proviceList.add(bean);
                                }
                                proviceAdapter.notifyDataSetChanged();
                                break;
                            case 2:
                                clearList(cityList);
                                for (int i = 0; i < arr.length(); i++) {
                                    LBSBean bean = GsonUtils.jsonToBean(arr.getJSONObject(i).toString(), LBSBean.class);
                                    cityList.add(bean);
                                }
                                // The saved city's districts follow only the saved province's cities.
                                if (CompanyMsgAddActivity.this.bean!=null && id.equals(CompanyMsgAddActivity.this.bean.getBuyer().getProvince())){
                                    // This district request is the one that later reaches setData
                                    // while refalsh is still true.
                                    getLocation(3, CompanyMsgAddActivity.this.bean.getBuyer().getCity());
                                }

                                cityAdapter.notifyDataSetChanged();
                                // A city chosen under another province goes back to the placeholder, its district too.
                                if (!listed(cityList, select_shi)) {
                                    // Example: on first load select_shi is empty, which never
                                    // equals a region id, so both spinners go to position 0; the
                                    // listeners then set select_shi and select_qu to empty.
                                    spinner_shi.setSelection(0);
                                    spinner_qu.setSelection(0);
                                }
                                break;
                            case 3:
                                clearList(distList);
                                for (int i = 0; i < arr.length(); i++) {
                                    LBSBean bean = GsonUtils.jsonToBean(arr.getJSONObject(i).toString(), LBSBean.class);
                                    distList.add(bean);
                                }
                                distAdapter.notifyDataSetChanged();
                                // Likewise a district chosen under another city.
                                if (!listed(distList, select_qu)) {
                                    spinner_qu.setSelection(0);
                                }
                                // Only the edit chain reaches here with refalsh still true, since
                                // every user choice that triggers a district load clears it first.
                                if (refalsh){
                                    setData(CompanyMsgAddActivity.this.bean);
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showMsg(resultBean.getReturnMessage());
                }
            }
        });
    }

    /**
     * 通过SpinnerItem的值来选中
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String clickString) {
        // The cast requires the spinner to use this package's SpinnerAdapter, whose getItemName
        // supplies the names compared below.
        SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter(); //得到SpinnerAdapter对象
        int k = apsAdapter.getCount();

        // Linear scan for the first item whose name equals clickString; with no match the
        // selection stays as it is. clickString must not be null, since equals is called on it.
        for (int i = 0; i < k; i++) {
            Log.i(apsAdapter.getItemName(i), "setSpinnerItemSelectedByValue: ");
            if (clickString.equals(apsAdapter.getItemName(i))) {
                // The second argument makes the selection animate.
                spinner.setSelection(i, true);// 选中匹配项
                break;
            }
        }
    }

    /**
     * Whether the region id is one of the list's.
     */
    private static boolean listed(List<LBSBean> list, String id) {
        // Example: with cityList holding the placeholder "-1" and regions "11" and "12", id "12"
        // returns true, while "" or an id from another province returns false.
        for (LBSBean region : list) {
            if (region.getRegion_id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the list with exactly one placeholder entry, region id "-1", at index 0; the
     * listeners rely on that index to mean no choice.
     */
    public void clearList(List list) {
        list.clear();
        LBSBean placeholder = new LBSBean();
        placeholder.setRegion_id("-1");
        placeholder.setRegion_name("请选择");
        list.add(placeholder);
    }

    public void regist() {

        // Field names here are the server's keys; the region values are the ids kept in select_*,
        // not the displayed names.
        JSONObject jso = new JSONObject();
        try {
            jso.put("buyer", input_caigou.getText().toString().trim());
            jso.put("buyer_phone", input_mobile.getText().toString().trim());
            //收货人
            jso.put("consignee", input_name.getText().toString().trim());
            jso.put("mobile", input_smobile.getText().toString().trim());

            //地区码
            jso.put("province", select_sheng);
            jso.put("city", select_shi);
            jso.put("district", select_qu);
            jso.put("address", xxdz.getText().toString().trim());

            // Type 1 still sends every tax key, each with an empty value, so the payload has the
            // same keys for both invoice kinds.
            if (fp_type==1){
                jso.put("ind_no", "");
                jso.put("company_address", "");
                jso.put("company_phone", "");
                jso.put("company_bank", "");
                jso.put("company_bank_no", "");
            }else{
                jso.put("ind_no", input_ns.getText().toString().trim());
                jso.put("company_address", input_addr.getText().toString().trim());
                jso.put("company_phone", input_phone.getText().toString().trim());
                jso.put("company_bank", bank_name.getText().toString().trim());
                jso.put("company_bank_no", bank_id.getText().toString().trim());
            }

            jso.put("company_name", company_name.getText().toString().trim());
            jso.put("company_nature", company_type.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams =null;
        // Same rule as in onCreate: a non-empty Id updates that record and is sent along,
        // otherwise a new record is added.
        if (Id!=null&&!"".equals(Id)){
            requestParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_UPDATE);
            requestParams.addParameter("id", Id);
        }else{
            requestParams = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_ADD);
        }


        try {
            requestParams.addParameter("token", SharepreferenceUtil.readString(this, "token"));
            // The whole form travels as one encrypted param string; only the token goes in the
            // clear.
            requestParams.addParameter("param",
                    AESEncoding.Encrypt(jso.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(requestParams, new CommonCallbackImp("添加企业", requestParams, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                try {
                    JSONObject jso = new JSONObject(result);
                    String code = jso.getString("returnCode");
                    String msg = jso.getString("returnMessage");
                    // On success the screen closes and a web page for the next step opens with the
                    // token appended; "-1" sends the user to login.
                    if ("0".equals(code)) {
                        finish();
                        showMsg(msg);
                        //打开WebView
                        String url = "https://m.shop.example/user.php?act=register_checking&token="+SharepreferenceUtil.readString(CompanyMsgAddActivity.this, "token");
                        WebViewActivity2
                                .navToWebViewActivity(CompanyMsgAddActivity.this, url, "邮寄资料");

                    } else if ("-1".equals(code)) {
                        LoginActivity.navToLoginActivity(CompanyMsgAddActivity.this, 1);
                        finish();
                    } else {
                        showMsg(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
