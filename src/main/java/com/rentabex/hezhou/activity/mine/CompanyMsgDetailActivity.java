/*
 * Shows one company's details, looked up by id. onCreate reads the id and status extras, initData
 * requests the record with the stored token, and setData fills the views from the parsed
 * CompanyBean. The status read at start decides in setData whether the certificate and
 * legal-person sections are filled or hidden, so Status must be set before the reply arrives. A
 * return code of -1 sends the user to login and closes this screen; any other non-zero code is
 * shown as a message.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.CompanyBean;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 类:	CompanyMsgDetailActivity.java   		
 * 描述:	企业信息的详情页面
 */
public class CompanyMsgDetailActivity extends ActivityBase {
	/**
	 * Company id taken from the intent extra in onCreate and sent as the id request parameter.
	 */
	private String Id ="";
	/**
	 * Status "1" means the company passed review; any other value makes setData hide the
	 * certificate and legal-person sections.
	 */
	private String Status="";//企业状态
	@ViewInject(R.id.qyxx_qymc) TextView qyxx_qymc;   //企业名称
	@ViewInject(R.id.qyxx_qyxz) TextView qyxx_qyxz;   //企业性质
	@ViewInject(R.id.qyxx_frdb) TextView qyxx_frdb;   //法人代表
	@ViewInject(R.id.cg_cgy) TextView cg_cgy;
	@ViewInject(R.id.cg_cgysjh) TextView cg_cgysjh;
	@ViewInject(R.id.cg_shr) TextView cg_shr;
	@ViewInject(R.id.cg_shrsjh) TextView cg_shrsjh;
	@ViewInject(R.id.cg_shdz) TextView cg_shdz;
	@ViewInject(R.id.cg_xxdz) TextView cg_xxdz;
	@ViewInject(R.id.zz_yyzzh) TextView zz_yyzzh; //营业执照号
	@ViewInject(R.id.zz_yyzzh_yxq) TextView zz_yyzzh_yxq;  //营业执照有效期
	@ViewInject(R.id.zz_frwtsqx) TextView zz_frwtsqx;   //授权期限
	@ViewInject(R.id.zz_jyxjz) TextView zz_jyxjz;       //经营许可证
	@ViewInject(R.id.zz_yl_yxq) TextView zz_yl_yxq;    //效期
	@ViewInject(R.id.zz_gsp) TextView zz_gsp;           //GSP
	@ViewInject(R.id.zz_gsp_yxq) TextView zz_gsp_yxq;       //效期
	@ViewInject(R.id.frdb)  LinearLayout frdb;
	@ViewInject(R.id.zz) LinearLayout zz;
	@ViewInject(R.id.ypjyxkz_ll) LinearLayout ypjyxkz_ll;
	@ViewInject(R.id.ypjyxkz_yxq) LinearLayout ypjyxkz_yxq;
	@ViewInject(R.id.gsp) TextView gsp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this,R.layout.activity_company_msg_detail);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("企业信息");
		setTopLeftClosKeybordListener(this);
		 this.Id =getIntent().getStringExtra("id");
		 this.Status=getIntent().getStringExtra("Status");
		 initData();
	}
//	获取企业信息			
    public void  initData(){
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.COMPANY_MSG);
		params.addParameter("token", SharepreferenceUtil.readString(this,"token"));
		params.addParameter("id", Id);
		MXUtils.httpGet(params, new CommonCallbackImp("企业信息",params,CompanyMsgDetailActivity.this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				 // The envelope is parsed first only for its return code; on "0" the raw text is
				 // parsed again to pull resultList, which here holds a single company object
				 // rather than an array.
				 ResultSuperJsonPojoArr resultSuperJsonPojo = GsonUtils.jsonToBean(result,ResultSuperJsonPojoArr.class);
				if ("0".equals(resultSuperJsonPojo.getReturnCode())) {
					try {
						JSONObject obj = new JSONObject(result);
						String returnList = obj.getString("resultList");
						CompanyBean companyBean = GsonUtils.jsonToBean(returnList,CompanyBean.class);
						setData(companyBean);
					} catch (JSONException e) {
						// A reply without resultList ends here and leaves every view blank.
						e.printStackTrace();
					}
				}else if("-1".equals(resultSuperJsonPojo.getReturnCode())){//过期重新登录
					// Return code -1 marks an expired session: the login screen opens and this
					// screen finishes, so the user does not come back to a view that was never
					// filled.
					LoginActivity.navToLoginActivity(CompanyMsgDetailActivity.this,1);
					finish();
				}else{
					showMsg(resultSuperJsonPojo.getReturnMessage());
				}
			}
		});
	}
    
    public void setData(CompanyBean companyBean){
    	qyxx_qymc.setText(companyBean.getBasic().getCompany_name());//企业名称
    	qyxx_qyxz.setText(companyBean.getBasic().getCompany_nature());//企业性质
    	cg_cgy.setText(companyBean.getBuyer().getBuyer());//采购员
    	cg_cgysjh.setText(companyBean.getBuyer().getBuyer_phone());//采购员电话
    	cg_shr.setText(companyBean.getBuyer().getConsignee());//收货人
    	cg_shrsjh.setText(companyBean.getBuyer().getMobile());//收货人手机号
    	// Joins province, city and district with single spaces, so three names A, B and C show as
    	// "A B C"; the street address goes in the separate field below.
    	cg_shdz.setText(companyBean.getBuyer().getProvince_name()+" "+companyBean.getBuyer().getCity_name()+" "+companyBean.getBuyer().getDistrict_name());//省市区域
    	cg_xxdz.setText(companyBean.getBuyer().getAddress());
    	// Only approved companies show licence data; the else branch hides both the zz and frdb
    	// containers instead.
    	if("1".equals(Status)){//已经审核通过
    		zz_yyzzh.setText(companyBean.getCert().getLicense_no());//营业执照号
        	qyxx_frdb.setText(companyBean.getBasic().getLegal_person());//法人代表
    		zz_frwtsqx.setText(companyBean.getCert().getAttorney_date());//授权期限
    		// Clinic branch: taken when the company nature text occurs inside this combined
    		// string, for example "诊所". It reads licence permanence from ck_license, hides the
    		// drug-permit rows and relabels the GSP row to show the medical practice certificate.
    		if("卫生院/诊所/医院".contains(companyBean.getBasic().getCompany_nature())){//是不是卫生院诊所 医院
    			if("1".equals(companyBean.getCert().getCk_license())){
    				zz_yyzzh_yxq.setText("永久有效");
    			}else{
    				zz_yyzzh_yxq.setText(companyBean.getCert().getLicense_date());//营业执照号有效期
    			}
    			ypjyxkz_ll.setVisibility(View.GONE);
    			ypjyxkz_yxq.setVisibility(View.GONE);
    			gsp.setText("医疗机构执业证:");
    			gsp.setTextColor(getResources().getColor(R.color.gray_black2));
    			zz_gsp.setText(companyBean.getCert().getMed_cert_no());//医疗机构执业证
    			zz_gsp_yxq.setText(companyBean.getCert().getMed_cert_date());
    		}else{
    			// Every other nature reads permanence from never_expire instead, then fills the
    			// drug-permit and GSP rows.
    			if("1".equals(companyBean.getCert().getNever_expire())){
    				zz_yyzzh_yxq.setText("永久有效");
    			}else{
    				zz_yyzzh_yxq.setText(companyBean.getCert().getLicense_date());//营业执照号有效期
    			}
    			zz_jyxjz.setText(companyBean.getCert().getCertificate_no());//药品
    			zz_yl_yxq.setText(companyBean.getCert().getCertificate_date());//药品
    			zz_gsp.setText(companyBean.getCert().getGsp_no());//GSP
    			zz_gsp_yxq.setText(companyBean.getCert().getGsp_date());//GSP
    		}
    	}else{
    		zz.setVisibility(View.GONE);
    		frdb.setVisibility(View.GONE);
    	}
    }
    
}
