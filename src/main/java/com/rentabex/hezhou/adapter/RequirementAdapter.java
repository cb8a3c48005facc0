/*
 * Lists DiscountGoodsBean entries with a picture, a name and a status text shown in the
 * goods_price_new view. getView clears recycled rows and then sets the picture, name and status
 * for the bound position; the store and goods_price_old views are cleared on reuse but not filled.
 */
package com.rentabex.hezhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.RequirementActivity;
import com.rentabex.hezhou.bean.DiscountGoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RequirementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DiscountGoodsBean> mData;
    private RequirementActivity ctx;

    private View.OnClickListener deleteListener;

    public RequirementAdapter(RequirementActivity context, List<DiscountGoodsBean> data) {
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
        return null;
    }

    private static class ViewHolder {
        @ViewInject(R.id.goods_pic)
        public ImageView goods_pic;
        @ViewInject(R.id.goods_name)
        public TextView goods_name;
        @ViewInject(R.id.store)
        public TextView store;
        @ViewInject(R.id.goods_price_new)
        public TextView goods_price_new;
        @ViewInject(R.id.goods_price_old)
        public TextView goods_price_old;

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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_discount, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // Text views are cleared on reuse so no previous row's text shows; the picture is not
            // reset here because both branches below set it.
            holder = (ViewHolder) convertView.getTag();
            holder.goods_name.setText("");
            holder.goods_price_new.setText("");
            holder.goods_price_old.setText("");
            holder.store.setText("");
        }
        DiscountGoodsBean goods = mData.get(position);
        // A null or empty thumb shows goods_default; otherwise MXUtils loads the URL into
        // goods_pic.
        if (goods.getThumb() != null && !"".equals(goods.getThumb())) {
            MXUtils.loadImage(holder.goods_pic, goods.getThumb());
        } else {
            holder.goods_pic.setImageResource(R.mipmap.goods_default);
        }
        holder.goods_name.setText(goods.getGoods_name());
        // Status "0" maps to one fixed label, and every other value, including any unknown code,
        // maps to the second label; equals is called on the status itself, so it has to be
        // non-null.
        if(goods.getStatus().equals("0")){
            holder.goods_price_new.setText("待处理");
        }else{
            holder.goods_price_new.setText("已处理");
        }
        return convertView;
    }

    public List<DiscountGoodsBean> getmData() {
        return mData;
    }

    public void setmData(List<DiscountGoodsBean> mData) {
        this.mData = mData;
    }


}
