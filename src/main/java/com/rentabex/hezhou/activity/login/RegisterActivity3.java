/*
 * Runs the third registration screen, where the user reviews buyer and delivery details and posts
 * them. It loads the company's saved buyer record and fills a three-level province/city/district
 * picker from the server. onCreate starts the region request and the company request without
 * waiting for either. getCompanyId stores the first company id, initData loads that company into
 * the bean field, and setData fills the form. getLocation fills one region list per call and, when
 * bean holds a matching saved region, asks for the next level; a user's choice in a spinner also
 * asks for it through initView's listeners. The select_* fields hold the chosen region ids that
 * register sends, and a "-1" return code in a company or register response opens LoginActivity and
 * closes this screen.
 */
package com.rentabex.hezhou.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.adapter.SpinnerAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.CompanyMsgBean;
import com.rentabex.hezhou.bean.LBSBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RegisterActivity3 extends ActivityBase {

    private String TAG = "LOGIN ACTIVITY";
    @ViewInject(R.id.input_caigou)
    private EditText input_caigou;
    @ViewInject(R.id.input_mobile)
    private EditText input_mobile;
    @ViewInject(R.id.input_name)
    private EditText input_name;
    @ViewInject(R.id.input_smobile)
    private EditText input_smobile;
    @ViewInject(R.id.input_phone)
    private EditText input_phone;
    @ViewInject(R.id.spinner_sheng)
    private Spinner  spinner_sheng;
    @ViewInject(R.id.spinner_shi)
    private Spinner  spinner_shi;
    @ViewInject(R.id.spinner_qu)
    private Spinner  spinner_qu;
    @ViewInject(R.id.input_addr)
    private EditText input_addr;
    @ViewInject(R.id.login_btn)
    private TextView login_btn;
    private SpinnerAdapter proviceAdapter;
    private SpinnerAdapter cityAdapter;
    private SpinnerAdapter distAdapter;
    /**
     * Once loaded, each list starts with the placeholder from clearList, so spinner position n is
     * list index n and position 0 means nothing chosen. The lists are only changed in place, never
     * reassigned.
     */
    private List<LBSBean> proviceList = new ArrayList<LBSBean>();
    private List<LBSBean> cityList = new ArrayList<LBSBean>();
    private List<LBSBean> distList = new ArrayList<LBSBean>();
    /**
     * Region ids that register sends; "" while the placeholder is selected or before any choice.
     * getLocation also sets them when it applies a saved region.
     */
    private String select_sheng = "";
    private String select_shi = "";
    private String select_qu = "";
    public static final int LOGIN_VIEW_CODE = 1001;
    public static final int REGISTER_VIEW_CODE = 1002;
    /**
     * Company record parsed in initData; null until that response arrives, which getLocation
     * checks before it reads the saved region.
     */
    private CompanyBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(this, R.layout.login_activity_main4);
        appendTopBody(R.layout.activity_top_text_login);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("注册");
        setTopLeftClosKeybordListener(this);
        showProgressDialog();
        // The region request goes out before the company request, so the provinces may load while
        // bean is still null; setData later picks the saved names once the company data arrives.
        // The callback uses the adapters that initView creates.
        getLocation(1,"-1");
        initView();
        // Company data loads in two steps: getCompanyId stores an id, then initData fetches the
        // record for that id.
        getCompanyId();


    }

    public void initView(){
        proviceAdapter = new SpinnerAdapter(this,proviceList);
        cityAdapter = new SpinnerAdapter(this,cityList);
        distAdapter = new SpinnerAdapter(this,distList);
        spinner_sheng.setAdapter(proviceAdapter);
        spinner_shi.setAdapter(cityAdapter);
        spinner_qu.setAdapter(distAdapter);
        spinner_sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Position 0 is the "请选择" placeholder, so choosing it clears the province id; the
                // city and district lists already loaded stay as they are.
                if(position == 0){
                    select_sheng = "";
                    return;
                }
                select_sheng = proviceList.get(position).getRegion_id();
                // Loads the cities of the chosen province. getLocation(2) then moves the city
                // spinner back to its placeholder unless this province is the saved one.
                getLocation(2,select_sheng);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if(position == 0){
                    select_shi = "";
                    return;
                }
                select_shi = cityList.get(position).getRegion_id();
                // Loads the districts of the chosen city, with the same check against the saved
                // city.
                getLocation(3,select_shi);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner_qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if(position == 0){
                    select_qu = "";
                    return;
                }
                // District is the last level, so no further request is made.
                select_qu = distList.get(position).getRegion_id();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * xUtils binds this private method to clicks on login_btn through the annotation; the switch
     * handles only that id.
     */
    @Event(value=R.id.login_btn,type=View.OnClickListener.class)
    private void onEvenOnclick(View view){
        switch (view.getId()){
            case R.id.login_btn:
                register();
                break;
        }
    }

    /**
     * Every field is read through bean.getBuyer(), so this runs only after initData has parsed
     * bean.
     */
    private void setData(){
        input_caigou.setText(bean.getBuyer().getBuyer());

        input_mobile.setText(bean.getBuyer().getBuyer_phone());
        input_name.setText(bean.getBuyer().getConsignee());
        input_smobile.setText(bean.getBuyer().getMobile());
        input_phone.setText(bean.getBuyer().getTel());
        // Spinners are matched by region name through the ...1 variant, not by id. If a list is
        // not loaded yet or no name matches, the spinner keeps its current selection.
        setSpinnerItemSelectedByValue1(spinner_sheng,bean.getBuyer().getProvince_name());
        setSpinnerItemSelectedByValue1(spinner_shi,bean.getBuyer().getCity_name());
        setSpinnerItemSelectedByValue1(spinner_qu,bean.getBuyer().getDistrict_name());
        input_addr.setText(bean.getBuyer().getAddress());
    }

    /**
     * Runs once, when the screen opens. Only
     * the first entry's id is stored under "regist_company_id". If the list is empty, nothing is
     * written and any earlier stored id is kept. initData is then called either way.
     */
    public void getCompanyId() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_LIST);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(params, new CommonCallbackImp("企业信息列表数据", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr pojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if("0".equals(pojo.getReturnCode())){
                    try {
                        JSONObject json = new JSONObject(result);
                        Type type = new TypeToken<List<CompanyMsgBean>>() {
                        }.getType();
                        // Here resultList is a JSON array string; the TypeToken lets Gson build
                        // typed CompanyMsgBean elements.
                        List<CompanyMsgBean> list = GsonUtils.jsonToList(json.getString("resultList"),type);
                        for (int i = 0; i < list.size(); i++) {
                            SharepreferenceUtil.write(RegisterActivity3.this, "regist_company_id", list.get(0).getId());
                            break;
                        }
                        // initData reads the stored id back, so it has to run after the write
                        // above.
                        initData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if("-1".equals(pojo.getReturnCode())){
                    LoginActivity.navToLoginActivity(RegisterActivity3.this,1);
                    finish();
                }
            }
        });
    }

    public void initData() {
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        // Uses the id that getCompanyId just wrote; if the company list came back empty, this is
        // whatever was stored before.
        params.addParameter("id", SharepreferenceUtil.readString(this, "regist_company_id"));
        MXUtils.httpGet(params, new CommonCallbackImp("企业信息", params,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr pojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if("0".equals(pojo.getReturnCode())){
                    try {
                        JSONObject json = new JSONObject(result);
                        // In this response resultList is a single object, parsed directly into
                        // CompanyBean.
                        bean = GsonUtils.jsonToBean(json.getString("resultList"),CompanyBean.class);
                        setData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if("-1".equals(pojo.getReturnCode())){
                    LoginActivity.navToLoginActivity(RegisterActivity3.this,1);
                    finish();
                }
            }
        });
    }

    /**
     * Loads one level of the region cascade: type 1 is provinces, 2 is cities, 3 is districts.
     * parentCode is the region_id of the level above, and "-1" means top level. When a saved buyer
     * region is known and its parent is the one loaded, each level selects it and requests the
     * next, so one call with type 1 can chain down to districts. The progress dialog is closed at
     * the last level reached, a JSON error or a non-"0" return code.
     */
    public void getLocation(final int type,String parentCode){
        showProgressDialog();
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GET_LOCATION_CODE);
        // No parent parameter is sent for the top level.
        if(!parentCode.equals("-1")){
            params.addParameter("parent", parentCode);
        }
        MXUtils.httpGet(params, new CommonCallbackImp("地区数据",params,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr pojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
                if("0".equals(pojo.getReturnCode())){
                    try {
                        JSONObject json = new JSONObject(result);
                        JSONArray array = json.getJSONArray("resultList");
                        // the company data may not have arrived yet, so treat a missing bean as no saved region
                        switch (type){
                            case 1:
                                // The list is reset to the placeholder before the server entries
                                // are added, so the server rows start at index 1.
                                clearList(proviceList);
                                for(int i = 0 ; i < array.length(); i ++){
                                    JSONObject j = array.getJSONObject(i);
                                    // This loop-local bean hides the field only inside the loop;
                                    // the checks after the loop read the CompanyBean field.
                                    LBSBean bean = GsonUtils.jsonToBean(j.toString(),LBSBean.class);
                                    proviceList.add(bean);
                                }
                                proviceAdapter.notifyDataSetChanged();
                                if(bean == null || bean.getBuyer() == null || TextUtils.isEmpty(bean.getBuyer().getProvince())){
                                    // Index 0 is the placeholder, so code is "-1". That value is
                                    // passed to all three spinners through
                                    // setSpinnerItemSelectedByValue.
                                    String code = proviceList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_sheng, code);
                                    setSpinnerItemSelectedByValue(spinner_shi, code);
                                    setSpinnerItemSelectedByValue(spinner_qu, code);
                                    dismissProgressDialog();
                                }else{
                                    String code = bean.getBuyer().getProvince();
                                    // select_sheng is set here directly because the request below
                                    // does not pass through the spinner listener.
                                    select_sheng = bean.getBuyer().getProvince();
                                    setSpinnerItemSelectedByValue(spinner_sheng,code);
                                    // Chains to the cities of the saved province; the progress
                                    // dialog stays open until a later level dismisses it.
                                    getLocation(2,bean.getBuyer().getProvince());
                                }

                                break;
                            case 2:
                                clearList(cityList);
                                for(int i = 0 ; i < array.length(); i ++){
                                    JSONObject j = array.getJSONObject(i);
                                    LBSBean bean = GsonUtils.jsonToBean(j.toString(),LBSBean.class);
                                    cityList.add(bean);
                                }
                                cityAdapter.notifyDataSetChanged();
                                if(bean == null || bean.getBuyer() == null || TextUtils.isEmpty(bean.getBuyer().getCity())
                                        || !parentCode.equals(bean.getBuyer().getProvince())){
                                    String code = cityList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_shi, code);
                                    setSpinnerItemSelectedByValue(spinner_qu, code);
                                    dismissProgressDialog();
                                }else{
                                    String code = bean.getBuyer().getCity();
                                    select_shi = bean.getBuyer().getCity();
                                    setSpinnerItemSelectedByValue(spinner_shi,code);
                                    // Chains to the districts of the saved city.
                                    getLocation(3,bean.getBuyer().getCity());
                                }
                                break;
                            case 3:
                                clearList(distList);
                                for(int i = 0 ; i < array.length(); i ++){
                                    JSONObject j = array.getJSONObject(i);
                                    LBSBean bean = GsonUtils.jsonToBean(j.toString(),LBSBean.class);
                                    distList.add(bean);
                                }
                                distAdapter.notifyDataSetChanged();
                                if(bean == null || bean.getBuyer() == null || TextUtils.isEmpty(bean.getBuyer().getDistrict())
                                        || !parentCode.equals(bean.getBuyer().getCity())){
                                    String code = distList.get(0).getRegion_id();
                                    setSpinnerItemSelectedByValue(spinner_qu, code);
                                }else{
                                    String code = bean.getBuyer().getDistrict();
                                    select_qu = bean.getBuyer().getDistrict();
                                    setSpinnerItemSelectedByValue(spinner_qu,code);
                                }
                                // Dismissed in both branches because district is the last level.
                                dismissProgressDialog();
                                break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                    }

                }else {
                    // Any code other than "0", "-1" included, only shows the server message here.
                    showMsg(pojo.getReturnMessage());
                    dismissProgressDialog();
                }
            }
        });
    }




    public void register(){
        // The body holds the trimmed form fields plus the selected region ids, which are "" when a
        // placeholder is chosen.
        JSONObject obj = new JSONObject();
        try {
            obj.put("buyer",input_caigou.getText().toString().trim());
            obj.put("buyer_phone",input_mobile.getText().toString().trim());
            obj.put("consignee",input_name.getText().toString().trim());
            obj.put("mobile",input_smobile.getText().toString().trim());
            obj.put("tel",input_phone.getText().toString().trim());
            obj.put("province",select_sheng);
            obj.put("city",select_shi);
            obj.put("district",select_qu);
            obj.put("address",input_addr.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_REGISTER3);
        try {
            params.addParameter("token", SharepreferenceUtil.readString(this,"token"));
            // The JSON body is AES-encrypted with FlowConsts.SecrectKey and sent as "param". If
            // encryption throws, the exception is only printed and the request is still posted
            // without that parameter.
            params.addParameter("param", AESEncoding.Encrypt(obj.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("注册3",params,this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String returnCode = json.getString("returnCode");
                    String returnMessage = json.getString("returnMessage");
                    if("0".equals(returnCode)){
                        Intent intent = new Intent(RegisterActivity3.this, RegisterActivity2.class);
                        // Passes on the type_index this screen received, or -1 when it had none.
                        intent.putExtra("type_index", getIntent().getIntExtra("type_index", -1));
                        startActivitySlideRight(intent);
                    }else if("-1".equals(returnCode)){
                        LoginActivity.navToLoginActivity(RegisterActivity3.this,1);
                        finish();
                    }else{
                        showMsg(returnMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Scans the adapter items in order and selects the first one equal to value, as returned by
     * getItem; with no match the selection is unchanged. value must not be null, since
     * value.equals is called on it.
     */
    public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter(); //得到SpinnerAdapter对象
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            if (value.equals(apsAdapter.getItem(i))) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

    /**
     * Same scan, but compares value with getItemName, so callers pass region names instead of ids;
     * every name checked is logged.
     */
    public static void setSpinnerItemSelectedByValue1(Spinner spinner, String value) {
        SpinnerAdapter apsAdapter = (SpinnerAdapter) spinner.getAdapter(); //得到SpinnerAdapter对象
        int k = apsAdapter.getCount();
        for (int i = 0; i < k; i++) {
            Log.i(apsAdapter.getItemName(i),"setSpinnerItemSelectedByValue: ");
            if (value.equals(apsAdapter.getItemName(i))) {
                spinner.setSelection(i, true);// 默认选中项
                break;
            }
        }
    }

    /**
     * Empties the list and puts back one placeholder with region_id "-1" and name "请选择". Every
     * region list therefore keeps index 0 for "nothing chosen", which the spinner listeners rely
     * on.
     */
    public void clearList(List list){
        list.clear();
        LBSBean pro = new LBSBean();
        pro.setRegion_id("-1");
        pro.setRegion_name("请选择");
        list.add(pro);
    }
}
