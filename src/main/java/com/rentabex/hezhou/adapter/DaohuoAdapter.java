/*
 * Binds discount goods to rows showing a thumbnail, name, price and stock count for
 * DaohuoActivity. A recycled row has its text cleared before the new item's values are set. A null
 * or empty thumbnail URL falls back to a default image.
 */
package com.rentabex.hezhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.DaohuoActivity;
import com.rentabex.hezhou.bean.DiscountGoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DaohuoAdapter extends BaseAdapter {
    private DaohuoActivity ctx;
    private List<DiscountGoodsBean> mData;
    private LayoutInflater inflater;
    private View.OnClickListener deleteListener;

    public DaohuoAdapter(DaohuoActivity ctx, List<DiscountGoodsBean> mData) {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A new row is inflated and its views are injected by xUtils; a reused row takes its
        // holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_discount, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.goods_name.setText("");
            holder.goods_price_new.setText("");
            holder.goods_price_old.setText("");
            holder.store.setText("");
        }

        final DiscountGoodsBean vb = mData.get(position);
        // Loads the thumbnail only when the URL is non-null and non-empty; otherwise it sets the
        // default picture in place of the previous row's image.
        if (vb.getThumb() != null && !"".equals(vb.getThumb())) {
            MXUtils.loadImage(holder.goods_pic, vb.getThumb());
        } else {
            holder.goods_pic.setImageResource(R.mipmap.head_default);
        }

        holder.goods_name.setText(vb.getGoods_name());
        holder.goods_price_new.setText(vb.getPrice());
        // The stock text is a fixed prefix followed directly by getSubmitted_number(), e.g. a
        // value of 12 is appended right after the prefix.
        holder.store.setText("库存" + vb.getSubmitted_number());
        return convertView;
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

    public List<DiscountGoodsBean> getmData() {
        return mData;
    }

    /**
     * Replaces the list reference only; getCount and getView read the new list once
     * notifyDataSetChanged is called.
     */
    public void setmData(List<DiscountGoodsBean> mData) {
        this.mData = mData;
    }

}
