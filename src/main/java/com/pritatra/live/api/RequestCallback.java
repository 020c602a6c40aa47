/*
 * Receives a request's result or error on the main thread.
 */
package com.pritatra.live.api;

public interface RequestCallback<Data> {
	void onSuccess(Data data);

	void onError(ErrorType errorType, String errorMessage);
}
