/*
 * Logs in through LoginActivity, once as a guest sent there from the mine tab and once with bad
 * input. Results are read from shared preferences and the JPush alias.
 */
package com.rentabex.hezhou.account;

import android.widget.TabHost;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.main.MainActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AccountBase {

	@Test
	public void guestOnMineTabLogsIn() {
		server.store().createUser("13811110001", "abc123");
		MainActivity main = start(MainActivity.class);
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("mine");
		// As a guest, selecting the mine tab leaves home current and starts LoginActivity.
		assertEquals("home", tabs.getCurrentTabTag());
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.login_phone, "13811110001");
		type(login, R.id.login_pwd, "abc123");
		clickToast(login, R.id.login_btn, "登录成功");
		assertTrue(login.isFinishing());
		assertEquals("13811110001", pref("user_name"));
		// The company name is the stub's default for a new user: the phone followed by "药店".
		assertEquals("13811110001药店", pref("company_name"));
		assertNotEquals("", pref("uid"));
		// A 32-character token in preferences marks a stored login.
		assertEquals(32, pref("token").length());
		assertEquals("13811110001", JPushInterface.alias);
	}

	@Test
	public void badInputRefusedOnScreenAndWrongPasswordShowsServerMessage() {
		server.store().createUser("13811110002", "abc123");
		LoginActivity login = start(LoginActivity.class);
		clickToast(login, R.id.login_btn, "请输入账号");
		type(login, R.id.login_phone, "1381111000");
		clickToast(login, R.id.login_btn, "手机号格式错误");
		type(login, R.id.login_phone, "13811110002");
		clickToast(login, R.id.login_btn, "请输入密码");
		type(login, R.id.login_pwd, "abc124");
		// One wrong password character gets the server's message, and the screen stays open with
		// no token saved.
		clickToast(login, R.id.login_btn, "用户名或密码错误");
		assertFalse(login.isFinishing());
		assertEquals("", pref("token"));
	}
}
