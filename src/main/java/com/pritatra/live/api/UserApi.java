/*
 * Wraps three user endpoints: fetching the owner's profile, fetching another user's profile, and
 * reporting a location. Each method creates an anonymous JsonRequest bound to one URL and one
 * response class. It supplies the JSON body by overriding getJsonBody, calls execute(), and
 * returns the request.
 */
package com.pritatra.live.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.entity.BaseResponse;
import com.pritatra.live.entity.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class UserApi {
	
	public static BaseRequest getOwnerInfo(String accessToken, RequestCallback<UserInfoResponse> callback) {
		
		JsonRequest<UserInfoResponse> request = new JsonRequest<UserInfoResponse>("http://live.example/live.v1/api/user/getOwnerInfo", UserInfoResponse.class, callback) {

			@Override
			public String getJsonBody() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accessToken", accessToken);
				// With fastjson's default settings, map entries whose value is null are dropped,
				// so a null token is left out of the body rather than sent as null.
				return JSON.toJSONString(map);
			}
		};
		
		request.execute();
		
		return request;
	}
	
	public static BaseRequest getUserInfo(String accessToken, String userId, RequestCallback<UserInfoResponse> callback) {

		JsonRequest<UserInfoResponse> request = new JsonRequest<UserInfoResponse>("http://live.example/live.v1/api/user/getUserInfo", UserInfoResponse.class, callback) {

			@Override
			public String getJsonBody() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("accessToken", accessToken);
				map.put("userId", userId);
				return JSON.toJSONString(map);
			}
		};

		request.execute();
		
		return request;
	}
	
	public static BaseRequest reportPosition(String accessToken, double longitude, double latitude, RequestCallback<BaseResponse> callback) {
		
		JsonRequest<BaseResponse> request = new JsonRequest<BaseResponse>("http://live.example/live.v1/api/user/reportedPosition", BaseResponse.class, callback) {

			@Override
			public String getJsonBody() {
				// An Object-valued map keeps the autoboxed doubles as JSON numbers, for example
				// {"longitude":116.4,"latitude":39.9}, rather than quoted strings.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("accessToken", accessToken);
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				return JSON.toJSONString(map);
			}
		};

		request.execute();
		
		return request;
	}
}
