/*
 * Binds each floor of the home screen to one RecyclerView row: a title with an optional "more"
 * link, a top and a bottom SimpleImageBanner, and a nested grid of goods. For floor N, the banners
 * and goods are all read from entry N of that floor's own sub-list, so each row indexes two lists
 * with the same position. Banner taps are routed by ad type to a goods search, a category list or
 * a web page. Goods taps open the item URL in WebViewActivity2, with the stored token added when
 * the URL ends in '&'.
 */
package com.rentabex.hezhou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.goods.GoodsActivity;
import com.rentabex.hezhou.banner.banner.SimpleImageBanner;
import com.rentabex.hezhou.banner.entity.BannerItem;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.AdverBean;
import com.rentabex.hezhou.bean.FloorListBean;
import com.rentabex.hezhou.bean.FloorListListBean;
import com.rentabex.hezhou.bean.GoodsBean;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.NestedGridView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityMianFAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<FloorListBean> list=new ArrayList<FloorListBean>();
	private ActivityMainGridAdapter adapter;
	/**
	 * Counter set back to 1 by setNumber and raised by one for each floor bound in
	 * onBindViewHolder.
	 */
	private int number=1;

	public ActivityMianFAdapter(Context context, List<FloorListBean> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	public void setNumber(){
		number=1;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

	      // Every row uses the same layout whatever the view type, and x.view().inject then fills
	      // the holder's @ViewInject fields from that view.
	      View view = LayoutInflater.from(context).inflate(R.layout.activity_main_f_item, null);
	        tjViewHolder tjViewHolder = new tjViewHolder(view);
	        x.view().inject(tjViewHolder,view);
	        return tjViewHolder;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		
		
	    	 if(null!=holder){
	         	 if (holder instanceof tjViewHolder) {
	         		tjViewHolder contentItem = (tjViewHolder) holder;
	         		contentItem.flool_name.setText(list.get(position).getFloor_name());

		         	 //主F 更多
	         		 if(StringUtils.isEmpty(list.get(position).getMoreTitle())){
	         			// INVISIBLE keeps the space of the more link when the floor has no
	         			// more-title; a non-empty title makes the link visible with that text.
	         			contentItem.moreLayout.setVisibility(View.INVISIBLE);
	         		 }else{
	         			contentItem.moreLayout.setVisibility(View.VISIBLE);
	         			contentItem.floorMoreTv.setText(list.get(position).getMoreTitle());
	         			if(!StringUtils.isEmpty(list.get(position).getColor())){
	         				// Color.parseColor needs a color string such as "#FF0000" and throws
	         				// IllegalArgumentException for any text it cannot parse.
	         				contentItem.floorMoreTv.setTextColor(Color.parseColor(list.get(position).getColor()));
	         			}
	         			
	         			contentItem.moreLayout.setOnClickListener(new View.OnClickListener() {
	                         @Override
	                         public void onClick(View v) {
	                     	// The position is captured at bind time and the list is read when
	                     	// tapped, so the URL and title come from whichever floor holds that
	                     	// index then.
	                     	WebViewActivity2.navToWebViewActivity(context,list.get(position).getMoreUrl(),list.get(position).getMoreTitle());
	                         }
	                     });
	         		 }
	            		//顶部轮播
	            		if(list.size()>position&&list.get(position).getList().size()>position&&list.get(position).getList().get(position).getAds().size()>0){
	            			// The banner shows only when the floor's sub-list has an entry at this
	            			// same index and that entry has ads; floor 2, for example, needs at
	            			// least three sub-list entries.
	            			contentItem.iv.setVisibility(View.VISIBLE);
	            			sib_simple_usage(contentItem.iv,position);
	            			// The top banner never auto-scrolls, whatever its ad count; its
	            			// indicator is hidden only when there is a single ad.
	            			contentItem.iv.setAutoScrollEnable(false);
	                		if(list.get(position).getList().get(position).getAds().size()==1){
	                			contentItem.iv.setIndicatorShow(false);
	                		}
	            		}else{
	            			contentItem.iv.setVisibility(View.GONE);
	            		}
	            		//底部轮播
	            		if(list.size()>position&&list.get(position).getList().size()>position&&list.get(position).getList().get(position).getAds_bottom().size()>0){
	            			contentItem.iv1.setVisibility(View.VISIBLE);
	            			sib_simple_usage1(contentItem.iv1,position);
	                		if(list.get(position).getList().get(position).getAds_bottom().size() == 1){
	                			// Unlike the top banner, the bottom one keeps auto-scrolling
	                			// unless it has exactly one ad, which also hides its indicator.
	                			contentItem.iv1.setAutoScrollEnable(false);
	                			contentItem.iv1.setIndicatorShow(false);
	                		}
	            		}else{
	            			contentItem.iv1.setVisibility(View.GONE);
	            		}
	            		//热销
	            		adapter=new ActivityMainGridAdapter(context,list.get(position).getList().get(position).getGoods());
	    	        	// A new ActivityMainGridAdapter is built on each bind from the goods of
	    	        	// the sub-list entry, so a recycled row never keeps another floor's goods.
	    	        	contentItem.list_rexiao.setAdapter(adapter);
	    	        	contentItem.list_rexiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    					@Override
	    					public void onItemClick(AdapterView<?> parent, View view,
	    							int postion, long id) {
	    						
	    						
	    						// postion is the tapped grid cell and position is the floor, so
	    						// the URL comes from the same goods list the grid was built from.
	    						String url = list.get(position).getList().get(position).getGoods().get(postion).getUrl();
	    						
	        					String newUrl;
	        					// A URL ending in '&' gets the token appended, e.g. "item?id=5&"
	        					// becomes "item?id=5&token=abc"; any other URL opens as it is.
	        					if(url.endsWith("&")){
	        						newUrl=url+"token="+SharepreferenceUtil.readString(context, "token");
	        					}else{
	        						newUrl=url;
	        					}
	        					
	        					
	        					WebViewActivity2.navToWebViewActivity(context,newUrl,"商品详情");
	    					}
	    				});
	         	 	number++;
	         	 }
        }
	}
	
	

	
	
	public class tjViewHolder extends RecyclerView.ViewHolder{
		@ViewInject(R.id.sib_simple_usage)
		SimpleImageBanner iv ;
		@ViewInject(R.id.sib_simple_usage1)
		SimpleImageBanner iv1 ;
		@ViewInject(R.id.list_rexiao)
		NestedGridView list_rexiao;
		@ViewInject(R.id.flool_more_tv)
		TextView floorMoreTv;
		@ViewInject(R.id.more_layout)
		RelativeLayout moreLayout;
		@ViewInject(R.id.flool_name)
		TextView flool_name;
	    public tjViewHolder(View itemView) {
	        super(itemView);
	    }
	}
	
	/**
	 * Fills the top banner from getList and starts it scrolling; the click handler maps adIndex
	 * back into the same ads list, whose order getList keeps.
	 */
	private void sib_simple_usage(SimpleImageBanner sib_simple_usage, final int position) {
		sib_simple_usage.setSource(getList(position))
            .startScroll();
        sib_simple_usage.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int adIndex) {
                // For "search" the ad URL goes in as the last argument with an empty first one,
                // and for "category" it goes in first with "list". Any other type opens the URL in
                // a web view unless it is empty.
                if("search".equals(list.get(position).getList().get(position).getAds().get(adIndex).getType())){
                	GoodsActivity.navToGoodsActivity(context, "", "search", list.get(position).getList().get(position).getAds().get(adIndex).getUrl());
            	}else if("category".equals(list.get(position).getList().get(position).getAds().get(adIndex).getType())){
            		GoodsActivity.navToGoodsActivity(context, list.get(position).getList().get(position).getAds().get(adIndex).getUrl(), "list", "");
            	}else{
            		if(!TextUtils.isEmpty(list.get(position).getList().get(position).getAds().get(adIndex).getUrl())){
            			String taobaoUrl = list.get(position).getList().get(position).getAds().get(adIndex).getUrl();
        				WebViewActivity2.navToWebViewActivity(context,taobaoUrl,"");
            		}
            	}
        }
    });
	}

	/**
	 * Same flow as sib_simple_usage, but for the bottom banner, reading ads_bottom for both the
	 * images and the click routing.
	 */
	private void sib_simple_usage1(SimpleImageBanner sib_simple_usage1, final int position) {
		sib_simple_usage1.setSource(getList1(position))
            .startScroll();
        sib_simple_usage1.setOnItemClickL(new BaseBanner.OnItemClickL() {
            @Override
            public void onItemClick(int adIndex) {
                if("search".equals(list.get(position).getList().get(position).getAds_bottom().get(adIndex).getType())){
                	GoodsActivity.navToGoodsActivity(context, "", "search", list.get(position).getList().get(position).getAds_bottom().get(adIndex).getUrl());
            	}else if("category".equals(list.get(position).getList().get(position).getAds_bottom().get(adIndex).getType())){
            		GoodsActivity.navToGoodsActivity(context, list.get(position).getList().get(position).getAds_bottom().get(adIndex).getUrl(), "list", "");
            	}else{
                	if(!TextUtils.isEmpty(list.get(position).getList().get(position).getAds_bottom().get(adIndex).getUrl())){
                		String taobaoUrl = list.get(position).getList().get(position).getAds_bottom().get(adIndex).getUrl();
                		WebViewActivity2.navToWebViewActivity(context,taobaoUrl,"");
                	}
            	}
        }
    });
	}

    /**
     * Makes one BannerItem per top ad, in list order, with its image URL and an empty title; an
     * empty ads list gives an empty result.
     */
    public ArrayList<BannerItem> getList(int position) {
        ArrayList<BannerItem> list1 = new ArrayList<>();
        	for(int j=0;j<list.get(position).getList().get(position).getAds().size();j++){
        		BannerItem item1 = new BannerItem();
                item1.imgUrl = list.get(position).getList().get(position).getAds().get(j).getImg_url();
                item1.title="";
            	list1.add(item1);
        	}
        return list1;
    }
    
    /**
     * Same as getList but for the bottom ads, so each banner index matches its index in
     * ads_bottom.
     */
    public ArrayList<BannerItem> getList1(int position) {
        ArrayList<BannerItem> list1 = new ArrayList<>();
    	for(int i=0;i<list.get(position).getList().get(position).getAds_bottom().size();i++){
        		BannerItem item2 = new BannerItem();
               item2.imgUrl = list.get(position).getList().get(position).getAds_bottom().get(i).getImg_url();
               item2.title="";
            	list1.add(item2);
        	}
        return list1;
	}
	@Override
	public int getItemCount() {
		return list.size();
	}

}
