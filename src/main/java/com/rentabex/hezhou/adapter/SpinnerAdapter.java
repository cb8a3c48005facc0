/*
 * Adapts a list of LBSBean regions for a selection widget: each row shows the region name, while
 * getItem returns the region id. A Spinner's selected item is therefore the id, and getItemName
 * gives the matching name for the same position.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.LBSBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LBSBean> mData;
    private Context ctx;

    public SpinnerAdapter(Context context, List<LBSBean> data) {
        this.ctx = context;
        inflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }


    /**
     * Returns the id, not the bean, so callers get getRegion_id() for a position; a position
     * outside the list throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position).getRegion_id();
    }

    public String getItemName(int position) {
        return mData.get(position).getRegion_name();
    }

    private static class ViewHolder {
        @ViewInject(R.id.tv)
        public TextView tv;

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
            convertView = inflater.inflate(R.layout.item_spinner, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            // Only the name is shown, so clearing tv is the whole reset a recycled row needs.
            holder = (ViewHolder) convertView.getTag();
            holder.tv.setText("");
        }
        LBSBean region = mData.get(position);
        holder.tv.setText(region.getRegion_name());
        return convertView;
    }

    public List<LBSBean> getmData() {
        return mData;
    }

    public void setmData(List<LBSBean> mData) {
        this.mData = mData;
    }


}
