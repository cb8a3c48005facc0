// Stub server standing in for the shop's backend in tests: member centre, companies, points, coupons, favourites, notices.
package hezhou.server;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.*;

class Member extends Api {
	static final Map<String, String> COMPANY_STATUS = new HashMap<>();

	static {
		String[] n = {"0", "正在审核中", "1", "审核通过", "2", "资质已过期", "-1", "审核未通过"};
		for (int i = 0; i < n.length; i += 2) COMPANY_STATUS.put(n[i], n[i + 1]);
	}

	Member(Store st) {
		super(st);
	}

	@Override
	void routes(Map<String, StubServer.Handler> r) {
		r.put("member/info", q -> {
			Store.User u = auth(q);
			int unpay = 0, unshipping = 0;
			for (Store.Order o : st.orders.values())
				if (o.uid.equals(u.uid)) {
					if (o.status.equals("unpay")) unpay++;
					if (o.status.equals("unshipping")) unshipping++;
				}
			return ok(m("status", st.userStatus(u), "unpay_count", String.valueOf(unpay), "unshipping_count", String.valueOf(unshipping),
					"integral", String.valueOf(u.integral), "coupon_count", String.valueOf(coupons(u, "1").size()), "user_name", u.name, "uid", u.uid,
					"user_money", Store.money(u.balance)));
		});
		r.put("member/collection_list", q -> {
			List<Object> l = new ArrayList<>();
			for (String id : auth(q).favourites) l.add(row(st.goods.get(id)));
			return paged(l, q);
		});
		r.put("member/collection_delete", q -> {
			need(auth(q).favourites.remove(q.get("goods_id")), "该商品不在收藏中");
			return ok(m(), "returnMessage", "删除成功");
		});
		r.put("member/goods_reduce_notice_list", q -> notices(q, "notice_reduce"));
		r.put("member/goods_stock_notice_list", q -> notices(q, "notice_arrival"));
		r.put("member/goods_new_demand", q -> {
			Store.User u = auth(q);
			need(!q.get("goods_name").trim().isEmpty(), "请填写商品名称");
			Map<String, String> d = new LinkedHashMap<>();
			for (String k : new String[]{"goods_name", "guige", "company"}) d.put(k, q.get(k).trim());
			d.put("add_time", Store.now());
			u.demands.add(0, d);
			return ok(m(), "returnMessage", "提交成功");
		});
		r.put("member/goods_new_demand_list", q -> {
			List<Object> l = new ArrayList<>();
			for (Map<String, String> d : auth(q).demands) {
				Store.Goods hit = null;
				for (Store.Goods g : st.goods.values()) if (g.name.contains(d.get("goods_name")) || d.get("goods_name").contains(g.name)) hit = g;
				l.add(m("status", hit == null ? "0" : "1", "url", hit == null ? "" : st.goodsUrl(hit.id), "thumb", hit == null ? st.img("demand.png") : st.img("goods" + hit.id + ".png"),
						"goods_name", d.get("goods_name")));
			}
			return paged(l, q);
		});
		r.put("member/integral_list", q -> paged(auth(q).points, q));
		r.put("member/integral_recharge", q -> {
			Store.User u = auth(q);
			BigDecimal money = dec(q.get("pay_money"));
			need(money.signum() > 0 && money.scale() <= 2, "请输入正确的充值金额");
			String sn = "R" + st.next(), pay = q.get("payment");
			st.recharges.put(sn, new String[]{u.uid, Store.money(money), pay, "0"});
			return ok(pay.isEmpty() ? m("pay_fee", Store.money(money), "tn", "TN" + sn, "order_sn", sn) : Orders.payRequest(st, pay, sn, money));
		});
		r.put("member/message", q -> {
			Store.User u = auth(q);
			need(!q.get("message").trim().isEmpty(), "请填写反馈内容");
			u.messages.add(q.get("message").trim());
			return ok(m(), "returnMessage", "感谢您的反馈，我们会尽快处理");
		});
		r.put("member/enterprise_list", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Company c : st.companiesOf(auth(q))) l.add(companyRow(st, c));
			return ok(l);
		});
		r.put("member/enterprise_info", q -> {
			Store.Company c = company(q);
			Map<String, Object> buyer = group(c, Store.BUYER);
			for (String k : new String[]{"province", "city", "district"}) buyer.put(k + "_name", st.regionName(c.f.get(k)));
			return ok(m("id", c.id, "status", c.status, "basic", group(c, Store.BASIC), "tax", group(c, Store.TAX), "buyer", buyer, "cert", group(c, Store.CERT)));
		});
		r.put("member/enterprise_add", q -> {
			Store.User u = auth(q);
			check(q);
			Store.Company c = st.newCompany(u);
			for (String[] keys : new String[][]{Store.BASIC, Store.TAX, Store.BUYER}) Account.save(c, q, keys);
			return ok(m("id", c.id), "returnMessage", "提交成功，请邮寄资料");
		});
		r.put("member/enterprise_edit", q -> {
			Store.Company c = company(q);
			check(q);
			for (String[] keys : new String[][]{Store.BASIC, Store.TAX, Store.BUYER, Store.CERT}) Account.save(c, q, keys);
			if (q.has("license_no")) {
				String flag = q.has("ck_license") ? q.get("ck_license") : q.has("never_expire") ? q.get("never_expire") : "0";
				c.f.put("ck_license", flag);
				c.f.put("never_expire", flag);
			}
			c.status = "0";
			return ok(m("id", c.id), "returnMessage", "修改成功，请等待审核");
		});
		r.put("member/enterprise_delete", q -> {
			st.companies.remove(company(q).id);
			return ok(m(), "returnMessage", "删除成功");
		});
		r.put("member/coupon", q -> {
			Store.User u = auth(q);
			String status = q.get("status");
			List<Object> rows = new ArrayList<>();
			for (Map<String, String> c : u.coupons) {
				String s = couponStatus(c);
				if (status.isEmpty() || status.equals(s))
					rows.add(m("typeName", c.get("typeName"), "discountAmount", c.get("discountAmount"), "title", c.get("title"), "validity", c.get("validity"),
							"mkAmount", c.get("mkAmount"), "overdue", s.equals("-1") ? 1 : 0, "used", s.equals("-2") ? 1 : 0));
			}
			return ok(rows, "returnMessage", "", "returnCount", m("usedCount", String.valueOf(coupons(u, "-2").size()),
					"unUsedCount", String.valueOf(coupons(u, "1").size()), "overDueCount", String.valueOf(coupons(u, "-1").size())));
		});
	}

	static Map<String, Object> companyRow(Store st, Store.Company c) {
		return m("id", c.id, "status", c.status, "status_name", COMPANY_STATUS.get(c.status), "company_name", c.f.get("company_name"), "mobile", c.f.get("mobile"),
				"province", st.regionName(c.f.get("province")), "city", st.regionName(c.f.get("city")), "district", st.regionName(c.f.get("district")), "address", c.f.get("address"));
	}

	private static Map<String, Object> group(Store.Company c, String[] keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) m.put(k, c.f.get(k));
		return m;
	}

	/** The company named by `id`, else the user's newest one. */
	private Store.Company company(StubServer.Req q) {
		Store.User u = auth(q);
		List<Store.Company> l = st.companiesOf(u);
		Store.Company c = q.get("id").isEmpty() ? (l.isEmpty() ? null : l.get(0)) : st.companies.get(q.get("id"));
		need(c != null && c.uid.equals(u.uid), "企业信息不存在");
		return c;
	}

	private void check(StubServer.Req q) {
		need(!q.get("company_name").trim().isEmpty(), "请填写企业名称");
		need(Account.NATURES.contains(q.get("company_nature")), "请选择企业性质");
		need(!q.get("consignee").trim().isEmpty() && !q.get("address").trim().isEmpty(), "请填写收货人和地址");
		need(phone(q.get("mobile").trim()), "请输入正确的手机号");
		for (String k : new String[]{"province", "city", "district"}) need(st.regions.containsKey(q.get(k)), "请选择所在地区");
	}

	private Map<String, Object> notices(StubServer.Req q, String type) {
		List<Object> l = new ArrayList<>();
		for (Map<String, String> x : auth(q).notices) {
			if (!x.get("type").equals(type)) continue;
			Map<String, Object> row = row(st.goods.get(x.get("goods_id")));
			if (type.equals("notice_reduce")) {
				row.put("submitted_price", x.get("price"));
				row.put("goods_number", x.get("number"));
			} else row.put("submitted_number", x.get("number"));
			l.add(row);
		}
		return paged(l, q);
	}

	/** Notices whose wish came true: stock back for arrival notices, price at or below the wished one. */
	static int metNotices(Store st, Store.User u) {
		int n = 0;
		for (Map<String, String> x : u.notices) {
			Store.Goods g = st.goods.get(x.get("goods_id"));
			if (x.get("type").equals("notice_arrival") ? g.stock >= Integer.parseInt(x.get("number")) : new BigDecimal(g.price).compareTo(new BigDecimal(x.get("price"))) <= 0) n++;
		}
		return n;
	}

	static String couponStatus(Map<String, String> c) {
		if (c.get("status").equals("-2")) return "-2";
		return c.get("validity").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0 ? "-1" : "1";
	}

	private static List<Map<String, String>> coupons(Store.User u, String status) {
		List<Map<String, String>> l = new ArrayList<>();
		for (Map<String, String> c : u.coupons) if (couponStatus(c).equals(status)) l.add(c);
		return l;
	}
}
