// Stub server standing in for the shop's backend in tests: in-memory state seeded from seed.json.
package hezhou.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
	static final String[] BASIC = {"company_name", "company_nature", "legal_person"};
	static final String[] TAX = {"ind_no", "company_address", "company_phone", "company_bank", "company_bank_no"};
	static final String[] BUYER = {"buyer", "buyer_phone", "consignee", "mobile", "tel", "address", "province", "city", "district"};
	static final String[] CERT = {"ck_license", "never_expire", "license_no", "license_date", "company_code", "company_tax_no",
			"attorney_date", "med_cert_no", "med_cert_date", "moth_cert_no", "moth_cert_date", "certificate_no", "certificate_date",
			"gsp_no", "gsp_date", "med_inst2_no", "med_inst3_no", "med_inst3_date", "food_cert_no", "food_cert_date"};

	public static class Goods {
		public String id, name, spec, maker, price, brand, category, unit, buy_type = "goods";
		public int sales, stock, buy_multi = 1, whole_num = 1;
	}

	public static class Cat {
		String id, name, parent;
		List<Cat> children = new ArrayList<>();
		List<String> recommend = new ArrayList<>();
	}

	public static class Region {
		String id, name, parent;
	}

	public static class User {
		public String uid, name, password;
		public BigDecimal balance;
		public int integral;
		final List<String[]> cart = new ArrayList<>(); // {rec_id, goods_id, number}
		final List<String> favourites = new ArrayList<>();
		final List<Map<String, String>> notices = new ArrayList<>(), demands = new ArrayList<>(), coupons = new ArrayList<>(), points = new ArrayList<>();
		final List<String> messages = new ArrayList<>();
	}

	public static class Company {
		public String id, uid, status = "0";
		final Map<String, String> f = new HashMap<>();
	}

	public static class Line {
		String id, goodsId, name, price, unit, batchNo;
		int number, backNumber;
		BigDecimal amount, backMoney = BigDecimal.ZERO;
	}

	public static class Order {
		public String sn, uid, status = "unpay", refund = "";
		final List<Line> lines = new ArrayList<>();
		BigDecimal goodsAmount, shipping, integralMoney, amount;
		int integralUsed;
		Map<String, String> consignee = new LinkedHashMap<>();
		String addTime, payTime = "", checkTime = "", shippingTime = "", expCompany = "", expCode = "", carrier = "", invoiceNo = "";
		final List<Map<String, String>> track = new ArrayList<>(), refundLog = new ArrayList<>();
	}

	final Gson gson = new Gson();
	final JsonObject seed, shop, home;
	final Random rnd = new SecureRandom();
	final long started = System.currentTimeMillis();
	String base = "http://127.0.0.1/appapi/v4/";
	public final Map<String, String> version = new LinkedHashMap<>();
	final Map<String, Goods> goods = new LinkedHashMap<>();
	final List<Cat> cats = new ArrayList<>();
	final Map<String, Cat> catById = new HashMap<>();
	final Map<String, String> brands = new LinkedHashMap<>();
	final Map<String, Region> regions = new LinkedHashMap<>();
	final List<String> hotWords = new ArrayList<>(), express = new ArrayList<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, Company> companies = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	final Map<String, String[]> recharges = new LinkedHashMap<>(); // sn -> {uid, money, payment, paid}
	final Map<String, String> sms = new HashMap<>(), captchas = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Set<String> drops = new HashSet<>();
	String lastCaptcha;
	int seq = 1000;

	public Store() {
		seed = gson.fromJson(new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
		shop = seed.getAsJsonObject("shop");
		home = seed.getAsJsonObject("home");
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			Goods g = gson.fromJson(e, Goods.class);
			goods.put(g.id, g);
		}
		for (JsonElement e : seed.getAsJsonArray("categories")) cats.add(cat(e.getAsJsonObject(), null));
		for (JsonElement e : seed.getAsJsonArray("brands")) brands.put(s(e, "id"), s(e, "name"));
		region(seed.getAsJsonArray("regions"), null);
		for (JsonElement e : seed.getAsJsonArray("hot_words")) hotWords.add(e.getAsString());
		for (JsonElement e : seed.getAsJsonArray("express")) express.add(e.getAsString());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) version.put(e.getKey(), e.getValue().getAsString());
	}

	private Cat cat(JsonObject o, String parent) {
		Cat c = new Cat();
		c.id = s(o, "id");
		c.name = s(o, "name");
		c.parent = parent;
		catById.put(c.id, c);
		if (o.has("children")) for (JsonElement e : o.getAsJsonArray("children")) c.children.add(cat(e.getAsJsonObject(), c.id));
		if (o.has("recommend")) for (JsonElement e : o.getAsJsonArray("recommend")) c.recommend.add(e.getAsString());
		return c;
	}

	private void region(JsonArray a, String parent) {
		for (JsonElement e : a) {
			Region r = new Region();
			r.id = s(e, "id");
			r.name = s(e, "name");
			r.parent = parent;
			regions.put(r.id, r);
			if (e.getAsJsonObject().has("children")) region(e.getAsJsonObject().getAsJsonArray("children"), r.id);
		}
	}

	static String s(JsonElement o, String k) {
		JsonElement v = o.getAsJsonObject().get(k);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	String url(String u) {
		return u.replace("{base}", base);
	}

	String img(String file) {
		return base + "img/" + file;
	}

	String goodsUrl(String id) {
		return base + "page/goods?id=" + id + "&";
	}

	String next() {
		return String.valueOf(++seq);
	}

	String code(int digits) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < digits; i++) b.append(rnd.nextInt(10));
		return b.toString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	int shopInt(String k) {
		return shop.get(k).getAsInt();
	}

	BigDecimal shopMoney(String k) {
		return new BigDecimal(shop.get(k).getAsString());
	}

	User user(String token) {
		String uid = token == null ? null : tokens.get(token);
		return uid == null ? null : users.get(uid);
	}

	User byName(String name) {
		for (User u : users.values()) if (u.name.equals(name)) return u;
		return null;
	}

	String login(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.uid);
		return t;
	}

	User newUser(String phone, String password) {
		User u = new User();
		u.uid = next();
		u.name = phone;
		u.password = password;
		u.balance = shopMoney("new_user_balance");
		addPoints(u, "注册赠送", shopInt("new_user_integral"));
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, e.getAsJsonObject().get("days").getAsInt());
			Map<String, String> m = new LinkedHashMap<>();
			for (String k : new String[]{"typeName", "discountAmount", "title", "mkAmount", "status"}) m.put(k, s(e, k));
			m.put("validity", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			u.coupons.add(m);
		}
		users.put(u.uid, u);
		return u;
	}

	void addPoints(User u, String title, int n) {
		u.integral += n;
		Map<String, String> m = new LinkedHashMap<>();
		m.put("title", title);
		m.put("create_time", now());
		m.put("number", (n >= 0 ? "+" : "") + n);
		u.points.add(0, m);
	}

	Company newCompany(User u) {
		Company c = new Company();
		c.id = next();
		c.uid = u.uid;
		for (String[] keys : new String[][]{BASIC, TAX, BUYER, CERT}) for (String k : keys) c.f.put(k, "");
		c.f.put("ck_license", "0");
		c.f.put("never_expire", "0");
		companies.put(c.id, c);
		return c;
	}

	List<Company> companiesOf(User u) {
		List<Company> l = new ArrayList<>();
		for (Company c : companies.values()) if (c.uid.equals(u.uid)) l.add(0, c);
		return l;
	}

	String regionName(String id) {
		Region r = regions.get(id);
		return r == null ? "" : r.name;
	}

	/** Member status: "1" when any company is approved, else the newest company's status, "-1" without one. */
	String userStatus(User u) {
		List<Company> l = companiesOf(u);
		for (Company c : l) if ("1".equals(c.status)) return "1";
		return l.isEmpty() ? "-1" : l.get(0).status;
	}

	BigDecimal lineAmount(Goods g, int number) {
		BigDecimal a = new BigDecimal(g.price).multiply(new BigDecimal(number));
		return "goods".equals(g.buy_type) ? a : a.multiply(new BigDecimal(g.whole_num));
	}

	BigDecimal cartTotal(User u, Collection<String> recIds) {
		BigDecimal t = BigDecimal.ZERO;
		for (String[] l : u.cart) if (recIds == null || recIds.contains(l[0])) t = t.add(lineAmount(goods.get(l[1]), Integer.parseInt(l[2])));
		return t;
	}

	void track(Order o, String text) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("time", now());
		m.put("context", text);
		o.track.add(0, m);
	}

	void refundLog(Order o, boolean platform, String remark, int number, BigDecimal money, List<String> imgs) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("who", platform ? "0" : "1");
		m.put("add_time", now());
		m.put("goods_number", String.valueOf(number));
		m.put("goods_amount", money(money));
		m.put("remark", remark);
		for (int i = 0; i < 3; i++) m.put(i == 0 ? "img" : "img" + (i + 1), imgs != null && i < imgs.size() ? imgs.get(i) : "");
		o.refundLog.add(m);
	}

	void markPaid(Order o) {
		o.status = "unshipping";
		o.payTime = now();
		o.checkTime = o.payTime;
	}

	// ---- test hooks ----

	/** API path -> fixed answer (JSON text) sent instead of the computed one, e.g. a failure or links the seed lacks. */
	public final Map<String, String> answers = new java.util.concurrent.ConcurrentHashMap<>();

	/** Registers a user with an approved company and returns a fresh token. */
	public synchronized String createUser(String phone, String password) {
		User u = byName(phone);
		if (u == null) u = newUser(phone, password);
		Company c = newCompany(u);
		c.status = "1";
		c.f.put("company_name", phone + "药店");
		c.f.put("company_nature", "单体药店");
		c.f.put("buyer", "张三");
		c.f.put("buyer_phone", phone);
		c.f.put("consignee", "张三");
		c.f.put("mobile", phone);
		c.f.put("province", "44");
		c.f.put("city", "4401");
		c.f.put("district", "440106");
		c.f.put("address", "天河路1号");
		return login(u);
	}

	public synchronized void setCompanyStatus(String companyId, String status) {
		companies.get(companyId).status = status;
	}

	/** Ships a paid order (adds a tracking entry on every further call). */
	public synchronized void ship(String sn) {
		Order o = orders.get(sn);
		if ("unshipping".equals(o.status)) {
			o.status = "unreceive";
			o.shippingTime = now();
			o.carrier = express.get(0);
			o.invoiceNo = "SF" + code(10);
			for (Line l : o.lines) l.batchNo = "B" + l.goodsId + code(4);
			track(o, "仓库已发货");
		} else track(o, "快件运输中，当前第" + o.track.size() + "站");
	}

	/** Platform step of an after-sale: "7" (applied) → "9" (return parcel wanted); "9" with a parcel → "4" (refunded to balance). */
	public synchronized void advanceRefund(String sn) {
		Order o = orders.get(sn);
		int n = 0;
		BigDecimal m = BigDecimal.ZERO;
		for (Line l : o.lines) {
			n += l.backNumber;
			m = m.add(l.backMoney);
		}
		if ("7".equals(o.refund)) {
			o.refund = "9";
			refundLog(o, true, "同意退货，请寄回商品", n, m, null);
		} else if ("9".equals(o.refund) && !o.expCompany.isEmpty()) {
			o.refund = "4";
			o.status = "refunded";
			users.get(o.uid).balance = users.get(o.uid).balance.add(m);
			refundLog(o, true, "已退款至账户余额", n, m, null);
		}
	}

	/** An outside payment (WeChat, Alipay, UnionPay) reported success for an order or a recharge. */
	public synchronized void notifyPaid(String sn) {
		Order o = orders.get(sn);
		if (o != null && "unpay".equals(o.status)) markPaid(o);
		String[] r = recharges.get(sn);
		if (r != null && "0".equals(r[3])) {
			r[3] = "1";
			addPoints(users.get(r[0]), "积分充值", new BigDecimal(r[1]).multiply(new BigDecimal(shopInt("integral_scale"))).intValue());
		}
	}

	/** The next call of this endpoint gets an HTTP error instead of an answer, as when the network fails. */
	public synchronized void dropNext(String path) {
		drops.add(path);
	}

	synchronized boolean dropped(String path) {
		return drops.remove(path);
	}

	public synchronized String lastImageCaptcha() {
		return lastCaptcha;
	}

	public synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}
}
