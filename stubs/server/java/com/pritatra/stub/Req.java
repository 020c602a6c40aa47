/*
 * One request to the stub server (part of the stand-in for the app's servers): host, path, the JSON body or
 * the multipart fields and files, and the checks every endpoint shares (logged-in user, paging).
 */
package com.pritatra.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {

	final String method;
	final String host;
	final String path;
	final String query;
	final JSONObject body;
	/** multipart files: field name -> {file name, content type} and bytes */
	final Map<String, String[]> fileInfo = new HashMap<String, String[]>();
	final Map<String, byte[]> fileData = new HashMap<String, byte[]>();

	Req(HttpExchange ex, byte[] data) {
		method = ex.getRequestMethod();
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getPath();
		query = ex.getRequestURI().getRawQuery();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			body = new JSONObject();
			multipart(data, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else {
			String text = new String(data, StandardCharsets.UTF_8).trim();
			body = text.startsWith("{") ? JSON.parseObject(text) : new JSONObject();
		}
	}

	String s(String key) {
		return body.getString(key);
	}

	int i(String key, int def) {
		Integer v = body.getInteger(key);
		return v == null ? def : v;
	}

	double d(String key) {
		Double v = body.getDouble(key);
		return v == null ? 0 : v;
	}

	/** The value, or a Fail with the message when it is empty. */
	String need(String key, String msg) {
		String v = s(key);
		if (StubServer.blank(v)) {
			throw StubServer.fail(msg);
		}
		return v;
	}

	/** The logged-in user the request names by userId + token (the current token of that user). */
	JSONObject user() {
		JSONObject u = StubServer.find("users", "userId", s("userId"));
		if (u == null || StubServer.blank(s("token")) || !s("token").equals(u.getString("token"))) {
			throw new StubServer.Fail("-1", "登录已失效，请重新登录");
		}
		return u;
	}

	String uid() {
		return user().getString("userId");
	}

	/** One page of the rows by the request's page/size (or the live server's pageNo/pageSize), from 1. */
	<T> List<T> page(List<T> rows) {
		int page = Math.max(1, i("page", i("pageNo", 1)));
		int size = Math.max(1, i("size", i("pageSize", 10)));
		int from = Math.min(rows.size(), (page - 1) * size);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	/** Query parameter of a GET. */
	String q(String name) {
		if (query != null) {
			for (String kv : query.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0 && kv.substring(0, eq).equals(name)) {
					try {
						return java.net.URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
					} catch (java.io.UnsupportedEncodingException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return null;
	}

	private void multipart(byte[] data, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(data, delim, start);
			if (next < 0 || start >= data.length) {
				break;
			}
			int head = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(data, start, head - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(data, head + 4, next - 2);
			String name = headers.replaceFirst("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=")) {
				String ctype = headers.matches("(?is).*content-type:\\s*([^\r\n]+).*")
						? headers.replaceFirst("(?is).*content-type:\\s*([^\r\n]+).*", "$1").trim() : "application/octet-stream";
				fileInfo.put(name, new String[] {headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"), ctype});
				fileData.put(name, content);
			} else {
				body.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
