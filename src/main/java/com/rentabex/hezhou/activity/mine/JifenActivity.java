/*
 * Hosts two tabs, points top-up and points details, in a ViewPager tied to a sliding tab bar,
 * opening on the tab index passed as "selected_index". onActivityResult reads the payment result
 * another activity returns, picks a message, sets resultPay when the payment counts as paid, and
 * shows the message in a dialog.
 */
package com.rentabex.hezhou.activity.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.widget.slideViewpager.PagerItem;
import com.rentabex.hezhou.widget.slideViewpager.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;

/**
 * 积分
 */
public class JifenActivity extends ActivityBase {

	/** 积分选项卡TAB */
	@ViewInject(R.id.id_tab)
	private SlidingTabLayout mTabLayout;

	/** 积分选项卡TAB对应的View */
	@ViewInject(R.id.id_view_pager)
	private ViewPager mViewPager;
	/**
	 * Created in initView; builds one fragment for each entry of mTab.
	 */
	ViewPagerAdapter adapter;

	private String TAG = "LOGIN ACTIVITY";

	/** 0积分充值(默认);1积分明细 */
	private int selectedIndex = 0;

	/**
	 * 积分两个选项卡
	 */
	private List<PagerItem> mTab = new ArrayList<PagerItem>();
	/**
	 * Handed to verify as its mode argument.
	 */
	private final String mMode = "00";
	/**
	 * Becomes true when the result counts as paid: "success" with a passing verify, or "success"
	 * with no result_data.
	 */
	boolean resultPay = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		appendMainBody(JifenActivity.this, R.layout.activity_jifen);
		appendTopBody(R.layout.activity_top_text);
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); // 键盘不会乱弹出
		setTopBarTitle("积分");
		setTopLeftClosKeybordListener(this);
		selectedIndex = getIntent().getIntExtra("selected_index", 0);
		initView();
	}

	/**
	 *
	 * @describe 跳转到积分界面
	 * @param context
	 */
	public static void navToJifenActivity(Context context) {
		Intent intent = new Intent(context, JifenActivity.class);
		intent.putExtra("selected_index", 0);
		context.startActivity(intent);
	}

	public void initView() {
		// Insertion order fixes each tab's pager index: 0 top-up, 1 details, which selectedIndex
		// refers to.
		mTab.add(new PagerItem("积分充值", "1"));
		mTab.add(new PagerItem("积分明细", "2"));

		adapter = new ViewPagerAdapter(getSupportFragmentManager());

		// The pager gets its adapter first, then the tab bar is linked to it and the starting tab
		// selected.
		mViewPager.setAdapter(adapter);
		mTabLayout.setViewPager(mViewPager);

		mViewPager.setCurrentItem(selectedIndex);
	}

	private class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public android.support.v4.app.Fragment getItem(int position) {
			// Each tab's fragment comes from its PagerItem; FragmentPagerAdapter calls this only
			// when it does not already hold a fragment for that position.
			return mTab.get(position).createFragment();
		}

		@Override
		public int getCount() {
			return mTab.size();
		}

		@Override
		public String getTabName(int position) {
			return mTab.get(position).getTitle();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no returned intent, the method ends and no dialog appears.
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		// Matching ignores case; a value other than the three known ones leaves msg empty, and the
		// dialog still shows with no message.
		if (str.equalsIgnoreCase("success")) {
			msg = "支付成功！";
			// 有结果数据时先验签
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				// result_data must be JSON holding "sign" and "data" strings; if either is
				// missing, the JSONException empties msg and resultPay keeps its earlier value.
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = verify(dataOrg, sign, mMode);
					if (ret) {
						// 验证通过后，显示支付结果
						msg = "支付成功！";
						resultPay = true;
					} else {
						// 验证不通过后的处理
						msg = "支付失败！";
					}
				} catch (JSONException e) {
					msg = "";
				}
			} else {
				resultPay = true;
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		// Reached for every non-null result, so a dialog with the chosen message always follows.
		AlertDialog.Builder builder = new AlertDialog.Builder(JifenActivity.this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 支付结果验签，目前未实现，始终返回通过
	 */
	private boolean verify(String msg, String sign, String mode) {
		return true;
	}


}
