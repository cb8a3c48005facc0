/*
 * Binds GoodsBean items into rows of item_list_goods, each with a picture, a name, a price and a
 * subtitle whose color may come from the data. Views are found once through xUtils injection into
 * a ViewHolder, which is kept as the row's tag and reused when the list recycles the row. The
 * price is shown only when a login token is stored in shared preferences; otherwise a sign-in
 * prompt takes its place. The list is held by reference, so after setmData the owner must call
 * notifyDataSetChanged.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<GoodsBean> mData;


    public GoodsAdapter(Context ctx, List<GoodsBean> mData) {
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_goods, null);
            x.view().inject(viewHolder, convertView);
            // Captures the subtitle's colors right after inflation, before any item has set one,
            // so this holds the layout's default. The subtitle branch below restores it on reused
            // rows.
            viewHolder.goods_sub_color = viewHolder.goods_sub_name.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            // Name and price are cleared before the new item is written, so a reused row starts
            // blank.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.goods_name.setText("");
            viewHolder.goods_price.setText("");
        }
        final GoodsBean vb = mData.get(position);

        // A null or empty thumbnail URL falls back to head_default, so a recycled row never keeps
        // another item's picture.
        if (vb.getThumb() != null && !"".equals(vb.getThumb())) {
            MXUtils.loadImage(viewHolder.goods_pic, vb.getThumb());
        } else {
            viewHolder.goods_pic.setImageResource(R.mipmap.head_default);
        }

        viewHolder.goods_name.setText(vb.getGoods_name());
        // An empty stored token is read as logged out, and the price is then replaced by a login
        // prompt. readString must return a non-null string here, since equals is called on its
        // result.
        if (SharepreferenceUtil.readString(ctx, "token").equals("")) {
            viewHolder.goods_price.setText("价格登录可见");
        } else {
            viewHolder.goods_price.setText(vb.getPrice());
        }
        viewHolder.goods_sub_name.setText(vb.getSubtitle());
        // The subtitle color is applied only when a value is given, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot read. With no value, the row's own color
        // comes back, so a reused row does not keep the last item's color.
        if (!TextUtils.isEmpty(vb.getSubtitle_color())) {
            viewHolder.goods_sub_name.setTextColor(Color.parseColor(vb.getSubtitle_color()));
        } else {
            viewHolder.goods_sub_name.setTextColor(viewHolder.goods_sub_color);
        }
        return convertView;
    }



    public List<GoodsBean> getmData() {
        return mData;
    }

    public void setmData(List<GoodsBean> mData) {
        this.mData = mData;
    }

    private static class ViewHolder {
        @ViewInject(R.id.goods_pic)
        public ImageView goods_pic;
        @ViewInject(R.id.goods_name)
        public TextView goods_name;
        @ViewInject(R.id.goods_price)
        public TextView goods_price;
        @ViewInject(R.id.goods_sub_name)
        public TextView goods_sub_name;
        public ColorStateList goods_sub_color;
    }
}
