/*
 * Shows the user's favorite goods in rows of item_list_favor, each with a picture, a name, a price
 * and a delete button. A delete is handed back to MyfavorActivity through deleteData with the
 * goods id and row position, which is why the adapter takes that activity type and not a plain
 * Context. The price is replaced by a login prompt when no token is stored. The owner must call
 * notifyDataSetChanged after changing the list.
 */
package com.rentabex.hezhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.mine.MyfavorActivity;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyfavorAdapter extends BaseAdapter {
    private MyfavorActivity ctx;
    private LayoutInflater inflater;
    private List<GoodsBean> mData;
    private View.OnClickListener deleteListener; //删除按钮点击事件


    public MyfavorAdapter(MyfavorActivity ctx, List<GoodsBean> mData) {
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
            convertView = inflater.inflate(R.layout.item_list_favor, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.goods_name.setText("");
            viewHolder.goods_price.setText("");
        }
        final GoodsBean vb = mData.get(position);

        // A null or empty thumbnail URL falls back to head_default, so a reused row does not keep
        // another item's picture.
        if (vb.getThumb() != null && !"".equals(vb.getThumb())) {
            MXUtils.loadImage(viewHolder.goods_pic, vb.getThumb());
        } else {
            viewHolder.goods_pic.setImageResource(R.mipmap.head_default);
        }

        viewHolder.goods_name.setText(vb.getGoods_name());
        // An empty stored token means the user is logged out, so the price is hidden behind a
        // login prompt. readString must not return null here.
        if (SharepreferenceUtil.readString(ctx, "token").equals("")) {
            viewHolder.goods_price.setText("价格登录可见");
        } else {
            viewHolder.goods_price.setText(vb.getPrice());
        }

        // A new listener is set on every bind, so a reused row deletes the item it now shows and
        // not the one it was first built for. The position it passes is the row's index at bind
        // time.
        viewHolder.item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ctx.deleteData(vb.getGoods_id(), position);
            }
        });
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
        @ViewInject(R.id.item_delete)
        public ImageView item_delete;
    }
}
