/*
 * Static client calls for the "direct" section of the server and for the app menu list. Each
 * method puts userId and token, plus its own fields, into a HashMap and serialises it with
 * fastjson. It logs that body under the tag "HttpUtils", posts it with HttpUtils.post to
 * ApiConstants.DOMAIN plus a fixed path, and parses the returned string into a response class. The
 * methods keep no shared state, and nothing in the class makes one call depend on another. A null
 * reply, or an exception while parsing, makes the method return null, so callers must check for
 * null.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.through.MainMenuTypeResponse;
import com.pritatra.wood.data.entity.through.ThroughDetailResponse;
import com.pritatra.wood.data.entity.through.ThroughListResponse;
import com.pritatra.wood.data.entity.through.ThroughMenuResponse;
import com.pritatra.wood.data.entity.through.ThroughNoticeResponse;
import com.pritatra.wood.data.entity.through.ThroughTypeResponse;

import java.util.HashMap;
import java.util.Map;

public class ThroughApi {
	/**
	 * Posts only userId and token to the app menu list path. A null reply from HttpUtils.post
	 * skips parsing, and the method returns null.
	 */
	public static MainMenuTypeResponse getMenuType(String userId, String token) {
		MainMenuTypeResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
			String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/common/appMenuList", jsonParams,
					null);
			if (responseStr != null) {
				try {
					// Any exception from parsing, such as a reply that does not fit this class, is
					// printed and swallowed, which leaves info null.
					info = JSON.parseObject(responseStr,
							MainMenuTypeResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return info;
	}
	/**
	 * The int menu is sent under the key "type", so the JSON carries a number; for example, menu 3
	 * gives "type":3.
	 */
	public static ThroughTypeResponse getThroughType(String userId, String token, int menu) {
		ThroughTypeResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("type", menu);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/directTypeList", jsonParams, null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr, ThroughTypeResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return info;
	}
	/**
	 * page and size go as numbers. The four String filters are put even when null, and fastjson's
	 * default serialisation drops null values, so an unset filter is missing from the body rather
	 * than sent as null.
	 */
	public static ThroughListResponse getThroughList(String userId,
			String token, int page, int size, String directname, String industry, String attented, String city) {
		ThroughListResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("page", page);
		nvps.put("size", size);
		nvps.put("directname", directname);
		nvps.put("industry", industry);
		nvps.put("attented", attented);
		nvps.put("city", city);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/directlist2_0", jsonParams,
					null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr,
							ThroughListResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return info;
	}
	
	/**
	 * Requests one entry by directid and returns its parsed ThroughDetailResponse, or null when
	 * there is no reply or it cannot be parsed.
	 */
	public static ThroughDetailResponse getThroughDetail(String userId,
			String token, String directid) {
		ThroughDetailResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("directid", directid);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/directinfo", jsonParams,
					null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr,
							ThroughDetailResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return info;
	}
	
	/**
	 * Unlike getThroughType, type here is a String, so it is sent as a JSON string. The reply is
	 * parsed into ThroughNoticeResponse.
	 */
	public static ThroughNoticeResponse getThroughProductList(String userId, String token, int page, int size, String type, String directid, String productstype, String isbest) {
		ThroughNoticeResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("page", page);
		nvps.put("size", size);
		nvps.put("type", type);
		nvps.put("directid", directid);
		nvps.put("productstype", productstype);
		nvps.put("isbest", isbest);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/directproductlist", jsonParams,
					null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr,
									ThroughNoticeResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		return info;
	}
	
	/**
	 * type is passed through unchanged next to directid, and only the generic BaseHttpResponse is
	 * read back.
	 */
	public static BaseHttpResponse AttentThrough(String userId, String token, String directid,
			String type) {
		BaseHttpResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("directid", directid);
		nvps.put("type", type);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/attentdirect", jsonParams,
					null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr,
							BaseHttpResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
			}
		return info;
	}
	/**
	 * Same flow as getThroughDetail, but against the menu path, with the reply parsed into
	 * ThroughMenuResponse.
	 */
	public static ThroughMenuResponse getThroughMenuList(String userId, String token, String directid) {
		ThroughMenuResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("directid", directid);
		String jsonParams = JSON.toJSONString(nvps);
			Logger.d("HttpUtils", "post params :\n" + jsonParams);
			String responseStr = HttpUtils.post(
					ApiConstants.DOMAIN + "/api/direct/directmenu", jsonParams,
					null);
			if (responseStr != null) {
				try {
					info = JSON.parseObject(responseStr,
							ThroughMenuResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
					info = null;
				}
			}
		return info;
	}
}
