// Stub server standing in for the shop's backend in tests: home page, catalogue, search and cart.
package hezhou.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.*;

class Shop extends Api {
	Shop(Store st) {
		super(st);
	}

	@Override
	void routes(Map<String, StubServer.Handler> r) {
		r.put("index/goods_list", this::home);
		r.put("index/ico_list", q -> {
			List<Object> l = new ArrayList<>();
			for (JsonElement e : st.home.getAsJsonArray("icons"))
				l.add(m("url_type", Store.s(e, "url_type"), "id", Store.s(e, "id"), "url", st.url(Store.s(e, "url")), "ico", st.img(Store.s(e, "ico")), "name", Store.s(e, "name")));
			return ok(l);
		});
		r.put("category/list", q -> {
			List<Object> l = new ArrayList<>();
			for (Store.Cat c : st.cats) {
				List<Object> ch = new ArrayList<>(), rec = new ArrayList<>();
				for (Store.Cat k : c.children) ch.add(m("id", k.id, "name", k.name));
				for (String n : c.recommend) rec.add(m("name", n));
				l.add(m("id", c.id, "name", c.name, "child_list", ch, "recommend_list", rec));
			}
			return ok(l);
		});
		r.put("category/goods_list", q -> list(q, q.get("id"), ""));
		r.put("search/goods_list", q -> list(q, "", q.get("keywords")));
		r.put("search/smart", q -> {
			Set<String> l = new LinkedHashSet<>();
			String k = q.get("keywords").trim().toLowerCase();
			if (!k.isEmpty()) {
				for (String w : st.hotWords) if (w.toLowerCase().contains(k)) l.add(w);
				for (Store.Goods g : st.goods.values()) if (g.name.toLowerCase().contains(k)) l.add(g.name);
			}
			return ok(new ArrayList<>(l).subList(0, Math.min(10, l.size())));
		});
		r.put("search/hot_list", q -> ok(st.hotWords));
		r.put("cart/recommend", q -> {
			Store.User u = st.user(q.get("token"));
			Set<String> inCart = new HashSet<>();
			if (u != null) for (String[] l : u.cart) inCart.add(l[1]);
			List<Store.Goods> gs = new ArrayList<>(st.goods.values());
			gs.sort((a, b) -> b.sales - a.sales);
			List<Object> l = new ArrayList<>();
			for (Store.Goods g : gs) if (!inCart.contains(g.id) && g.stock > 0 && l.size() < 6) l.add(row(g));
			return ok(l);
		});
		r.put("cart/goods", this::cart);
		r.put("cart/add_to_cart", this::add);
		r.put("cart/update_cart", this::update);
		r.put("cart/drop_goods", q -> {
			Store.User u = auth(q);
			List<String> ids = Arrays.asList(q.get("rec_ids").split(","));
			boolean collect = "1".equals(q.get("to_collect"));
			int n = 0;
			for (Iterator<String[]> it = u.cart.iterator(); it.hasNext(); ) {
				String[] l = it.next();
				if (!ids.contains(l[0])) continue;
				if (collect) favour(u, l[1]);
				it.remove();
				n++;
			}
			need(n > 0, "请选择商品");
			return ok(m(), "returnMessage", collect ? "已移入收藏" : "删除成功");
		});
		r.put("cart/count", q -> ok(m("count", auth(q).cart.size())));
	}

	private Map<String, Object> home(StubServer.Req q) {
		JsonObject h = st.home;
		List<Object> ads = new ArrayList<>();
		for (JsonElement e : h.getAsJsonArray("ads")) ads.add(ad(e));
		Map<String, Object> res = m("ad_list", ads, "top_list", rows(h, "top"), "new_list", rows(h, "new"), "today_list", rows(h, "today"));
		JsonObject hd = h.getAsJsonObject("huodong");
		List<Object> acts = new ArrayList<>();
		for (JsonElement e : hd.getAsJsonArray("list")) acts.add(m("img", st.img(Store.s(e, "img")), "url", st.url(Store.s(e, "url"))));
		res.put("huodong", m("title", Store.s(hd, "title"), "list", acts));
		JsonObject ms = h.getAsJsonObject("miaosha");
		long left = ms.get("ends_in_seconds").getAsLong() - (System.currentTimeMillis() - st.started) / 1000;
		res.put("miaosha", m("title", Store.s(ms, "title"), "moreTitle", Store.s(ms, "moreTitle"), "moreUrl", st.url(Store.s(ms, "moreUrl")),
				"list", rows(ms, "goods"), "shengyu", (int) Math.max(0, left)));
		Store.User u = st.user(q.get("token"));
		res.put("message_count", u == null ? 0 : Member.metNotices(st, u));
		List<Object> floors = new ArrayList<>();
		for (JsonElement e : h.getAsJsonArray("floors")) {
			JsonObject f = e.getAsJsonObject();
			List<Object> fa = new ArrayList<>(), fb = new ArrayList<>(), fg = new ArrayList<>();
			for (JsonElement a : f.getAsJsonArray("ads")) fa.add(ad(a));
			for (JsonElement a : f.getAsJsonArray("ads_bottom")) fb.add(ad(a));
			for (JsonElement id : f.getAsJsonArray("goods")) {
				Store.Goods g = st.goods.get(id.getAsString());
				fg.add(m("goods_id", g.id, "goods_name", g.name, "url", st.goodsUrl(g.id), "img_url", st.img("goods" + g.id + ".png"), "price", g.price, "unit", g.unit));
			}
			floors.add(m("floor_name", Store.s(f, "name"), "moreTitle", Store.s(f, "moreTitle"), "moreUrl", st.url(Store.s(f, "moreUrl")),
					"color", Store.s(f, "color"), "list", m("ads", fa, "goods", fg, "ads_bottom", fb)));
		}
		res.put("floor_list", floors);
		return ok(res);
	}

	private Map<String, Object> ad(JsonElement e) {
		return m("img_url", st.img(Store.s(e, "img")), "type", Store.s(e, "type"), "url", st.url(Store.s(e, "url")));
	}

	private List<Object> rows(JsonObject o, String key) {
		List<Object> l = new ArrayList<>();
		for (JsonElement id : o.getAsJsonArray(key)) {
			Map<String, Object> row = row(st.goods.get(id.getAsString()));
			row.remove("goods_id");
			l.add(row);
		}
		return l;
	}

	private boolean inCat(Store.Goods g, String cat) {
		for (Store.Cat c = st.catById.get(g.category); c != null; c = st.catById.get(c.parent)) if (c.id.equals(cat)) return true;
		return false;
	}

	/** Category listing and search share one shape: filter, collect the brands, filter by brand, sort, page. */
	private Map<String, Object> list(StubServer.Req q, String cat, String keywords) {
		String k = keywords.trim().toLowerCase();
		List<Store.Goods> found = new ArrayList<>();
		for (Store.Goods g : st.goods.values()) {
			String text = g.name + " " + g.spec + " " + g.maker + " " + st.brands.get(g.brand);
			for (Store.Cat c = st.catById.get(g.category); c != null; c = st.catById.get(c.parent)) text += " " + c.name;
			text = text.toLowerCase();
			if ((cat.isEmpty() || inCat(g, cat)) && (k.isEmpty() || text.contains(k))) found.add(g);
		}
		Set<String> bs = new TreeSet<>();
		for (Store.Goods g : found) bs.add(g.brand);
		List<Object> brandList = new ArrayList<>();
		for (String b : bs) brandList.add(m("brand_id", b, "brand_name", st.brands.get(b)));
		if (!q.get("brand").isEmpty()) {
			List<String> want = Arrays.asList(q.get("brand").split(","));
			found.removeIf(g -> !want.contains(g.brand));
		}
		String sort = q.get("sort"), order = q.get("order");
		Comparator<Store.Goods> cmp = null;
		if (sort.equals("sell")) cmp = Comparator.comparingInt(g -> g.sales);
		else if (sort.equals("price")) cmp = Comparator.comparing(g -> new BigDecimal(g.price));
		if (cmp != null) found.sort(order.equals("desc") || (order.isEmpty() && sort.equals("sell")) ? cmp.reversed() : cmp);
		List<Object> rows = new ArrayList<>();
		for (Store.Goods g : slice(found, q)) {
			Map<String, Object> row = row(g);
			row.put("subtitle", g.stock > 0 ? g.spec + " " + g.maker : "暂时缺货");
			row.put("subtitle_color", g.stock > 0 ? "" : "#ff0000");
			rows.add(row);
		}
		return ok(m("goods_list", rows, "brand_list", brandList), "returnPageSize", st.shopInt("page_size"));
	}

	private Map<String, Object> cart(StubServer.Req q) {
		Store.User u = auth(q);
		List<Object> l = new ArrayList<>();
		for (String[] c : u.cart) {
			Store.Goods g = st.goods.get(c[1]);
			int n = Integer.parseInt(c[2]);
			boolean lowStock = n > g.stock;
			l.add(m("rec_id", c[0], "goods_id", g.id, "goods_name", g.name, "url", st.goodsUrl(g.id), "thumb", st.img("goods" + g.id + ".png"),
					"price", g.price, "goods_amount", Store.money(st.lineAmount(g, n)), "cart_goods_number", c[2], "buy_multi", g.buy_multi,
					"buy_type", g.buy_type, "whole_num", String.valueOf(g.whole_num), "unit", g.unit,
					"remark", lowStock ? "库存不足，仅剩" + g.stock + g.unit : g.spec, "remark_color", lowStock ? "#ff0000" : "#999999", "isSelect", "1"));
		}
		return ok(l, "goods_amount", Store.money(st.cartTotal(u, null)));
	}

	static void favour(Store.User u, String goodsId) {
		u.favourites.remove(goodsId);
		u.favourites.add(0, goodsId);
	}

	/** The goods page's goodsString: {goods_id, number|goods_number, to_collect:"1" | act:"collect"|"notice_arrival"|"notice_reduce", price}. */
	private Map<String, Object> add(StubServer.Req q) {
		Store.User u = auth(q);
		need(!q.has("param_error"), "参数错误");
		Store.Goods g = goods(q.get("goods_id"));
		String act = "1".equals(q.get("to_collect")) ? "collect" : q.get("act").isEmpty() ? "cart" : q.get("act");
		int n = num(q.has("number") ? q.get("number") : q.get("goods_number"), g.buy_multi);
		if (act.equals("collect")) {
			favour(u, g.id);
			return ok(m(), "returnMessage", "收藏成功");
		}
		if (act.startsWith("notice_")) {
			boolean reduce = act.equals("notice_reduce");
			need(!reduce || dec(q.get("price")).signum() > 0, "请填写期望价格");
			u.notices.removeIf(x -> x.get("goods_id").equals(g.id) && x.get("type").equals(act));
			Map<String, String> x = new LinkedHashMap<>();
			x.put("type", act);
			x.put("goods_id", g.id);
			x.put("number", String.valueOf(Math.max(1, n)));
			x.put("price", reduce ? Store.money(dec(q.get("price"))) : g.price);
			u.notices.add(0, x);
			return ok(m(), "returnMessage", "提交成功");
		}
		need(g.stock > 0, "商品已售罄");
		need(n > 0, "购买数量错误");
		n = (n + g.buy_multi - 1) / g.buy_multi * g.buy_multi;
		String[] line = null;
		for (String[] c : u.cart) if (c[1].equals(g.id)) line = c;
		int total = n + (line == null ? 0 : Integer.parseInt(line[2]));
		need(total <= g.stock, "库存不足，最多可购买" + g.stock / g.buy_multi * g.buy_multi + g.unit);
		if (line == null) u.cart.add(0, new String[]{st.next(), g.id, String.valueOf(total)});
		else line[2] = String.valueOf(total);
		return ok(m(), "cart_goods_count", String.valueOf(u.cart.size()));
	}

	private Map<String, Object> update(StubServer.Req q) {
		Store.User u = auth(q);
		String[] line = null;
		for (String[] c : u.cart) if (c[0].equals(q.get("rec_id"))) line = c;
		need(line != null, "商品不在购物车中");
		Store.Goods g = st.goods.get(line[1]);
		int want = num(q.get("goods_number"), 0), n = Math.max(g.buy_multi, (want + g.buy_multi - 1) / g.buy_multi * g.buy_multi);
		int max = g.stock / g.buy_multi * g.buy_multi;
		if (n > max) {
			line[2] = String.valueOf(Math.max(max, g.buy_multi));
			Map<String, Object> out = ok(m("maxCanBuyNum", String.valueOf(max)), "returnMessage", "库存不足，最多可购买" + max + g.unit);
			out.put("returnCode", "2");
			return out;
		}
		line[2] = String.valueOf(n);
		String msg = n == want ? "" : "购买数量须为" + g.buy_multi + "的倍数，已调整为" + n;
		return ok(m("goodsNumer", line[2], "sumMoney", Store.money(st.cartTotal(u, null))), "returnMessage", msg);
	}
}
