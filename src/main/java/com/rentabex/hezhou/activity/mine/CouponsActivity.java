/*
 * Shows the user's coupons in three tabs: unused, used and expired. Each tab holds a
 * CouponListFragment that is told its filter through a status argument. initView links the tab
 * indicator to the ViewPager through IndicatorViewPager and MyAdapter. loadData then fetches the
 * count for each state and writes it into the shared textViewArray, so the tab titles show the
 * counts. The adapter reads textViewArray and fragmentArray by position, so both must keep the
 * same order and length.
 */
package com.rentabex.hezhou.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.fragment.mine.CouponListFragment;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 类:	CouponsActivity.java   		
 * 描述:	优惠券界面
 */
public class CouponsActivity extends ActivityBase {
	private IndicatorViewPager indicatorViewPager;
	private MyAdapter myAdapter;
	private LayoutInflater inflate;
	/**
	 * Three separate instances, one per tab; their index order matches textViewArray and the
	 * status mapping in getFragmentForPage.
	 */
	private final Fragment[] fragmentArray = {new CouponListFragment(),new CouponListFragment(),new CouponListFragment()};
	/**
	 * Tab titles read by getViewForTab; a successful loadData overwrites each entry with its count
	 * appended.
	 */
	private String[] textViewArray = {"未使用","已使用","已过期"};
	private View view;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this,R.layout.activity_coupons);
		appendTopBody(R.layout.activity_top_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setTopBarTitle("优惠券");
		setTopLeftListener(this);
		initView();
		loadData();
	}
	
	/**
	 *  启动指定界面 
	 */
	public static void navToThisActivity(Context context){
		context.startActivity(new Intent(context, CouponsActivity.class));
	}
	
	private void initView() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
		Indicator indicator = (Indicator) findViewById(R.id.fragment_tabmain_indicator);
		Resources res = getResources();
		int selectColor = res.getColor(R.color.btn_red);
		int unSelectColor = res.getColor(R.color.colorTextBlack);
		// 设置滚动栏变化监听器
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor));
		// 设置滚动条的颜色
		indicator.setScrollBar(new ColorBar(this, selectColor, 5));
		// 设置viewPager缓存多少个Fragment 如果Fragment是否含有网络请求则避免导致重新请求网络数据
		viewPager.setOffscreenPageLimit(3);
		// indicatorViewPager对ViewPager进行再包装 封装indicator和ViewPager的关联等属性方法
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// 从XML创建Tab的View
		inflate = LayoutInflater.from(this);
		myAdapter = new MyAdapter(getSupportFragmentManager());
		indicatorViewPager.setAdapter(myAdapter);
	}
	
	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// The tab count comes from fragmentArray, so textViewArray needs at least as many
			// entries.
			return fragmentArray.length;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// Reused tab views are only retitled, not inflated again; the tab_top layout root must
			// be a TextView for the cast below.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(textViewArray[position]);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Fragment fragment = fragmentArray[position];
			Bundle b = new Bundle();
			// Position 0 keeps the default 1; only positions 1 and 2 are remapped below.
			int stat = 1;
			if(position == 2){
				stat = -1;
			}else if(position == 1){
				stat = -2;
			}
			b.putInt("status", stat);//1未使用 -2已使用 -1已过期
			fragment.setArguments(b);
			return fragment;
		}
	}
	

	/** 
	 * 设置Tab顶部文字
	 * @param textViewArray
	 */
	public void setTabText(String[] textViewArray){
		// Replaces the whole title array, so callers must supply one entry per tab or
		// getViewForTab will index past its end.
		this.textViewArray = textViewArray;
		myAdapter.notifyDataSetChanged();
	}
	
	
   public void loadData(){
	   RequestParams params = FlowConsts.getRequestParams(FlowConsts.MINE_COUPON);
	   params.addParameter("token", SharepreferenceUtil.readString(this,"token"));
	   MXUtils.httpGet(params, new CommonCallbackImp("用户信息数据",params) {
           @Override
           public void onSuccess(String result) {
               super.onSuccess(result);
               ResultSuperJsonPojoArr resultSuperJsonPojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
               if ("0".equals(resultSuperJsonPojo.getReturnCode())) {
                   try {
	                   JSONObject obj = new JSONObject(result);
	                   JSONObject returnCount = obj.getJSONObject("returnCount");
	                   //总数
                       String usedCount= returnCount.getString("usedCount");
                       String unUsedCount= returnCount.getString("unUsedCount");
                       String overDueCount= returnCount.getString("overDueCount");
	                    textViewArray[0]="未使用 "+unUsedCount;
	                    textViewArray[1]="已使用 "+usedCount;
	                    textViewArray[2]="已过期 "+overDueCount;
	                    // Notifying the adapter redraws the tab views so the new titles appear.
	                    myAdapter.notifyDataSetChanged();
	                   
				    } catch (JSONException e) {
					   e.printStackTrace();
				    }
               }
               // The return message is shown for every reply, success included.
               showMsg(resultSuperJsonPojo.getReturnMessage());
           }
       });
   }

}
