/*
 * Runs one HTTP call through HttpExecutor and delivers its outcome to a RequestCallback on the
 * main thread. execute picks GET, JSON POST or form POST from reqType and pulls the body from
 * getJsonBody or getFormParams, which subclasses override. The network callback runs
 * handleResponse or handleFailure. These parse the reply and post a ResponseHolder to one shared
 * main-looper handler, which invokes onSuccess or onError and then marks the request finished. A
 * cancelled flag, set by cancel or after delivery, is checked before posting and again before the
 * callback, so a cancelled request is not reported and no request is reported twice.
 */
package com.pritatra.live.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.dialog.Logger;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest<Result> {
	/**
	 * Shared by every request and created lazily under the class lock by getHandler.
	 */
	private static ResultHandler handler;
	private ReqType reqType;
	private String url;
	private Class<Result> resultClass;
	private RequestCallback<Result> callback;
	private String tag;
	/**
	 * Read on the network callback thread and written by cancel and onFinish, hence atomic.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);

	public enum ReqType {
		REQ_GET, REQ_POST_JSON, REQ_POST_FORM
	}

	public BaseRequest(ReqType reqType, String url, Class<Result> resultClass, RequestCallback<Result> callback) {
		this.reqType = reqType;
		this.resultClass = resultClass;
		this.url = url;
		this.callback = callback;
		// The tag lets cancel find this call in HttpExecutor by the object's hash code.
		tag = hashCode() + "";
	}

	private static Handler getHandler() {
		synchronized (BaseRequest.class) {
			if (handler == null)
				handler = new ResultHandler();
			return handler;
		}
	}

	private void postJson(final String body) {
		// the body carries the access token, so only the url is logged
		Logger.d("BaseRequest", String.format("request info:\nurl : %s", url));
		HttpExecutor.doPostAsync(url, getHeaders(), body, tag, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				BaseRequest.this.handleFailure(call.request(), e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				BaseRequest.this.handleResponse(response);
			}
		});
	}

	private void postForm(final Map<String, String> params) {
		// form params may carry credentials, so only the url is logged
		Logger.d("BaseRequest", String.format("request info:\nurl : %s", url));
		HttpExecutor.doPostAsync(url, getHeaders(), params, tag, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				BaseRequest.this.handleFailure(call.request(), e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				BaseRequest.this.handleResponse(response);
			}
		});
	}

	private void handleResponse(Response response) {
		// A cancelled request still has its response closed, so the connection is released without
		// reading the body.
		if (!isCancelled()) {
			String result = null;
			try {
				if (response.body() != null)
					result = response.body().string();
			} catch (IOException e) {
				e.printStackTrace();
				handleFailure(response.request(), e);
				return;
			}
			Logger.d("BaseRequest", url + "\nResponse info:\nStatus code :" + response.code() + "\nResult :\n"
					+ result);
	
			if (response.isSuccessful()) {
				ResponseHolder<Result> holder;
				// When the caller asked for String, the raw body is passed through unparsed.
				if (resultClass == String.class) {
					holder = new ResponseHolder<>(this, (Result) result, null, null);
				} else {
					Result resultO;
					try {
						resultO = JSON.parseObject(result, resultClass);
					} catch (RuntimeException e) {
						handleFailure(response.request(), new IOException(e));
						return;
					}
					holder = new ResponseHolder<>(this, resultO, null, null);
				}
				Message msg = getHandler().obtainMessage(ResultHandler.HANDLE_SUCCESS);
				msg.obj = holder;
				msg.sendToTarget();
			} else {
				// Non-2xx replies keep the body text as the error message, e.g. a 500 with body
				// "busy" reaches onError(ERROR_HTTP_STATUS_FAIL, "busy").
				ResponseHolder<Result> holder = new ResponseHolder<>(this, null, ErrorType.ERROR_HTTP_STATUS_FAIL,
						result);
				Message msg = getHandler().obtainMessage(ResultHandler.HANDLE_ERROR);
				msg.obj = holder;
				msg.sendToTarget();
			}
		} else {
			response.close();
		}
	}

	private void handleFailure(Request request, IOException e) {
		if (!isCancelled()) {
			ResponseHolder<Result> holder = new ResponseHolder<>(this, null, ErrorType.ERROR_NETWORK,
					e.getMessage());
			Message msg = getHandler().obtainMessage(ResultHandler.HANDLE_ERROR);
			msg.obj = holder;
			msg.sendToTarget();
		}
	}

	private void executeGet() {
		Logger.d("BaseRequest", String.format("request info:\nurl : %s", url));
		HttpExecutor.doGetAsync(url, getHeaders(), tag, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				BaseRequest.this.handleFailure(call.request(), e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				BaseRequest.this.handleResponse(response);
			}
		});
	}

	public void cancel() {
		cancelled.set(true);
		HttpExecutor.cancelRequest(tag);
	}

	public void execute() {
		// A null reqType falls back to GET, and the body getter is called here, on the caller's
		// thread, before the call is queued.
		if (reqType == null || reqType == ReqType.REQ_GET) {
			executeGet();
		} else if (reqType == ReqType.REQ_POST_JSON) {
			postJson(getJsonBody());
		} else if (reqType == ReqType.REQ_POST_FORM) {
			postForm(getFormParams());
		}
	}

	/**
	 * These defaults return null, and subclasses override the getter that matches their reqType.
	 */
	public Map<String, String> getFormParams() {
		return null;
	}

	public Map<String, String> getHeaders() {
		return null;
	}

	public String getJsonBody() {
		return null;
	}

	public boolean isCancelled() {
		return cancelled.get();
	}

	/**
	 * Marks the request cancelled once a result is delivered, so any later message for it is
	 * ignored.
	 */
	public void onFinish() {
		cancelled.set(true);
	}

	private static class ResultHandler extends Handler {
		private static final int HANDLE_ERROR = 2;
		private static final int HANDLE_SUCCESS = 1;

		public ResultHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLE_SUCCESS) {
				ResponseHolder holder = (ResponseHolder) msg.obj;
				BaseRequest request = holder.request;
				// Cancellation is checked again here because cancel may run between posting and
				// delivery.
				if (request.callback != null && !request.isCancelled())
					request.callback.onSuccess(holder.result);
				request.onFinish();
			} else if (msg.what == HANDLE_ERROR) {
				ResponseHolder holder = (ResponseHolder) msg.obj;
				BaseRequest request = holder.request;
				if (request.callback != null && !request.isCancelled())
					request.callback.onError(holder.errorType, holder.errorMessage);
				request.onFinish();
			}
		}
	}

	/**
	 * Success holders carry a result with null error fields, while error holders carry a null
	 * result.
	 */
	private static class ResponseHolder<Result> {
		final BaseRequest request;
		final Result result;
		ErrorType errorType;
		String errorMessage;

		public ResponseHolder(BaseRequest request, Result result, ErrorType errorType, String errorMessage) {
			super();
			this.request = request;
			this.result = result;
			this.errorType = errorType;
			this.errorMessage = errorMessage;
		}

	}
}
