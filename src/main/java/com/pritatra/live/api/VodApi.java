/*
 * Requests playback details for one recorded media item by posting the token and mediaId as JSON,
 * with the reply bound to VodResponse, whose result carries the playback and barrage URLs.
 */
package com.pritatra.live.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.entity.VodResponse;

import java.util.HashMap;
import java.util.Map;

public class VodApi {

	public static BaseRequest getVodPlayInfo(String accessToken, String mediaId, RequestCallback<VodResponse> callback) {
		
		JsonRequest<VodResponse> request = new JsonRequest<VodResponse>("http://live.example/live.v1/api/vod/play", VodResponse.class, callback) {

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
