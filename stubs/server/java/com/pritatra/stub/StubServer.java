/*
 * Stand-in for the servers the app talks to: the app's API server (https://api.example), the live server
 * (http://api.example/live.v1 and http://live.example/live.v1), the Qiniu storage (https://upload.qiniu.com)
 * and the files and web pages the app downloads. One in-memory server, state loaded from seed.json beside it.
 * Tests: StubServer.start() once (binds ${stub.ip}:80 and :443), StubServer.reset() before each test.
 */
package com.pritatra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	/** A handler of one POST path: returns the result of the reply envelope, or throws Fail. */
	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An error reply: the envelope with this code and message. */
	public static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A reply sent as it is (files, pages, the storage's own JSON). */
	static class Raw {
		final int status;
		final String type;
		final byte[] data;

		Raw(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	static final Map<String, Handler> ROUTES = new HashMap<String, Handler>();
	static final Object LOCK = new Object();
	static final SecureRandom RANDOM = new SecureRandom();
	static final String IMG = "https://upload.qiniu.com/";
	/** Test classes may be loaded by several class loaders (Robolectric sandboxes): the sockets are bound once
	 * per JVM and this key holds the handler of the loader that started or reset last. */
	private static final String KEY = "com.pritatra.stub.handler";
	private static final HttpHandler OWN = StubServer::serve;
	private static final PropertyFilter HIDE = (o, name, v) -> !name.startsWith("_");

	static JSONObject db;
	static Map<String, byte[]> files;
	static Map<String, String> fileTypes;
	static JSONObject codes;
	private static long seq;

	static {
		AccountEndpoints.routes(ROUTES);
		GeneralEndpoints.routes(ROUTES);
		MarketEndpoints.routes(ROUTES);
		TodayEndpoints.routes(ROUTES);
		InvestmentEndpoints.routes(ROUTES);
		LiveEndpoints.routes(ROUTES);
		LiveServerEndpoints.routes(ROUTES);
		StorageEndpoints.routes(ROUTES);
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server on " + System.getProperty("stub.ip", "127.0.0.1") + ":80 and :443");
	}

	/** Binds the ports once per JVM and makes this class's state the one served; later calls do nothing. */
	@SuppressWarnings("unchecked")
	public static void start() {
		synchronized (System.class) {
			AtomicReference<HttpHandler> ref = (AtomicReference<HttpHandler>) System.getProperties().get(KEY);
			if (ref == null) {
				// the hosts file is read on each lookup: a lookup on a thread the app interrupts (a cancelled
				// request) fails, and a failure must not stay cached; a name found stays found
				java.security.Security.setProperty("networkaddress.cache.ttl", "-1");
				java.security.Security.setProperty("networkaddress.cache.negative.ttl", "0");
				ref = new AtomicReference<HttpHandler>();
				bind(ref);
				System.getProperties().put(KEY, ref);
			}
			if (ref.get() != OWN) {
				load();
				ref.set(OWN);
			}
		}
	}

	/** Reloads the seed state: every user, order, upload and code made since is gone. */
	public static void reset() {
		start();
		load();
	}

	/** The rows of a table of the state (for tests that must set up a case the app cannot make). */
	public static List<JSONObject> table(String name) {
		start();
		synchronized (LOCK) {
			return t(name);
		}
	}

	/** The SMS code last issued to a mobile and not yet used, or null. */
	public static String smsCode(String mobile) {
		start();
		synchronized (LOCK) {
			JSONObject c = codes.getJSONObject(mobile);
			return c == null ? null : c.getString("code");
		}
	}

	/** Logs a mobile in as the app's code login does (creating the user if new) and returns the user record
	 * with its fresh userId and token, as AccountApi.doLogin's result. */
	public static JSONObject login(String mobile) {
		start();
		synchronized (LOCK) {
			return JSON.parseObject(json(AccountEndpoints.loginUser(mobile)));
		}
	}

	private static void bind(final AtomicReference<HttpHandler> ref) {
		try {
			String ip = System.getProperty("stub.ip", "127.0.0.1");
			HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
			char[] pw = System.getProperty("stub.tls.password", "stubpass").toCharArray();
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("stub.tls.keystore", "target/stub-net/server.p12"))) {
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ssl = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
			ssl.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			for (HttpServer s : new HttpServer[] {http, https}) {
				s.createContext("/", ex -> ref.get().handle(ex));
				s.setExecutor(Executors.newCachedThreadPool(run -> {
					Thread th = new Thread(run, "stub-server");
					th.setDaemon(true);
					return th;
				}));
				s.start();
			}
		} catch (Exception e) {
			throw new IllegalStateException("stub server could not start", e);
		}
	}

	static void load() {
		synchronized (LOCK) {
			try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
				db = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			// times in the seed are minutes before now (ts, startTime, endTime, time), so lists read as recent
			long now = now();
			for (String name : db.keySet()) {
				Object v = db.get(name);
				if (v instanceof JSONArray) {
					for (Object row : (JSONArray) v) {
						for (String f : new String[] {"ts", "startTime", "endTime", "time"}) {
							Object n = row instanceof JSONObject ? ((JSONObject) row).get(f) : null;
							if (n instanceof Number && ((Number) n).longValue() < 10000000000L) {
								((JSONObject) row).put(f, now - (long) (((Number) n).doubleValue() * 60000));
							}
						}
					}
				}
			}
			List<JSONObject> users = t("users");
			users.replaceAll(AccountEndpoints::user);
			files = new HashMap<String, byte[]>();
			fileTypes = new HashMap<String, String>();
			codes = new JSONObject();
			seq = 1000;
		}
	}

	static void serve(HttpExchange ex) throws IOException {
		Raw out;
		try {
			Req r = new Req(ex, readAll(ex.getRequestBody()));
			synchronized (LOCK) {
				out = dispatch(r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.data.length == 0 ? -1 : out.data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.data);
		}
	}

	private static Raw dispatch(Req r) throws Exception {
		if (!"POST".equals(r.method)) {
			Raw file = StorageEndpoints.get(r);
			return file != null ? file : new Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
		if (r.host.equals("upload.qiniu.com")) {
			return StorageEndpoints.qiniu(r);
		}
		Handler h = ROUTES.get(r.path);
		if (h == null) {
			return new Raw(404, "application/json", "{\"code\":\"404\",\"msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
		}
		JSONObject env = new JSONObject(true);
		try {
			Object result = h.handle(r);
			env.put("code", "1");
			env.put("msg", "成功");
			env.put("result", result);
		} catch (Fail f) {
			env.put("code", f.code);
			env.put("msg", f.getMessage());
		}
		return new Raw(200, "application/json;charset=utf-8", json(env).getBytes(StandardCharsets.UTF_8));
	}

	/** JSON of a reply, leaving out the state's own fields (names starting with "_"). */
	static String json(Object o) {
		return JSON.toJSONString(o, HIDE);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	// ---- state helpers ----

	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<JSONObject> t(String name) {
		JSONArray a = db.getJSONArray(name);
		if (a == null) {
			db.put(name, a = new JSONArray());
		}
		return (List) a;
	}

	static List<JSONObject> where(String table, Predicate<JSONObject> p) {
		return t(table).stream().filter(p).collect(Collectors.toList());
	}

	static JSONObject find(String table, String field, Object value) {
		if (value == null) {
			return null;
		}
		for (JSONObject row : t(table)) {
			if (String.valueOf(value).equals(row.getString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The row or a Fail with the message. */
	static JSONObject get(String table, String field, Object value, String msg) {
		JSONObject row = find(table, field, value);
		if (row == null) {
			throw fail(msg);
		}
		return row;
	}

	static JSONObject o(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject copy(JSONObject row) {
		return (JSONObject) row.clone();
	}

	static List<JSONObject> map(List<JSONObject> rows, java.util.function.Function<JSONObject, JSONObject> f) {
		return rows.stream().map(f).collect(Collectors.toList());
	}

	static List<JSONObject> sorted(List<JSONObject> rows, String field, boolean desc) {
		List<JSONObject> l = new ArrayList<JSONObject>(rows);
		Comparator<JSONObject> c = Comparator.comparingDouble(row -> row.getDoubleValue(field));
		l.sort(desc ? c.reversed() : c);
		return l;
	}

	/** The user's list field (follows, collects...), made on first use. */
	static JSONArray list(JSONObject row, String field) {
		JSONArray a = row.getJSONArray(field);
		if (a == null) {
			row.put(field, a = new JSONArray());
		}
		return a;
	}

	static Fail fail(String msg) {
		return new Fail("0", msg);
	}

	static String id() {
		return String.valueOf(++seq);
	}

	static String token(String prefix) {
		return prefix + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String fmt(long ms, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(ms));
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Place names match with or without their suffix (广东 / 广东省, 佛山 / 佛山市). */
	static boolean samePlace(String a, String b) {
		return !blank(a) && !blank(b) && (a.startsWith(b) || b.startsWith(a));
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
