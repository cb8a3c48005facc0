/*
 * Lists points records in rows of item_list_jifen, each showing a title, a time and a signed
 * amount. A ViewHolder is filled once by xUtils and stored as the row's tag for reuse. The list is
 * held by reference, so the owner must call notifyDataSetChanged after changing it or replacing it
 * through setmData.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.JifenRecordBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class JifenRecordAdapter extends BaseAdapter {
    private Context ctx;
    private LayoutInflater inflater;
    private List<JifenRecordBean> mData;


    public JifenRecordAdapter(Context ctx, List<JifenRecordBean> mData) {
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
     * Inflates a row only when no recycled view is passed in; otherwise it takes the cached holder
     * and blanks its three fields before writing the new record.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_list_jifen, null);
            x.view().inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.content.setText("");
            viewHolder.time.setText("");
            viewHolder.money.setText("");
        }
        JifenRecordBean bean = mData.get(position);
        viewHolder.content.setText(bean.getTitle());
        viewHolder.time.setText(bean.getCreate_time());
        viewHolder.money.setText(bean.getNumber());
        // The sign of the amount string picks its color: "-20" gets colorSendName5, while "20" or
        // "+20" gets btn_red. Both branches set a color, so a reused row never keeps the previous
        // record's color. getNumber must not return null here.
        if (bean.getNumber().startsWith("-")) {
            viewHolder.money.setTextColor(ctx.getResources().getColor(R.color.colorSendName5));
        } else {
            viewHolder.money.setTextColor(ctx.getResources().getColor(R.color.btn_red));
        }

        return convertView;
    }


    public List<JifenRecordBean> getmData() {
        return mData;
    }

    public void setmData(List<JifenRecordBean> mData) {
        this.mData = mData;
    }

    private static class ViewHolder {
        @ViewInject(R.id.content)
        public TextView content;
        @ViewInject(R.id.time)
        public TextView time;
        @ViewInject(R.id.money)
        public TextView money;
    }
}
