/*
 * Feeds a grid or list of child categories, one cell per CategoryBean showing only its name.
 * getView inflates item_category_child_name only when no recycled view is given, binds its text
 * view through xUtils injection into a ViewHolder kept in the view's tag, and afterwards only
 * resets the text.
 */
package com.rentabex.hezhou.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.bean.CategoryBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 二级分类，每格一个分类名称
 */
public class CategoryChildAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CategoryBean> childList;

	public CategoryChildAdapter(Activity context, List<CategoryBean> childList) {
		inflater = LayoutInflater.from(context);
		this.childList = childList;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not reached with it.
		return childList == null ? 0 : childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow order rather than the category itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_category_child_name, parent, false);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(childList.get(position).getName());
		return convertView;
	}

	private static class ViewHolder {
		@ViewInject(R.id.child_name)
		public TextView tv;
	}
}
