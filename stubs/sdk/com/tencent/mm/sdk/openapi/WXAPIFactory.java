// Stand-in for the WeChat SDK (old com.tencent.mm.sdk package): there is no WeChat here.
// sendReq records the request and pays nothing (WeChat never calls back). handleIntent reads a
// pay answer only from an intent that carries EXTRA_RESP_ERRCODE (a test may build one) and
// otherwise reports nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	/** int extra: the errCode of a pay answer (0 ok, -1 error, -2 cancel). */
	public static final String EXTRA_RESP_ERRCODE = "wxapi_stub_resp_errcode";

	/** The app id of the last registerApp call. */
	public static String registeredAppId;

	/** The last request passed to sendReq. */
	public static BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StubApi(appId);
	}

	private static class StubApi implements IWXAPI {
		private String appId;

		StubApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, PayResp.ERR_USER_CANCEL);
			handler.onResp(resp);
			return true;
		}
	}
}
