/*
 * Fixes the request type to JSON POST, and subclasses supply the body by overriding getJsonBody.
 */
package com.pritatra.live.api;

public class JsonRequest<Result> extends BaseRequest {
    public JsonRequest(String url, Class<Result> resultClass, RequestCallback<Result> callback) {
        super(ReqType.REQ_POST_JSON, url, resultClass, callback);
    }
}
