package com.pritatra.live.api;

import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One shared OkHttpClient for the live module. Every request is enqueued, carries a tag used for
 * cancellation, and its callback runs on an OkHttp dispatcher thread.
 */
public class HttpExecutor {
	private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

	private static final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.build();

	private static Request.Builder newBuilder(String url, Map<String, String> headers, String tag) {
		Request.Builder builder = new Request.Builder().url(url).tag(tag);
		if (headers != null) {
			for (Entry<String, String> entry : headers.entrySet()) {
				builder.header(entry.getKey(), entry.getValue());
			}
		}
		return builder;
	}

	public static void doGetAsync(String url, Map<String, String> headers, String tag, Callback callback) {
		Request request = newBuilder(url, headers, tag).get().build();
		client.newCall(request).enqueue(callback);
	}

	public static void doPostAsync(String url, Map<String, String> headers, String json, String tag,
			Callback callback) {
		Request request = newBuilder(url, headers, tag)
				.post(RequestBody.create(JSON_TYPE, json == null ? "" : json))
				.build();
		client.newCall(request).enqueue(callback);
	}

	/**
	 * A null params map sends an empty form; a null value is sent as an empty string.
	 */
	public static void doPostAsync(String url, Map<String, String> headers, Map<String, String> params, String tag,
			Callback callback) {
		FormBody.Builder formBuilder = new FormBody.Builder();
		if (params != null) {
			for (Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue();
				formBuilder.add(entry.getKey(), value == null ? "" : value);
			}
		}
		Request request = newBuilder(url, headers, tag).post(formBuilder.build()).build();
		client.newCall(request).enqueue(callback);
	}

	/**
	 * A null tag cancels nothing. Both queued and running calls are scanned.
	 */
	public static void cancelRequest(String tag) {
		if (tag == null) {
			return;
		}
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
