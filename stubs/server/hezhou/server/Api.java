// Stub server standing in for the shop's backend in tests: shared reply and lookup helpers of the handlers.
package hezhou.server;

import java.math.BigDecimal;
import java.util.*;

abstract class Api {
	final Store st;

	Api(Store st) {
		this.st = st;
	}

	abstract void routes(Map<String, StubServer.Handler> r);

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> env(String code, String msg) {
		return m("returnCode", code, "returnMessage", msg, "resultList", new LinkedHashMap<>());
	}

	static Map<String, Object> ok(Object result, Object... siblings) {
		Map<String, Object> m = env("0", "成功");
		m.put("resultList", result);
		for (int i = 0; i < siblings.length; i += 2) m.put((String) siblings[i], siblings[i + 1]);
		return m;
	}

	static StubServer.Fail fail(String msg) {
		return new StubServer.Fail("1", msg);
	}

	static void need(boolean cond, String msg) {
		if (!cond) throw fail(msg);
	}

	Store.User auth(StubServer.Req r) {
		Store.User u = st.user(r.get("token"));
		if (u == null) throw new StubServer.Fail("-1", "登录已失效，请重新登录");
		return u;
	}

	static int page(StubServer.Req r) {
		try {
			return Math.max(1, Integer.parseInt(r.get("page")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	<T> List<T> slice(List<T> all, StubServer.Req r) {
		int size = st.shopInt("page_size"), from = (page(r) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	Map<String, Object> paged(List<?> all, StubServer.Req r) {
		return ok(slice(all, r), "returnPageSize", st.shopInt("page_size"));
	}

	Store.Goods goods(String id) {
		Store.Goods g = st.goods.get(id);
		need(g != null, "商品不存在");
		return g;
	}

	/** The row most lists draw: {goods_id, thumb, goods_name, price, url}. */
	Map<String, Object> row(Store.Goods g) {
		return m("goods_id", g.id, "thumb", st.img("goods" + g.id + ".png"), "goods_name", g.name, "price", g.price, "url", st.goodsUrl(g.id));
	}

	static int num(String s, int dflt) {
		try {
			return new BigDecimal(s.trim()).intValue();
		} catch (Exception e) {
			return dflt;
		}
	}

	static BigDecimal dec(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}

	static boolean phone(String s) {
		return s.matches("1\\d{10}");
	}
}
