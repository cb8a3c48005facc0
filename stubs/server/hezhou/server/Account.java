// Stub server standing in for the shop's backend in tests: account, registration, codes, regions, version, upload.
package hezhou.server;

import java.util.*;

class Account extends Api {
	static final List<String> NATURES = Arrays.asList("单体药店", "连锁药房", "连锁药店", "经营公司", "卫生院", "诊所", "医院");

	Account(Store st) {
		super(st);
	}

	@Override
	void routes(Map<String, StubServer.Handler> r) {
		r.put("user/upload_file", this::upload);
		r.put("tools/version", q -> ok(m("version", st.version.get("version"), "version_name", st.version.get("version_name"),
				"version_status", st.version.get("version_status"), "update_content", st.version.get("update_content"),
				"down_url", st.base + "download/" + st.version.get("file"))));
		r.put("tools/region", this::region);
		r.put("user/send_telphone_captcha", this::smsRegister);
		r.put("user/send_telphone_captcha_reged", q -> {
			need(st.byName(q.get("username")) != null, "该手机号未注册");
			return sms(q.get("username"));
		});
		r.put("user/send_telphone_captcha_logined", q -> {
			Store.User u = auth(q), o = st.byName(q.get("user_name"));
			need(o == null || o == u, "该手机号已被其他账号绑定");
			return sms(q.get("user_name"));
		});
		r.put("user/bind_mobile", q -> {
			Store.User u = auth(q), o = st.byName(q.get("user_name"));
			need(o == null || o == u, "该手机号已被其他账号绑定");
			checkSms(q.get("user_name"), q.get("captcha"));
			u.name = q.get("user_name");
			return ok(m(), "returnMessage", "绑定成功");
		});
		r.put("user/login", this::login);
		r.put("user/logout", q -> {
			st.tokens.remove(q.get("token"));
			return ok(m(), "returnMessage", "退出成功");
		});
		r.put("user/register", this::register);
		r.put("user/register_company_info_basic", q -> {
			Store.User u = auth(q);
			need(!q.get("company_name").trim().isEmpty(), "请填写企业名称");
			need(NATURES.contains(q.get("company_nature")), "请选择企业性质");
			Store.Company c = registering(u);
			if (c == null) c = st.newCompany(u);
			save(c, q, Store.BASIC);
			return ok(m("id", c.id));
		});
		r.put("user/register_company_info_tax", q -> step(q, Store.TAX));
		r.put("user/register_company_info_buyer", q -> {
			for (String k : new String[]{"province", "city", "district"})
				need(q.get(k).isEmpty() || st.regions.containsKey(q.get(k)), "地区编码错误");
			need(!q.get("consignee").trim().isEmpty() && !q.get("address").trim().isEmpty(), "请填写收货人和地址");
			return step(q, Store.BUYER);
		});
		r.put("user/register_company_info_cert", q -> {
			if (q.has("ck_license")) q.p.put("never_expire", q.get("ck_license"));
			return step(q, Store.CERT);
		});
		r.put("user/edit_password", q -> {
			Store.User u = auth(q);
			if (q.get("new_pwd").length() < 6) throw new StubServer.Fail("1", "新密码长度不得少于6位");
			if (!u.password.equals(q.get("old_pwd"))) throw new StubServer.Fail("2", "旧密码输入有误");
			u.password = q.get("new_pwd");
			return ok(m());
		});
		r.put("user/get_pwd", q -> {
			Store.User u = st.byName(q.get("username"));
			need(u != null, "该手机号未注册");
			need(q.get("new_password").length() >= 6, "新密码长度不得少于6位");
			checkSms(u.name, q.get("captcha"));
			u.password = q.get("new_password");
			return ok(m());
		});
	}

	private Map<String, Object> upload(StubServer.Req q) {
		auth(q);
		byte[] b = q.files.get("files");
		need(b != null && b.length > 0, "请选择图片");
		String id = st.next();
		st.files.put(id, b);
		return ok(m("file_url", st.base + "files/" + id, "id", id));
	}

	private Map<String, Object> region(StubServer.Req q) {
		String parent = q.get("parent").isEmpty() ? null : q.get("parent");
		List<Object> l = new ArrayList<>();
		for (Store.Region g : st.regions.values())
			if (Objects.equals(parent, g.parent)) l.add(m("region_id", g.id, "region_name", g.name));
		need(parent == null || st.regions.containsKey(parent), "地区不存在");
		return ok(l);
	}

	private Map<String, Object> smsRegister(StubServer.Req q) {
		String img;
		synchronized (st) {
			img = st.captchas.containsKey(q.session) ? st.captchas.get(q.session) : st.lastCaptcha;
		}
		need(img != null && img.equalsIgnoreCase(q.get("captcha").trim()), "图形验证码错误");
		need(st.byName(q.get("user_name")) == null, "该手机号已注册");
		return sms(q.get("user_name"));
	}

	private Map<String, Object> sms(String phone) {
		need(phone(phone), "请输入正确的手机号");
		st.sms.put(phone, st.code(6));
		return ok(m(), "returnMessage", "验证码已发送");
	}

	private void checkSms(String phone, String code) {
		need(!code.isEmpty() && code.trim().equals(st.sms.get(phone)), "短信验证码错误");
		st.sms.remove(phone);
	}

	private Map<String, Object> login(StubServer.Req q) {
		Store.User u = st.byName(q.get("user_name").trim());
		need(u != null && u.password.equals(q.get("password")), "用户名或密码错误");
		List<Store.Company> cs = st.companiesOf(u);
		return ok(m("user_name", u.name, "uid", u.uid, "company_name", cs.isEmpty() ? "" : cs.get(0).f.get("company_name"), "token", st.login(u)));
	}

	private Map<String, Object> register(StubServer.Req q) {
		String phone = q.get("user_name");
		need(phone(phone), "请输入正确的手机号");
		need(st.byName(phone) == null, "该手机号已注册");
		need(q.get("password").length() >= 6, "密码长度不得少于6位");
		checkSms(phone, q.get("captcha"));
		Store.User u = st.newUser(phone, q.get("password"));
		return ok(m("uid", u.uid), "token", st.login(u));
	}

	/** The company the registration steps fill: the newest one not yet approved. */
	private Store.Company registering(Store.User u) {
		for (Store.Company c : st.companiesOf(u)) if (!"1".equals(c.status)) return c;
		return null;
	}

	private Map<String, Object> step(StubServer.Req q, String[] keys) {
		Store.Company c = registering(auth(q));
		need(c != null, "请先填写企业基本信息");
		save(c, q, keys);
		return ok(m("id", c.id));
	}

	static void save(Store.Company c, StubServer.Req q, String[] keys) {
		for (String k : keys) if (q.has(k)) c.f.put(k, q.get(k));
	}
}
