package vgostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's HTTP backend (hosts *.example, the cloud drive, push info, analytics and
 * the operator sign-in), on 127.0.0.1:80 and :443. Plain JDK; state lives in memory (Store).
 * Runs with the project root as working directory; files go to target/stubs/.
 */
public final class StubServer {

	static final File ROOT = new File("target/stubs");
	static final String STORE_PASS = "changeit";
	static int httpPort = Integer.getInteger("vgostub.httpPort", 80);
	static int httpsPort = Integer.getInteger("vgostub.httpsPort", 443);

	// The wire protocol of com.cn21.vgo.util.UrlSigner: its app key and its two keys.
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String XXTEA_KEY = "YOUR_SECRET_KEY";
	static final String HMAC_KEY = "YOUR_SECRET_KEY";

	private static boolean started;
	static Store store;

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		ensureStarted();
		System.out.println("vgostub: serving http :" + httpPort + " and https :" + httpsPort);
		Thread.currentThread().join();
	}

	/** Starts both servers once; does nothing when they already run here or in another process. */
	public static synchronized void ensureStarted() {
		if (started) return;
		if ("yes".equals(System.getProperty("vgostub.running")) || answering()) {
			started = true;
			return;
		}
		try {
			ROOT.mkdirs();
			File ks = keyStore();
			// the drive's file list lives in memory, so files of an earlier run are orphans
			File[] old = new File(ROOT, "edrive").listFiles();
			for (int i = 0; old != null && i < old.length; i++) old[i].delete();
			store = new Store();
			final HttpHandler h = new HttpHandler() {
				public void handle(HttpExchange ex) {
					serve(ex);
				}
			};
			final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 64);
			final HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 64);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "vgostub");
				t.setDaemon(true);
				return t;
			});
			for (HttpServer s : new HttpServer[] { http, https }) {
				s.createContext("/", h);
				s.setExecutor(pool);
			}
			// started from a daemon thread, so the servers' dispatcher threads are daemons too
			Thread starter = new Thread(() -> {
				http.start();
				https.start();
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			System.setProperty("vgostub.running", "yes");
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("vgostub: cannot start: " + e, e);
		}
	}

	/** True when a stub server already answers on the http port. */
	private static boolean answering() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 500);
			s.setSoTimeout(2000);
			s.getOutputStream().write(Util.bytes("GET /__vgostub HTTP/1.0\r\nHost: localhost\r\n\r\n"));
			return Util.utf8(s.getInputStream().readAllBytes()).contains("vgostub");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * target/stubs/server.jks (self-signed, every host of stubs/hosts as SAN) and
	 * target/stubs/truststore.jks (the JDK's CAs plus that certificate). Made again when stubs/hosts
	 * is newer.
	 */
	private static File keyStore() throws Exception {
		File ks = new File(ROOT, "server.jks"), ts = new File(ROOT, "truststore.jks"), cer = new File(ROOT, "server.cer");
		File hosts = new File("stubs/hosts");
		if (ks.exists() && ts.exists() && ks.lastModified() >= hosts.lastModified()) return ks;
		ks.delete();
		ts.delete();
		cer.delete();
		StringBuilder san = new StringBuilder("ip:127.0.0.1");
		for (String line : Files.readAllLines(hosts.toPath())) {
			String[] f = line.trim().split("\\s+");
			for (int i = 1; i < f.length && !f[0].startsWith("#"); i++) san.append(",dns:").append(f[i]);
		}
		String kt = new File(System.getProperty("java.home"), "bin/keytool").getPath();
		keytool(kt, "-genkeypair", "-alias", "vgostub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=vgostub", "-ext", "SAN=" + san, "-keystore", ks.getPath(), "-storetype", "JKS",
				"-storepass", STORE_PASS, "-keypass", STORE_PASS);
		keytool(kt, "-exportcert", "-rfc", "-alias", "vgostub", "-keystore", ks.getPath(), "-storepass", STORE_PASS, "-file",
				cer.getPath());
		File cacerts = new File(System.getProperty("java.home"), "lib/security/cacerts");
		if (cacerts.exists()) {
			keytool(kt, "-importkeystore", "-srckeystore", cacerts.getPath(), "-srcstorepass", STORE_PASS,
					"-destkeystore", ts.getPath(), "-deststoretype", "JKS", "-deststorepass", STORE_PASS, "-noprompt");
		}
		keytool(kt, "-importcert", "-noprompt", "-alias", "vgostub", "-file", cer.getPath(), "-keystore", ts.getPath(),
				"-storetype", "JKS", "-storepass", STORE_PASS);
		return ks;
	}

	private static void keytool(String... cmd) throws Exception {
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = Util.utf8(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + ": " + out);
	}

	private static SSLContext sslContext(File ks) throws Exception {
		KeyStore k = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(ks)) {
			k.load(in, STORE_PASS.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(k, STORE_PASS.toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---------------------------------------------------------------- requests and answers

	/** One request: where it went, its raw fields, and the params after UrlSigner's envelope is opened. */
	static final class Req {
		String method, host, path, scheme, query;
		byte[] body = new byte[0];
		Map<String, String> headers = new LinkedHashMap<String, String>();
		Map<String, String> raw = new LinkedHashMap<String, String>();
		Map<String, String> p = new LinkedHashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		Map<String, String> cookies = new LinkedHashMap<String, String>();
		/** null: not signed; "": signed and valid; otherwise why it was refused. */
		String signError;

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		int i(String k, int dflt) {
			return Util.toInt(s(k), dflt);
		}

		long l(String k, long dflt) {
			return Util.toLong(s(k), dflt);
		}

		String h(String name) {
			return headers.get(name.toLowerCase());
		}

		boolean has(String k) {
			return !Util.empty(p.get(k));
		}
	}

	static final class Resp {
		int code = 200;
		String type;
		byte[] body;
		/** Bytes sent per 100 ms, as a phone's link would (0: all at once). */
		int pace;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		Resp header(String k, String v) {
			headers.put(k, v);
			return this;
		}
	}

	static Resp json(Object o) {
		return new Resp(200, "application/json;charset=UTF-8", Util.bytes(Util.json(o)));
	}

	static Resp json(int code, Object o) {
		return new Resp(code, "application/json;charset=UTF-8", Util.bytes(Util.json(o)));
	}

	static Resp html(String title, String body) {
		return new Resp(200, "text/html;charset=UTF-8", Util.bytes(Util.html(title, body)));
	}

	static Resp bin(String type, byte[] b) {
		return new Resp(200, type, b);
	}

	static Resp redirect(String url) {
		return new Resp(302, "text/plain", Util.bytes(url)).header("Location", url);
	}

	static Resp notFound(Req r) {
		return new Resp(404, "text/plain;charset=UTF-8", Util.bytes("not found: " + r.host + r.path));
	}

	private static void serve(HttpExchange ex) {
		Req r = new Req();
		Resp resp;
		try {
			read(ex, r);
			resp = route(r);
		} catch (Throwable t) {
			t.printStackTrace();
			resp = json(500, Util.o("result", -1, "msg", String.valueOf(t)));
		}
		log(r, resp);
		try {
			for (Map.Entry<String, String> e : resp.headers.entrySet()) ex.getResponseHeaders().add(e.getKey(), e.getValue());
			ex.getResponseHeaders().set("Content-Type", resp.type);
			boolean head = "HEAD".equals(r.method);
			ex.sendResponseHeaders(resp.code, head ? -1 : resp.body.length == 0 ? -1 : resp.body.length);
			if (!head && resp.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					int step = resp.pace > 0 ? resp.pace : resp.body.length;
					for (int off = 0; off < resp.body.length; off += step) {
						out.write(resp.body, off, Math.min(step, resp.body.length - off));
						out.flush();
						if (resp.pace > 0) Thread.sleep(100);
					}
				}
			}
		} catch (Exception e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	private static void log(Req r, Resp resp) {
		String params = r.signError == null ? "" : " " + (r.signError.isEmpty() ? r.p : "SIGN " + r.signError);
		if (params.length() > 300) params = params.substring(0, 300) + "...";
		System.out.println(Util.now() + " " + r.method + " " + r.scheme + "://" + r.host + r.path
				+ (r.query == null ? "" : "?" + (r.query.length() > 80 ? r.query.substring(0, 80) + "..." : r.query))
				+ params + " -> " + resp.code + " " + resp.body.length + "B");
	}

	private static Resp route(Req r) throws Exception {
		String host = r.host, path = r.path;
		if (path.equals("/__vgostub")) return new Resp(200, "text/plain", Util.bytes("vgostub"));
		if (host.endsWith("189.cn")) return Others.signIn(r);
		if (host.startsWith("edrive.")) return Others.edrive(r);
		if (host.startsWith("push.")) return Others.push(r);
		if (host.startsWith("apm.")) return Others.ued(r);
		if (path.startsWith("/cloundapp/")) return Others.version(r);
		if (path.startsWith("/media/")) return Others.media(r);
		if (path.startsWith("/api/")) return Api.handle(r);
		return Others.page(r);
	}

	private static void read(HttpExchange ex, Req r) throws Exception {
		r.method = ex.getRequestMethod().toUpperCase();
		r.scheme = ex instanceof com.sun.net.httpserver.HttpsExchange ? "https" : "http";
		for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
			if (!e.getValue().isEmpty()) r.headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
		}
		String host = r.h("host");
		if (host == null) host = "localhost";
		int colon = host.lastIndexOf(':');
		r.host = (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
		r.path = ex.getRequestURI().getRawPath();
		r.query = ex.getRequestURI().getRawQuery();
		try (InputStream in = ex.getRequestBody()) {
			r.body = in.readAllBytes();
		}
		String cookie = r.h("cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				int i = c.indexOf('=');
				if (i > 0) r.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
			}
		}
		Map<String, String> rawSigned = new LinkedHashMap<String, String>();
		keepSigned(r.query, rawSigned);
		Util.form(r.query, r.raw);
		String type = r.h("content-type") == null ? "" : r.h("content-type").toLowerCase();
		if (type.startsWith("multipart/")) {
			multipart(r, type);
		} else if (r.body.length > 0 && !type.contains("octet-stream") && !type.contains("json") && !type.startsWith("image/")
				&& !type.startsWith("video/")) {
			String text = Util.utf8(r.body);
			if (text.indexOf('=') > 0 && text.indexOf('\n') < 0) {
				keepSigned(text, rawSigned);
				Util.form(text, r.raw);
			}
		}
		r.p.putAll(r.raw);
		r.raw.putAll(rawSigned);
		if (r.raw.containsKey("params") && r.raw.containsKey("sign")) open(r);
	}

	/** The envelope fields as they came, not form-decoded. */
	private static void keepSigned(String s, Map<String, String> into) {
		if (s == null) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			String k = pair.substring(0, i), v = pair.substring(i + 1);
			if ((k.equals("appKey") || k.equals("params") || k.equals("sign")) && !into.containsKey(k)) {
				into.put(k, v.indexOf('%') >= 0 ? Util.dec(v) : v);
			}
		}
	}

	/** Checks UrlSigner's signature and decrypts its params into r.p. */
	private static void open(Req r) {
		String appKey = r.raw.get("appKey"), enc = r.raw.get("params"), sign = r.raw.get("sign");
		r.p.remove("appKey");
		r.p.remove("params");
		r.p.remove("sign");
		if (!APP_KEY.equals(appKey)) {
			r.signError = "unknown appKey " + appKey;
			return;
		}
		if (!Proto.sign(appKey + enc).equals(sign)) {
			r.signError = "bad sign";
			return;
		}
		String plain = Proto.decrypt(enc);
		if (plain == null) {
			r.signError = "params do not decrypt";
			return;
		}
		r.signError = "";
		Map<String, String> m = Util.form(plain, new LinkedHashMap<String, String>());
		r.p.putAll(m);
	}

	private static void multipart(Req r, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) return;
		String boundary = r.h("content-type").substring(b + 9).split(";")[0].replace("\"", "").trim();
		byte[] body = r.body, delim = Util.bytes("--" + boundary);
		List<int[]> parts = new ArrayList<int[]>();
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			parts.add(new int[] { start + 2, next - 2 });
			at = next;
		}
		for (int[] part : parts) {
			int hdrEnd = indexOf(body, Util.bytes("\r\n\r\n"), part[0]);
			if (hdrEnd < 0 || hdrEnd > part[1]) continue;
			String hdr = Util.utf8(java.util.Arrays.copyOfRange(body, part[0], hdrEnd));
			byte[] content = java.util.Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, part[1]));
			String name = attr(hdr, "name"), file = attr(hdr, "filename");
			if (name == null) continue;
			if (file != null) {
				r.files.put(name, content);
				r.raw.put(name + ".filename", file);
			} else {
				r.raw.put(name, Util.utf8(content));
			}
		}
	}

	private static String attr(String hdr, String key) {
		int i = hdr.indexOf("; " + key + "=\"");
		if (i < 0) return null;
		int s = i + key.length() + 4;
		return hdr.substring(s, hdr.indexOf('"', s));
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) continue outer;
			}
			return i;
		}
		return -1;
	}
}

/**
 * UrlSigner's envelope: params = XxteaCipher.encryptString(plain, "UTF-8", ByteEncoder.encode(XXTEA_KEY
 * bytes)), sign = ByteEncoder.encode(HmacSHA1(appKey + params, HMAC_KEY bytes)).
 */
final class Proto {
	private Proto() {
	}

	/** com.cn21.vgo.crypto.ByteEncoder.encode. */
	static String encode(byte[] b) {
		return Util.hex(b);
	}

	static byte[] cipherKey() {
		return Util.bytes(encode(Util.bytes(StubServer.XXTEA_KEY)));
	}

	static String sign(String text) {
		return encode(Util.hmacSha1(Util.bytes(text), Util.bytes(StubServer.HMAC_KEY)));
	}

	/** The plain params, or null when they are not a valid ciphertext. */
	static String decrypt(String enc) {
		try {
			byte[] b = Util.xxteaDecrypt(Util.unhex(enc), cipherKey());
			return b == null ? null : Util.utf8(b);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
