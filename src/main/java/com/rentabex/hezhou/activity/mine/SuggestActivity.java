/*
 * Complaint and suggestion form. Text that is non-blank after trimming is wrapped in JSON under
 * "message" and AES-encrypted with `FlowConsts.SecrectKey`. It is then posted together with the
 * stored token. Return code "0" shows the server message for 4000 ms and clears the box. "-1"
 * sends the user to login, and any other code just shows the server's message.
 */
package com.rentabex.hezhou.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.base.ActivityBase;
import com.rentabex.hezhou.bean.ResultSuperJsonPojoArr;
import com.rentabex.hezhou.framework.xutils.MXUtils;
import com.rentabex.hezhou.net.CommonCallbackImp;
import com.rentabex.hezhou.net.FlowConsts;
import com.rentabex.hezhou.util.AESEncoding;
import com.rentabex.hezhou.util.GsonUtils;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

public class SuggestActivity extends ActivityBase {
	@ViewInject(R.id.content)
	private EditText content;
	@ViewInject(R.id.send_btn)
	private Button send_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this, R.layout.main_suggest_activity);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("投诉建议");
		initView();
		setTopLeftClosKeybordListener(this);
	}

	public void initView() {
		content = (EditText) findViewById(R.id.content);
		send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means input made only of whitespace counts as empty and is rejected
				// before any request is made.
				String content_text = content.getText().toString().trim();
				if (content_text.equals("")) {
					showMsg("请填写内容");
					return;
				}
				send(content_text);
			}
		});
	}

	public void send(String content) {
		// Only one key is sent, so the server payload is `{"message": ...}` before encryption.
		JSONObject params_json = new JSONObject();
		try {
			params_json.put("message", content);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = FlowConsts.getRequestParams(FlowConsts.MEMBER_SEND_SUGGEST);
		String token = SharepreferenceUtil.readString(SuggestActivity.this, "token");
		params.addParameter("token", token);
		try {
			// If encryption throws, the exception is printed, "param" is never added and the
			// request is still sent with the token alone.
			String encryptRet = AESEncoding.Encrypt(params_json.toString(), FlowConsts.SecrectKey);
			params.addParameter("param", encryptRet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MXUtils.httpPost(params, new CommonCallbackImp("投诉建议", params, this) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				ResultSuperJsonPojoArr retData = GsonUtils.jsonToBean(result, ResultSuperJsonPojoArr.class);
				String retCode = retData.getReturnCode();
				if ("0".equals(retCode)) {
					showMsg(retData.getReturnMessage(), 4000);
					// The qualified `SuggestActivity.this.content` is needed because the `content`
					// parameter of `send` shadows the `EditText` field.
					SuggestActivity.this.content.setText("");
				} else if ("-1".equals(retCode)) {
					// An invalid token opens login with mode 1 and closes the form, so the unsent
					// text is lost.
					LoginActivity.navToLoginActivity(SuggestActivity.this, 1);
					finish();
				} else {
					showMsg(retData.getReturnMessage());
				}
			}

		});
	}
}
