// Stands in for the app's backend: service "v" (port 80), service "bcs" (port 5000), the chat socket (port 6000),
// the https version check (port 443) and the upload store, all on 127.0.0.1 with in-memory state from seed.json.
package backend;

import com.base.live.net.AesUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Object LOCK = new Object();
	/** NetUtil's key for the Timestamp/Sign headers (com/base/live/net/NetUtil.java). */
	static final String AUTHEN_KEY = "AUTHEN_KEY_PLACEHOLDER";
	/** The token handed out in Sign; one per JVM, so a client keeps it across a restart of the backend. */
	static final String TOKEN = java.util.UUID.randomUUID().toString();
	static final String UPLOAD_HOST = "oss.upload.example";
	static Store db;
	static final Map<String, Route> ROUTES = new HashMap<>();
	private static HttpServer v, bcs;
	private static HttpsServer upgrade;
	private static Chat chat;
	private static ExecutorService pool;

	interface Route { Object on(Req r) throws Exception; }

	/** A reply that is not JSON: bytes with a content type, or a redirect. */
	static final class Raw {
		final int status; final String type; final byte[] data;
		Raw(int status, String type, byte[] data) { this.status = status; this.type = type; this.data = data; }
	}

	static final class Req {
		final String path, method;
		final Map<String, String> p = new HashMap<>();
		final byte[] body;
		Req(String path, String method, String query, byte[] body) {
			this.path = path;
			this.method = method;
			this.body = body;
			form(p, query);
			if (!"GET".equals(method)) form(p, new String(body, StandardCharsets.UTF_8));
		}
		String s(String k) { String x = p.get(k); return x == null ? "" : x.trim(); }
		int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
		long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return 0; } }
		double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
	}

	public static synchronized void start() {
		if (v != null) return;
		try {
			db = Store.load();
			ApiV.routes(ROUTES);
			ApiBcs.routes(ROUTES);
			pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; });
			InetAddress lo = InetAddress.getByName("127.0.0.1");
			v = HttpServer.create(new InetSocketAddress(lo, 80), 50);
			bcs = HttpServer.create(new InetSocketAddress(lo, 5000), 50);
			upgrade = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
			upgrade.setHttpsConfigurator(new HttpsConfigurator(tls()));
			for (HttpServer s : new HttpServer[] { v, bcs, upgrade }) {
				s.createContext("/", Backend::serve);
				s.setExecutor(pool);
				s.start();
			}
			chat = new Chat(lo, 6000);
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("backend did not start", e);
		}
	}

	public static synchronized void stop() {
		for (HttpServer s : new HttpServer[] { v, bcs, upgrade }) if (s != null) s.stop(0);
		if (chat != null) chat.close();
		if (pool != null) pool.shutdownNow();
		v = bcs = upgrade = null;
		chat = null;
		pool = null;
	}

	// ---- hooks for tests and the start command ----

	/** The number of the user's newest order (set-order / set-ordercoin), or null. */
	public static String lastOrder(String uid) {
		synchronized (LOCK) {
			String no = null;
			for (Store.Order o : db.orders.values()) if (String.valueOf(o.uid).equals(uid)) no = o.no;
			return no;
		}
	}

	/** The SMS PIN last issued to a phone, or null. */
	public static String pin(String phone) {
		synchronized (LOCK) { return db.pins.get(phone); }
	}

	/** The text of the user's newest feedback (set-feedback), or null. */
	public static String lastFeedback(String uid) {
		synchronized (LOCK) {
			String text = null;
			for (Map<String, String> f : db.feedback) if (uid.equals(f.get("fb_uid"))) text = f.get("fb_content");
			return text;
		}
	}

	/** Reviews an anchor application: 0 waiting, 1 reviewing, 2 passed (the user becomes an anchor), 3 refused. */
	public static void reviewAnchorApply(String uid, int status, String reason) {
		synchronized (LOCK) { ApiBcs.review(Integer.parseInt(uid), status, reason); }
	}

	/** Reviews a capital application: 0 reviewing, 1 passed, 2 refused with a mark. */
	public static void reviewCapitalApply(String uid, int status, String mark) {
		synchronized (LOCK) {
			Store.Apply a = db.capitalApply.get(Integer.parseInt(uid));
			if (a != null) { a.status = status; a.mark = mark; }
		}
	}

	/** The version the https check offers. */
	public static void setVersion(String verson, int force, String description) {
		synchronized (LOCK) { db.version.verson = verson; db.version.force = force; db.version.description = description; }
	}

	/** Mutes a user in a room for some seconds (push 500). */
	public static void shutUp(String uid, String roomId, int seconds) {
		synchronized (LOCK) { chat.shutUp(Integer.parseInt(uid), Integer.parseInt(roomId), seconds); }
	}

	/** Adds n copies of the last herald, capital plan or film ("heralds", "plans", "films"), numbered on, so that a list runs over pages. */
	public static void addCopies(String list, int n) {
		synchronized (LOCK) {
			List<?> l = list.equals("heralds") ? db.heralds : list.equals("plans") ? db.plans : db.films;
			String last = GSON.toJson(l.get(l.size() - 1));
			for (int i = 0; i < n; i++) {
				if (list.equals("heralds")) {
					Store.Herald h = GSON.fromJson(last, Store.Herald.class);
					h.title += " " + (db.heralds.size() + 1);
					db.heralds.add(h);
				} else if (list.equals("plans")) {
					Store.Plan p = GSON.fromJson(last, Store.Plan.class);
					p.ac_id = db.plans.size() + 1;
					p.ac_name += " " + p.ac_id;
					db.plans.add(p);
				} else {
					Store.Film f = GSON.fromJson(last, Store.Film.class);
					f.mvideoId = db.films.size() + 1;
					f.title += " " + f.mvideoId;
					db.films.add(f);
				}
			}
		}
	}

	// ---- HTTP plumbing ----

	static void serve(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host != null && host.startsWith(UPLOAD_HOST)) {
				upload(ex, body);
				return;
			}
			Req r = new Req(ex.getRequestURI().getPath(), ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body);
			Route route = ROUTES.get(r.path);
			Object out;
			if (route == null) {
				out = new Raw(404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (LOCK) {
					out = signed(ex, r) ? route.on(r) : bErr(-100, "bad sign");
				}
			}
			if (out instanceof Raw) {
				Raw raw = (Raw) out;
				if (raw.status == 302) ex.getResponseHeaders().set("Location", new String(raw.data, StandardCharsets.UTF_8));
				send(ex, raw.status, raw.type, raw.status == 302 ? new byte[0] : raw.data);
			} else {
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	/**
	 * POSTs to service bcs: a Sign sent by the client must decrypt to the token handed out; every answer hands it out
	 * again as Sign = Base64(AES(token, Timestamp + key)) with the server's Timestamp, as NetUtil reads it.
	 */
	private static boolean signed(HttpExchange ex, Req r) {
		if (!"POST".equals(r.method) || ex.getLocalAddress().getPort() != 5000) return true;
		String sign = ex.getRequestHeaders().getFirst("Sign"), ts = ex.getRequestHeaders().getFirst("Timestamp");
		boolean ok = sign == null || sign.trim().isEmpty()
				|| TOKEN.equals(AesUtil.decrypt(Base64.getMimeDecoder().decode(sign.trim()), ts + AUTHEN_KEY));
		long now = Store.now();
		ex.getResponseHeaders().set("Timestamp", String.valueOf(now));
		ex.getResponseHeaders().set("Sign", Base64.getEncoder().encodeToString(AesUtil.encrypt(TOKEN, now + AUTHEN_KEY)));
		return ok;
	}

	/** The upload store (http://oss.upload.example/<key>): PUT keeps the body, GET gives it back. */
	private static void upload(HttpExchange ex, byte[] body) throws Exception {
		String key = ex.getRequestURI().getPath().substring(1);
		byte[] data;
		synchronized (LOCK) {
			if ("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod())) db.uploads.put(key, body);
			data = db.uploads.get(key);
		}
		if (data == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else if ("GET".equals(ex.getRequestMethod())) {
			String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
			send(ex, 200, ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream", data);
		} else {
			send(ex, 200, "text/plain", new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = resource("backend.jks")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** A data file from the class path (stubs/backend/data is a test resource root), else from that folder. */
	static InputStream resource(String name) throws Exception {
		InputStream in = Backend.class.getResourceAsStream("/" + name);
		return in != null ? in : new FileInputStream(new File("stubs/backend/data", name));
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
		return out.toByteArray();
	}

	static void form(Map<String, String> into, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) into.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	// ---- envelopes and paging ----

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Service v: {code:200, message, data}. */
	static Map<String, Object> v(Object data) { return m("code", 200, "message", "ok", "data", data); }

	static Map<String, Object> vList(List<?> list) { return m("code", 200, "message", "ok", "list", list); }

	static Map<String, Object> vErr(int code, String message) { return m("code", code, "message", message); }

	/** Service bcs: {retcode:0, retmsg, result}. */
	static Map<String, Object> b(Object result) { return m("retcode", 0, "retmsg", "", "result", result); }

	static Map<String, Object> bOk() { return m("retcode", 0, "retmsg", ""); }

	static Map<String, Object> bErr(int retcode, String retmsg) { return m("retcode", retcode, "retmsg", retmsg); }

	/** One page of a list, pages counted from 0. */
	static <T> List<T> page(List<T> all, int index, int size) {
		if (size <= 0) return all;
		int from = Math.max(0, index) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** {pageCount, totalCount, list} of service bcs. */
	static Map<String, Object> paged(List<?> all, int index, int size) {
		int pages = size <= 0 ? 1 : (all.size() + size - 1) / size;
		return m("pageCount", pages, "totalCount", all.size(), "list", page(all, index, size));
	}

	static Chat chat() { return chat; }
}
