/*
 * Invitation screen that builds a share text embedding the `uid` passed in the intent, displays it
 * and copies it to the clipboard when the button is tapped.
 */
package com.rentabex.hezhou.activity.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.base.ActivityBase;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShareActivity extends ActivityBase {
	/**
	 * Holds the exact string that is shown and copied, so the copy does not depend on what the
	 * `TextView` currently displays.
	 */
	private String text;
	private String uid;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.send_btn)
	private Button send_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(this, R.layout.share_activity);
		appendTopBody(R.layout.activity_top_text);
		// `uid` must be read before `initView` builds the text. A missing extra yields null, which
		// string concatenation renders as "null".
		uid = getIntent().getStringExtra("uid");
		setTopBarTitle("邀请注册");
		initView();
		setTopLeftListener(this);
	}

	public void initView() {
		text = "http://m.shop.example/?u=" + uid + " 采购药品，就到示例商城！合法网上医药批发平台，开具发票、资质齐全！";
		content.setText(text);
	}

	@Event(value = {R.id.send_btn }, type = android.view.View.OnClickListener.class)
	private void onEvenOnclick(View v) {
		switch (v.getId()) {
			case R.id.send_btn:
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip is built from the `text` field set in `initView`.
				ClipData clip = ClipData.newPlainText("text", text);
				cmb.setPrimaryClip(clip);
				showMsg("复制成功");
		}
	}
}
