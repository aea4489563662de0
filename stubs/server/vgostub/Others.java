/*
 * Answers the HTTP hosts the app reaches besides its main API, keeping their state in static maps
 * and in the shared Store. Operator sign-in sets a session cookie and issues access tokens and
 * expiring user tokens, each mapped to a user id; the drive's authorization_code grant and the
 * token lookups read those maps back. Each drive call after getAccessToken must carry a matching
 * HMAC-SHA1 signature and a drive token. A chunked upload is created first, then appended to a
 * part file, then committed into a stored file once its size and MD5 match. Push info checks an
 * MD5 sign and returns a loopback broker account. Analytics appends unzipped lines per table, and
 * the version, media and page handlers build answers from generated bytes or Store data. The
 * sign-in, drive and media handlers hold the store's lock while they touch this state.
 */
package vgostub;

import static vgostub.StubServer.html;
import static vgostub.StubServer.json;
import static vgostub.Util.esc;
import static vgostub.Util.o;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import vgostub.StubServer.Req;
import vgostub.StubServer.Resp;
import vgostub.Store.Ad;
import vgostub.Store.Deco;
import vgostub.Store.User;
import vgostub.Store.Video;

/** The hosts besides the app's API: sign-in, cloud drive, push info, analytics, version, media, pages. */
final class Others {
	private Others() {
	}

	// ---------------------------------------------------------------- operator sign-in (e.189.cn, open.e.189.cn)

	/** The sign-in clients: id, secret, and the response url the pages send their result to. */
	static final String[][] CLIENTS = { { "YOUR_APP_ID", "YOUR_APP_SECRET", "http://open.e.189.cn/api/oauth2/callback.do" } };
	static final String CALLBACK = CLIENTS[0][2];
	/** Sign-in session cookie, operator access tokens and user tokens, each mapped to a user id. */
	static final Map<String, Long> sessions = new LinkedHashMap<String, Long>(), e189Tokens = new LinkedHashMap<String, Long>(),
			userTokens = new LinkedHashMap<String, Long>(), userTokenExpires = new LinkedHashMap<String, Long>();
	/** A user token's life in seconds; -Dvgostub.userTokenLife=<seconds> shortens it. */
	static final long USER_TOKEN_LIFE = Long.getLong("vgostub.userTokenLife", 7776000L);

	static Resp signIn(Req r) {
		Store s = StubServer.store;
		synchronized (s) {
			String path = r.path;
			if (path.endsWith("/wap/login.do") || path.endsWith("/wap/register.do")) return loginPage(r, s);
			if (path.endsWith("/accessSuitToken.do")) {
				Long until = userTokenExpires.get(r.s("userToken"));
				User u = until != null && until > System.currentTimeMillis() ? s.users.get(userTokens.get(r.s("userToken"))) : null;
				Long sid = sessions.get(r.cookies.get("e189sid"));
				if (u == null && sid != null) u = s.users.get(sid);
				String[] client = null;
				for (String[] c : CLIENTS) {
					if (c[0].equals(r.s("clientId"))) client = c;
				}
				if (client == null) return html("登录失败", "<p id=\"error\">未知的应用</p>");
				String sig = Util.hex(Util.hmacSha1(Util.bytes("clientId=" + client[0] + "&timeStamp=" + r.s("timeStamp")),
						Util.bytes(client[1])));
				if (!sig.equals(r.s("sign"))) return redirect(client[2], o("result", "10003", "msg", "签名错误"));
				String back = client[2];
				if (u == null) {
					String self = r.scheme + "://" + r.host + r.path + (r.query == null ? "" : "?" + r.query);
					return StubServer.redirect("http://e.189.cn/wap/login.do?returnUrl=" + Util.enc(self));
				}
				return redirect(back, e189Grant(s, u));
			}
			if (path.endsWith("/wap/centre.do")) {
				Long sid = sessions.get(r.cookies.get("e189sid"));
				User u = sid == null ? null : s.users.get(sid);
				if (u == null) return StubServer.redirect("http://e.189.cn/wap/login.do?returnUrl=" + Util.enc("http://e.189.cn/wap/centre.do"));
				return html("天翼帐号", "<p id=\"account\">" + esc(u.account) + "</p><p>" + esc(u.nick) + "</p>");
			}
			if (path.endsWith("/callback.do")) {
				return html("登录结果", "<p id=\"result\">" + esc(r.s("result")) + "</p><p>" + esc(r.s("nickName")) + "</p>");
			}
			if (path.contains("userInfo") || path.contains("getUserInfo")) {
				User u = e189User(r);
				if (u == null) return json(o("result", 10002, "msg", "accessToken无效"));
				Map<String, Object> m = e189Grant(s, u);
				m.remove("accessToken");
				return json(m);
			}
			if (path.contains("Token")) {
				User u = e189User(r);
				if (u == null && r.has("userName")) {
					User x = s.byAccount(r.s("userName"));
					if (x != null && x.password.equals(r.s("password"))) u = x;
				}
				if (u == null) return json(o("result", 10002, "msg", "帐号或密码错误"));
				return json(e189Grant(s, u));
			}
			return StubServer.notFound(r);
		}
	}

	private static Resp redirect(String back, Map<String, Object> params) {
		StringBuilder sb = new StringBuilder(back).append(back.indexOf('?') < 0 ? '?' : '&');
		for (Map.Entry<String, Object> e : params.entrySet()) {
			sb.append(e.getKey()).append('=').append(Util.enc(String.valueOf(e.getValue()))).append('&');
		}
		return StubServer.redirect(sb.substring(0, sb.length() - 1));
	}

	/** A fresh operator access token and user token for u, as the sign-in answer names them. */
	static Map<String, Object> e189Grant(Store s, User u) {
		String at = "e189" + UUID.randomUUID().toString().replace("-", ""), ut = "ut" + UUID.randomUUID().toString().replace("-", "");
		e189Tokens.put(at, u.id);
		userTokens.put(ut, u.id);
		userTokenExpires.put(ut, System.currentTimeMillis() + USER_TOKEN_LIFE * 1000);
		return o("result", "0", "msg", "成功", "accessToken", at, "atExpiresIn", "2592000", "userToken", ut, "utExpiresIn",
				String.valueOf(USER_TOKEN_LIFE), "openId", Util.md5(Util.bytes("open:" + u.id)).substring(0, 16), "userId", String.valueOf(u.id),
				"userName", u.account, "nickName", u.nick, "userIconUrl", u.icon, "mailp", u.mail);
	}

	/** The user of an operator token in the request, if any. */
	static User e189User(Req r) {
		Store s = StubServer.store;
		for (String k : new String[] { "e189AccessToken", "accessToken", "access_token", "token", "userToken" }) {
			Long id = e189Tokens.get(r.s(k));
			if (id == null) id = userTokens.get(r.s(k));
			if (id != null) return s.users.get(id);
		}
		if (r.has("openId")) {
			for (User u : s.users.values()) {
				if (Util.md5(Util.bytes("open:" + u.id)).substring(0, 16).equals(r.s("openId"))) return u;
			}
		}
		return null;
	}

	private static Resp loginPage(Req r, Store s) {
		String back = r.has("returnUrl") ? r.s("returnUrl") : CALLBACK, error = "";
		if ("POST".equals(r.method)) {
			User u = s.byAccount(r.s("userName").trim());
			if (r.path.endsWith("/register.do")) {
				// a new operator account (a mobile number or an e-mail, and a password), signed in at once
				String a = r.s("account").trim();
				u = null;
				if (!a.matches("1\\d{10}|[\\w.-]+@[\\w.-]+") || r.s("password").length() < 6) error = "帐号或密码格式不正确";
				else if (s.byAccount(a) != null) error = "该帐号已注册";
				else {
					u = s.newUser(a);
					u.password = r.s("password");
					u.mail = a.contains("@") ? a : "";
				}
			} else if (u == null || !u.password.equals(r.s("password"))) {
				u = null;
				error = "帐号或密码错误";
			}
			if (u != null) {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, u.id);
				return StubServer.redirect(back).header("Set-Cookie", "e189sid=" + sid + "; Domain=.e.189.cn; Path=/");
			}
			error = "<p style=\"color:red\" id=\"error\">" + error + "</p>";
		}
		return html("天翼帐号登录", error + "<form method=\"post\" action=\"/wap/login.do\">"
				+ "<input type=\"hidden\" name=\"returnUrl\" value=\"" + esc(back) + "\">"
				+ "<p>帐号 <input name=\"userName\" id=\"userName\" value=\"" + esc(r.s("userName")) + "\"></p>"
				+ "<p>密码 <input name=\"password\" id=\"password\" type=\"password\"></p>"
				+ "<p><button type=\"submit\" id=\"login\">登录</button></p></form>"
				+ "<form method=\"post\" action=\"/wap/register.do\"><p>注册新帐号</p>"
				+ "<input type=\"hidden\" name=\"returnUrl\" value=\"" + esc(back) + "\">"
				+ "<p>手机号或邮箱 <input name=\"account\" id=\"regAccount\"></p>"
				+ "<p>密码 <input name=\"password\" id=\"regPassword\" type=\"password\"></p>"
				+ "<p><button type=\"submit\" id=\"register\">注册并登录</button></p></form>");
	}

	// ---------------------------------------------------------------- cloud drive (edrive.example)

	/** App keys of the cloud drive and their secrets (the app signs with its manifest's 21cn_apikey pair). */
	static final Map<String, String> APPS = Collections.singletonMap("vgo-push-apikey", "vgo-push-secretkey");

	static final class EFile {
		long id, parentId, size, userId;
		String name, md5, created;
		boolean folder;
		File data;
	}

	static final class Upload {
		long id, parentId, size, userId, fileId;
		String name, md5;
		File part;
	}

	static final Map<Long, EFile> files = new LinkedHashMap<Long, EFile>();
	static final Map<Long, Upload> uploads = new LinkedHashMap<Long, Upload>();
	static final Map<String, Long> driveTokens = new LinkedHashMap<String, Long>();
	static long fileSeq = 50000;

	static EFile file(long id) {
		synchronized (StubServer.store) {
			EFile f = files.get(id);
			return f == null || f.folder ? null : f;
		}
	}

	static File dir() {
		File d = new File(StubServer.ROOT, "edrive");
		d.mkdirs();
		return d;
	}

	/** Keeps bytes as a new file of the user's drive. */
	static EFile store(User u, String name, byte[] data) throws Exception {
		EFile f = new EFile();
		f.id = ++fileSeq;
		f.userId = u == null ? 0 : u.id;
		f.name = Util.empty(name) ? "file" + f.id : name;
		f.size = data.length;
		f.md5 = Util.md5(data);
		f.created = Util.now();
		f.data = new File(dir(), f.id + "-" + f.name.replaceAll("[^\\w.-]", "_"));
		Files.write(f.data.toPath(), data);
		files.put(f.id, f);
		return f;
	}

	private static Map<String, Object> fileJson(EFile f) {
		Map<String, Object> m = o("id", f.id, "parentFolderId", f.parentId, "name", f.name, "createDate", f.created,
				"lastOpTime", f.created, "path", "/" + f.name);
		if (!f.folder) {
			m.put("size", f.size);
			m.put("md5", f.md5);
			m.put("mediaType", f.name.matches("(?i).*\\.(mp4|3gp|mov)") ? 3 : f.name.matches("(?i).*\\.(png|jpe?g)") ? 1 : 0);
			m.put("iconUrl", "http://edrive.example/download/" + f.id);
		}
		return m;
	}

	private static Resp driveError(int code, String err, String msg) {
		return json(code, o("code", err, "message", msg));
	}

	static Resp edrive(Req r) throws Exception {
		Store s = StubServer.store;
		synchronized (s) {
			String op = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".action", "");
			if (r.path.startsWith("/download/")) {
				EFile f = file(Util.toLong(op, -1));
				if (f == null) return driveError(404, "FileNotFound", "文件不存在");
				return StubServer.bin("application/octet-stream", Files.readAllBytes(f.data.toPath()))
						.header("Content-Disposition", "attachment; filename=\"" + Util.enc(f.name) + "\"");
			}
			if (op.equals("getAccessToken")) {
				String key = r.s("appKey"), secret = APPS.get(key);
				if (secret == null) return driveError(400, "InvalidAppKey", "未知的应用");
				String sig = Util.hex(Util.hmacSha1(Util.bytes("appKey=" + key + "&timestamp=" + r.s("timestamp")), Util.bytes(secret)));
				if (!sig.equals(r.s("appSignature"))) return driveError(400, "InvalidSignature", "签名错误");
				User u = null;
				String grant = r.s("grantType");
				if (grant.equals("189_passport")) u = s.byAccount(r.s("account"));
				else if (grant.equals("password")) {
					u = s.byAccount(r.s("loginName"));
					if (u != null && !u.password.equals(r.s("password"))) u = null;
				} else if (grant.equals("authorization_code")) u = s.users.get(e189Tokens.get(r.s("code")));
				if (u == null) return driveError(400, "InvalidGrant", "帐号无效");
				String t = "ed" + UUID.randomUUID().toString().replace("-", "");
				driveTokens.put(t, u.id);
				return json(o("accessToken", t, "expiresIn", 2592000, "loginName", u.account));
			}
			// every other call carries the signature headers of HttpClient2
			String key = r.h("Edrive-AppKey"), token = r.h("Edrive-AccessToken"), ts = r.h("Edrive-Timestamp");
			String secret = key == null ? null : APPS.get(key);
			if (secret == null) return driveError(401, "InvalidAppKey", "未知的应用");
			String data = "AppKey=" + key + "&AccessToken=" + (token == null ? "" : token) + "&Operate=" + r.method
					+ "&RequestURI=" + r.path + "&Timestamp=" + ts;
			if (!Util.hex(Util.hmacSha1(Util.bytes(data), Util.bytes(secret))).equals(r.h("Edrive-Signature"))) {
				return driveError(401, "InvalidSignature", "签名错误");
			}
			User u = token == null ? null : s.users.get(driveTokens.get(token));
			if (u == null) return driveError(401, "InvalidAccessToken", "授权已失效");
			return driveCall(op, r, u);
		}
	}

	private static Resp driveCall(String op, Req r, User u) throws Exception {
		switch (op) {
		case "getUserInfo": {
			long used = 0;
			for (EFile f : files.values()) {
				if (f.userId == u.id && !f.folder) used += f.size;
			}
			long cap = 10L << 30;
			return json(o("loginName", u.account, "capacity", cap, "available", cap - used, "maxFilesize", 2L << 30));
		}
		case "createFolder": {
			EFile f = new EFile();
			f.id = ++fileSeq;
			f.folder = true;
			f.userId = u.id;
			f.parentId = r.l("parentFolderId", 0);
			f.name = r.s("folderName");
			f.created = Util.now();
			files.put(f.id, f);
			return json(fileJson(f));
		}
		case "createUploadFile": {
			Upload up = new Upload();
			up.id = ++fileSeq;
			up.userId = u.id;
			up.parentId = r.l("parentFolderId", 0);
			up.name = r.s("fileName");
			up.size = r.l("size", -1);
			up.md5 = r.s("md5");
			up.part = new File(dir(), "upload-" + up.id + ".part");
			up.part.delete();
			uploads.put(up.id, up);
			return json(uploadStatus(up));
		}
		case "getUploadFileStatus": {
			Upload up = uploads.get(r.l("uploadFileId", -1));
			return up == null ? driveError(404, "UploadFileNotFound", "上传任务不存在") : json(uploadStatus(up));
		}
		case "uploadFileData": {
			Upload up = uploads.get(Util.toLong(r.h("Edrive-UploadFileId"), -1));
			if (up == null || up.userId != u.id) return driveError(404, "UploadFileNotFound", "上传任务不存在");
			try (FileOutputStream out = new FileOutputStream(up.part, true)) {
				out.write(r.body);
			}
			Map<String, Object> m = uploadStatus(up);
			m.put("name", up.name);
			return json(m);
		}
		case "commitUploadFile": {
			Upload up = uploads.get(r.l("uploadFileId", -1));
			if (up == null || up.userId != u.id) return driveError(404, "UploadFileNotFound", "上传任务不存在");
			byte[] data = up.part.exists() ? Files.readAllBytes(up.part.toPath()) : new byte[0];
			if (up.size >= 0 && data.length != up.size) return driveError(400, "UploadFileNotComplete", "文件数据不完整");
			if (!Util.empty(up.md5) && !up.md5.equalsIgnoreCase(Util.md5(data))) return driveError(400, "InvalidMd5", "文件校验失败");
			EFile f = store(u, up.name, data);
			f.parentId = up.parentId;
			up.fileId = f.id;
			up.part.delete();
			uploads.remove(up.id);
			return json(fileJson(f));
		}
		case "uploadFile": {
			String name = Util.dec(r.h("Edrive-FileName") == null ? "" : r.h("Edrive-FileName"));
			String md5 = r.h("Edrive-FileMD5");
			if (md5 != null && !md5.equalsIgnoreCase(Util.md5(r.body))) return driveError(400, "InvalidMd5", "文件校验失败");
			EFile f = store(u, name, r.body);
			f.parentId = Util.toLong(r.h("Edrive-ParentFolderId"), 0);
			return json(fileJson(f));
		}
		case "getFileInfo":
		case "getFolderInfo": {
			EFile f = files.get(r.l(op.equals("getFileInfo") ? "fileId" : "folderId", -1));
			if (f == null) {
				String p = r.s(op.equals("getFileInfo") ? "filePath" : "folderPath").replaceFirst("^/", "");
				for (EFile x : files.values()) {
					if (x.userId == u.id && x.name.equals(p)) f = x;
				}
			}
			return f == null || f.userId != u.id ? driveError(404, "FileNotFound", "文件不存在") : json(fileJson(f));
		}
		case "listFiles":
		case "listMediaFiles":
		case "searchFiles": {
			long folder = r.l("folderId", 0);
			List<Object> folders = new ArrayList<Object>(), list = new ArrayList<Object>();
			for (EFile f : files.values()) {
				if (f.userId != u.id) continue;
				if (!op.equals("searchFiles") && r.i("recursive", 0) == 0 && folder > 0 && f.parentId != folder) continue;
				if (r.has("fileName") && !f.name.contains(r.s("fileName"))) continue;
				(f.folder ? folders : list).add(fileJson(f));
			}
			Map<String, Object> m = o("count", folders.size() + list.size(), "fileList", list);
			if (!op.equals("searchFiles")) m.put("folderList", folders);
			return json(m);
		}
		case "getFileDownloadUrl": {
			EFile f = files.get(r.l("fileId", -1));
			return f == null || f.userId != u.id ? driveError(404, "FileNotFound", "文件不存在")
					: json(o("fileDownloadUrl", "http://edrive.example/download/" + f.id));
		}
		case "renameFile":
		case "renameFolder":
		case "moveFile":
		case "moveFolder":
		case "copyFile":
		case "deleteFile":
		case "deleteFolder": {
			EFile f = files.get(r.l(op.endsWith("Folder") ? "folderId" : "fileId", -1));
			if (f == null || f.userId != u.id) return driveError(404, "FileNotFound", "文件不存在");
			if (op.startsWith("delete")) {
				files.remove(f.id);
				if (f.data != null) f.data.delete();
				return json(o("result", 0));
			}
			if (op.equals("copyFile")) f = store(u, r.s("destFileName"), Files.readAllBytes(f.data.toPath()));
			if (r.has("destFileName")) f.name = r.s("destFileName");
			if (r.has("destFolderName")) f.name = r.s("destFolderName");
			if (r.has("destParentFolderId")) f.parentId = r.l("destParentFolderId", f.parentId);
			return json(fileJson(f));
		}
		default:
			return driveError(404, "NoSuchOperation", op);
		}
	}

	private static Map<String, Object> uploadStatus(Upload up) {
		long have = up.part.exists() ? up.part.length() : 0;
		return o("uploadFileId", up.id, "size", up.size, "dataSize", have, "fileUploadUrl",
				"http://edrive.example/trans/uploadFileData.action", "fileCommitUrl",
				"http://edrive.example/trans/commitUploadFile.action", "fileDataExists", up.size >= 0 && have == up.size ? 1 : 0);
	}

	// ---------------------------------------------------------------- push info (push.example)

	static final Map<String, String> PUSH_APPS = Collections.singletonMap("vgo-push-apikey", "vgo-push-secretkey");

	/** The account of the app's devices on the loopback broker (start.sh puts it in mosquitto's password file). */
	static final String MQTT_USER = "vgo-device", MQTT_PASSWORD = "vgo-mqtt-2015";

	/** ClientTaskGetMqttInfo: checks its MD5 sign and hands out the loopback broker and its account. */
	static Resp push(Req r) {
		String secret = PUSH_APPS.get(r.s("appKey"));
		if (secret == null) return json(o("result", 1, "msg", "unknown appKey"));
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		List<String> pairs = new ArrayList<String>();
		for (String pair : Util.utf8(r.body).split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = Util.dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "null" : Util.dec(pair.substring(i + 1));
			if (!k.equals("sign")) pairs.add(k + "=" + v);
		}
		Collections.sort(pairs);
		StringBuilder sb = new StringBuilder(r.method + r.scheme + "://" + r.host + r.path);
		for (String p : pairs) sb.append(p);
		sb.append(secret);
		if (!Util.md5(Util.bytes(Util.enc(sb.toString()))).equals(r.s("sign"))) return json(o("result", 2, "msg", "sign error"));
		return json(o("result", 0, "host", "127.0.0.1", "port", "1883", "protocol", "tcp", "userName", MQTT_USER,
				"password", Util.hex(Util.xxteaEncrypt(Util.bytes(MQTT_PASSWORD), Util.bytes(secret)))));
	}

	// ---------------------------------------------------------------- analytics (apm.example)

	/** Lines received per analytics table, and screenshots received. */
	static final Map<String, Integer> uedLines = new TreeMap<String, Integer>();
	static int screenshots;

	/**
	 * UedService: GET /apm/config.do gives the switches; POST /apm/upload.do?type=<table> appends
	 * its lines to target/stubs/ued/<table>.log; POST /apm/screenshot.do keeps the PNG.
	 */
	static Resp ued(Req r) throws Exception {
		File d = new File(StubServer.ROOT, "ued");
		d.mkdirs();
		byte[] b = r.body;
		if (b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
			try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(b))) {
				b = in.readAllBytes();
			}
		}
		synchronized (uedLines) {
			if (r.path.endsWith("/config.do")) return json(o("upload", "1", "interval", "60"));
			if (!"POST".equals(r.method)) return StubServer.notFound(r);
			if (r.path.endsWith("/screenshot.do")) {
				File shots = new File(d, "screenshots");
				shots.mkdirs();
				String page = r.s("page").replaceAll("[^\\w.-]", "_");
				Files.write(new File(shots, String.format("%04d-%s.png", ++screenshots, page)).toPath(), b);
				return json(o("result", 0, "msg", "ok"));
			}
			if (r.path.endsWith("/upload.do")) {
				String table = r.s("type").replaceAll("[^\\w.-]", "_");
				if (table.isEmpty()) return json(400, o("result", 1, "msg", "type missing"));
				String text = Util.utf8(b);
				int n = text.isEmpty() ? 0 : text.split("\n").length;
				try (FileOutputStream out = new FileOutputStream(new File(d, table + ".log"), true)) {
					out.write(Util.bytes(text.endsWith("\n") || text.isEmpty() ? text : text + "\n"));
				}
				Integer had = uedLines.get(table);
				uedLines.put(table, (had == null ? 0 : had) + n);
				return json(o("result", 0, "msg", "ok", "count", n));
			}
			return StubServer.notFound(r);
		}
	}

	// ---------------------------------------------------------------- version check and APK

	static final int LATEST_CODE = 2;
	static final String LATEST_NAME = "1.1";

	static Resp version(Req r) {
		if (r.path.endsWith(".apk")) {
			Resp apk = StubServer.bin("application/vnd.android.package-archive", apk());
			apk.pace = 12 * 1024;
			return apk;
		}
		int have = r.i("appVersionCode", 0);
		byte[] apk = apk();
		return json(o("result", 0, "msg", "成功", "hasUpdate", have < LATEST_CODE, "versionCode", LATEST_CODE, "versionName",
				LATEST_NAME, "downUrl", r.scheme + "://" + r.host + "/cloundapp/download/vgo-" + LATEST_CODE + ".apk",
				"updateDecription", "1. 新增视频装饰物\n2. 修复已知问题", "fileSize", apk.length, "md5", Util.md5(apk),
				"forceUpdate", false));
	}

	private static byte[] apk;

	/** A 1.1 APK of about 200 KB (its code is filler bytes). */
	static synchronized byte[] apk() {
		if (apk != null) return apk;
		byte[] dex = new byte[200 * 1024];
		new java.util.Random(LATEST_CODE).nextBytes(dex);
		return apk = Util.zip("classes.dex", dex, "AndroidManifest.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.cn21.vgoshixin\""
				+ " android:versionCode=\"" + LATEST_CODE + "\" android:versionName=\"" + LATEST_NAME + "\"/>\n",
				"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\n");
	}

	// ---------------------------------------------------------------- media

	static Resp media(Req r) throws Exception {
		Store s = StubServer.store;
		String[] parts = r.path.substring("/media/".length()).split("/");
		String kind = parts[0], name = parts.length > 1 ? parts[1] : "";
		long id = Util.toLong(name.replaceAll("[^0-9].*$", ""), 0);
		synchronized (s) {
			switch (kind) {
			case "avatar": {
				User u = s.users.get(id);
				return png(200, (int) id);
			}
			case "thumb": {
				Video v = s.videos.get(id);
				EFile f = v == null ? null : file(v.thumbFileId);
				if (f != null) return StubServer.bin("image/png", Files.readAllBytes(f.data.toPath()));
				return png(320, (int) id);
			}
			case "video": {
				Video v = s.videos.get(id);
				if (v == null) return StubServer.notFound(r);
				EFile f = file(v.videoFileId);
				return StubServer.bin("video/mp4", f != null ? Files.readAllBytes(f.data.toPath()) : mp4(v.name));
			}
			case "deco": {
				if (name.endsWith(".png")) return png(96, (int) id);
				for (Deco d : s.decos) {
					if (d.id == id && name.endsWith(".wav")) return StubServer.bin("audio/wav", track(d));
					if (d.id == id) return StubServer.bin("application/zip", decoZip(d));
				}
				return StubServer.notFound(r);
			}
			default:
				return png(240, (int) id + kind.length());
			}
		}
	}

	private static Resp png(int size, int seed) {
		return StubServer.bin("image/png", Util.png(size, size * 3 / 4, seed));
	}

	/** A small ISO-BMFF head (ftyp and a free box naming the video); players of the stand-in engine only read it. */
	static byte[] mp4(String name) {
		byte[] text = Util.bytes(name);
		byte[] b = new byte[24 + 8 + text.length];
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(head, 0, b, 0, 24);
		int n = 8 + text.length;
		b[24] = (byte) (n >>> 24);
		b[25] = (byte) (n >>> 16);
		b[26] = (byte) (n >>> 8);
		b[27] = (byte) n;
		b[28] = 'f';
		b[29] = 'r';
		b[30] = 'e';
		b[31] = 'e';
		System.arraycopy(text, 0, b, 32, text.length);
		return b;
	}

	/**
	 * A decoration package as DecorationConfigUtils reads it: "cfg" (JSON) beside its files, a PNG
	 * watermark, a WAV for music, or both with a filter for effects.
	 */
	static byte[] decoZip(Deco d) {
		Map<String, Object> wm = o("idx", 0, "type", 1, "defaultValue", "image.png", "timestamp", 0, "rect",
				o("x", 320, "y", 20, "width", 140, "height", 140), "font", o("size", 26));
		List<Object> marks = new ArrayList<Object>();
		marks.add(wm);
		Map<String, Object> music = o("name", d.name, "url", "music.wav", "time", 0);
		Map<String, Object> cfg = o("name", d.name);
		if (d.type != 1) cfg.put("watermark", marks);
		if (d.type != 0) cfg.put("music", music);
		if (d.type == 2) cfg.put("filter", o("type", d.id % 7));
		if (d.type == 1) return Util.zip("cfg", Util.json(cfg), "music.wav", track(d));
		if (d.type == 0) return Util.zip("cfg", Util.json(cfg), "image.png", Util.png(140, 140, d.id));
		return Util.zip("cfg", Util.json(cfg), "image.png", Util.png(140, 140, d.id), "music.wav",
				Util.wav(330 + 40 * (d.id % 10), 2000));
	}

	/** A music item's tone (tracks of a group last 2, 2.5, 3 s), as its package holds it and as the music library plays it. */
	static byte[] track(Deco d) {
		return Util.wav(440 + 40 * (d.id % 10), 2000 + 500 * (d.id % 10));
	}

	// ---------------------------------------------------------------- pages

	static Resp page(Req r) {
		Store s = StubServer.store;
		String path = r.path;
		if (path.endsWith("agreement.html") || r.host.startsWith("policy.")) {
			return html("视信用户协议", "<p>欢迎使用视信。使用本应用即表示你同意遵守本协议。</p><ol><li>请勿上传违法或侵权的内容。</li>"
					+ "<li>流量币仅用于应用内的打赏与购买，不可兑换现金。</li><li>我们会保护你的个人信息，不会向第三方出售。</li></ol>");
		}
		if (path.startsWith("/event/")) {
			synchronized (s) {
				StringBuilder sb = new StringBuilder("<p>参加活动，上传带有话题标签的视频，就有机会获得流量币奖励。</p><ul>");
				int n = 0;
				for (Video v : s.videos.values()) {
					if (!v.deleted && v.recommend == 1 && n++ < 5) {
						sb.append("<li><a href=\"http://share.example/api/v1/share/detail?videoId=").append(v.id).append("\">")
								.append(esc(v.name)).append("</a></li>");
					}
				}
				return html("活动 " + esc(path.substring(7).replace(".html", "")), sb.append("</ul>").toString());
			}
		}
		if (path.equals("/") || path.isEmpty()) return html(r.host, "<p>视信</p>");
		return StubServer.notFound(r);
	}

	static Resp videoPage(Req r, Store s) {
		Video v = Api.video(s, r.s("videoId"));
		if (v == null) return html("视频不存在", "<p>该视频已删除或不存在。</p>");
		User u = s.users.get(v.userId);
		return html(v.name, "<p><img src=\"" + Store.MEDIA + "thumb/" + v.id + ".png\"></p><p>" + esc(v.memo) + "</p><p>"
				+ esc(u.nick) + " · " + v.vv + "次播放 · " + v.reviewNum + "评论</p><video src=\"" + Store.MEDIA + "video/"
				+ v.id + "_360.mp4\" controls></video>");
	}

	static Resp userPage(Req r, Store s) {
		User u = s.byId(r.s("userId"));
		if (u == null) return html("用户不存在", "");
		StringBuilder sb = new StringBuilder("<p><img src=\"" + esc(u.icon) + "\"> " + esc(u.intro) + "</p><ul>");
		for (Video v : s.videos.values()) {
			if (v.userId == u.id && !v.deleted) {
				sb.append("<li><a href=\"/api/v1/share/detail?videoId=").append(v.id).append("\">").append(esc(v.name)).append("</a></li>");
			}
		}
		return html(u.nick + "的主页", sb.append("</ul>").toString());
	}

	static Resp adPage(Req r, Store s) {
		StringBuilder sb = new StringBuilder("<ul>");
		for (Ad a : s.ads) {
			sb.append("<li><a href=\"http://portal.example").append(a.clickUrl).append("?adId=").append(a.id)
					.append("\"><img src=\"").append(Store.MEDIA).append("ad/").append(a.id).append(".png\"> ")
					.append(esc(a.name)).append("</a></li>");
		}
		return html("推荐", sb.append("</ul>").toString());
	}

	/** The score shop: shows score and coins; "exchange=N" turns N score (multiples of 10) into N/10 coins. */
	static Object creditExchange(Req r, Store s, User me) {
		if (me == null) return html("积分兑换", "<p>请先登录。</p>");
		String note = "";
		if (r.has("exchange")) {
			int n = r.i("exchange", 0) / 10 * 10;
			if (n <= 0 || n > me.score) note = "<p id=\"note\">积分不足</p>";
			else {
				me.score -= n;
				s.coin(me, n / 10, 3, "积分兑换", 0, 0);
				note = "<p id=\"note\">兑换成功，获得" + n / 10 + "流量币</p>";
			}
		}
		return html("积分兑换", note + "<p>积分：<span id=\"score\">" + me.score + "</span></p><p>流量币：<span id=\"coin\">"
				+ me.coin + "</span></p><p>每10积分可兑换1流量币。</p><form method=\"get\" action=\"creditExchange.do\">"
				+ hidden(r, "appKey") + hidden(r, "params") + hidden(r, "sign")
				+ "<input name=\"exchange\" id=\"exchange\" value=\"10\"> <button type=\"submit\">兑换</button></form>");
	}

	private static String hidden(Req r, String k) {
		return "<input type=\"hidden\" name=\"" + k + "\" value=\"" + esc(r.raw.get(k)) + "\">";
	}
}
