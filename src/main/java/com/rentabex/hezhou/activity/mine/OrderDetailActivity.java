/*
 * Shows the details of one order. It takes the order number from the launching intent, requests
 * the order data from the server, and fills the screen only after a successful reply. The network
 * callback parses the goods list, the order info and the amount list into fields, rebuilds the
 * booking rows, and then calls initView. initView reads those fields to show the status times, the
 * first logistics entry, one row per goods item (with batch rows for some statuses), the consignee
 * and the amount rows. isSend and isWuliu choose layouts and visibility from the status name, so
 * both need orderInfo to be loaded first.
 */
package com.rentabex.hezhou.activity.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.BackBean;
import com.rentabex.hezhou.bean.DeliverList;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.OrderAmountBean;
import com.rentabex.hezhou.bean.OrderInfoBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class OrderDetailActivity extends ActivityBase {
    /**
     * Order number from the "order_sn" intent extra. It is sent as a request parameter and shown
     * as the order number.
     */
    private String order_sn;
    @ViewInject(R.id.order_number)
    private TextView order_number;
    @ViewInject(R.id.order_name)
    private TextView order_name;
    @ViewInject(R.id.order_time)
    private TextView order_time;
    @ViewInject(R.id.pay_time)
    private TextView pay_time;
    @ViewInject(R.id.justice_time)
    private TextView justice_time;
    @ViewInject(R.id.send_time)
    private TextView send_time;
    @ViewInject(R.id.goods_list)
    private LinearLayout goods_list;
    @ViewInject(R.id.goods_count)
    private TextView goods_count;
    @ViewInject(R.id.goods_price)
    private TextView goods_price;
    @ViewInject(R.id.wuliu_lay)
    private LinearLayout wuliu_lay;
    @ViewInject(R.id.wuliu_time)
    private TextView wuliu_time;
    @ViewInject(R.id.wuliu_location)
    private TextView wuliu_location;
    @ViewInject(R.id.user_name)
    private TextView user_name;
    @ViewInject(R.id.user_phone)
    private TextView user_phone;
    @ViewInject(R.id.user_addr)
    private TextView user_addr;
    @ViewInject(R.id.book_ll)
    LinearLayout book_ll;
    @ViewInject(R.id.amount_list_layout)//订单金额列表
    private LinearLayout amountListLayout;

    /**
     * Replaced as a whole by the parsed list in the success callback, not appended to.
     */
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
    private List<OrderAmountBean> orderAmountList = new ArrayList<OrderAmountBean>();
    /**
     * Null until the request succeeds. initView, isSend and isWuliu all dereference it, so they
     * must run only after the callback has set it.
     */
    private OrderInfoBean orderInfo;//订单详情
    private boolean isYDOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this, R.layout.order_detail);
        appendTopBody(R.layout.activity_top_text);
        // Read before initData, because the request carries it as the "order_sn" parameter.
        order_sn = getIntent().getStringExtra("order_sn");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTopBarTitle("订单详情");
        setTopLeftListener(this);
        // Starts the request. The views are filled only inside its success callback, not here.
        initData();

    }

    /**
     * 初始化控件数据
     */
    private void initView() {
        // Shows the number from the intent rather than a value from the reply.
        order_number.setText(order_sn);//订单编号
        order_name.setText(orderInfo.getStatus_name());
        order_time.setText(orderInfo.getAdd_time());
        pay_time.setText(orderInfo.getPay_time());
        justice_time.setText(orderInfo.getCheck_time());
        send_time.setText(orderInfo.getShipping_time());

        goods_count.setText(orderInfo.getGoods_count());
        goods_price.setText(orderInfo.getSum_fee());
        // The logistics block is shown only when isWuliu holds and the delivery content is
        // non-empty. Only entry 0 is displayed. With an empty list, or a status such as "已完成", the
        // block is hidden.
        if (isWuliu()) {
            List<DeliverList> deliveryList = orderInfo.getDelivery().getContent();
            if (deliveryList.size() != 0) {
                DeliverList delive = deliveryList.get(0);
                wuliu_lay.setVisibility(View.VISIBLE);
                wuliu_time.setText(delive.getTime());
                wuliu_location.setText(delive.getContext());
            } else {
                wuliu_lay.setVisibility(View.GONE);
            }
        } else {
            wuliu_lay.setVisibility(View.GONE);
        }
        for (final GoodsBean gb : goodsList) {
            // A shipped, awaiting, completed or after-sale status uses the layout that holds a
            // batch list. Any other status uses the plain goods layout.
            int layout = isSend() ? R.layout.item_order_goods_other_pihao : R.layout.item_order_goods;
            View goods = LayoutInflater.from(this).inflate(layout, null);
            MXUtils.loadImage((ImageView) goods.findViewById(R.id.goods_pic), gb.getThumb());
            ((TextView) goods.findViewById(R.id.goods_name)).setText(gb.getGoods_name());
            ((TextView) goods.findViewById(R.id.goods_price)).setText(gb.getPrice());
            ((TextView) goods.findViewById(R.id.goods_number)).setText("X" + gb.getGoods_number());
            goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String goods_url = gb.getUrl();
                    // A goods URL ending in "&" gets the stored token appended. For example,
                    // "...?id=5&" becomes "...?id=5&token=<stored token>". Any other URL opens
                    // unchanged.
                    if (goods_url.endsWith("&"))
                        goods_url = goods_url + "token=" + SharepreferenceUtil.readString(OrderDetailActivity.this, "token");
                    WebViewActivity2.navToWebViewActivity(OrderDetailActivity.this, goods_url, "商品详情");
                }
            });
            // In the batch layout, each BackBean adds one row with its batch number, its count and
            // the unit of the parent goods item.
            if (isSend()) {
                LinearLayout phlayout = (LinearLayout) goods.findViewById(R.id.back_list);
                for (BackBean b : gb.getBatch_list()) {
                    Log.i("添加 batch:" + b.getBatch_no());
                    View v = LayoutInflater.from(this).inflate(R.layout.item_order_goods_pihao, null);
                    ((TextView) v.findViewById(R.id.pihao)).setText(b.getBatch_no());
                    ((TextView) v.findViewById(R.id.pihao_count)).setText(b.getGoods_number());
                    ((TextView) v.findViewById(R.id.pihao_unit)).setText(gb.getUnit());
                    phlayout.addView(v);
                }
            }
            goods_list.addView(goods);
        }

        user_name.setText(orderInfo.getConsignee().getConsignee());
        user_phone.setText(orderInfo.getConsignee().getMobile());
        // Joins the address parts with single spaces. Province "P", city "C", district "D" and
        // address "A" become "P C D A".
        user_addr.setText(orderInfo.getConsignee().getProvince() + " " + orderInfo.getConsignee().getCity() + " " + orderInfo.getConsignee().getDistrict() + " " + orderInfo.getConsignee().getAddress());

        // Clears the old rows first, so the amount rows are not stacked on top of earlier ones.
        amountListLayout.removeAllViews();
        for (OrderAmountBean amountBean : orderAmountList) {
            View amountView = LayoutInflater.from(this).inflate(R.layout.layout_ordermake_amount, null);
            TextView nameTV = (TextView) amountView.findViewById(R.id.name_tv);
            TextView priceTV = (TextView) amountView.findViewById(R.id.price_tv);
            nameTV.setText(amountBean.getName());
            priceTV.setText(amountBean.getAmount());
            // Any non-empty color value paints the price in #c40000. An empty or null value keeps
            // the layout's own color.
            if (!TextUtils.isEmpty(amountBean.getColor()))
                priceTV.setTextColor(Color.parseColor("#c40000"));
            amountListLayout.addView(amountView);
        }
    }

    public boolean isSend() {
        // True for five status names. It chooses the goods layout with batch rows.
        return orderInfo.getStatus_name().equals("已发货") || orderInfo.getStatus_name().equals("待收货") || orderInfo.getStatus_name().equals("已完成") || orderInfo.getStatus_name().equals("售后完成") || orderInfo.getStatus_name().equals("售后中");
    }

    public boolean isWuliu() {
        // Same names as isSend except "已完成". A completed order therefore shows batch rows but no
        // logistics block.
        return orderInfo.getStatus_name().equals("已发货") || orderInfo.getStatus_name().equals("待收货") || orderInfo.getStatus_name().equals("售后完成") || orderInfo.getStatus_name().equals("售后中");
    }

    /**
     * 获取数据
     */
    public void initData() {
        // GET request carrying the stored login token and the order number.
        RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_ORDER_INFO);
        // 添加参数
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("order_sn", order_sn);

        MXUtils.httpGet(params, new CommonCallbackImp("订单详情数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The return code picks the branch: "0" parses and shows the data, "-1" sends the
                // user to login, and anything else shows the server message.
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        Type datatype = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        Type amountDatatype = new TypeToken<List<OrderAmountBean>>() {
                        }.getType();

                        orderAmountList = GsonUtils.jsonToList(resultJson.getString("resultList"), datatype);
                        // Goods come from "resultList", order info from "orderInfo" and amount
                        // rows from "amountList". A missing key throws JSONException, which leaves
                        // the screen unfilled.
                        goodsList = GsonUtils.jsonToList(resultJson.getString("resultList"), datatype);
                        orderInfo = GsonUtils.jsonToBean(resultJson.getString("orderInfo"), OrderInfoBean.class);
                        orderAmountList = GsonUtils.jsonToList(resultJson.getString("amountList"), amountDatatype);
                        // An empty booking list hides the section. Otherwise the section is
                        // cleared and one row is built per booking entry.
                        if (orderInfo.getBooking().size() <= 0) {
                            book_ll.setVisibility(View.GONE);
                        } else {
                            book_ll.removeAllViews();
                            for (int i = 0; i < orderInfo.getBooking().size(); i++) {
                                View booking = LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.booking_item, null);
                                TextView bzj_tv = (TextView) booking.findViewById(R.id.bzj_tv);
                                TextView bzj_tv_state = (TextView) booking.findViewById(R.id.bzj_tv_state);
                                TextView bz_price = (TextView) booking.findViewById(R.id.bz_price);
                                bzj_tv.setText(orderInfo.getBooking().get(i).getLabel());
                                // Only status "0" marks the entry "(未完成)" in red. Other statuses
                                // keep the layout's default state text.
                                if ("0".equals(orderInfo.getBooking().get(i).getStatus())) {
                                    bzj_tv_state.setText("(未完成)");
                                    bzj_tv_state.setTextColor(getResources().getColor(R.color.red_text_background));
                                }
                                bz_price.setText(orderInfo.getBooking().get(i).getMoney());
                                book_ll.addView(booking);
                            }
                        }
                        // Must run after the parsing above, because it reads orderInfo, goodsList
                        // and orderAmountList.
                        initView();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultBean.getReturnCode())) {
                    // "-1" opens the login screen with argument 1 and closes this screen.
                    LoginActivity.navToLoginActivity(OrderDetailActivity.this, 1);
                    OrderDetailActivity.this.finish();
                } else {
                    showMsg(resultBean.getReturnMessage());
                }
            }
        });
    }
}
