// Stub server standing in for the shop's backend in tests: the simple web pages the app opens.
package hezhou.server;

class Pages {
	static String page(Store st, String name, StubServer.Req r) {
		Store.User u = st.user(r.get("token"));
		StringBuilder b = new StringBuilder();
		String title;
		switch (name) {
			case "goods": {
				Store.Goods g = st.goods.get(r.get("id"));
				if (g == null) return html("商品不存在", "<p>商品不存在</p>");
				title = g.name;
				String gs = "{\"goods_id\":\"" + g.id + "\",\"number\":\"" + g.buy_multi + "\"}";
				b.append("<p id='price'>￥").append(g.price).append("</p><p>").append(esc(g.spec)).append(" / ").append(esc(g.maker))
						.append("</p><p id='stock'>库存 ").append(g.stock).append(g.unit).append("，").append(g.buy_multi).append(g.unit).append("起订</p>")
						// Calls the app's JavaScriptObject2 bridge; a favourite is the cart call with "to_collect":"1".
						.append("<button onclick='call(\"addCart\",gs)'>加入购物车</button><button onclick='call(\"addFavorite\",fs)'>收藏</button>")
						.append("<script>var gs='").append(gs).append("',fs='").append(gs.replace("}", ",\"to_collect\":\"1\"}"))
						.append("';function call(m,s){var n=window.hZNativeExtend;if(n&&n[m])n[m](s);}")
						.append("window.hZExtendAddCartSuccess=function(c){document.title='cart:'+c;};window.hZExtendAddFavoriteSuccess=function(){document.title='favourite';};</script>");
				break;
			}
			case "user.php":
				title = "邮寄资料";
				if (u == null) b.append("<p>请先登录</p>");
				for (Store.Company c : u == null ? java.util.Collections.<Store.Company>emptyList() : st.companiesOf(u))
					b.append("<p>").append(esc(c.f.get("company_name"))).append("：").append(Member.COMPANY_STATUS.get(c.status)).append("</p>");
				b.append("<p>请将企业资质复印件加盖公章后邮寄至平台审核。</p>");
				break;
			case "kefu.php":
				title = "在线客服";
				b.append(u == null ? "<p>您好，请登录后咨询。</p>" : "<p>" + esc(u.name) + "，您好，请问有什么可以帮您？</p>");
				if (u != null) for (String m : u.messages) b.append("<p class='msg'>").append(esc(m)).append("</p>");
				break;
			default:
				title = r.get("title").isEmpty() ? "活动详情" : r.get("title");
				b.append("<p>").append(esc(title)).append("</p>");
		}
		return html(title, b.toString());
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
