// Stub server standing in for the shop's backend in tests: checkout, orders, payment, logistics and after-sale.
package hezhou.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.*;

class Orders extends Api {
	static final Map<String, String> NAMES = new HashMap<>();

	static {
		String[] n = {"unpay", "待付款", "cancel", "已取消", "unshipping", "待发货", "unreceive", "待收货", "done", "已完成", "refund", "售后中", "refunded", "售后完成"};
		for (int i = 0; i < n.length; i += 2) NAMES.put(n[i], n[i + 1]);
	}

	Orders(Store st) {
		super(st);
	}

	@Override
	void routes(Map<String, StubServer.Handler> r) {
		r.put("cart/checkout", q -> {
			Store.User u = auth(q);
			Quote t = quote(u, q);
			List<Object> rows = new ArrayList<>();
			for (String[] l : t.lines) {
				Store.Goods g = st.goods.get(l[1]);
				Map<String, Object> row = row(g);
				row.put("rec_id", l[0]);
				row.put("goods_number", l[2]);
				row.put("unit", g.unit);
				rows.add(row);
			}
			Map<String, Object> info = m("shipping_fee", Store.money(t.shipping), "goods_amount", Store.money(t.goods), "sum_fee", Store.money(t.sum),
					"need_pay", Store.money(t.sum), "integral_scale", String.valueOf(t.scale), "integral_can_use", String.valueOf(t.canUse),
					"integral_can_use_money", Store.money(t.canUseMoney), "user_integral", String.valueOf(u.integral));
			return ok(rows, "orderInfo", info, "amountList", amounts(t.goods, t.shipping, BigDecimal.ZERO, t.sum, false).subList(0, 2));
		});
		r.put("cart/done", this::done);
		r.put("order/list", q -> {
			Store.User u = auth(q);
			String state = q.get("state"), sn = q.get("order_sn");
			List<Store.Order> l = new ArrayList<>();
			for (Store.Order o : st.orders.values())
				if (o.uid.equals(u.uid) && (sn.isEmpty() ? state.isEmpty() || state.equals("list") || state.equals(o.status) : sn.equals(o.sn))) l.add(0, o);
			need(sn.isEmpty() || !l.isEmpty(), "订单不存在");
			List<Object> rows = new ArrayList<>();
			for (Store.Order o : sn.isEmpty() ? slice(l, q) : l) rows.add(listRow(o));
			return ok(rows, "returnPageSize", st.shopInt("page_size"));
		});
		r.put("order/info", q -> {
			Store.Order o = order(q);
			List<Object> lines = new ArrayList<>();
			for (Store.Line l : o.lines)
				lines.add(m("thumb", st.img("goods" + l.goodsId + ".png"), "goods_name", l.name, "price", l.price, "goods_number", String.valueOf(l.number),
						"url", st.goodsUrl(l.goodsId), "unit", l.unit, "batch_list", Collections.singletonList(m("batch_no", l.batchNo == null ? "" : l.batchNo,
								"goods_number", String.valueOf(l.number), "batch_id", l.id))));
			boolean paid = !o.payTime.isEmpty();
			Map<String, Object> info = m("status_name", NAMES.get(o.status), "add_time", o.addTime, "pay_time", o.payTime, "check_time", o.checkTime,
					"shipping_time", o.shippingTime, "goods_count", String.valueOf(count(o)), "sum_fee", Store.money(o.goodsAmount),
					"delivery", delivery(o), "consignee", o.consignee, "booking", new ArrayList<>(), "pay_status", paid ? "2" : "0");
			return ok(lines, "orderInfo", info, "amountList", amounts(o.goodsAmount, o.shipping, o.integralMoney, o.amount, paid));
		});
		r.put("order/pay_before", q -> {
			Store.Order o = order(q);
			Store.User u = st.users.get(o.uid);
			return ok(m("order_sn", o.sn, "order_amount", Store.money(o.amount), "balance", Store.money(u.balance),
					"balance_enough", u.balance.compareTo(o.amount) >= 0 ? "1" : "0", "pay_status", o.payTime.isEmpty() ? "0" : "2"));
		});
		r.put("order/pay", q -> {
			Store.Order o = order(q);
			Store.User u = st.users.get(o.uid);
			need(o.status.equals("unpay"), "订单当前状态不可付款");
			String pay = q.get("payment").isEmpty() ? "balance" : q.get("payment");
			if (!pay.equals("balance")) return ok(payRequest(st, pay, o.sn, o.amount));
			need(u.balance.compareTo(o.amount) >= 0, "账户余额不足");
			u.balance = u.balance.subtract(o.amount);
			st.markPaid(o);
			return ok(m("order_sn", o.sn, "pay_status", "2", "balance", Store.money(u.balance)), "returnMessage", "支付成功");
		});
		r.put("order/shipping", q -> {
			Store.Order o = order(q);
			need(!o.shippingTime.isEmpty(), "订单尚未发货");
			return ok(delivery(o));
		});
		r.put("order/cancel", q -> {
			Store.Order o = order(q);
			need(o.status.equals("unpay"), "订单当前状态不可取消");
			o.status = "cancel";
			for (Store.Line l : o.lines) st.goods.get(l.goodsId).stock += l.number;
			if (o.integralUsed > 0) st.addPoints(st.users.get(o.uid), "取消订单" + o.sn + "退还积分", o.integralUsed);
			return ok(m(), "returnMessage", "订单已取消");
		});
		r.put("order/sure_receipt", q -> {
			Store.Order o = order(q);
			need(o.status.equals("unreceive"), "订单当前状态不可确认收货");
			o.status = "done";
			st.track(o, "已签收");
			st.addPoints(st.users.get(o.uid), "订单" + o.sn + "赠送积分", o.amount.intValue());
			return ok(m(), "returnMessage", "已确认收货");
		});
		r.put("order/refund_info", q -> {
			Store.Order o = order(q);
			need(!o.refund.isEmpty(), "该订单没有售后记录");
			List<Object> gl = new ArrayList<>();
			for (Store.Line l : o.lines) {
				List<Object> back = new ArrayList<>();
				if (l.backNumber > 0 || l.backMoney.signum() > 0)
					back.add(m("batch_no", l.batchNo, "goods_number", String.valueOf(l.number), "back_number", String.valueOf(l.backNumber), "back_money", Store.money(l.backMoney)));
				gl.add(m("thumb", st.img("goods" + l.goodsId + ".png"), "goods_name", l.name, "price", l.price, "goods_number", String.valueOf(l.number),
						"url", st.goodsUrl(l.goodsId), "back_list", back));
			}
			String text = o.refund.equals("7") ? "售后申请审核中" : o.refund.equals("4") ? "退款完成" : o.expCompany.isEmpty() ? "审核通过，请寄回商品" : "商品已寄回，等待平台确认";
			return ok(m("returnRefundStatus", text, "orderStatus", o.refund, "goods_list", gl, "refund_log_list", o.refundLog, "express_list", st.express,
					"refund_info", m("exp_company", o.expCompany, "exp_code", o.expCode)));
		});
		r.put("order/refund", this::refund);
		r.put("order/refund_express", q -> {
			Store.Order o = order(q);
			need(o.refund.equals("9") && o.expCompany.isEmpty(), "当前不需要寄回商品");
			need(st.express.contains(q.get("exp_company")), "请选择物流公司");
			need(!q.get("exp_code").trim().isEmpty(), "请填写物流单号");
			o.expCompany = q.get("exp_company");
			o.expCode = q.get("exp_code").trim();
			st.refundLog(o, false, "已寄回：" + o.expCompany + " " + o.expCode, 0, BigDecimal.ZERO, null);
			return ok(m(), "returnMessage", "提交成功");
		});
	}

	static class Quote {
		List<String[]> lines = new ArrayList<>();
		BigDecimal goods, shipping, sum, canUseMoney, integralMoney, needPay;
		int scale, canUse, used;
	}

	/** Totals of the chosen cart lines; `use_integral` = "1" spends as many points as the sum allows (integral_scale points = 1 yuan). */
	private Quote quote(Store.User u, StubServer.Req q) {
		Quote t = new Quote();
		List<String> ids = Arrays.asList(q.get("rec_ids").split(","));
		for (String[] l : u.cart) if (q.get("rec_ids").isEmpty() || ids.contains(l[0])) t.lines.add(l);
		need(!t.lines.isEmpty(), "请选择要结算的商品");
		for (String[] l : t.lines) {
			Store.Goods g = st.goods.get(l[1]);
			need(Integer.parseInt(l[2]) <= g.stock, g.name + "库存不足");
		}
		t.goods = BigDecimal.ZERO;
		for (String[] l : t.lines) t.goods = t.goods.add(st.lineAmount(st.goods.get(l[1]), Integer.parseInt(l[2])));
		t.shipping = t.goods.compareTo(st.shopMoney("free_shipping_from")) >= 0 ? BigDecimal.ZERO : st.shopMoney("shipping_fee");
		t.sum = t.goods.add(t.shipping);
		t.scale = st.shopInt("integral_scale");
		t.canUse = Math.min(u.integral, t.sum.multiply(new BigDecimal(t.scale)).intValue());
		t.canUseMoney = new BigDecimal(t.canUse).divide(new BigDecimal(t.scale), 2, RoundingMode.DOWN);
		t.canUse = t.canUseMoney.multiply(new BigDecimal(t.scale)).intValue();
		t.used = "1".equals(q.get("use_integral")) ? t.canUse : 0;
		t.integralMoney = t.used == 0 ? BigDecimal.ZERO : t.canUseMoney;
		t.needPay = t.sum.subtract(t.integralMoney);
		return t;
	}

	private Map<String, Object> done(StubServer.Req q) {
		Store.User u = auth(q);
		Quote t = quote(u, q);
		Store.Company company = null;
		for (Store.Company c : st.companiesOf(u))
			if ("1".equals(c.status) && (q.get("company_id").isEmpty() && company == null || c.id.equals(q.get("company_id")))) company = c;
		need(company != null, "请选择已审核通过的企业收货信息");
		Store.Order o = new Store.Order();
		o.sn = new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()) + st.next();
		o.uid = u.uid;
		o.addTime = Store.now();
		for (String[] l : t.lines) {
			Store.Goods g = st.goods.get(l[1]);
			Store.Line x = new Store.Line();
			x.id = st.next();
			x.goodsId = g.id;
			x.name = g.name;
			x.price = g.price;
			x.unit = g.unit;
			x.number = Integer.parseInt(l[2]);
			x.amount = st.lineAmount(g, x.number);
			o.lines.add(x);
			g.stock -= x.number;
			g.sales += x.number;
			u.cart.remove(l);
		}
		o.goodsAmount = t.goods;
		o.shipping = t.shipping;
		o.integralMoney = t.integralMoney;
		o.integralUsed = t.used;
		o.amount = t.needPay;
		Map<String, String> c = company.f;
		for (String k : new String[]{"consignee", "mobile"}) o.consignee.put(k, c.get(k));
		for (String k : new String[]{"province", "city", "district"}) o.consignee.put(k, st.regionName(c.get(k)));
		o.consignee.put("address", c.get("address"));
		if (t.used > 0) st.addPoints(u, "订单" + o.sn + "抵扣", -t.used);
		if (o.amount.signum() == 0) st.markPaid(o);
		st.orders.put(o.sn, o);
		return ok(m("order_sn", o.sn, "order_amount", Store.money(o.amount), "pay_status", o.payTime.isEmpty() ? "0" : "2"), "returnMessage", "订单提交成功");
	}

	private Store.Order order(StubServer.Req q) {
		Store.User u = auth(q);
		Store.Order o = st.orders.get(q.get("order_sn"));
		need(o != null && o.uid.equals(u.uid), "订单不存在");
		return o;
	}

	private static int count(Store.Order o) {
		int n = 0;
		for (Store.Line l : o.lines) n += l.number;
		return n;
	}

	private Map<String, Object> listRow(Store.Order o) {
		List<Object> gl = new ArrayList<>();
		for (Store.Line l : o.lines)
			gl.add(m("thumb", st.img("goods" + l.goodsId + ".png"), "goods_name", l.name, "price", l.price, "goods_number", String.valueOf(l.number), "url", st.goodsUrl(l.goodsId)));
		List<String> b = new ArrayList<>(Collections.singletonList("info"));
		switch (o.status) {
			case "unpay": b.addAll(Arrays.asList("cancel", "pay")); break;
			case "unreceive": b.addAll(Arrays.asList("shipping", "sure_receipt", "refund")); break;
			case "done": b.addAll(Arrays.asList("shipping", "refund")); break;
			case "refund": b.add(o.refund.equals("7") ? "refund_edit" : "shipping"); b.add("refund_info"); break;
			case "refunded": b.add("refund_info"); break;
			default:
		}
		return m("order_sn", o.sn, "status_name", NAMES.get(o.status), "goods_count", String.valueOf(count(o)), "pay_label", o.payTime.isEmpty() ? "应付款：" : "实付款：",
				"order_amount", Store.money(o.amount), "goods_list", gl, "btns", b);
	}

	private static Map<String, Object> delivery(Store.Order o) {
		return m("invoice_no", o.invoiceNo, "delivery_company_name", o.carrier, "content", o.track);
	}

	private static List<Object> amounts(BigDecimal goods, BigDecimal shipping, BigDecimal integral, BigDecimal pay, boolean paid) {
		return Arrays.asList(m("name", "商品金额", "amount", Store.money(goods), "color", ""), m("name", "运费", "amount", "+" + Store.money(shipping), "color", ""),
				m("name", "积分抵扣", "amount", "-" + Store.money(integral), "color", ""), m("name", paid ? "实付金额" : "应付金额", "amount", Store.money(pay), "color", "1"));
	}

	/** Request data for an outside payment; the payment stays open until Store.notifyPaid(sn). */
	static Map<String, Object> payRequest(Store st, String payment, String sn, BigDecimal amount) {
		switch (payment) {
			case "chinapay": return m("tn", "TN" + sn, "order_sn", sn);
			case "weixin": return m("appId", "wxstubappid", "nonceStr", st.code(16), "partnerId", "1900000000", "prepayId", "wx" + sn,
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", Integer.toHexString((sn + amount).hashCode()), "order_sn", sn);
			case "alipay": return m("order_str", "app_id=stub&amp;out_trade_no=" + sn + "&amp;total_amount=" + Store.money(amount), "order_sn", sn);
			default: throw fail("不支持的支付方式");
		}
	}

	/** Keys goods_number_<batch_id> / goods_money_<batch_id>; batch_id is the order line id. */
	private Map<String, Object> refund(StubServer.Req q) {
		Store.Order o = order(q);
		need(o.status.equals("unreceive") || o.status.equals("done") || o.refund.equals("7"), "该订单当前不可申请售后");
		need(!q.get("remark").trim().isEmpty(), "请填写售后原因");
		int total = 0;
		BigDecimal money = BigDecimal.ZERO;
		for (Store.Line l : o.lines) {
			int n = num(q.get("goods_number_" + l.id), 0);
			BigDecimal m = dec(q.get("goods_money_" + l.id));
			need(n >= 0 && n <= l.number, l.name + "退货数量超出购买数量");
			need(m.signum() >= 0 && m.compareTo(l.amount) <= 0, l.name + "退款金额超出商品金额");
			total += n;
			money = money.add(m);
		}
		need(total > 0 || money.signum() > 0, "请填写退货数量或退款金额");
		List<String> imgs = new ArrayList<>();
		for (String id : q.get("files").split(",")) {
			if (id.isEmpty()) continue;
			need(st.files.containsKey(id), "图片不存在");
			imgs.add(st.base + "files/" + id);
		}
		for (Store.Line l : o.lines) {
			l.backNumber = num(q.get("goods_number_" + l.id), 0);
			l.backMoney = dec(q.get("goods_money_" + l.id));
		}
		o.status = "refund";
		o.refund = "7";
		st.refundLog(o, false, q.get("remark").trim(), total, money, imgs);
		return ok(m(), "returnMessage", "售后申请已提交");
	}
}
