/*
 * Covers the password flows: a forgotten password reset from LoginActivity by SMS code, its
 * refusals, and a change from SettingActivity. Each success is proved by logging in again with the
 * new password through logsIn.
 */
package com.rentabex.hezhou.account;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.ForgetPwdActivity;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.login.ModifyPwdActivity;
import com.rentabex.hezhou.activity.mine.SettingActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends AccountBase {

	/**
	 * Logs in on a fresh LoginActivity and waits for the success toast, so a wrong password fails
	 * the test.
	 */
	private static void logsIn(String phone, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_phone, phone);
		type(login, R.id.login_pwd, password);
		clickToast(login, R.id.login_btn, "登录成功");
	}

	@Test
	public void forgotPasswordFromLoginSetsNewPassword() {
		server.store().createUser("13811130001", "abc123");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forget_pwd);
		ForgetPwdActivity forget = follow(ForgetPwdActivity.class);
		type(forget, R.id.login_phone, "13811130001");
		clickToast(forget, R.id.phone_code_send, "验证码已发送");
		// After a code is sent, the send button stays disabled.
		assertFalse(forget.findViewById(R.id.phone_code_send).isEnabled());
		type(forget, R.id.phone_code, server.store().lastSmsCode("13811130001"));
		type(forget, R.id.login_pwd, "xyz789");
		// A mismatched second password is refused by the screen before any request.
		type(forget, R.id.login_pwd2, "xyz788");
		clickToast(forget, R.id.login_btn, "两次密码不一致");
		type(forget, R.id.login_pwd2, "xyz789");
		clickToast(forget, R.id.login_btn, "密码修改成功");
		assertTrue(forget.isFinishing());
		logsIn("13811130001", "xyz789");
	}

	@Test
	public void forgotPasswordAnswersUnknownPhoneAndWrongCode() {
		server.store().createUser("13811130002", "abc123");
		ForgetPwdActivity forget = start(ForgetPwdActivity.class);
		type(forget, R.id.login_phone, "13811130003");
		clickToast(forget, R.id.phone_code_send, "该手机号未注册");
		type(forget, R.id.login_phone, "13811130002");
		// A code with a letter in it cannot match the one the stub sent.
		type(forget, R.id.phone_code, "000000x");
		type(forget, R.id.login_pwd, "xyz789");
		type(forget, R.id.login_pwd2, "xyz789");
		clickToast(forget, R.id.login_btn, "短信验证码错误");
		assertFalse(forget.isFinishing());
	}

	@Test
	public void modifyPasswordFromSettings() {
		login("13811130004");
		SettingActivity setting = start(SettingActivity.class);
		click(setting, R.id.pwd_lay);
		ModifyPwdActivity modify = follow(ModifyPwdActivity.class);
		type(modify, R.id.old_pwd, "123457");
		type(modify, R.id.login_pwd, "abc12");
		type(modify, R.id.login_pwd2, "abc12");
		// Five characters are refused by the length check even though the old password is also
		// wrong, so length is checked first.
		clickToast(modify, R.id.login_btn, "密码长度不得少于6位");
		type(modify, R.id.login_pwd, "abc123");
		type(modify, R.id.login_pwd2, "abc123");
		clickToast(modify, R.id.login_btn, "旧密码输入有误");
		type(modify, R.id.old_pwd, "123456");
		clickToast(modify, R.id.login_btn, "修改成功");
		assertTrue(modify.isFinishing());
		// The new password must now work for login.
		logsIn("13811130004", "abc123");
	}
}
