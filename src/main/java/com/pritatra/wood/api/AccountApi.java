/*
 * Client calls for the account endpoints: login by code or WeChat authorization, requesting a
 * verification code, reading and updating the user profile, binding a phone number, applying to
 * change merchant details, and reading or cashing out credit points. Every method follows one
 * path: it puts request fields into a HashMap under the server's key names, serializes the map
 * with fastjson, logs it, posts it through HttpUtils.post to ApiConstants.DOMAIN plus an endpoint
 * path, and parses the reply text into a response class. No method keeps state between calls. Each
 * returns null when the post yields null or parsing throws, so callers must check for null.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.CreditDetailResponse;
import com.pritatra.wood.data.entity.account.CreditListResponse;
import com.pritatra.wood.data.entity.account.ValidCodeResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息接口
 *
 */
public class AccountApi {
	
	/**
	 * 登录
	 * @param loginName 用户名
	 * @param validateCode 验证码
	 * @param deviceId 设备id
	 * @return 登录结果
	 */
	public static AccountResponse doLogin(String loginName, String validateCode, String deviceId){
		// The map keys are the field names the server expects, not the Java parameter names:
		// loginName goes out as loginname and deviceId as macid, so renaming a key changes the
		// request the server sees.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginname", loginName);
		map.put("validatecode", validateCode);
		map.put("macid", deviceId);
		// appid and plat are fixed to the string "1" in both login calls, so they are sent as JSON
		// strings, not numbers.
		map.put("appid", "1");
		map.put("plat", "1");
		// version is filled from AppConfig.userId, read at the moment of the call, so it carries
		// whatever that static holds when the login runs.
		map.put("version", AppConfig.userId);

		// toJSONString turns the map into one JSON object, e.g.
		// {"loginname":"a","validatecode":"b",...}; a HashMap gives no key order, so the server
		// must not rely on one.
		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_LOGIN, params, null);

		// Stays null when the post returns null; if the reply cannot be parsed as an
		// AccountResponse, for instance an HTML error page, parseObject throws, the stack trace is
		// printed and null is returned as well.
		AccountResponse accountResponse = null;
		if(json != null){
			try {
				accountResponse = JSON.parseObject(json, AccountResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return accountResponse;
	}

	/**
	 * 登录
	 * @param code 微信授权码
	 * @param deviceId 设备id
	 * @return 登录结果
	 */
	public static AccountResponse doWxLogin(String code, String deviceId){
		Map<String, Object> map = new HashMap<String, Object>();
		// bindtype is fixed to "1"; otherwise the request matches doLogin, except that the
		// authorization code replaces loginname and validatecode.
		map.put("bindtype", "1");
		map.put("code", code);
		map.put("macid", deviceId);
		map.put("appid", "1");
		map.put("plat", "1");
		map.put("version", AppConfig.userId);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_WX_LOGIN, params, null);

		AccountResponse accountResponse = null;
		if(json != null){
			try {
				accountResponse = JSON.parseObject(json, AccountResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return accountResponse;
	}

	/**
	 * 获取验证码
	 * @param loginName 用户名
	 * @return 返回内容
	 */
	public static ValidCodeResponse getValidCode(String loginName){
		Map<String, Object> map = new HashMap<String, Object>();
		// This endpoint takes the camel-case key loginName, unlike the lowercase loginname of
		// doLogin and bindMobile; keys differ per endpoint and must be kept as written.
		map.put("loginName", loginName);
		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_GET_VALID_CODE, params, null);

		ValidCodeResponse validCodeResponse = null;
		if(json != null){
			try {
				validCodeResponse = JSON.parseObject(json, ValidCodeResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return validCodeResponse;
	}
	
	/**
	 * 获取用户信息
	 * @param userId 用户id
	 * @param token 登录标志
	 * @return 用户信息
	 */
	public static AccountResponse getUserInfo(String userId, String token) {
		// The userId and token pair identifies the logged-in user here and in every later method
		// of this class.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_GET_USER_INFO, params, null);
		
		// The reply is parsed into the same AccountResponse type as the login calls, so one class
		// carries both login and profile replies.
		AccountResponse userInfoResponse = null;
		if(json != null){
			try {
				userInfoResponse = JSON.parseObject(json, AccountResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return userInfoResponse;
	}

	/**
	 * 修改用户信息
	 * @param userId 用户id
	 * @param token 登录标志
	 * @return 修改结果
	 */
	public static BaseHttpResponse updateUserInfo(String userId, String token, String name, String unit, String officeTypeId, String officeId, String officeName, String provinceName, String cityName, String countryName, String address, String busiArea) {
		// Several parameters go out under different names: name as username, unit as deptname,
		// officeTypeId as industry, countryName as county and busiArea as businessarea.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("username", name);
		map.put("deptname", unit);
		map.put("industry", officeTypeId);
		map.put("officeid", officeId);
		map.put("officename", officeName);
		map.put("province", provinceName);
		map.put("city", cityName);
		map.put("county", countryName);
		map.put("address", address);
		map.put("businessarea", busiArea);

		// fastjson leaves null-valued map entries out by default, so a null argument drops its key
		// from the body instead of sending null.
		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_UPDATE_USER_INFO, params, null);

		// The reply is read only as a BaseHttpResponse, so just the fields that base class
		// declares are available to the caller.
		BaseHttpResponse baseResponse = null;
		if(json != null){
			try {
				baseResponse = JSON.parseObject(json, BaseHttpResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return baseResponse;
	}

	/**
	 * 申请变更商户信息
	 * @param userId 用户id
	 * @param token 登录标志
	 * @param content 变更内容
	 * @return 申请结果
	 */
	public static BaseHttpResponse cellerChangeInfo(String userId, String token, String content) {
		// The requested changes travel as one free-form content string, posted to a path under
		// /api/seller, unlike the buyer, common and login paths used by the other calls in this
		// class.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		map.put("content", content);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_CELLER_CHANGE_INFO, params, null);

		BaseHttpResponse baseResponse = null;
		if(json != null){
			try {
				baseResponse = JSON.parseObject(json, BaseHttpResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return baseResponse;
	}

	/**
	 * 绑定手机号
	 * @param userId 用户id
	 * @param token 登录标志
	 * @param mobile 手机号
	 * @param validCode 验证码
	 * @return 绑定手机号信息
	 */
	public static BaseHttpResponse bindMobile(String userId, String token, String mobile, String validCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		// The phone number and code go out under loginname and validatecode, the same keys doLogin
		// uses, together with the session's userId and token.
		map.put("loginname", mobile);
		map.put("validatecode", validCode);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_BIND_MOBILE, params, null);

		BaseHttpResponse baseResponse = null;
		if(json != null){
			try {
				baseResponse = JSON.parseObject(json, BaseHttpResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return baseResponse;
	}

	/**
	 * 获取积分详情
	 * @param userId 用户id
	 * @param token 登录标识
	 * @return 积分相关信息
	 */
	public static CreditDetailResponse getCreditInfo(String userId, String token){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_GET_CREDITINFO, params, null);

		CreditDetailResponse creditDetailResponse = null;
		if(json != null){
			try {
				creditDetailResponse = JSON.parseObject(json, CreditDetailResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return creditDetailResponse;
	}

	/**
	 * 获取积分列表
	 * @param userId 用户id
	 * @param token 登录标识
	 * @param page 页码
	 * @param size 每页数量
	 * @param type 积分类型
	 * @return 积分列表
	 */
	public static CreditListResponse getCreditList(String userId, String token, int page, int size, int type){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		// page, size and type are boxed as Integers and so serialize as JSON numbers; e.g. page 2
		// and size 20 give "page":2,"size":20, while userId and token stay strings.
		map.put("page", page);
		map.put("size", size);
		map.put("type", type);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_GET_CREDITLIST, params, null);

		CreditListResponse result = null;
		if(json != null){
			try {
				result = JSON.parseObject(json, CreditListResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * 现金兑换申请
	 * @param userId 用户id
	 * @param token 登录标识
	 * @param amount 兑换现金金额
	 * @param takeAccount 提现账号
	 * @param takePhone 联系电话
	 * @return 结果
	 */
	public static BaseHttpResponse getCreditTake(String userId, String token, double amount, String takeAccount, String takePhone){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("token", token);
		// amount is a double and serializes as a JSON number, e.g. 12.5 becomes "amount":12.5; the
		// value is sent as given, without any range check in this method.
		map.put("amount", amount);
		map.put("takeAccount", takeAccount);
		map.put("takePhone", takePhone);

		String params = JSON.toJSONString(map);

		Logger.d("HttpUtils", "post params :\n" + params);
		String json = HttpUtils.post(ApiConstants.DOMAIN + ApiConstants.URL_CREDITTAKE, params, null);

		// A null result means the post returned nothing or the reply could not be parsed as a
		// BaseHttpResponse.
		BaseHttpResponse result = null;
		if(json != null){
			try {
				result = JSON.parseObject(json, BaseHttpResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
