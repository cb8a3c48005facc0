/*
 * Backs a grid of goods cells. Each cell inflates actions_item once, keeps its image, name and
 * price views in a ViewHolder stored as the view tag, and fills them from the GoodsBean at the
 * same position. The image loads through Glide from the thumb URL and the name goes into the text
 * view. The price shows only when a token is stored in shared preferences; otherwise a login
 * prompt takes its place.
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
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ActivityMainGridAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBean> list = new ArrayList<GoodsBean>();

	public ActivityMainGridAdapter(Context context, List<GoodsBean> list) {
		super();
		this.context = context;
		// The caller's list reference is kept as is, and getCount reads its size on every call.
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
		// A null convertView means there is no recycled cell, so the layout is inflated and its
		// views looked up once; a reused cell gets its holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.actions_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Glide.with(context)
		.load(list.get(position).getThumb())
		.fitCenter()
		.into(holder.iv);
		
		holder.tv.setText(list.get(position).getGoods_name());
		  // An empty stored token is the logged-out case, which shows the prompt that prices are
		  // visible after login instead of any price.
		  if(!SharepreferenceUtil.readString(context, "token").equals("")){
	    		// The empty check runs first and the null check comes before substring, so
	    		// substring(0,1) only ever sees a price of at least one character.
	    		if(!"".equals(list.get(position).getPrice())&&list.get(position).getPrice()!=null){
	    			if(isNumeric1(list.get(position).getPrice().substring(0,1))){
	    	    		holder.price.setText(list.get(position).getPrice());
	    	    	}else{
	    	    		holder.price.setText(list.get(position).getPrice());
	    	    	}
	    		}else{
	    			holder.price.setText("");
	    		}
	    	}else{
	    		holder.price.setText("价格登录可见");
	    	}
		return convertView;
	}

	 /**
	  * Matches zero or more digits, so for a one-character string it is true only for a digit: "1"
	  * taken from "12.5" gives true, "¥" gives false.
	  */
	 public static boolean isNumeric1(String str){ 
	 	        Pattern pattern = Pattern.compile("[0-9]*"); 
	 	        return pattern.matcher(str).matches();    
	 	     } 
	class ViewHolder {
		ImageView iv;// 图片
		TextView tv;// 文字
		TextView price;// 文字
	}
}
