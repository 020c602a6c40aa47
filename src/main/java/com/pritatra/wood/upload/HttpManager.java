package com.pritatra.wood.upload;

/**
 * 上传管理: holds the configuration set at application start.
 *
 */
public class HttpManager {

	private static final HttpManager instance = new HttpManager();

	private HttpConfig config;

	public static HttpManager getInstance() {
		return instance;
	}

	public void init(HttpConfig config) {
		this.config = config;
	}
}
