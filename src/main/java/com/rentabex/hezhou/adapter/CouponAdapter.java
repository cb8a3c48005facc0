/*
 * Shows order coupons with a type, discount amount, title, validity text and a spend-threshold
 * label. Rows for coupons flagged overdue or used get a grayed background, grayed text, a
 * used-style type badge and a visible corner label. The two flags are tested separately. A coupon
 * with both set runs both blocks and ends with the used label text.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.OrderCouponBean;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CouponAdapter extends BaseAdapter {
    private Context ctx;
    private List<OrderCouponBean> mData;
    private LayoutInflater inflater;

    public CouponAdapter(Context ctx, List<OrderCouponBean> mData) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_coupon, null);
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
            // Clears texts that a recycled view still holds from its previous coupon, before the
            // new values are set.
            holder.realAmountTv.setText("");
            holder.validityTv.setText("");
        }

        OrderCouponBean vb = mData.get(i);
        holder.couponTypeButton.setText(vb.getTypeName());
        holder.realAmountTv.setText(vb.getDiscountAmount());
        holder.mkAmountTv.setText(vb.getTitle());
        // The validity and threshold lines wrap the bean's values in fixed text. For example, a mk
        // amount of 100 sits between the threshold label's fixed prefix and suffix.
        holder.validityTv.setText(vb.getValidity() + "前使用");
        holder.realAmountLabelTv.setText("满" + vb.getMkAmount() + "元可用");
        // An overdue flag of 1 applies the grayed style and the overdue corner label.
        if (vb.getOverdue() == 1) {//过期
            holder.topBgIv.setBackground(ctx.getResources().getDrawable(R.drawable.coupon_item_top_used_bg));
            holder.moneyTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.realAmountTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.realAmountLabelTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.moneyTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.couponTypeButton.setBackground(ctx.getResources().getDrawable(R.mipmap.icon_coupon_used));
            holder.leftTopButton.setVisibility(View.VISIBLE);
            holder.leftTopMsgButton.setVisibility(View.VISIBLE);
            holder.leftTopMsgButton.setText("已过期");
        }
        // Runs after the overdue check, so when both flags are 1 the corner label ends up with the
        // used text.
        if (vb.getUsed() == 1) {//使用
            holder.topBgIv.setBackground(ctx.getResources().getDrawable(R.drawable.coupon_item_top_used_bg));
            holder.moneyTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.realAmountTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.realAmountLabelTv.setTextColor(ctx.getResources().getColor(R.color.coupon_used_color));
            holder.couponTypeButton.setBackground(ctx.getResources().getDrawable(R.mipmap.icon_coupon_used));
            holder.leftTopButton.setVisibility(View.VISIBLE);
            holder.leftTopMsgButton.setVisibility(View.VISIBLE);
            holder.leftTopMsgButton.setText("已使用");
        }
        return view;
    }

    /**
     * Views are injected by xUtils from item_list_coupon. The two amount views are
     * AutofitTextView, which shrink their text to fit.
     */
    private static class ViewHolder {


        @ViewInject(R.id.coupon_type_button)
        public Button couponTypeButton;

        @ViewInject(R.id.coupon_left_top_button)
        public Button leftTopButton;

        @ViewInject(R.id.coupon_left_top_text_button)
        public Button leftTopMsgButton;

        @ViewInject(R.id.mk_amount_tv)
        public TextView mkAmountTv;

        @ViewInject(R.id.real_amount_label_tv)
        public AutofitTextView realAmountLabelTv;

        @ViewInject(R.id.validity_tv)
        public TextView validityTv;

        @ViewInject(R.id.top_bg_iv)
        public ImageView topBgIv;

        @ViewInject(R.id.money_tv)
        public TextView moneyTv;

        @ViewInject(R.id.real_amount_tv)
        public AutofitTextView realAmountTv;


    }

    public List<OrderCouponBean> getmData() {
        return mData;
    }

    public void setmData(List<OrderCouponBean> mData) {
        this.mData = mData;
    }

}
