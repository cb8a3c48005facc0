// Stub server standing in for the shop's backend in tests: HTTP frame, parameter parsing, AES param, routing.
package hezhou.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	public static final String KEY = "YOUR_AES_KEY_16B";
	static final String PREFIX = "/appapi/v4/";

	interface Handler {
		Map<String, Object> run(Req r) throws Exception;
	}

	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	static class Req {
		String path, session;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		boolean has(String k) {
			return p.containsKey(k);
		}
	}

	private final Store store = new Store();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer http;
	private ExecutorService pool;

	public StubServer() {
		new Account(store).routes(routes);
		new Shop(store).routes(routes);
		new Orders(store).routes(routes);
		new Member(store).routes(routes);
	}

	public StubServer start() throws IOException {
		return start(0);
	}

	public StubServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.start();
		store.base = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
		return this;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public String baseUrl() {
		return store.base;
	}

	public Store store() {
		return store;
	}

	public String lastImageCaptcha() {
		return store.lastImageCaptcha();
	}

	public String lastSmsCode(String phone) {
		return store.lastSmsCode(phone);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server at " + s.baseUrl() + "  (app: -Dhezhou.server=" + s.baseUrl() + ")");
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			Req r = parse(x);
			String path = x.getRequestURI().getPath();
			if (path.endsWith("/user.php") || path.endsWith("/kefu.php")) {
				String html;
				synchronized (store) {
					html = Pages.page(store, path.substring(path.lastIndexOf('/') + 1), r);
				}
				send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (!path.startsWith(PREFIX)) {
				send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				return;
			}
			r.path = path.substring(PREFIX.length());
			if (r.path.equals("captcha/index")) {
				String code = store.code(4);
				synchronized (store) {
					store.lastCaptcha = code;
					store.captchas.put(r.session, code);
				}
				x.getResponseHeaders().add("Set-Cookie", "HZSID=" + r.session + "; Path=/");
				send(x, 200, "image/png", png(code, 80, 30));
			} else if (r.path.startsWith("img/")) {
				send(x, 200, "image/png", png("", 8, 8));
			} else if (r.path.startsWith("files/")) {
				byte[] b;
				synchronized (store) {
					b = store.files.get(r.path.substring(6));
				}
				if (b == null) send(x, 404, "text/plain", new byte[0]);
				else send(x, 200, "image/jpeg", b);
			} else if (r.path.startsWith("download/")) {
				if (!r.path.equals("download/" + store.version.get("file"))) send(x, 404, "text/plain", new byte[0]);
				else send(x, 200, "application/vnd.android.package-archive", ("PK\u0003\u0004stub-apk " + store.version.get("version")).getBytes(StandardCharsets.UTF_8));
			} else if (r.path.startsWith("page/")) {
				String html;
				synchronized (store) {
					html = Pages.page(store, r.path.substring(5), r);
				}
				send(x, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else if (store.answers.containsKey(r.path)) {
				send(x, 200, "application/json; charset=utf-8", store.answers.get(r.path).getBytes(StandardCharsets.UTF_8));
			} else if (store.dropped(r.path)) {
				send(x, 503, "text/plain", new byte[0]);
			} else {
				Handler h = routes.get(r.path);
				Map<String, Object> out;
				if (h == null) out = Api.env("404", "未知接口");
				else {
					try {
						synchronized (store) {
							out = h.run(r);
						}
					} catch (Fail f) {
						out = Api.env(f.code, f.getMessage());
					} catch (RuntimeException e) {
						e.printStackTrace();
						out = Api.env("500", "服务器错误：" + e);
					}
				}
				send(x, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	private Req parse(HttpExchange x) throws Exception {
		Req r = new Req();
		String cookie = x.getRequestHeaders().getFirst("Cookie");
		if (cookie != null && cookie.contains("HZSID=")) r.session = cookie.replaceAll(".*HZSID=([^;]*).*", "$1");
		else r.session = UUID.randomUUID().toString();
		form(r, x.getRequestURI().getRawQuery());
		byte[] body = readAll(x.getRequestBody());
		String type = x.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) multipart(r, body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		else if (body.length > 0) form(r, new String(body, StandardCharsets.UTF_8));
		String param = r.p.remove("param");
		if (param != null && !param.isEmpty()) {
			JsonObject o;
			try {
				Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
				c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
				byte[] raw = Base64.getMimeDecoder().decode(param.replace(' ', '+'));
				o = gson.fromJson(new String(c.doFinal(raw), StandardCharsets.UTF_8), JsonObject.class);
			} catch (Exception e) {
				r.p.put("param_error", String.valueOf(e));
				return r;
			}
			for (Map.Entry<String, JsonElement> e : o.entrySet())
				r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().isJsonNull() ? "" : e.getValue().toString());
		}
		return r;
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty()) continue;
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			r.p.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** Splits on the boundary in ISO-8859-1 text so that file bytes survive unchanged. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), data = part.substring(h + 4);
			if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
			String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) r.files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			else r.p.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
		return o.toByteArray();
	}

	static byte[] png(String text, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(230, 240, 250));
		g.fillRect(0, 0, w, h);
		if (!text.isEmpty()) {
			g.setColor(Color.DARK_GRAY);
			g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
			g.drawString(text, 8, h - 8);
		}
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
