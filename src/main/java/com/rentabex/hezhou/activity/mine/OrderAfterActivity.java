/*
 * Shows the after-sales detail for one order and lets the user report the return shipment. The
 * order number arrives as the intent extra "order_sn". onCreate builds the screen and calls
 * initData, which fetches the detail with the stored token, parses goods, refund log, courier
 * names and any recorded courier into fields, then calls initView to rebuild the lists and pick
 * which shipping-entry views show. The submit handler checks the spinner choice and tracking
 * number before refundSend posts them encrypted, and a success reply reruns initData so the screen
 * redraws from fresh server data. A "-1" reply code from either request opens the login screen and
 * closes this one.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.BackBean;
import com.rentabex.hezhou.bean.GoodsBackBean;
import com.rentabex.hezhou.bean.RefundBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.senab.ui.view.imagezoom.ImageViewZoomListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderAfterActivity extends ActivityBase {
    @ViewInject(R.id.order_number)
    private TextView order_number;
    /**
     * Order number from the launching intent, shown at the top and sent by both requests.
     */
    private String order_sn;
    @ViewInject(R.id.goods_list)
    private LinearLayout goods_list;
    @ViewInject(R.id.refund_list)
    private LinearLayout refund_list;
    @ViewInject(R.id.back_state)
    private TextView back_state;
    @ViewInject(R.id.wuliu_no_lay)
    private LinearLayout wuliu_no_lay;
    @ViewInject(R.id.back_send)
    private TextView back_send;
    @ViewInject(R.id.back_sn)
    private TextView back_sn;
    /**
     * Both lists are replaced whole by each successful fetch rather than appended to.
     */
    private List<GoodsBackBean> goodsList = new ArrayList<>();
    private List<RefundBean> refuList = new ArrayList<>();
    /**
     * state is only displayed, orderStatus together with company selects the shipping-form branch
     * in initView, and company and code are the courier and tracking number already recorded on
     * the server.
     */
    private String state, orderStatus, code, company;
    @ViewInject(R.id.input_wuliu_company)
    private LinearLayout input_wuliu_company;
    @ViewInject(R.id.spinner_wuliu)
    private Spinner spinner_wuliu;
    @ViewInject(R.id.input_wuliu_code)
    private EditText input_wuliu_code;
    @ViewInject(R.id.apply_submit)
    private Button apply_submit;
    @ViewInject(R.id.wuliu_tip)
    private TextView wuliu_tip;
    /**
     * Courier names from the server, which initView puts behind a placeholder entry before giving
     * them to the spinner.
     */
    private List<String> express_list = new ArrayList<>();
    @ViewInject(R.id.wuliu_company_lay) //公司
    private LinearLayout wuliu_company_lay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this, R.layout.order_after);
        appendTopBody(R.layout.activity_top_text);
        // Read before initData runs, because the fetch request carries it.
        order_sn = getIntent().getStringExtra("order_sn");

        // Keeps the keyboard closed on entry even though the layout contains the tracking-number
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("售后详情");
        setTopLeftClosKeybordListener(this);
        initData();
    }

    /**
     * Clears both containers first, so a repeated call, such as the one after a successful submit,
     * does not append duplicate rows. Each goods row nests its own batch rows, and refund-log rows
     * are built after the shipping section.
     */
    private void initView() {
        goods_list.removeAllViews();
        refund_list.removeAllViews();
        order_number.setText(order_sn);
        for (final GoodsBackBean gb : goodsList) {
            // Inflated without a parent, so the row takes the container's default layout params
            // when added.
            View view = LayoutInflater.from(this).inflate(R.layout.item_order_goods_back, null);
            MXUtils.loadImage((ImageView) view.findViewById(R.id.goods_pic), gb.getThumb());
            ((TextView) view.findViewById(R.id.goods_name)).setText(gb.getGoods_name());
            ((TextView) view.findViewById(R.id.goods_price)).setText(gb.getPrice());
            ((TextView) view.findViewById(R.id.goods_number)).setText("X" + gb.getGoods_number());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL ending in "&" is taken to expect a token parameter, so the stored
                    // token is appended. For example, "...?id=5&" becomes "...?id=5&token=<stored
                    // token>". Any other URL opens unchanged.
                    String url = gb.getUrl();
                    if (url.endsWith("&"))
                        url = url + "token=" + SharepreferenceUtil.readString(OrderAfterActivity.this, "token");
                    WebViewActivity2.navToWebViewActivity(OrderAfterActivity.this, url, "商品详情");
                }
            });
            // The batch container lives inside this goods row, so batch rows are added before the
            // row itself goes into goods_list.
            LinearLayout back_list = (LinearLayout) view.findViewById(R.id.back_list);
            List<BackBean> bl = gb.getBack_list();
            for (final BackBean backBean : bl) {
                View batchView = LayoutInflater.from(this).inflate(R.layout.item_order_goods_back_item, null);
                ((TextView) batchView.findViewById(R.id.back_no)).setText(backBean.getBatch_no());
                ((TextView) batchView.findViewById(R.id.back_number)).setText(backBean.getGoods_number());
                ((TextView) batchView.findViewById(R.id.back_count)).setText(backBean.getBack_number());
                ((TextView) batchView.findViewById(R.id.back_money)).setText(backBean.getBack_money() + "元");
                back_list.addView(batchView);

                // A tap on a batch row opens the same goods page as its parent row, through the
                // captured outer gb.
                batchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = gb.getUrl();
                        if (url.endsWith("&"))
                            url = url + "token=" + SharepreferenceUtil.readString(OrderAfterActivity.this, "token");
                        WebViewActivity2.navToWebViewActivity(OrderAfterActivity.this, url, "商品详情");
                    }
                });
            }
            goods_list.addView(view);
        }
        back_state.setText(state);
        // Status "9" or "4" with no courier recorded yet shows the shipping form.
        if (orderStatus.equals("9") && TextUtils.isEmpty(company)) {
            input_wuliu_company.setVisibility(View.VISIBLE);
            input_wuliu_code.setVisibility(View.VISIBLE);
            apply_submit.setVisibility(View.VISIBLE);
            wuliu_tip.setVisibility(View.VISIBLE);
            wuliu_company_lay.setVisibility(View.VISIBLE);
            wuliu_no_lay.setVisibility(View.VISIBLE);
            // Builds the spinner items with the placeholder at index 0 and the courier names
            // shifted up by one. For example, couriers A and B give [placeholder, A, B]. An empty
            // courier list leaves only the placeholder.
            String[] temp = express_list.toArray(new String[express_list.size()]);
            String[] shippingWay = new String[temp.length + 1];
            shippingWay[0] = "请选择物流公司";
            for (int i = 1; i < shippingWay.length; i++) {
                shippingWay[i] = temp[i - 1];
            }
            ArrayAdapter<String> wuliuCompany = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, shippingWay);
            spinner_wuliu.setAdapter(wuliuCompany);
        } else if (orderStatus.equals("7")) {
            input_wuliu_company.setVisibility(View.GONE);
            input_wuliu_code.setVisibility(View.GONE);
            apply_submit.setVisibility(View.GONE);
            wuliu_tip.setVisibility(View.GONE);
            wuliu_company_lay.setVisibility(View.GONE);
            wuliu_no_lay.setVisibility(View.GONE);
        } else if (orderStatus.equals("9") && !TextUtils.isEmpty(company)) {
            wuliu_tip.setVisibility(View.GONE);
            input_wuliu_company.setVisibility(View.GONE);
            input_wuliu_code.setVisibility(View.GONE);
            apply_submit.setVisibility(View.GONE);
        } else if (orderStatus.equals("4") && !TextUtils.isEmpty(company)) {
            wuliu_tip.setVisibility(View.GONE);
            input_wuliu_company.setVisibility(View.GONE);
            input_wuliu_code.setVisibility(View.GONE);
            apply_submit.setVisibility(View.GONE);
        } else if (orderStatus.equals("4") && TextUtils.isEmpty(company)) {
            input_wuliu_company.setVisibility(View.VISIBLE);
            input_wuliu_code.setVisibility(View.VISIBLE);
            apply_submit.setVisibility(View.VISIBLE);
            wuliu_tip.setVisibility(View.VISIBLE);
            wuliu_company_lay.setVisibility(View.VISIBLE);
            wuliu_no_lay.setVisibility(View.VISIBLE);
            String[] temp = express_list.toArray(new String[express_list.size()]);
            String[] shippingWay = new String[temp.length + 1];
            shippingWay[0] = "请选择物流公司";
            for (int i = 1; i < shippingWay.length; i++) {
                shippingWay[i] = temp[i - 1];
            }
            ArrayAdapter<String> wuliuCompany = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, shippingWay);
            spinner_wuliu.setAdapter(wuliuCompany);
        }
        // These are set whichever branch ran, and a null company or code shows blank. A status
        // that matches none of the branches above leaves every visibility as the layout or an
        // earlier call set it.
        back_send.setText(company);
        back_sn.setText(code);
        // Each log entry's who field picks the label: "0" shows the platform name and hides the
        // goods-count row, while any other value shows "me" and reveals that row.
        for (RefundBean rl : refuList) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_order_goods_back_refund, null);
            ((TextView) view.findViewById(R.id.back_who)).setText(rl.getWho().equals("0") ? "示例平台" : "我");
            ((TextView) view.findViewById(R.id.back_time)).setText(rl.getAdd_time());
            ((TextView) view.findViewById(R.id.back_count)).setText(rl.getGoods_number());
            ((TextView) view.findViewById(R.id.back_money)).setText(rl.getGoods_amount() + "元");
            LinearLayout count_lay = (LinearLayout) view.findViewById(R.id.count_lay);
            if (rl.getWho().equals("0")) {
                count_lay.setVisibility(View.GONE);
            } else {
                count_lay.setVisibility(View.VISIBLE);
            }
            ((TextView) view.findViewById(R.id.back_tip)).setText(rl.getRemark());
            // The three optional images follow one pattern. A null or empty path hides the view;
            // otherwise the image is loaded and a tap opens it zoomed.
            ImageView img1 = ((ImageView) view.findViewById(R.id.img1));
            if (!TextUtils.isEmpty(rl.getImg())) {
                img1.setVisibility(View.VISIBLE);
                MXUtils.loadImage(img1, rl.getImg());
                img1.setOnClickListener(new ImageViewZoomListener(this, img1, rl.getImg()));
            } else {
                img1.setVisibility(View.GONE);
            }
            ImageView img2 = ((ImageView) view.findViewById(R.id.img2));
            if (!TextUtils.isEmpty(rl.getImg2())) {
                img2.setVisibility(View.VISIBLE);
                MXUtils.loadImage(img2, rl.getImg2());
                img2.setOnClickListener(new ImageViewZoomListener(this, img2, rl.getImg2()));
            } else {
                img2.setVisibility(View.GONE);
            }
            ImageView img3 = ((ImageView) view.findViewById(R.id.img3));
            if (!TextUtils.isEmpty(rl.getImg3())) {
                img3.setVisibility(View.VISIBLE);
                MXUtils.loadImage(img3, rl.getImg3());
                img3.setOnClickListener(new ImageViewZoomListener(this, img3, rl.getImg3()));
            } else {
                img3.setVisibility(View.GONE);
            }
            refund_list.addView(view);
        }
    }

    /**
     * Sends a GET with the stored token and order_sn. The callback reads the reply twice: first
     * through Gson to get returnCode, then through org.json to pull the resultList fields.
     */
    public void initData() {
        String url = FlowConsts.GOODS_ORDER_AFTER;
        RequestParams params = FlowConsts.getRequestParams(url);
        String token = SharepreferenceUtil.readString(this, "token");
        params.addParameter("token", token);
        params.addParameter("order_sn", order_sn);
        MXUtils.httpGet(params, new CommonCallbackImp("售后详情数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    JSONObject json = null;
                    try {
                        // Any missing key throws JSONException, which is only logged. In that case
                        // initView does not run and the screen keeps its previous contents.
                        json = new JSONObject(result).getJSONObject("resultList");
                        state = json.getString("returnRefundStatus");
                        orderStatus = json.getString("orderStatus");
                        Type listBackType = new TypeToken<List<GoodsBackBean>>() {
                        }.getType();
                        Type listRefundType = new TypeToken<List<RefundBean>>() {
                        }.getType();
                        Type listexpressType = new TypeToken<List<String>>() {
                        }.getType();
                        String goods_list = json.getString("goods_list");
                        // Assigning the newly parsed lists drops the rows from any earlier fetch.
                        goodsList = GsonUtils.jsonToList(goods_list, listBackType);
                        String refund_list = json.getString("refund_log_list");
                        refuList = GsonUtils.jsonToList(refund_list, listRefundType);
                        String express = json.getString("express_list");
                        express_list = GsonUtils.jsonToList(express, listexpressType);
                        // exp_company and exp_code come from the nested refund_info object. An
                        // empty exp_company is what makes initView offer the shipping form for
                        // status "9" or "4".
                        JSONObject refundInfo = json.getJSONObject("refund_info");
                        company = refundInfo.getString("exp_company");
                        code = refundInfo.getString("exp_code");
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultBean.getReturnCode())) {
                    // Code "-1" is handled as a lost login: the login screen opens with argument 1
                    // and this screen finishes.
                    LoginActivity.navToLoginActivity(OrderAfterActivity.this, 1);
                    finish();
                } else {
                    showMsg(resultBean.getReturnMessage());
                }
            }
        });
    }

    /**
     * Checks the input before submitting. Leaving the placeholder selected counts as no courier
     * chosen, and a tracking number that is empty after trimming is refused, each with a message.
     */
    @Event(value = {R.id.apply_submit,}, type = View.OnClickListener.class)
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.apply_submit:
                // Comparing the selected item's text with the placeholder detects the unchosen
                // index 0 entry.
                String exp_company = spinner_wuliu.getSelectedItem().toString();
                if (exp_company.equals("请选择物流公司")) {
                    showMsg("请选择物流公司");
                    return;
                }
                String code = input_wuliu_code.getText().toString().trim();
                if (code.equals("")) {
                    showMsg("请填写物流单号");
                    return;
                }
                refundSend(exp_company, code);
                break;
        }

    }

    /**
     * Puts order_sn, the courier and the tracking number into a JSON object, encrypts its text
     * with AESEncoding and FlowConsts.SecrectKey, and posts it as "param" beside the plain token.
     */
    public void refundSend(String exp_company, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("order_sn", order_sn);
            json.put("exp_company", exp_company);
            json.put("exp_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = FlowConsts.REFUND_BACK_CODE;
        RequestParams params = FlowConsts.getRequestParams(url);
        // If encryption throws, the exception is only logged and the request is still posted, with
        // whichever parameters were added before the failure.
        try {
            params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
            params.addParameter("param", AESEncoding.Encrypt(json.toString(), FlowConsts.SecrectKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MXUtils.httpPost(params, new CommonCallbackImp("退货物流", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    // This reply is read only through org.json, and returnMessage must be present.
                    // If either key is missing, the JSONException skips every branch and nothing
                    // is shown.
                    JSONObject json = new JSONObject(result);
                    String returnCode = json.getString("returnCode");
                    String returnMessage = json.getString("returnMessage");
                    if ("0".equals(returnCode)) {
                        // On success the detail is fetched again, so initView redraws with the
                        // newly recorded courier, and the form branch changes from entry to
                        // display.
                        initData();
                    } else if ("-1".equals(returnCode)) {
                        LoginActivity.navToLoginActivity(OrderAfterActivity.this, 1);
                        finish();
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
