/*
 * Covers SettingActivity reached from the mine tab: the masked phone, logout, and binding a new
 * phone by SMS code with its refusals. Each check reads shared preferences, the JPush alias, or
 * the stub server's answer to a token.
 */
package com.rentabex.hezhou.account;

import android.widget.TabHost;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.BindActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.activity.mine.SettingActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends AccountBase {

	@Test
	public void settingsFromMineTabShowMaskedPhoneAndLogoutEndsTheLogin() throws Exception {
		// The token is kept so that the server can be asked with it after logout.
		String token = login("13811140001");
		MainActivity main = start(MainActivity.class);
		main.<TabHost>findViewById(android.R.id.tabhost).setCurrentTabByTag("mine");
		// The mine tab's views may appear only after the tab change, hence the wait.
		waitFor(() -> main.findViewById(R.id.zhanghu) != null);
		click(main, R.id.zhanghu);
		SettingActivity setting = follow(SettingActivity.class);
		// The mask keeps the first three and last four digits: 13811140001 shows as 138****0001.
		assertEquals("138****0001", text(setting, R.id.bind_phone));
		click(setting, R.id.login_btn);
		follow(LoginActivity.class);
		assertTrue(setting.isFinishing());
		assertEquals("", pref("token"));
		assertEquals("", pref("user_name"));
		// After logout the server refuses the old token with returnCode -1.
		assertTrue(api("member/enterprise_list", token).toString().contains("\"returnCode\":\"-1\""));
	}

	@Test
	public void bindNewPhoneFromSettings() {
		login("13811140002");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.phone_lay);
		BindActivity bind = follow(BindActivity.class);
		type(bind, R.id.login_phone, "13811140003");
		clickToast(bind, R.id.phone_code_send, "验证码已发送");
		type(bind, R.id.phone_code, server.store().lastSmsCode("13811140003"));
		clickToast(bind, R.id.login_btn, "绑定成功");
		assertTrue(bind.isFinishing());
		// The new phone replaces the user name and the push alias, and a fresh settings screen
		// shows it masked.
		assertEquals("13811140003", pref("user_name"));
		assertEquals("13811140003", JPushInterface.alias);
		assertEquals("138****0003", text(start(SettingActivity.class), R.id.bind_phone));
	}

	@Test
	public void bindRefusesTakenPhoneAndWrongCode() {
		login("13811140004");
		server.store().createUser("13811140005", "abc123");
		BindActivity bind = start(BindActivity.class);
		type(bind, R.id.login_phone, "13811140005");
		// A phone already bound to another account is refused when the code is sent.
		clickToast(bind, R.id.phone_code_send, "该手机号已被其他账号绑定");
		type(bind, R.id.login_phone, "13811140006");
		type(bind, R.id.phone_code, "000000x");
		clickToast(bind, R.id.login_btn, "短信验证码错误");
		assertFalse(bind.isFinishing());
		// After both refusals the stored user name is still the original phone.
		assertEquals("13811140004", pref("user_name"));
	}
}
