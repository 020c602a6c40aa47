/*
 * Stub server (stand-in for the Qiniu storage and the app server's files): upload tokens, the storage upload
 * (https://upload.qiniu.com/, replies {"key","hash"} with no envelope), the app server's own attachment upload,
 * and every GET: uploaded files, the seed's images (small PNGs drawn here), the update APK, stream playlists
 * and the small web pages the app opens in WebViews.
 */
package com.pritatra.stub;

import static com.pritatra.stub.StubServer.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class StorageEndpoints {

	/** Web pages: path -> table, query parameter, id field, title field, text field. */
	static final String[][] PAGES = {
			{"/f/information/info", "notices", "id", "infoid", "title", "description"},
			{"/f/information/pushinfo", "messages", "pushId", "msgid", "title", "content"},
			{"/f/share/pushInfo", "messages", "pushId", "msgid", "title", "content"},
			{"/f/directnumber/productinfo", "products", "id", "id", "title", "description"},
			{"/f/directnumber/directinfo", "companies", "directid", "id", "name", "description"},
			{"/f/business/taskInfo", "tasks", "taskId", "id", "title", "info"},
			{"/f/share/todayInfo", "today", "todayId", "id", "title", null},
			{"/f/share/designInfo", "designs", "designId", "id", "title", null}};
	static final String[][] STATIC = {
			{"mianze.html", "免责声明", "本平台所载信息仅供参考，交易双方应自行核实。"},
			{"liveRule.html", "直播规则", "直播内容须真实合法，不得发布与木业无关的内容。"},
			{"businessRule.html", "招商规则", "推荐真实有效的客户资源，被采纳后获得对应积分，积分满100可提现。"},
			{"apply.html", "商家入驻", "请联系客服 400-555-0100 办理入驻。"},
			{"cbo.html", "需求说明", "请按规格、数量填写采购需求。"},
			{"aot.html", "需求说明", "请按花色、用途填写采购需求。"},
			{"helpinfo", "帮助", "使用中遇到问题请联系客服 400-555-0100。"},
			{"wcLive", "直播", "请在客户端观看直播。"},
			{"vr.html", "全景设计", "720°全景：请在客户端查看。"}};

	static void routes(Map<String, StubServer.Handler> m) {
		m.put("/api/attach/getUploadToken", r -> {
			JSONObject u = r.user();
			String key = "u" + u.getString("userId") + "/" + id() + ("2".equals(r.s("attachtype")) ? ".mp4" : ".jpg");
			JSONObject a = o("attachid", id(), "key", key, "uploadtoken", token("qn"), "userId", u.getString("userId"));
			t("attaches").add(a);
			return o("key", key, "uploadtoken", a.getString("uploadtoken"), "attachid", a.getString("attachid"));
		});
		m.put("/api/attach/uploadAttach", r -> {
			JSONObject u = r.user();
			byte[] data = r.fileData.get("file");
			if (data == null || data.length == 0) {
				throw fail("请选择文件");
			}
			String attachid = id();
			String key = "attach/" + attachid + ("2".equals(r.s("attachtype")) ? ".mp4" : ".jpg");
			put(key, data, r.fileInfo.get("file")[1]);
			t("attaches").add(o("attachid", attachid, "key", key, "userId", u.getString("userId"), "uploaded", true));
			String url = "https://api.example/" + key;
			if ("3".equals(r.s("attachtype"))) {
				u.put("photo", url); // type 3 is the user's avatar
			}
			return o("attachid", attachid, "url", url, "smallurl", url + "?imageView2/0/w/200/h/200");
		});
	}

	/** POST https://upload.qiniu.com/: fields key, token, file; the token is good once, for its key. */
	static StubServer.Raw qiniu(Req r) throws Exception {
		JSONObject a = find("attaches", "uploadtoken", r.s("token"));
		byte[] data = r.fileData.get("file");
		if (a == null || a.getBooleanValue("uploaded") || !a.getString("key").equals(r.s("key")) || data == null) {
			return new StubServer.Raw(401, "application/json", "{\"error\":\"bad token or key\"}".getBytes(StandardCharsets.UTF_8));
		}
		put(a.getString("key"), data, r.fileInfo.get("file")[1]);
		a.put("uploaded", true);
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
			hash.append(String.format("%02x", b));
		}
		return new StubServer.Raw(200, "application/json",
				json(o("key", a.getString("key"), "hash", hash.toString())).getBytes(StandardCharsets.UTF_8));
	}

	/** The URL of an attachment the user uploaded, or a Fail. */
	static String attachUrl(JSONObject u, String attachid) {
		JSONObject a = find("attaches", "attachid", attachid);
		if (a == null || !a.getBooleanValue("uploaded") || !a.getString("userId").equals(u.getString("userId"))) {
			throw fail("图片未上传成功，请重新上传");
		}
		return (a.getString("key").startsWith("attach/") ? "https://api.example/" : IMG) + a.getString("key");
	}

	/** The URL of an uploaded storage key, or a Fail. */
	static String keyUrl(String key) {
		if (key == null || !files.containsKey(key)) {
			throw fail("图片未上传成功，请重新上传");
		}
		return IMG + key;
	}

	static void put(String key, byte[] data, String type) {
		files.put(key, data);
		fileTypes.put(key, data.length > 3 && (data[0] & 0xff) == 0x89 && data[1] == 'P' ? "image/png"
				: data.length > 2 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8 ? "image/jpeg" : type);
	}

	static StubServer.Raw get(Req r) throws Exception {
		String key = r.path.substring(1);
		if (files.containsKey(key)) {
			return new StubServer.Raw(200, fileTypes.get(key), files.get(key));
		}
		if (key.endsWith(".png")) {
			return new StubServer.Raw(200, "image/png", png(key));
		}
		if (key.startsWith("download/") && key.endsWith(".apk")) {
			return new StubServer.Raw(200, "application/vnd.android.package-archive", apk(key));
		}
		if (key.endsWith(".m3u8")) {
			// a replay's playlist states its length: one segment from the live's start to its end
			JSONObject l = key.startsWith("vod/") ? find("lives", "mediaId", key.substring(4, key.length() - 5)) : null;
			long s = l == null ? 10 : (l.getLongValue("endTime") - l.getLongValue("startTime")) / 1000;
			return new StubServer.Raw(200, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:" + s + "\n"
					+ (l == null ? "" : "#EXTINF:" + s + ",\n" + key.replace(".m3u8", ".ts") + "\n") + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
		}
		for (String[] p : PAGES) {
			if (p[0].equals(r.path)) {
				JSONObject row = find(p[1], p[3], r.q(p[2]));
				return row == null ? null : page(row.getString(p[4]) != null ? row.getString(p[4]) : row.getString("name"),
						p[5] != null ? row.getString(p[5]) : text(row));
			}
		}
		for (String[] p : STATIC) {
			if ((r.path.startsWith("/static/") || r.path.startsWith("/f/")) && r.path.endsWith(p[0])) {
				return page(p[1], p[2]);
			}
		}
		return null;
	}

	/** The text of an article's paragraphs or a design's pictures. */
	static String text(JSONObject row) {
		StringBuilder sb = new StringBuilder();
		JSONArray l = row.containsKey("datas") ? row.getJSONArray("datas") : row.getJSONArray("infos");
		for (int i = 0; l != null && i < l.size(); i++) {
			JSONObject d = l.getJSONObject(i);
			if (!"IMG".equals(d.getString("type"))) {
				sb.append(d.getString("content")).append('\n');
			}
		}
		return sb.toString();
	}

	static StubServer.Raw page(String title, String text) {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
				+ esc(title) + "</h1>" + (nz(text).startsWith("<") ? text : "<p>" + esc(text).replace("\n", "</p><p>") + "</p>") + "</body></html>";
		return new StubServer.Raw(200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String esc(String s) {
		return nz(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A small PNG whose colours come from its name, so different images look different. */
	static byte[] png(String name) throws Exception {
		System.setProperty("java.awt.headless", "true");
		int h = name.hashCode();
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x80 | (h & 0x7f), 0x60 | ((h >> 8) & 0x7f), 0x40 | ((h >> 16) & 0x7f)));
		g.fillRect(0, 0, 160, 120);
		g.setColor(new Color(h | 0x404040).darker());
		g.fillOval(40 + (h & 15), 20 + ((h >> 4) & 15), 60, 60);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/** The update package: a zip, as an APK is, holding its version. */
	static byte[] apk(String name) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nCreated-By: stub server\nName: " + name + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bo.toByteArray();
	}
}
