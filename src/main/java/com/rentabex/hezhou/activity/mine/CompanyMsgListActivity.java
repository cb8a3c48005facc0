/*
 * Lists the user's companies and routes each tap. When opened with act "ordermake" it returns an
 * approved company to the caller; otherwise it opens the mailing page for status "0" or the detail
 * screen for any other status. The list field is shared with the adapter, so each reload clears
 * it, notifies the adapter, and lets initData refill it from the server reply. onResume, the
 * refresh panel, pull-to-refresh and a successful delete all follow that path. A delete runs from
 * the adapter's delete click to the confirm dialog, then deleteCompany, then a reload.
 */
package com.rentabex.hezhou.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.adapter.CompanyMsgListAdapter;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.base.WebViewActivity2;
import com.rentabex.hezhou.bean.CompanyMsgBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.Log;
import com.rentabex.hezhou.util.SharepreferenceUtil;
import com.rentabex.hezhou.widget.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类:	CompanyMsgListActivity.java   		
 * 描述:	企业信息
 */
public class CompanyMsgListActivity extends ActivityBase implements XListView.IXListViewListener{
	/**
	 * Backing list handed to the adapter at creation; it is only cleared and refilled in place, so
	 * the adapter always sees the current contents.
	 */
	private List<CompanyMsgBean> list = new ArrayList<CompanyMsgBean>();
	@ViewInject(R.id.list_refresh) LinearLayout list_refresh;
	@ViewInject(R.id.xListView) XListView xListView;
	@ViewInject(R.id.add_btn) Button add_btn;
	private CompanyMsgListAdapter adapter;
	/**
	 * Set from the act extra in onCreate; only "ordermake" switches taps to pick-and-return mode,
	 * and a missing extra makes both equals checks take the normal path.
	 */
	private String act=""; //判断从哪里跳过来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this,R.layout.activity_company_list_msg);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("企业信息");
		initView();
		setTopLeftListener(this);
		act=getIntent().getStringExtra("act");
	}
	
  public void initView() {
	  // Only pull-to-refresh is enabled, and onLoadMore does nothing, since the whole list arrives
	  // in one reply.
	  xListView.setPullLoadEnable(false);
	  xListView.setPullRefreshEnable(true);
	  xListView.setXListViewListener(this);
	  adapter = new CompanyMsgListAdapter(list, this);
	  xListView.setAdapter(adapter);
	  xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			Log.i("position-----"+position);
			if(!"".equals(act)&&"ordermake".equals(act)){//判断如果从订单提交界面跳转过来的就跳转过去
				// Item positions run one ahead of list indexes, so a tap at position 1 reads
				// list.get(0). In pick mode only status "1" may be returned; any other status
				// shows the prompt followed by the server's status name.
				if(!"1".equals(list.get(position-1).getStatus())){//未审核通过则提示
					showMsg("此企业信息"+list.get(position-1).getStatus_name());
					return;
				}
			  Intent intent = new Intent();
			  intent.putExtra("addressBean", (Serializable)list.get(position-1));
			  // Result code 4321, with the company under the addressBean key, is what the calling
			  // screen reads back.
			  setResult(4321, intent);
			  finish();
			}else{
			  // Status "0" means documents were never submitted, so the user is sent to a web page
			  // that carries the token instead of to the detail view.
			  if("0".equals(list.get(position-1).getStatus())){//未提交证件
				 showMsg("请邮寄资料");
				 String url = "https://m.shop.example/user.php?act=register_checking&token="+SharepreferenceUtil.readString(CompanyMsgListActivity.this,"token");
				 WebViewActivity2.navToWebViewActivity(CompanyMsgListActivity.this,url ,"邮寄资料");
			  }else{
				 // Both id and Status are passed because the detail screen uses the status to
				 // decide which sections to show.
				 Intent intent =new Intent(CompanyMsgListActivity.this,CompanyMsgDetailActivity.class);
				 intent.putExtra("id",list.get(position-1).getId());
				 intent.putExtra("Status",list.get(position-1).getStatus());
				 startActivity(intent);
			  }
			}
		}
	});
	  
	  // The adapter reports only the company id; deletion waits for confirmation in the dialog.
	  adapter.setOndeleteClick(new CompanyMsgListAdapter.Onclick(){
		@Override
		public void setOnClick(String id) {
		  ShowAlertDialog("是否确认删除此企业？",id);
		}
	  });     
    }
  
  @Override
  protected void onResume() {
	    super.onResume();
	    // Reloading on every resume refreshes the list after the user returns from the add or
	    // detail screens; clearing first empties the rows until the reply lands.
	    list.clear();
	    adapter.notifyDataSetChanged();
	    initData();
 }
  
  
	@Event(type = View.OnClickListener.class, value = { R.id.list_refresh,R.id.add_btn})
	private void OnEventOnclik(View v) {
		switch (v.getId()) {
		case R.id.list_refresh:
			    // The old rows go at once; initData's answer replaces the whole list.
			    list.clear();
			    adapter.notifyDataSetChanged();
			    initData();
			break;
		case R.id.add_btn:
			startActivity(new Intent(this,CompanyMsgAddActivity.class));
			break;
		}
	}
  
   //获取企业信息列表数据
   public void initData(){
	  RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_LIST);
	  params.addParameter("token", SharepreferenceUtil.readString(this,"token"));
      MXUtils.httpGet(params, new CommonCallbackImp("企业信息列表数据",params) {
		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			ResultSuperJsonPojoArr resultSuperJsonPojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
			if ("0".equals(resultSuperJsonPojo.getReturnCode())) {
				try {
					JSONObject obj = new JSONObject(result);
					// TypeToken keeps the List<CompanyMsgBean> element type that erasure would
					// drop, so Gson builds bean objects rather than generic maps.
					Type type =new TypeToken<List<CompanyMsgBean>>() {}.getType();
					List<CompanyMsgBean> datalist = GsonUtils.jsonToList(obj.getString("resultList"),type);
					// Clearing again here drops rows left by any earlier reply, so the list
					// matches only this response.
					list.clear();
					list.addAll(datalist);
					list_refresh.setVisibility(View.GONE);
					xListView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
			        e.printStackTrace();
			        // On a parse failure, or on a non-zero code below, the list is hidden and the
			        // refresh panel is shown; tapping the panel reloads.
			        list_refresh.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				 }
			  }else if("-1".equals(resultSuperJsonPojo.getReturnCode())){//过期重新登录
					LoginActivity.navToLoginActivity(CompanyMsgListActivity.this,1);
					finish();
			  }else{
				  	showMsg(resultSuperJsonPojo.getReturnMessage());
			        list_refresh.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
			  }
		  }
       });
     }
      
      
  //删除企业信息
  public void deleteCompany(String id){
	  RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG_DELETE);
	  params.addParameter("token", SharepreferenceUtil.readString(this,"token"));
	  params.addParameter("id", id);
      MXUtils.httpGet(params, new CommonCallbackImp("删除企业信息",params) {
		@Override
		public void onSuccess(String result) {
			super.onSuccess(result);
			ResultSuperJsonPojoArr resultSuperJsonPojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
			if ("0".equals(resultSuperJsonPojo.getReturnCode())) {
				showMsg("删除成功");
				list.clear();
				adapter.notifyDataSetChanged();
				// After a delete the whole list reloads from the server rather than removing the
				// row locally.
				initData();
			  }else if("-1".equals(resultSuperJsonPojo.getReturnCode())){//过期重新登录
					LoginActivity.navToLoginActivity(CompanyMsgListActivity.this,1);
					finish();
			  }else{
				  	showMsg(resultSuperJsonPojo.getReturnMessage());
			  }
		  }
       });
     }
      
  protected Dialog ShowAlertDialog(String title,final String id) {
		final Dialog mDialog = new Dialog(this, R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate
				(R.layout.app_alertdialog_popup, null);
		// A very large minimum width makes the popup content stretch across the dialog window.
		layout.setMinimumWidth(10000);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText(title);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// The dialog is dismissed before the request is sent, so it is gone while
				// deleteCompany waits on the network.
				deleteCompany(id);
			}

		});                             
		// 弹框居中显示
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		mDialog.onWindowAttributesChanged(lp); 
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(layout);
		mDialog.show();
		return mDialog;
	}


	@Override
	public void onRefresh() {
		// Waits two seconds before reloading; onLoad then stops the header animation right after
		// the request is sent, not when its reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				adapter.notifyDataSetChanged();
				initData();
				onLoad();
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		// The refresh-time label always shows the fixed text "刚刚".
		xListView.setRefreshTime("刚刚");
	}

}
