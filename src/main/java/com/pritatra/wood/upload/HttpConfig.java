package com.pritatra.wood.upload;

import android.content.Context;

import com.pritatra.wood.upload2.OkHttpUploadExecutor;
import com.pritatra.wood.upload2.UploadExecutor;

/**
 * 上传配置: the application context and the executor that carries uploads out.
 *
 */
public class HttpConfig {

	final Context context;

	final UploadExecutor executor;

	private HttpConfig(HttpConfigBuilder builder) {
		context = builder.context;
		executor = builder.executor;
	}

	public static class HttpConfigBuilder {

		private Context context;

		private UploadExecutor executor;

		public HttpConfigBuilder(Context context) {
			this.context = context.getApplicationContext();
		}

		/**
		 * Uploads go through OkHttp unless another executor was set.
		 */
		public HttpConfig build() {
			if (executor == null) {
				executor = new OkHttpUploadExecutor();
			}
			return new HttpConfig(this);
		}
	}
}
