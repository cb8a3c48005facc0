/*
 * Shows each GoodsBean as an image, name and price row, and shows the price only when a token is
 * stored. getView resets recycled rows first and then sets every field again on each bind.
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
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PushGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<GoodsBean> mData;
	private Context ctx;

	public PushGoodsAdapter(Context context, List<GoodsBean> data) {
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
		@ViewInject(R.id.iv)
		public ImageView iv;
		@ViewInject(R.id.tv)
		public TextView tv;
		@ViewInject(R.id.price)
		public TextView price;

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
			convertView = inflater.inflate(R.layout.actions_item, null);
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row is set back to icon_default before loading, so the previous goods'
			// picture does not stay visible while the new one loads.
			holder = (ViewHolder) convertView.getTag();
			holder.iv.setImageResource(R.mipmap.icon_default);
			holder.tv.setText("");
			holder.price.setText("");
		}
		GoodsBean goods = mData.get(position);
		// A null or empty thumb gets head_default instead of a network load.
		if (goods.getThumb() != null && !"".equals(goods.getThumb())) {
			MXUtils.loadImage(holder.iv, goods.getThumb());
		} else {
			holder.iv.setImageResource(R.mipmap.head_default);
		}
		holder.tv.setText(goods.getGoods_name());
		// The stored token is read on every bind; when readString returns null, the price view
		// shows a fixed text in its place, so a token saved later is reflected the next time rows
		// are bound.
		if(SharepreferenceUtil.readString(ctx, "token")!=null){
			holder.price.setText(goods.getPrice());
		}else {
			holder.price.setText("价格登录可见");
		}
		return convertView;
	}

	public List<GoodsBean> getmData() {
		return mData;
	}

	public void setmData(List<GoodsBean> mData) {
		this.mData = mData;
	}


}
