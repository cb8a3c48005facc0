/*
 * Feeds rows of discounted goods to a list view, one row per DiscountGoodsBean in the list handed
 * in by DiscountActivity. getView inflates item_list_discount only when no recycled row is passed
 * in. xUtils then fills a ViewHolder from its annotated ids, and the holder is stored as the row's
 * tag so later binds skip the view lookups. The list is held by reference, so after setmData or
 * any outside change the owner must call notifyDataSetChanged for the count and rows to refresh.
 */
package com.rentabex.hezhou.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.DiscountActivity;
import com.rentabex.hezhou.bean.DiscountGoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DiscountAdapter extends BaseAdapter {
    private DiscountActivity ctx;
    private LayoutInflater inflater;
    private List<DiscountGoodsBean> mData;
    private View.OnClickListener deleteListener; //删除按钮点击事件


    public DiscountAdapter(DiscountActivity ctx, List<DiscountGoodsBean> mData) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every field is rebound on each call because rows are reused. The text fields of a recycled
     * row are cleared first, so a row never shows a previous item's text.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_discount, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.goods_name.setText("");
            viewHolder.goods_price_new.setText("");
            viewHolder.goods_price_old.setText("");
            viewHolder.store.setText("");
        }
        final DiscountGoodsBean vb = mData.get(position);

        // A null or empty thumbnail URL falls back to head_default, so a reused row never keeps
        // another item's picture.
        if (vb.getThumb() != null && !"".equals(vb.getThumb())) {
            MXUtils.loadImage(viewHolder.goods_pic, vb.getThumb());
        } else {
            viewHolder.goods_pic.setImageResource(R.mipmap.head_default);
        }
        viewHolder.goods_name.setText(vb.getGoods_name());
        viewHolder.goods_price_new.setText(vb.getPrice());
        viewHolder.goods_price_old.setText(vb.getSubmitted_price());
        // Adds strike-through to the old price while keeping the paint's other flags. Repeating
        // this on a reused row changes nothing, since the bit is already set.
        viewHolder.goods_price_old.getPaint().setFlags(viewHolder.goods_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Stock is shown as the label with the raw number appended, so a count of 12 becomes 库存12.
        viewHolder.store.setText("库存" + vb.getGoods_number());

        return convertView;
    }


    public List<DiscountGoodsBean> getmData() {
        return mData;
    }

    public void setmData(List<DiscountGoodsBean> mData) {
        this.mData = mData;
    }

    private static class ViewHolder {
        @ViewInject(R.id.goods_pic)
        public ImageView goods_pic;
        @ViewInject(R.id.goods_name)
        public TextView goods_name;
        @ViewInject(R.id.goods_price_new)
        public TextView goods_price_new;
        @ViewInject(R.id.goods_price_old)
        public TextView goods_price_old;
        @ViewInject(R.id.store)
        public TextView store;
    }
}
