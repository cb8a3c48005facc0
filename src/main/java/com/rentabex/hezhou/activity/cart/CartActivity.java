/*
 * Shows the shopping cart fetched from the server, together with a grid of recommended goods, and
 * lets the user select lines, change quantities, delete, move to favourites or check out.
 * Selection lives in each CartBean's isSelect string ("1" selected, "0" not), and the shared
 * totalMoney string holds the selected total: switchChoseGoods adjusts it by one line, while
 * showTotal recomputes it from all selected lines. Quantity changes from addGoods, subGoods and
 * changeGoods all end in updateGoodsNum, which sends an encrypted request and applies the quantity
 * the server returns. onResume clears and reloads the cart each time the screen is shown, and
 * deleting or collecting reloads it the same way.
 */
package com.rentabex.hezhou.activity.cart;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.mine.OrderMakeActivity;
import com.rentabex.hezhou.adapter.CartAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.CartBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.bean.UserBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.DensityUtil;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.NestedGridView;
import com.rentabex.hezhou.widget.xlistview.XListViewCart;
import com.google.gson.reflect.TypeToken;
import com.ta.utdid2.android.utils.StringUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CartActivity extends ActivityBase implements XListViewCart.IXListViewListener {


    @ViewInject(R.id.banner_tuijian)
    private ImageView banner_tuijian;

    @ViewInject(R.id.xListView)
    private XListViewCart xListView;

    private CartAdapter adapter;
    /**
     * Passed to CartAdapter as the same instance, so it must be changed in place (clear, addAll)
     * and never reassigned; notifyDataSetChanged then redraws from it.
     */
    private List<CartBean> list = new ArrayList<>();

    @ViewInject(R.id.list_tuijian)
    private NestedGridView list_tuijian;

    /**
     * Replaced wholesale by initPushData; the grid adapter reads this field on every call, so it
     * always sees the latest list.
     */
    private List<GoodsBean> tjList = new ArrayList<>();

    private View view;

    @ViewInject(R.id.item_all)
    private TextView item_all;
    @ViewInject(R.id.item_money)
    private TextView item_money;
    @ViewInject(R.id.item_pay)
    private RelativeLayout item_pay;
    @ViewInject(R.id.list_tips)
    private LinearLayout list_tips;

    @ViewInject(R.id.item_save)
    private TextView item_save;

    @ViewInject(R.id.item_delete)
    private TextView item_delete;

    @ViewInject(R.id.list_tips)
    private LinearLayout money_list_layout;

    private UserBean userBean;
    /**
     * Holds the quantity just computed by addGoods, subGoods or changeGoods; it is read later in
     * the same call when the request is built.
     */
    BigDecimal number;
    BigDecimal single_fee;
    BigDecimal goods_fee;
    BigDecimal sum_fee;

    /**
     * Decimal string of the selected total shown in item_money. switchChoseGoods parses it with
     * new BigDecimal, so it must already be set by a successful initData before any line is
     * toggled.
     */
    private String totalMoney;
    /**
     * Delayed restore tasks queued by changeGoods; goToPay removes them from handler before
     * leaving the screen.
     */
    private List<Runnable> runs=new ArrayList<>();
    /**
     * Delay in milliseconds (5 seconds) before an emptied quantity field is refilled.
     */
    private int TIME=5000;
    /**
     * Created with the activity, so posted tasks run on the main thread and may touch views.
     */
    Handler handler=new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivityMore(this);
        appendMainBody(this,R.layout.activity_xlist_cart);
        appendTopBody(R.layout.activity_top_text);
        setTopBarTitle("购物车");
        initView();
        initPushData();
        setTopLeftClosKeybordListener(this);
    }

    /**
     * Also sets the banner's height from the screen width and watches list scrolling for the
     * adapter.
     */
    private void initView() {
        adapter = new CartAdapter(this, list);
        xListView.setAdapter(adapter);
        // Both pull gestures are disabled, so onRefresh and onLoadMore are not reached by pulling
        // the list.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams list_layout= (LinearLayout.LayoutParams) banner_tuijian.getLayoutParams();
        list_layout.width=metrics.widthPixels;
        // Keeps the banner at a 1190:110 aspect ratio using integer division: a 1080 px wide
        // screen gives 1080*110/1190 = 99 px.
        list_layout.height=metrics.widthPixels*110/1190;
        banner_tuijian.setLayoutParams(list_layout);
        banner_tuijian.setLayoutParams(list_layout);

        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //滚动中（触摸滚动或惯性滑动）
                if (scrollState != SCROLL_STATE_IDLE) {
                    // The adapter's flag is set once scrolling starts and is not cleared anywhere
                    // in this class.
                    adapter.isedtScorll=true;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });


    }

    /**
     * Appends the server's cart lines to list, so callers clear list first or lines would be
     * duplicated.
     */
    public void initData() {
        final RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_CART_DATA);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(params, new CommonCallbackImp("购物车数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Type type1 = new TypeToken<List<CartBean>>() {
                        }.getType();
                        List<CartBean> tempList = GsonUtils.jsonToList(jsonObject.getString("resultList"), type1);
                        // Added to the shared list rather than assigned, so the adapter built in
                        // initView keeps seeing the data.
                        list.addAll(tempList);
                        Log.i("CCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCCcart list size = " + list.size());
                        // A non-empty cart hides the empty-cart tips; otherwise the list is marked
                        // as having no data and the tips are shown.
                        if (list.size() > 0) {
                            list_tips.setVisibility(View.GONE);
                        } else {
                            if (tempList.size() < 20) {
                                Log.i("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX=" + tempList.size());
                                xListView.setNoData();
                            }
                            list_tips.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                        // The server's goods_amount becomes both the displayed total and the base
                        // that switchChoseGoods adds to and subtracts from.
                        item_money.setText(jsonObject.getString("goods_amount"));
                        totalMoney=jsonObject.getString("goods_amount");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("-1".equals(resultBean.getReturnCode())) {
                    LoginActivity.navToLoginActivity(CartActivity.this, 1);
                    finish();
                } else {
                    showMsg(resultBean.getReturnMessage());
                }

            }

        });
    }

    /**
     * The token is sent only when one is stored, so logged-out users still get recommendations.
     */
    public void initPushData() {
        final RequestParams params = FlowConsts.getRequestParams(FlowConsts.GOODS_PUSH_DATA);
        if (!"".equals(SharepreferenceUtil.readString(this, "token")))
            params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        MXUtils.httpGet(params, new CommonCallbackImp("推荐商品数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ResultSuperJsonPojoArr resultBean = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
                if ("0".equals(resultBean.getReturnCode())) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Type type1 = new TypeToken<List<GoodsBean>>() {
                        }.getType();
                        tjList = GsonUtils.jsonToList(jsonObject.getString("resultList"), type1);
                        // The grid is sized and its adapter built only after the data arrives,
                        // because the height depends on the item count.
                        initListenerTuijian();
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
     * Sizes the recommendation grid to fit every row without scrolling, then binds items and their
     * click handling.
     */
    public void initListenerTuijian() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        LinearLayout.LayoutParams list_layout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rows are counted as two items per row, rounded up: 5 items give (5+1)/2 = 3 rows, each
        // GOODS_HEIGHT dp tall once converted to pixels.
        int num=(tjList.size()+1)/2;
        list_layout.height = DensityUtil.dip2px(this,FlowConsts.GOODS_HEIGHT)*num;
        list_layout.width = metrics.widthPixels;
        list_tuijian.setLayoutParams(list_layout);
        list_tuijian.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tjList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each item view is inflated fresh, and convertView is not reused.
                View view = getLayoutInflater().inflate(R.layout.actions_item, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                TextView tv = (TextView) view.findViewById(R.id.tv);
                final TextView price = (TextView)view.findViewById(R.id.price);
                MXUtils.loadImage(iv, tjList.get(position).getThumb());
                tv.setText(tjList.get(position).getGoods_name());

                // Logged-out users see a login prompt instead of a price. A price whose first
                // character is a digit gets a yuan sign, so "99.00" shows "￥99.00"; any other text
                // is shown as it is, and a null or empty price shows nothing.
                if(!SharepreferenceUtil.readString(CartActivity.this, "token").equals("")){
                    // The empty-string check runs first, and "".equals(null) is false, so a null
                    // price falls through to the null test and takes the else branch without
                    // calling substring.
                    if(!"".equals(tjList.get(position).getPrice()) &&  tjList.get(position).getPrice()!=null){
                        if(CartActivity.isNumeric1(tjList.get(position).getPrice().substring(0, 1))){
                            price.setText("￥"+tjList.get(position).getPrice());
                        }else{
                            price.setText(tjList.get(position).getPrice());
                        }
                    }else{
                        price.setText("");
                    }

                }else{
                    price.setText("价格登录可见");
                }
                return view;
            }
        });
        list_tuijian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                String weburl= tjList.get(position).getUrl();
                // A detail URL ending in "&" gets the stored token appended, e.g. "...id=5&"
                // becomes "...id=5&token=<token>"; any other URL is opened unchanged.
                if(weburl.endsWith("&")){
                    weburl=weburl+"token="+SharepreferenceUtil.readString(CartActivity.this, "token");
                }
                WebViewActivity2.navToWebViewActivity(CartActivity.this, weburl, "商品详情");
            }
        });
    }


    /**
     * The pattern allows zero or more digits and matches() tests the whole string, so "7" and ""
     * give true and "a" gives false; callers pass only a price's first character.
     */
    public static boolean isNumeric1(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches())
            return false;
        return true;
    }


    /**
     * choseFlag 1 means the line is currently selected and is being deselected; any other value
     * selects it. The running total changes by that line's goods_amount instead of being
     * recomputed.
     */
    public void switchChoseGoods(int position, int choseFlag) {
        CartBean bean = list.get(position);
        if (choseFlag == 1) {
            BigDecimal goodsAmount = new BigDecimal(totalMoney);
            BigDecimal selectGoodsAmount = new BigDecimal(bean.getGoods_amount());
            //取消选中 减少 总额
            totalMoney = goodsAmount.subtract(selectGoodsAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
            item_money.setText(totalMoney);
            bean.setIsSelect("0");
            Drawable choseBg = getResources().getDrawable(R.mipmap.icon_not_chosed);
            choseBg.setBounds(0, 0, choseBg.getMinimumWidth(), choseBg.getMinimumHeight());
            // After a deselection not every line is selected, so the select-all icon always
            // switches to its empty state.
            item_all.setCompoundDrawables(null, choseBg, null, null);
        } else {
            //选中 增加 总额
            BigDecimal goodsAmount = new BigDecimal(totalMoney);
            BigDecimal selectGoodsAmount = new BigDecimal(bean.getGoods_amount());
            // Selecting adds without rounding; BigDecimal keeps the larger scale, so 17.50 + 12.50
            // gives "30.00".
            totalMoney = goodsAmount.add(selectGoodsAmount).toString();
            item_money.setText(totalMoney);
            bean.setIsSelect("1");
            // Selecting one line can complete the set, so the select-all icon is checked against
            // every line.
            if (isSelectAll()) {
                Drawable choseBg = getResources().getDrawable(R.mipmap.icon_chosed);
                choseBg.setBounds(0, 0, choseBg.getMinimumWidth(), choseBg.getMinimumHeight());
                item_all.setCompoundDrawables(null, choseBg, null, null);
            } else {
                Drawable choseBg = getResources().getDrawable(R.mipmap.icon_not_chosed);
                choseBg.setBounds(0, 0, choseBg.getMinimumWidth(), choseBg.getMinimumHeight());
                item_all.setCompoundDrawables(null, choseBg, null, null);
            }
        }
    }

    /**
     * An empty list has no unselected line, so it counts as all selected.
     */
    public boolean isSelectAll() {
        //isAllSelected 默认全部选中
        boolean isAllSelected = true;
        for (CartBean cartBean : list) {
            if (cartBean.getIsSelect().equals("0")) { //存在一个产品没选中就是false
                isAllSelected = false;
                break;
            }
        }
        return isAllSelected;
    }

    public void addGoods(int position, final EditText view) {
        CartBean cb = list.get(position);
        // Text "0" or an empty field makes the tap do nothing.
        if (!view.getText().equals("0") && view.length() > 0) {
            // The new quantity is the current text plus buy_multi, e.g. 6 + 3 = 9. Empty text
            // (waiting for its restore) does nothing; a buy_multi of 0 makes the modulo throw.
            Integer commodityNum = Integer.valueOf(view.getText().toString()) + cb.getBuy_multi();
            if (commodityNum % cb.getBuy_multi() != 0) {
                showMsg("此商品必须以" + cb.getBuy_multi() + "的倍数购买");
                return;
            } else {
                // goods_amount is estimated locally as price times quantity; updateGoodsNum
                // overwrites it with the count confirmed by the server.
                number = new BigDecimal(commodityNum + "");
                view.setText(number.toString());
                // Keeps the cursor at the end of the new number.
                view.setSelection(number.toString().length());
                //计算商品金额
                BigDecimal singleFee = new BigDecimal(cb.getPrice());
                BigDecimal goodsFee = singleFee.multiply(number);
                list.get(position).setGoods_amount(goodsFee.toString());
            }
            updateGoodsNum(cb.getRec_id(), number.toString(), cb, view);
        }
    }

    /**
     * numStr is the field's new text. Empty text schedules a refill; a non-empty value must be a
     * multiple of buy_multi before anything is sent.
     */
    public void changeGoods(final int position, final EditText view, String numStr) {
        final CartBean  cb = list.get(position);
        if(numStr.equals("")){
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The refill applies only if the field is still empty after the delay, so
                        // a value typed in the meantime is kept. With buy_multi 3 the field
                        // becomes "3".
                        if (view.getText().toString().equals("")) {
                            view.setText(cb.getBuy_multi()+"");
                            view.setSelection(1);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        System.out.println("exception...");
                    }
                }
            };
            runs.add(r);
            handler.postDelayed(r, TIME);
        }else{
            // With buy_multi 3, typing 7 gives 7 % 3 = 1, so a message is shown and no request is
            // sent; 9 goes through.
            if(Integer.parseInt(numStr)% cb.getBuy_multi()!=0){
                showMsg("此商品必须以" + cb.getBuy_multi() + "的倍数购买");
                return;
            }else{
                 number = new BigDecimal(numStr);
                BigDecimal singleFee = new BigDecimal(cb.getPrice());
                BigDecimal goodsFee=singleFee.multiply(number);
                list.get(position).setGoods_amount(goodsFee.toString());
                updateGoodsNum(cb.getRec_id(), number.toString(), cb, view);
            }
        }
    }

    public void subGoods(int position, final EditText view) {
        CartBean cb = list.get(position);
        // A field showing "0" blocks further decrements.
        if (!view.getText().toString().equals("0") && view.length() > 0) {
            // Stepping down from 6 with buy_multi 3 gives 3 and is sent. From 3 it gives 0, which
            // is also a multiple and is sent, after which the "0" check stops further taps. From 2
            // it gives -1, and -1 % 3 = -1, so only the message appears.
            Integer commodityNum = Integer.valueOf(view.getText().toString()) - cb.getBuy_multi();
            if (commodityNum % cb.getBuy_multi() != 0) {
                showMsg("此商品必须以" + cb.getBuy_multi() + "的倍数购买");
                return;
            } else {
                 number = new BigDecimal(commodityNum + "");
                view.setText(number.toString());
                BigDecimal singleFee = new BigDecimal(cb.getPrice()+"");
                BigDecimal goodsFee=singleFee.multiply(number);
                list.get(position).setGoods_amount(goodsFee.toString());
                updateGoodsNum(cb.getRec_id(), number.toString(), cb, view);
            }
        }
    }

    /**
     * Sends the line's rec_id and new quantity as AES-encrypted JSON, using the key in FlowConsts.
     * The reply decides what the field and the line's amount finally show.
     */
    public void updateGoodsNum(final String rec_id, String num, final CartBean cb, final EditText view) {
        String param = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rec_id", rec_id);
            jsonObject.put("goods_number", num);
            Log.i("修改购物车商品数量参数未加密:" + jsonObject.toString());
            param = AESEncoding.Encrypt(jsonObject.toString(),FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestParams params = FlowConsts.getRequestParams(FlowConsts.CART_UPDATE_NUMBER);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("param", param);
        MXUtils.httpGet(params, new CommonCallbackImp("更新商品数据", params) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                BigDecimal single_fee = new BigDecimal(cb.getPrice());
                try {
                    JSONObject json = new JSONObject(result);
                    String returnCode = json.getString("returnCode");
                    String returnMessage = json.getString("returnMessage");
                    JSONObject resultList = json.getJSONObject("resultList");
                    if ("0".equals(returnCode)) {
                        if (!StringUtils.isEmpty(returnMessage)) {
                            showMsg(returnMessage);
                        }
                        // The server's confirmed count, read under the key goodsNumer, replaces
                        // whatever the field showed.
                        String goodsNumer = resultList.getString("goodsNumer");
                        String sumMoney=resultList.getString("sumMoney");
                        BigDecimal bnumer =new BigDecimal(goodsNumer);
                        cb.setCart_goods_number(goodsNumer);
                        view.setText(goodsNumer);
                        view.setSelection(goodsNumer.length());

                        // Lines whose buy_type is not "goods" also multiply by whole_num: price
                        // 2.50, count 4 and whole_num 10 give 100.00.
                        if(cb.getBuy_type().equals("goods")){
                            String goods=single_fee.multiply(bnumer).toString();
                            cb.setGoods_amount(goods);
                        }else{
                            String goods=single_fee.multiply(bnumer).multiply(new BigDecimal(cb.getWhole_num())).toString();
                            cb.setGoods_amount(goods);
                        }
                        //重新计算商品总价
                        showTotal();
                    } else if("2".equals(returnCode)){
                        showMsg(returnMessage);
                        String resultNum=resultList.getString("maxCanBuyNum");
                        cb.setCart_goods_number(resultNum);
                        view.setText(resultNum);
                        view.setSelection(resultNum.length());
                        if(cb.getBuy_type().equals("goods")){
                            String total = single_fee.multiply(new BigDecimal(resultNum)).toString();
                            cb.setGoods_amount(total);
                        }else{
                            String total = single_fee.multiply(new BigDecimal(resultNum))
                                    .multiply(new BigDecimal(cb.getWhole_num())).toString();
                            cb.setGoods_amount(total);
                        }
                        //重新计算商品总价
                        showTotal();
                    }else if ("-1".equals(returnCode)) {
                        LoginActivity.navToLoginActivity(CartActivity.this,1);
                        finish();
                    }else {
                        showMsg(returnMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * rec_ids is a comma-separated list such as "12,15". to_collect 1 adds a to_collect flag to
     * the request (used by the save button); 0 leaves it out (used by delete).
     */
    public void updateGoodsCart(String rec_ids, int to_collect) {

        String param = "";
        // With nothing selected, a prompt is shown and no request is made.
        if(rec_ids.equals("")){
            showMsg("请选择商品");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rec_ids", rec_ids);
            if(to_collect==1)jsonObject.put("to_collect", 1);
            Log.i("删除收藏购物车参数未加密:" + jsonObject.toString());
            param = AESEncoding.Encrypt(jsonObject.toString(), FlowConsts.SecrectKey);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RequestParams params = FlowConsts.getRequestParams(FlowConsts.CART_UPDATE_GOODS);
        params.addParameter("token", SharepreferenceUtil.readString(this, "token"));
        params.addParameter("param", param);
        MXUtils.httpGet(params, new CommonCallbackImp("删除收藏购物车数据", params, this) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    JSONObject json = new JSONObject(result);
                    String returnCode = json.getString("returnCode");
                    String returnMessage = json.getString("returnMessage");

                    // On success the whole cart is cleared and fetched again instead of lines
                    // being removed locally, so totals and lines come from the server.
                    if ("0".equals(returnCode)) {
                        list.clear();
                        initData();
                    } else if ("-1".equals(returnCode)) {
                        LoginActivity.navToLoginActivity(CartActivity.this, 1);
                        finish();
                    }else {
                        showMsg(returnMessage);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sums goods_amount of the selected lines only, as doubles.
     */
    private double calcTotal() {
        double amount = 0.0;
        for(int i = 0; i<list.size();i++){
            CartBean cartBean = list.get(i);
            if(cartBean.getIsSelect().equals("1")){
                Double goodsAmount = Double.valueOf(cartBean.getGoods_amount());
                amount +=goodsAmount;
            }
        }
        return amount;
    }

    /**
     * Shows the selected total rounded half-up to two places: 12.345 gives "12.35", 0.5 gives
     * "0.50".
     */
    private void showTotal() {
        // new BigDecimal(double) takes the exact binary value, and rounding then hides float
        // error: 0.1 + 0.2 = 0.30000000000000004 shows as "0.30".
        totalMoney = new BigDecimal(calcTotal()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        item_money.setText(totalMoney);
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.item_all, R.id.item_pay, R.id.item_delete
            , R.id.item_save
    })
    private void onEvenOnclick(View view) {
        switch (view.getId()) {
            case R.id.item_all:
                // Deselects all when every line is selected, else selects all.
                if (isSelectAll()) {
                    Drawable choseBg = getResources().getDrawable(R.mipmap.icon_not_chosed);
                    choseBg.setBounds(0, 0, choseBg.getMinimumWidth(), choseBg.getMinimumHeight());
                    item_all.setCompoundDrawables(null, choseBg, null, null);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsSelect("0");
                    }
                    // With nothing selected the total is simply zero, so nothing needs to be
                    // summed.
                    totalMoney = "0.00";
                    item_money.setText(totalMoney);
                    adapter.notifyDataSetChanged();
                } else {
                    Drawable choseBg = getResources().getDrawable(R.mipmap.icon_chosed);
                    choseBg.setBounds(0, 0, choseBg.getMinimumWidth(), choseBg.getMinimumHeight());
                    item_all.setCompoundDrawables(null, choseBg, null, null);
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsSelect("1");
                    }
                    showTotal();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.item_pay:
                goToPay();
                break;
            case R.id.item_save:
                // Builds the selected rec_ids joined by commas, e.g. "12,15", and moves those
                // lines to favourites.
                String recids = "";
                for (CartBean bean : list) {
                    if (bean.getIsSelect().equals("1")) {
                        if (recids.equals("")) {
                            recids += bean.getRec_id();
                        } else {
                            recids += "," + bean.getRec_id();
                        }
                    }
                }
                updateGoodsCart(recids, 1);
                break;
            case R.id.item_delete:
                // Deletion waits for the user to confirm in a dialog.
                ShowAlertDialog("是否确认删除购物车商品？");
                break;
        }
    }

    protected Dialog ShowAlertDialog(String msg) {
        final Dialog dialog = new Dialog(this,
                R.style.loadingdialog);
        LinearLayout loadInflate = (LinearLayout) ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_alertdialog_popup, null);
        // The large minimum width makes the content stretch to the full width the dialog window
        // allows.
        loadInflate.setMinimumWidth(10000);
        TextView content = (TextView) loadInflate.findViewById(R.id.tv_content);
        TextView cancel = (TextView) loadInflate.findViewById(R.id.tv_cancel);
        TextView update = (TextView) loadInflate.findViewById(R.id.tv_ok);
        content.setText(msg);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Selected ids are collected when the user confirms, not when the dialog opens,
                // and the request is a delete (to_collect 0).
                String recids = "";
                for (CartBean bean : list) {
                    if (bean.getIsSelect().equals("1")) {
                        if (recids.equals("")) {
                            recids += bean.getRec_id();
                        } else {
                            recids += "," + bean.getRec_id();
                        }
                    }
                }
                updateGoodsCart(recids, 0);
            }
        });
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        dialog.onWindowAttributesChanged(lp);
        // Touching outside the dialog dismisses it without deleting.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(loadInflate);
        dialog.show();
        return dialog;
    }

    public void goToPay() {
        // Cancels pending refills from changeGoods so none run after this activity finishes.
        for (Runnable r : runs) {
            handler.removeCallbacks(r);
        }
        String recids = "";
        for (CartBean bean : list) {
            if (bean.getIsSelect().equals("1")) {
                if (recids.equals("")) {
                    recids += bean.getRec_id();
                } else {
                    recids += "," + bean.getRec_id();
                }
            }
        }
        // Checking out with nothing selected returns without any message.
        if (recids.equals("")) {
            return;
        } else {
            Intent intent = new Intent(this, OrderMakeActivity.class);
            // Type "2" and the comma-joined rec_ids tell OrderMakeActivity which cart lines to
            // order; the cart then finishes.
            intent.putExtra("type", "2");
            intent.putExtra("rec_ids", recids);
            startActivitySlide(intent);
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // After two seconds the cart is reloaded; onLoad runs as soon as the request is sent, not
        // when its reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                list.clear();
                initData();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    /**
     * Ends the list's refresh and load-more states and marks the refresh time as "刚刚".
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return, for example from a product page, so the cart
        // is cleared first because initData appends.
        list.clear();
        initData();
    }
}
