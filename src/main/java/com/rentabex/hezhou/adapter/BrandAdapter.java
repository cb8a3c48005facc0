/*
 * Fills a list of brand names in which selected brands stand out. Each row inflates item_brand
 * once, gets its text and two image views injected by xUtils, and is reused through the view tag.
 * A brand whose isSelect() is 1 shows red text with the right and line images visible. Any other
 * brand shows grey text with right gone and line invisible.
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
import com.rentabex.hezhou.bean.BrandBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BrandAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context ctx;
	private List<BrandBean> mData;

	public BrandAdapter(Context ctx, List<BrandBean> mData) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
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
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_brand, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row is set back to the unselected look before binding; the branch below
			// then sets each of these four properties again.
			holder = (ViewHolder) convertView.getTag();
			holder.tv.setText("");
			holder.tv.setTextColor(ctx.getResources().getColor(
					R.color.gray_black_text));
			holder.right.setVisibility(View.GONE);
			holder.line.setVisibility(View.INVISIBLE);
		}
		BrandBean bean = mData.get(position);
		holder.tv.setText(bean.getBrand_name());
		// The text view does not take clicks, which leaves taps to the list row.
		holder.tv.setClickable(false);

		if (bean.isSelect() == 1) {
			holder.tv.setTextColor(ctx.getResources().getColor(R.color.btn_red));
			holder.right.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.tv.setTextColor(ctx.getResources().getColor(
					R.color.gray_black_text));
			holder.right.setVisibility(View.GONE);
			holder.line.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}   
	
	 public List<BrandBean> getmData() {   
			return mData;   
	}  
	 /**
	  * Swaps in a new list without notifying the view; notifyDataSetChanged must be called
	  * afterwards for the list to redraw.
	  */
	 public void setmData(List<BrandBean> mData) {  
			this.mData = mData;
	 }   

	private static class ViewHolder {
		@ViewInject(R.id.tv)
		public TextView tv;
		@ViewInject(R.id.right)
		public ImageView right;
		@ViewInject(R.id.line)
		public ImageView line;
	}
}
