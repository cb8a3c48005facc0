/*
 * Shows a list of plain strings, one per row, in item_search rows whose tv holds the text. getView
 * resets recycled rows, writes the string and makes the text view non-clickable.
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

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<String> mData;
    private Context ctx;

    public SearchAdapter(Context context, List<String> data) {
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
        @ViewInject(R.id.line)
        public ImageView line;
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
            convertView = inflater.inflate(R.layout.item_search, null);
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv.setText("");
            // Restores the default text color on reuse so a recycled row always shows its string
            // in gray_black_text.
            holder.tv.setTextColor(ctx.getResources().getColor(R.color.gray_black_text));
        }
        String search = mData.get(position);
        holder.tv.setText(search);
        // A clickable TextView would take the touch itself; turning this off lets taps reach the
        // list row and its item click handling.
        holder.tv.setClickable(false);
        return convertView;
    }

    public List<String> getmData() {
        return mData;
    }

    /**
     * Replaces the list reference only; notifyDataSetChanged is not called here, so the caller has
     * to trigger the redraw.
     */
    public void setmData(List<String> mData) {
        this.mData = mData;
    }


}
