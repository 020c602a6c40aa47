/*
 * Sends two kinds of report to the live server, one for a live room and one for a recorded media
 * item. Each method builds an anonymous JsonRequest whose body is the access token plus one id,
 * calls execute() on it, and then returns that same request to the caller.
 */
package com.pritatra.live.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.entity.BaseResponse;

import java.util.HashMap;
import java.util.Map;

public class ReportApi {

	public static BaseRequest reportLive(String accessToken, String roomId, RequestCallback<BaseResponse> callback) {
		
		// The anonymous subclass captures the method parameters, so the body is built from the
		// values passed to this call.
		JsonRequest<BaseResponse> request = new JsonRequest<BaseResponse>("http://live.example/live.v1/api/report/live", BaseResponse.class, callback) {

			@Override
			public String getJsonBody() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accessToken", accessToken);
				map.put("roomId", roomId);
				return JSON.toJSONString(map);
			}
		};
		
		request.execute();
		
		return request;
	}
	
	public static BaseRequest reportVod(String accessToken, String mediaId, RequestCallback<BaseResponse> callback) {

		JsonRequest<BaseResponse> request = new JsonRequest<BaseResponse>("http://live.example/live.v1/api/report/vod", BaseResponse.class, callback) {

			@Override
			public String getJsonBody() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accessToken", accessToken);
				map.put("mediaId", mediaId);
				return JSON.toJSONString(map);
			}
		};

		request.execute();
		
		return request;
	}
}
