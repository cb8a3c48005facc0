/*
 * Walks the multi-step company registration. It starts with account creation by image code and SMS
 * code, then company name and nature (RegisterActivity1), address (RegisterActivity3), tax and
 * bank fields (RegisterActivity2), and certificates (RegisterActivity4_1 or RegisterActivity4_2 by
 * nature). It ends on RegisterActivityResult. The screens run in the order 1, 3, 2, then 4. Saved
 * data is checked as substrings of the stub's member/enterprise_info answer for the stored token.
 * The change_msg path and a rejected company reopen each step with the saved values filled in.
 */
package com.rentabex.hezhou.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentabex.hezhou.R;
import com.rentabex.hezhou.activity.login.LoginActivity;
import com.rentabex.hezhou.activity.login.RegisterActivity;
import com.rentabex.hezhou.activity.login.RegisterActivity1;
import com.rentabex.hezhou.activity.login.RegisterActivity2;
import com.rentabex.hezhou.activity.login.RegisterActivity3;
import com.rentabex.hezhou.activity.login.RegisterActivity4_1;
import com.rentabex.hezhou.activity.login.RegisterActivity4_2;
import com.rentabex.hezhou.activity.login.RegisterActivityResult;
import com.rentabex.hezhou.activity.main.MainActivity;
import com.rentabex.hezhou.util.SharepreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AccountBase {

	/** Step 1 as a user fills it: image code, SMS code, password twice; returns step 2. */
	private static RegisterActivity1 signUp(RegisterActivity reg, String phone) {
		// The captcha image must have loaded before its code can be read from the stub store.
		ImageView img = reg.findViewById(R.id.image_code_src);
		waitFor(() -> img.getDrawable() != null);
		type(reg, R.id.login_phone, phone);
		type(reg, R.id.image_code, server.store().lastImageCaptcha());
		clickToast(reg, R.id.phone_code_send, "验证码已发送");
		type(reg, R.id.phone_code, server.store().lastSmsCode(phone));
		type(reg, R.id.login_pwd, "abc123");
		type(reg, R.id.login_pwd2, "abc123");
		// A full step 1 finishes account creation and starts step 2, RegisterActivity1.
		click(reg, R.id.login_btn);
		return follow(RegisterActivity1.class);
	}

	private static void nature(RegisterActivity1 r1, int which) {
		click(r1, R.id.type_lay);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
	}

	/**
	 * Returns the whole JSON answer as text, so the callers compare "key":"value" substrings.
	 */
	private static String company() throws Exception {
		return api("member/enterprise_info", pref("token")).toString();
	}

	@Test
	public void registerFromLoginLoadsCaptchaAndCreatesAccountWithSmsCountdown() {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register_btn);
		RegisterActivity reg = follow(RegisterActivity.class);
		ImageView img = reg.findViewById(R.id.image_code_src);
		waitFor(() -> img.getDrawable() != null);
		// With the drawable cleared, a click on the image must load a new captcha.
		img.setImageDrawable(null);
		click(reg, R.id.image_code_src);
		waitFor(() -> img.getDrawable() != null);
		signUp(reg, "13811120001");
		TextView send = reg.findViewById(R.id.phone_code_send);
		assertFalse(send.isEnabled());
		assertTrue(send.getText().toString().startsWith("重新发送"));
		// Sixty simulated seconds end the resend countdown, which restores the button's text and
		// enabled state.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertTrue(send.isEnabled());
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(reg.isFinishing());
		assertEquals(32, pref("token").length());
		assertEquals("13811120001", pref("user_name"));
		assertEquals("13811120001", JPushInterface.alias);
	}

	@Test
	public void registerRefusesMismatchAndWrongCodes() {
		RegisterActivity reg = start(RegisterActivity.class);
		type(reg, R.id.login_phone, "13811120002");
		// The image code is required, and then checked by the server, before any SMS code is sent.
		clickToast(reg, R.id.phone_code_send, "请输入图片验证码");
		type(reg, R.id.image_code, "abcd");
		clickToast(reg, R.id.phone_code_send, "图形验证码错误");
		type(reg, R.id.phone_code, "000000");
		type(reg, R.id.login_pwd, "abc123");
		type(reg, R.id.login_pwd2, "abc124");
		// The password mismatch is caught on the screen before the SMS code is checked.
		clickToast(reg, R.id.login_btn, "两次密码不一致");
		type(reg, R.id.login_pwd2, "abc123");
		clickToast(reg, R.id.login_btn, "短信验证码错误");
		assertEquals("", pref("token"));
	}

	@Test
	public void pharmacyRunsStepsTwoToFiveAndChangeMsgWalksThemPrefilled() throws Exception {
		RegisterActivity1 r1 = signUp(start(RegisterActivity.class), "13811120003");
		type(r1, R.id.company_name, "康宁大药房");
		type(r1, R.id.company_user, "赵六");
		nature(r1, 1);
		assertEquals("连锁药店", text(r1, R.id.company_type));
		click(r1, R.id.login_btn);
		RegisterActivity3 r3 = follow(RegisterActivity3.class);
		pick(r3, R.id.spinner_sheng, "广东省");
		// Choosing a province shows a loading dialog; cities can be picked only after it closes.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		pick(r3, R.id.spinner_shi, "深圳市");
		pick(r3, R.id.spinner_qu, "南山区");
		type(r3, R.id.input_caigou, "李四");
		type(r3, R.id.input_mobile, "13811120003");
		type(r3, R.id.input_name, "王五");
		type(r3, R.id.input_smobile, "13811120004");
		type(r3, R.id.input_addr, "科技园1号");
		click(r3, R.id.login_btn);
		RegisterActivity2 r2 = follow(RegisterActivity2.class);
		// The tax and bank panel stays hidden until its row is clicked.
		assertEquals(View.GONE, r2.findViewById(R.id.zzs_zyfp_visi_ll).getVisibility());
		click(r2, R.id.zzs_zyfp_ll);
		type(r2, R.id.input_ns, "91440300TAX");
		type(r2, R.id.input_addr, "深圳南山");
		type(r2, R.id.input_phone, "0755-1234567");
		type(r2, R.id.bank_name, "招商银行");
		type(r2, R.id.bank_id, "6225880000");
		click(r2, R.id.login_btn);
		RegisterActivity4_1 r4 = follow(RegisterActivity4_1.class);
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		type(r4, R.id.zz2_yyzzh, "L-0003");
		type(r4, R.id.zz2_ypjyxkz, "粤AA0003");
		click(r4, R.id.zz2_yyzzh_image);
		click(r4, R.id.login_btn);
		RegisterActivityResult result = follow(RegisterActivityResult.class);
		// Checks one key of each step, including the district code the stub gives for "南山区",
		// 440305.
		String c = company();
		for (String kv : new String[]{"company_name\":\"康宁大药房", "company_nature\":\"连锁药店", "legal_person\":\"赵六", "district\":\"440305",
				"consignee\":\"王五", "ind_no\":\"91440300TAX", "license_no\":\"L-0003", "certificate_no\":\"粤AA0003", "never_expire\":\"1"})
			assertTrue(kv, c.contains(kv));
		WebView web = result.findViewById(R.id.webView);
		// The result page's WebView must have file access and universal access from file URLs both
		// off.
		assertFalse(web.getSettings().getAllowFileAccess() || web.getSettings().getAllowUniversalAccessFromFileURLs());
		assertEquals("https://m.store.example/user.php?act=register_checking&token=" + pref("token"), shadowOf(web).getLastLoadedUrl());
		// change_msg walks each step again, prefilled. Passing every step without edits must leave
		// the stored company data unchanged.
		click(result, R.id.change_msg);
		RegisterActivity1 again = follow(RegisterActivity1.class);
		waitFor(() -> text(again, R.id.company_name).equals("康宁大药房") && text(again, R.id.company_type).equals("连锁药店"));
		click(again, R.id.login_btn);
		RegisterActivity3 r3b = follow(RegisterActivity3.class);
		waitFor(() -> "南山区".equals(selected(r3b, R.id.spinner_qu)));
		click(r3b, R.id.login_btn);
		RegisterActivity2 r2b = follow(RegisterActivity2.class);
		waitFor(() -> text(r2b, R.id.bank_id).equals("6225880000"));
		click(r2b, R.id.login_btn);
		RegisterActivity4_1 r4b = follow(RegisterActivity4_1.class);
		waitFor(() -> text(r4b, R.id.zz2_yyzzh).equals("L-0003"));
		click(r4b, R.id.login_btn);
		follow(RegisterActivityResult.class);
		assertEquals(c, company());
	}

	@Test
	public void rejectedCompanyPrefillsEachStepAndMedicalNatureGoesToStep4_2() throws Exception {
		login("13811120005");
		// Keeps only the first "id":"digits" value of the list answer; for example …"id":"42",…
		// becomes 42.
		String id = api("member/enterprise_list", pref("token")).toString().replaceAll("(?s).*?\"id\":\"(\\d+)\".*", "$1");
		// Status "-1" on the company makes a direct start of step 1 load its saved data.
		server.store().setCompanyStatus(id, "-1");
		RegisterActivity1 r1 = start(RegisterActivity1.class);
		// These are the defaults the stub gives a company created by the login helper.
		waitFor(() -> text(r1, R.id.company_name).equals("13811120005药店") && text(r1, R.id.company_type).equals("单体药店"));
		nature(r1, 5);
		click(r1, R.id.login_btn);
		RegisterActivity3 r3 = follow(RegisterActivity3.class);
		waitFor(() -> "天河区".equals(selected(r3, R.id.spinner_qu)) && text(r3, R.id.input_name).equals("张三"));
		assertEquals("广东省", selected(r3, R.id.spinner_sheng));
		assertEquals("广州市", selected(r3, R.id.spinner_shi));
		pick(r3, R.id.spinner_sheng, "浙江省");
		pick(r3, R.id.spinner_shi, "杭州市");
		pick(r3, R.id.spinner_qu, "西湖区");
		click(r3, R.id.login_btn);
		RegisterActivity2 r2 = follow(RegisterActivity2.class);
		settle();
		click(r2, R.id.login_btn);
		RegisterActivity4_2 r4 = follow(RegisterActivity4_2.class);
		settle();
		type(r4, R.id.zz_yyzzh, "M-0005");
		type(r4, R.id.zz_yljgzyz, "PDY0005");
		click(r4, R.id.zz_yyzzh_image);
		click(r4, R.id.login_btn);
		RegisterActivityResult result = follow(RegisterActivityResult.class);
		String c = company();
		for (String kv : new String[]{"\"id\":\"" + id, "company_nature\":\"医院", "city\":\"3301", "district\":\"330106", "license_no\":\"M-0005",
				"med_cert_no\":\"PDY0005", "ck_license\":\"1"})
			assertTrue(kv, c.contains(kv));
		click(result, R.id.return_main);
		assertEquals(MainActivity.class.getName(), nextStarted());
		assertTrue(result.isFinishing());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void certificateStepsOpenADateBeforeTheirDataAndKeepEditsOverAResume() {
		login("13811120007");
		// Each row holds a certificate step, its validity-date view and its licence number field.
		for (Object[] step : new Object[][]{{RegisterActivity4_1.class, R.id.zz2_yyzzh_yxq, R.id.zz2_yyzzh},
				{RegisterActivity4_2.class, R.id.zz_yyzzh_yxq, R.id.zz_yyzzh}}) {
			ActivityController<? extends Activity> c;
			// Building the step and clicking its date happen while this test holds the lock on
			// server.store(), so the date opens before any server work that takes the same lock.
			synchronized (server.store()) {
				c = Robolectric.buildActivity((Class<? extends Activity>) step[0]).setup();
				click(c.get(), (int) step[1]);
			}
			Dialog date = ShadowDialog.getLatestDialog();
			assertTrue(date instanceof DatePickerDialog && date.isShowing());
			date.dismiss();
			settle();
			type(c.get(), (int) step[2], "L-0007");
			// A full pause and stop, then restart and resume, must not overwrite the typed number
			// with reloaded data.
			c.pause().stop().restart().start().resume();
			settle();
			assertEquals("L-0007", text(c.get(), (int) step[2]));
		}
	}

	@Test
	public void stepsRefuseMissingInputAndLapsedLoginOpensLogin() {
		login("13811120006");
		RegisterActivity1 r1 = start(RegisterActivity1.class);
		settle();
		type(r1, R.id.company_name, "");
		clickToast(r1, R.id.login_btn, "请填写企业名称");
		type(r1, R.id.company_name, "康宁");
		// Cleared directly, as it is set by the dialog rather than typed.
		r1.<TextView>findViewById(R.id.company_type).setText("");
		clickToast(r1, R.id.login_btn, "请填写企业性质");
		RegisterActivity2 r2 = start(RegisterActivity2.class);
		settle();
		click(r2, R.id.zzs_zyfp_ll);
		type(r2, R.id.input_ns, "");
		clickToast(r2, R.id.login_btn, "请填写纳税人识别号");
		// A token the stub does not know makes step 1 open LoginActivity, finish itself and clear
		// the stored token.
		SharepreferenceUtil.write(RuntimeEnvironment.getApplication(), "token", "stale");
		RegisterActivity1 stale = start(RegisterActivity1.class);
		follow(LoginActivity.class);
		assertTrue(stale.isFinishing());
		assertEquals("", pref("token"));
	}
}
