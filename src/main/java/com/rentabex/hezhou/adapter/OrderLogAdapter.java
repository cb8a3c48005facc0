/*
 * Binds WuliuBean entries to rows of text and time plus three image views whose visibility, color
 * and drawable depend on the row's position. Row 0 is styled apart from the rest, row 1 gets a red
 * first image, and the last row hides its third image. Because every style depends on position and
 * list size, a recycled row has each of these properties set again by the branches in getView.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.WuliuBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<WuliuBean> mData;
    private Context ctx;

    public OrderLogAdapter(Context context, List<WuliuBean> data) {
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
        @ViewInject(R.id.context)
        public TextView context;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.wului1)
        public ImageView wului1;
        @ViewInject(R.id.wului2)
        public ImageView wului2;
        @ViewInject(R.id.wului3)
        public ImageView wului3;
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
            convertView = inflater.inflate(R.layout.item_list_wuliu, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row is reset to the line_btn text color because only row 0 sets a color
            // below; without this, a row that last showed position 0 would keep the darker text. A
            // freshly inflated row keeps the layout's own color.
            holder = (ViewHolder) convertView.getTag();
            holder.context.setText("");
            holder.time.setText("");
            holder.context.setTextColor(ctx.getResources().getColor(R.color.line_btn));
            holder.time.setTextColor(ctx.getResources().getColor(R.color.line_btn));
        }
        WuliuBean wuliu = mData.get(position);
        holder.context.setText(wuliu.getContext());
        holder.time.setText(wuliu.getTime());

        // With three entries: row 0 hides wului1, shows radius_wuliu_yuan and a red wului3; row 1
        // shows a red wului1 and a line_btn wului3; row 2 shows a line_btn wului1 and hides wului3
        // through the last-row check below.
        if (position == 0) {
            holder.context.setTextColor(ctx.getResources().getColor(R.color.gray_black_text));
            holder.time.setTextColor(ctx.getResources().getColor(R.color.gray_black_text));
            holder.wului1.setVisibility(View.INVISIBLE);
            holder.wului2.setVisibility(View.VISIBLE);
            holder.wului2.setBackground(ctx.getResources().getDrawable(R.drawable.radius_wuliu_yuan));
            holder.wului3.setVisibility(View.VISIBLE);
            holder.wului3.setBackgroundColor(ctx.getResources().getColor(R.color.btn_red));
            // With a single entry, row 0 is also the last row, so wului3 is hidden here and again
            // by the check after the branches.
            if(mData.size()==1){
                holder.wului3.setVisibility(View.INVISIBLE);
            }
        } else if (position == 1) {
            holder.wului1.setVisibility(View.VISIBLE);
            holder.wului1.setBackgroundColor(ctx.getResources().getColor(R.color.btn_red));
            holder.wului2.setVisibility(View.VISIBLE);
            holder.wului2.setBackground(ctx.getResources().getDrawable(R.drawable.radius_wuliu_yuan2));
            holder.wului3.setVisibility(View.VISIBLE);
            holder.wului3.setBackgroundColor(ctx.getResources().getColor(R.color.line_btn));
        } else {
            holder.wului1.setVisibility(View.VISIBLE);
            holder.wului1.setBackgroundColor(ctx.getResources().getColor(R.color.line_btn));
            holder.wului2.setVisibility(View.VISIBLE);
            holder.wului2.setBackground(ctx.getResources().getDrawable(R.drawable.radius_wuliu_yuan2));
            holder.wului3.setVisibility(View.VISIBLE);
            holder.wului3.setBackgroundColor(ctx.getResources().getColor(R.color.line_btn));
        }
        // Runs after every branch so the last row hides wului3 whatever its position; an empty
        // list never reaches getView because getCount is then zero.
        if(position==mData.size()-1){
            holder.wului3.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    public List<WuliuBean> getmData() {
        return mData;
    }

    public void setmData(List<WuliuBean> mData) {
        this.mData = mData;
    }


}
