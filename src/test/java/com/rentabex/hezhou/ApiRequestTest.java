/*
 * Sends encrypted login requests through the app's own request path and checks the stub server's
 * JSON replies. A good password must get returnCode "0" and a token, and a wrong one must not get
 * "0".
 */
package com.rentabex.hezhou;

import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;

import org.json.JSONObject;
import org.junit.Test;
import org.xutils.http.RequestParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A request built as the screens build it (FlowConsts, AES param, MXUtils, CommonCallbackImp) reaches the stub server. */
public class ApiRequestTest extends AppTest {
	/**
	 * A one-element array, so the anonymous callback can store the reply for the test thread to
	 * read.
	 */
	private final String[] answer = new String[1];

	private void send(RequestParams params) {
		// Clearing the slot first keeps waitFor from accepting the previous request's reply.
		answer[0] = null;
		MXUtils.httpPost(params, new CommonCallbackImp("测试", params) {
			@Override
			public void onSuccess(String result) {
				// The app's own success handling runs before the reply is recorded.
				super.onSuccess(result);
				answer[0] = result;
			}
		});
		waitFor(() -> answer[0] != null);
	}

	@Test
	public void encryptedLoginIsAnsweredWithJson() throws Exception {
		// The user must exist in the stub store before logging in.
		server.store().createUser("13900000001", "123456");
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.USER_LOGIN);
		params.addParameter("param", AESEncoding.Encrypt(
				new JSONObject().put("user_name", "13900000001").put("password", "123456").toString(), FlowConsts.SecrectKey));
		send(params);
		JSONObject json = new JSONObject(answer[0]);
		assertEquals("0", json.getString("returnCode"));
		assertFalse(json.getJSONObject("resultList").getString("token").isEmpty());

		// The same user with a wrong password must get a returnCode other than "0".
		params = FlowConsts.getRequestParams(FlowConsts.USER_LOGIN);
		params.addParameter("param", AESEncoding.Encrypt(
				new JSONObject().put("user_name", "13900000001").put("password", "wrong1").toString(), FlowConsts.SecrectKey));
		send(params);
		assertFalse("0".equals(new JSONObject(answer[0]).getString("returnCode")));
	}
}
