/*
 * Backs an image-only grid. Each cell inflates actions_hudong_item once, caches its ImageView in a
 * ViewHolder tag, and on every call loads the image URL of the HudongItemBean at that position
 * into it through Glide with fitCenter scaling.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.HudongItemBean;

import java.util.ArrayList;
import java.util.List;

public class ActivityMainHudongGridAdapter extends BaseAdapter {

	private Context context;
	private List<HudongItemBean> list = new ArrayList<HudongItemBean>();

	public ActivityMainHudongGridAdapter(Context context,
			List<HudongItemBean> list) {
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
		// Only a fresh cell is inflated and tagged; a recycled one reuses the tagged holder, and
		// the load below replaces whatever image that cell showed before.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.actions_hudong_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String img = list.get(position).getImg();
		
		Glide.with(context)
		.load(img)
		.fitCenter()
		.into(holder.iv);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv;// 图片
	}
}
