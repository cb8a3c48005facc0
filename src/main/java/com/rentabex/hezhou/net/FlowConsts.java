/*
 * Gathers the app's network settings: the server base address, endpoint URLs, timeouts, layout
 * size constants and response codes, plus a factory for xUtils request parameters. Each endpoint
 * string is built once, during class initialization, by joining SERVER_IP and a relative path, so
 * reassigning SERVER_IP afterwards changes none of them. Static fields are initialized top to
 * bottom, which is why SERVER_IP is declared before the first URL that uses it.
 */
package com.rentabex.hezhou.net;

import android.os.Environment;

import org.xutils.http.RequestParams;

public class FlowConsts {
	/**
	 * 外部存储中的应用文件目录
	 */
	public static String YYW_FILE_PATH = Environment.getExternalStorageDirectory()+"/com.rentabex.zhiliao/";
	public static final int NEW_IMG_ID = 34;//新选本地图片的id
	public static final int CART_HEIGHT = 131;//购物车高度
	public static final int GOODS_HEIGHT = 220;//商品列表高度
	
	//分享
	public static String SHARE_ADDRES = "/webregist/index?pn=";
	public static final String SHARE_SDK_APPKEY = "YOUR_SHARESDK_APPKEY";
	
	public static final int DIARY_IMGS_MAX = 3;// 最多添加图片数量
	/**
	 * 60 * 1000 = 60000 milliseconds, one minute; getRequestParams sets its own connect timeout
	 * and does not read this value.
	 */
	public static final int TIME_OUT = 60 * 1000;// 连接超时
	public static String SERVER_IP3 = "http://203.0.113.10:8081/zb";
	public static String SERVER_IP2 = "http://192.168.1.115:8080/zbManage";
	/**
	 * Taken from the system property hezhou.server when it is set, else from the default. The
	 * default ends in '/', so a relative path such as user/login follows it with no extra
	 * separator; a property value without a trailing slash would run the two together.
	 */
	public static String SERVER_IP = System.getProperty("hezhou.server", "https://api.example/appapi/v4/");
	
	/**
	 * AESEncoding accepts only keys of exactly 16 characters and returns null for any other
	 * length; this value is 16 characters long.
	 */
	public static final String SecrectKey = "YOUR_AES_KEY_16B";
	/**
	 * Declared final, so it stays tied to the SERVER_IP value read at initialization, while the
	 * non-final URLs below can be overwritten at runtime one field at a time.
	 */
	public static final String IMG_PATH = SERVER_IP + "/";

	public static String FILE_UPLOAD = SERVER_IP + "user/upload_file";//上传文件
	public static String APP_GET_VERSION = SERVER_IP + "tools/version";//获取当前版本号
	/**
	 * Ends with an open query parameter, so callers append the id value to form the full request
	 * URL.
	 */
	public static String IMAGE_CODE_SEND = SERVER_IP + "captcha/index?id=";//图形验证码
	public static String PHONE_CODE_SEND = SERVER_IP + "user/send_telphone_captcha";//发送验证码注册
	public static String PHONE_CODE_SEND_PWD = SERVER_IP + "user/send_telphone_captcha_reged";//发送验证码忘记密码
	public static String PHONE_CODE_SEND_LOGINED = SERVER_IP + "user/send_telphone_captcha_logined";//已登陆用户发送验证码 (设置)
	public static String PHONE_MODIFY_BIND = SERVER_IP + "user/bind_mobile";//已登陆用户绑定手机号
	public static String GET_LOCATION_CODE = SERVER_IP + "tools/region";//地区编码
	
	/*用户相关*/
	public static String USER_LOGIN = SERVER_IP + "user/login";//登陆
	public static String USER_LOGIN_OUT = SERVER_IP + "user/logout";//登出
	public static String USER_REGISTER = SERVER_IP + "user/register";// 注册 第一步
	public static String USER_REGISTER1 = SERVER_IP + "user/register_company_info_basic";// 注册 第二步
	public static String USER_REGISTER2 = SERVER_IP + "user/register_company_info_tax";// 注册 第三步
	public static String USER_REGISTER3 = SERVER_IP + "user/register_company_info_buyer";// 注册 第四步
	public static String USER_REGISTER4 = SERVER_IP + "user/register_company_info_cert";// 注册 第五步
	public static String USER_PWD_MODIFY = SERVER_IP + "user/edit_password";// 修改密码
	public static String USER_PWD_FIND = SERVER_IP + "user/get_pwd";// 忘记密码
	
	/*主页相关*/
	public static String MAIN_PAGE_DATA = SERVER_IP + "index/goods_list"; //主界面数据
	public static String MAIN_PAGE_ICON = SERVER_IP + "index/ico_list"; //主界面icon	

	
	public static String MINE_PAGE_DATA = SERVER_IP + "member/info";//个人中心
	public static String MAIN_CATEGORY_DATA = SERVER_IP + "category/list";//商品分类列表	
	public static String GOODS_CATEGORY_DATA = SERVER_IP + "category/goods_list";//商品分类清单
	
	/*我的收藏*/
	public static String GOODS_FAVOR_DATA = SERVER_IP + "member/collection_list";//个人收藏列表
	public static String GOODS_FAVOR_DELETE = SERVER_IP + "member/collection_delete";// 取消收藏
	
	public static String GOODS_DISCOUNT_DATA = SERVER_IP + "member/goods_reduce_notice_list";//降价通知列表
	public static String GOODS_DAOHUO_DATA = SERVER_IP + "member/goods_stock_notice_list";//到货通知列表
	public static String GOODS_REQUIREMENT_DATA = SERVER_IP + "member/goods_new_demand_list";//新品需求列表
	
	/*订单相关*/
	public static String GOODS_WAIT_PAY_DATA = SERVER_IP + "order/list";//订单列表
	public static String GOODS_ORDER_INFO =  SERVER_IP + "order/info";//订单详情
	public static String GOODS_ORDER_MAKE = SERVER_IP + "cart/checkout";//去结算
	public static String GOODS_ORDER_SUBMIT = SERVER_IP + "cart/done";//提交代付款订单
	public static String ORDER__PAY = SERVER_IP + "order/pay";//订单付款
	public static String ORDER__PAY_SHOW = SERVER_IP + "order/pay_before";//付款页面信息展示(余额)
	public static String GOODS_WULIU_LIST = SERVER_IP + "order/shipping";//查看物流
	
	public static String GOODS_ORDER_AFTER = SERVER_IP + "order/refund_info";// 订单售后详情
	public static String GOODS_APPLY = SERVER_IP + "order/refund";// 售后申报
	public static String GOODS_ORDER_CANCEL = SERVER_IP + "order/cancel";// 取消订单
	public static String GOODS_ORDER_RECEIPT = SERVER_IP + "order/sure_receipt";// 确认收货
	
	/*推荐商品*/
	public static String GOODS_PUSH_DATA = SERVER_IP + "cart/recommend";//推荐商品
	public static String GOODS_HOT_DATA = SERVER_IP + "search/hot_list";//搜索热词
	public static String GOODS_CART_DATA = SERVER_IP + "cart/goods";//获取购物车中商品
	public static String MINE_JIFEN_DATA = SERVER_IP + "member/integral_list";//个人中心积分列表请求
	public static String MINE_JIFEN_RECHARGE = SERVER_IP + "member/integral_recharge";//积分充值
	
	public static String MEMBER_SEND_SUGGEST = SERVER_IP + "member/message";//提交意见反馈
	
	/*公司信息*/
	public static String COMPANY_MSG_LIST = SERVER_IP + "member/enterprise_list";//公司信息列表
	public static String COMPANY_MSG = SERVER_IP + "member/enterprise_info"; //公司信息详情
	public static String COMPANY_MSG_ADD = SERVER_IP + "member/enterprise_add";//添加公司信息
	public static String COMPANY_MSG_UPDATE = SERVER_IP + "member/enterprise_edit";//公司信息修改
	public static String COMPANY_MSG_DELETE = SERVER_IP + "member/enterprise_delete";//公司删除
	
	public static String MINE_COUPON = SERVER_IP + "member/coupon";//我的优惠券请求
	
	public static String GOODS_SEARCH_DATA = SERVER_IP + "search/goods_list";// 搜索
	
	public static String GOODS_SEARCH_SMART = SERVER_IP + "search/smart";// 搜索提示
	
	public static String GOODS_ADD_CART = SERVER_IP + "cart/add_to_cart";// 加入购物车
	public static String CART_UPDATE_NUMBER = SERVER_IP + "cart/update_cart";// 购物车数量修改
	public static String CART_UPDATE_GOODS = SERVER_IP + "cart/drop_goods";// 购物车商品删除
	public static String CART_COUNT_DATA = SERVER_IP + "cart/count";// 购物车数量
	
	
	public static String NEW_GOODS_APPLY = SERVER_IP + "member/goods_new_demand"; // 新品提交
	
	public static String REFUND_BACK_CODE = SERVER_IP + "order/refund_express";// 传送快递信息
	
	/**
	 * Codes are compared as strings, not numbers: "0" is success and "-1" an expired token. As a
	 * non-static inner class it may hold these fields only because they are compile-time
	 * constants, and they are read as FlowConsts.HttpResultCode.SUCCEED without creating an
	 * instance.
	 */
	public class HttpResultCode {
		public final static String SUCCEED = "0";// 返回成功
		public final static String TOKEN_FAIL = "-1";// TOKEN失效返回码
	}
	
	
	/**
	 * Wraps the given URL in an xUtils RequestParams and sets a 150000 ms connect timeout, 150
	 * seconds, longer than TIME_OUT; a new object is made on each call, so settings added by one
	 * caller do not reach another.
	 */
	public static RequestParams getRequestParams(String url){
		RequestParams params = new RequestParams(url);
		params.setConnectTimeout(150000);//150秒
		return params;
	}
}
