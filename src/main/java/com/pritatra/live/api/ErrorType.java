/*
 * Failure categories that BaseRequest passes to RequestCallback.onError.
 */
package com.pritatra.live.api;

public enum ErrorType {
    ERROR_UNKNOWN,
    ERROR_NETWORK,
    ERROR_HTTP_STATUS_FAIL
}
