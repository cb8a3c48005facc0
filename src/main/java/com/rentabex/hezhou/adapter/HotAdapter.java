/*
 * Supplies search hot words to a list or grid, one cell per string. Views are recycled: item_hot
 * is inflated only when no convertView is given, its text view is injected into a ViewHolder
 * stored as the view's tag, and each call just resets the text.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.hezhou.R;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索热词，每格一个词
 */
public class HotAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list is held directly, so changes to it appear after notifyDataSetChanged.
	 */
	private List<String> mData;

	public HotAdapter(Context context, List<String> data) {
		inflater = LayoutInflater.from(context);
		this.mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_hot, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(mData.get(position));
		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.hot_word)
		public TextView tv;
	}
}
