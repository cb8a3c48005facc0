/*
 * Renders each OrderBean as one list row holding the order header, a nested list of goods views
 * and a row of command buttons, all rebuilt on every bind. getView fills the header from the bean,
 * then inflates one child view per GoodsBean into goods_list and one per key in getBtns() into
 * order_commands. Goods taps open a web page, and command taps call back into the owning
 * OrderActivity with the order number and, for most commands, the row position. The adapter holds
 * the caller's list directly, so getmData and setmData share it with the activity.
 */
package com.rentabex.hezhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.OrderActivity;
import com.rentabex.hezhou.base.MyApplication;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.bean.OrderBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<OrderBean> mData;
    /**
     * Typed as OrderActivity rather than Context because the command buttons call its order
     * methods directly; it also supplies the colors and drawables.
     */
    private OrderActivity ctx;

    public OrderAdapter(OrderActivity context, List<OrderBean> data) {
        this.ctx = context;
        inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads the bean for a row from mData, and
        // outside callers can reach the beans through getmData().
        return null;
    }

    private static class ViewHolder {
        @ViewInject(R.id.order_number)
        public TextView order_number;
        @ViewInject(R.id.order_name)
        public TextView order_name;
        @ViewInject(R.id.googs_count)
        public TextView googs_count;
        @ViewInject(R.id.pay_lable)
        public TextView pay_lable;
        @ViewInject(R.id.order_price)
        public TextView order_price;
        @ViewInject(R.id.goods_list)
        public LinearLayout goods_list;
        @ViewInject(R.id.order_commands)
        public LinearLayout order_commands;

        public ViewHolder() {
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and injected once. A recycled row reuses its holder but must
        // have both child containers emptied, otherwise the goods and buttons of the row's
        // previous order would stay and the new ones would be appended after them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_order, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.goods_list.removeAllViews();
            holder.order_commands.removeAllViews();
        }
        final OrderBean item = mData.get(position);
        holder.order_number.setText(item.getOrder_sn());
        holder.order_name.setText(item.getStatus_name());
        holder.googs_count.setText(item.getGoods_count());
        holder.pay_lable.setText("件商品 "+item.getPay_label());
        holder.order_price.setText(item.getOrder_amount());

        Log.i("goods_list size==================" + item.getGoods_list().size());
        // One item_order_goods view is inflated per goods entry: an order with three goods adds
        // three children to goods_list, and an empty goods list leaves it empty.
        for (final GoodsBean temp : item.getGoods_list()) {
            View view = inflater.inflate(R.layout.item_order_goods, null);
            ImageView goods_pic = (ImageView) view.findViewById(R.id.goods_pic);
            MXUtils.loadImage(goods_pic, temp.getThumb());

            TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
            goods_name.setText(temp.getGoods_name());
            TextView goods_price = (TextView) view.findViewById(R.id.goods_price);
            goods_price.setText(temp.getPrice());
            TextView goods_number = (TextView) view.findViewById(R.id.goods_number);
            goods_number.setText("X" + temp.getGoods_number());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = temp.getUrl();
                    // A URL ending in & gets token= followed by the stored token appended as its
                    // last query parameter; any other URL is opened unchanged.
                    if (url.endsWith("&")) {
                        url = url + "token=" + SharepreferenceUtil.readString(MyApplication.context, "token");
                    }
                    WebViewActivity2.navToWebViewActivity(ctx, url, "商品详情");
                }
            });
            holder.goods_list.addView(view);
        }

        // Each key in getBtns() becomes one button, tagged with its key. Only the keys listed below
        // get a label and an action. The tag, not the visible text, is what the click handler
        // dispatches on.
        for (String name : item.getBtns()) {
            View view = inflater.inflate(R.layout.item_order_command, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            // Every button starts gray with the black selector, and pay, sure_receipt and refund
            // switch to red below. A key missing from the chain still gets a button in that
            // default style with no text set here, and its click matches nothing.
            tv.setTextColor(ctx.getResources().getColor(R.color.gray_black));
            tv.setBackground(ctx.getResources().getDrawable(R.drawable.order_command_item_selector_black));
            tv.setTag(name);
            if (name.equals("info")) {
                tv.setText("订单详情");
            } else if (name.equals("cancel_reserve")) {
                tv.setText("取消预订");
            } else if (name.equals("cancel_reserve2")) {
                tv.setText("取消预订");
            } else if (name.equals("pay")) {
                tv.setText("立即付款");
                tv.setTextColor(ctx.getResources().getColor(R.color.btn_red));
                tv.setBackground(ctx.getResources().getDrawable(R.drawable.order_command_item_selector_red));
            } else if (name.equals("sure_receipt")) {
                tv.setText("确认收货");
                tv.setTextColor(ctx.getResources().getColor(R.color.btn_red));
                tv.setBackground(ctx.getResources().getDrawable(R.drawable.order_command_item_selector_red));
            } else if (name.equals("shipping")) {
                tv.setText("查看物流");
            } else if (name.equals("refund")) {
                tv.setText("申请售后");
                tv.setTextColor(ctx.getResources().getColor(R.color.btn_red));
                tv.setBackground(ctx.getResources().getDrawable(R.drawable.order_command_item_selector_red));
            } else if (name.equals("refund_edit")) {
                tv.setText("修改申请");
            } else if (name.equals("cancel")) {
                tv.setText("取消订单");
            } else if (name.equals("refund_info")) {
                tv.setText("售后详情");
            }
            // Dispatch reads the tag of the tv inside the tapped view. The two cancel_reserve keys
            // share a label but call different activity methods, while refund and refund_edit have
            // different labels but both call orderApply. info and shipping pass only the order
            // number; the others also pass position. Because the buttons are recreated on every
            // bind, a recycled row never keeps a listener for an older order.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView) view.findViewById(R.id.tv);
                    if (tv.getTag().equals("info")) {
                        ctx.orderDetail(item.getOrder_sn());
                    } else if (tv.getTag().equals("cancel")) {
                        ctx.orderCancel(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("cancel_reserve")) {
                        ctx.bookCancel(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("cancel_reserve2")) {
                        ctx.bookCancel2(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("sure_receipt")) {
                        ctx.trueReceipt(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("pay")) {
                        ctx.payNow(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("refund_info")) {
                        ctx.orderAfter(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("shipping")) {
                        ctx.orderWuliu(item.getOrder_sn());
                    } else if (tv.getTag().equals("refund")) {
                        ctx.orderApply(position, item.getOrder_sn());
                    } else if (tv.getTag().equals("refund_edit")) {
                        ctx.orderApply(position, item.getOrder_sn());
                    }
                }
            });
            holder.order_commands.addView(view);
        }
        return convertView;
    }

    /**
     * Returns the backing list itself, so changes made through it show up in the adapter on its
     * next count or bind.
     */
    public List<OrderBean> getmData() {
        return mData;
    }

    /**
     * Swaps the list reference only; it does not call notifyDataSetChanged, so the caller has to
     * do that for the list view to redraw.
     */
    public void setmData(List<OrderBean> mData) {
        this.mData = mData;
    }


}
