/*
 * Backs a grid of icon tiles. Each cell inflates actions_item1 once, caches its image and text
 * views in a ViewHolder tag, then shows the IconBean's icon URL through Glide and its name as the
 * caption.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.IconBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityMainIconGridAdapter extends BaseAdapter {

	private Context context;
	private List<IconBean> list = new ArrayList<IconBean>();

	public ActivityMainIconGridAdapter(Context context, List<IconBean> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation and view lookup happen only when no recycled cell is passed in; otherwise the
		// holder stored in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.actions_item1, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String center_img=list.get(position).getIco();
		
		Glide.with(context)
		.load(center_img)
		.fitCenter()
		.into(holder.iv);
		
		
		// Both image and caption are set on every call, so a recycled cell never keeps the
		// previous tile's content.
		holder.tv.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		ImageView iv;// 图片
		TextView tv;// 文字
	}
}
