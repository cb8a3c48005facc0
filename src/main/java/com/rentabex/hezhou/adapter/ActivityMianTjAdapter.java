/*
 * Binds each GoodsBean to a recommendation card in a RecyclerView. onCreateViewHolder inflates
 * actions_item3 and injects the holder's fields with xUtils. onBindViewHolder loads the thumb with
 * Glide, sets the name and price, sizes an inner layout from the screen width, and makes the card
 * open the goods URL in WebViewActivity2. Prices show only when a token is stored; otherwise a
 * login prompt appears.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityMianTjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<GoodsBean> list=new ArrayList<GoodsBean>();
	/**
	 * Screen width passed in by the caller, used only to size btn_booktag1.
	 */
	private int screenWight;
	
	public ActivityMianTjAdapter(Context context,List<GoodsBean> list,int screenWight) {
		super();
		this.context = context;
		this.list =list;
		this.screenWight = screenWight;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

	      View view = LayoutInflater.from(context).inflate(R.layout.actions_item3, null);
	      tjViewHolder tjViewHolder = new tjViewHolder(view);
	        x.view().inject(tjViewHolder,view);
	        return tjViewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
         if(null!=holder){
         	 if (holder instanceof tjViewHolder) {
         		tjViewHolder contentItem = (tjViewHolder) holder;
         		//商品图片
         		Glide.with(context)
         		.load(list.get(position).getThumb())
         		.fitCenter()
         		.into(contentItem.iv);
         		//商品标题
         		contentItem.tv.setText(list.get(position).getGoods_name());
         		// 商品价格
         		 if(!SharepreferenceUtil.readString(context, "token").equals("")){
                   	// The empty check comes before the null check and both come before
                   	// substring(0,1), so only a price of at least one character reaches it.
                   	if(!"".equals(list.get(position).getPrice())&&list.get(position).getPrice()!=null){
                   		// A price starting with a digit is shown as it is; any other first
                   		// character gets a leading space, e.g. "¥30" shows as " ¥30".
                   		if(isNumeric1(list.get(position).getPrice().substring(0,1))){
                           	contentItem.price.setText(list.get(position).getPrice());
                    	}else{
                    		contentItem.price.setText(" "+list.get(position).getPrice());
                    	}
                   	}else{
                   		contentItem.price.setText("");
                   	}
                	}else{
                		contentItem.price.setText("价格登录可见");
                	}
         		

         		// The cast needs btn_booktag1 to sit in a LinearLayout. Its width is a third of
         		// the screen less a sixth of that third, in integer steps: for 1080, 360 -
         		// (360/2/3 = 60) = 300.
         		LinearLayout.LayoutParams p=(LinearLayout.LayoutParams) contentItem.btn_booktag1.getLayoutParams();
         		p.width=screenWight/3-(screenWight/3/2/3);
         		contentItem.btn_booktag1.setLayoutParams(p);
         		
         		// A new listener is set on each bind, and the captured position picks the URL when
         		// the card is tapped.
         		contentItem.btn_booktag.setOnClickListener(new View.OnClickListener() {
         			@Override
         			public void onClick(View v) {
         				String rentabexUrl = list.get(position).getUrl();
         				WebViewActivity2.navToWebViewActivity(context,rentabexUrl,"商品详情");
         			}
         		});
         	 }
        }
	}
	
	/**
	 * True only if the whole string is digits or is empty; the callers pass a single character.
	 */
	public static boolean isNumeric1(String str){ 
 	    Pattern pattern = Pattern.compile("[0-9]*"); 
 	    return pattern.matcher(str).matches();    
 	} 

	
	public class tjViewHolder extends RecyclerView.ViewHolder {
		 @ViewInject(R.id.iv)
		 ImageView iv ;
		 @ViewInject(R.id.tv)
		 TextView tv;
		 @ViewInject(R.id.price)
		 TextView price ;
		 @ViewInject(R.id.btn_booktag)
		 LinearLayout btn_booktag;
		 @ViewInject(R.id.btn_booktag1)
		 LinearLayout btn_booktag1;
	    public tjViewHolder(View itemView) {
	        super(itemView);
	    }
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

}
