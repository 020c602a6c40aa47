/*
 * Static client calls for the today feature: creating, deleting, collecting and reporting entries,
 * listing them, and writing, listing and polling comments. Each method builds a HashMap that
 * starts with userId and token and adds its own fields. It serialises the map with fastjson, logs
 * the body under the tag "HttpUtils", posts it with HttpUtils.post to ApiConstants.DOMAIN plus a
 * path, and parses the returned string into a response class. A null reply, or an exception while
 * parsing, makes the method return null. getTodayList is the one method whose body and path both
 * depend on a TodayType, and collectYesOrNo picks between two paths with a boolean.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.data.content.ContentItem;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.today.TodayCheckNewsResp;
import com.pritatra.wood.data.entity.today.TodayCountResp;
import com.pritatra.wood.data.entity.today.TodayInfoResp;
import com.pritatra.wood.data.entity.today.TodayListResp;
import com.pritatra.wood.data.entity.today.TodayReviewListResp;
import com.pritatra.wood.data.entity.today.TodayReviewNewListResp;
import com.pritatra.wood.data.entity.today.TodayReviewResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayApi
{
	/**
	 * Selects both the endpoint and the extra fields in getTodayList. Collect and Mine add no
	 * fields beyond paging.
	 */
	public enum TodayType {Own, Collect, Mine, Author};
	
	/**
	 * isyes only chooses the path: true posts to /api/today/collect and false to
	 * /api/today/cancelCollect, each with the same body.
	 */
	public static BaseHttpResponse collectYesOrNo(String userId, String token, String todayId, boolean isyes)
	{
		BaseHttpResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("todayId", todayId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post((isyes ? ApiConstants.DOMAIN + "/api/today/collect" : ApiConstants.DOMAIN + "/api/today/cancelCollect"), jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, BaseHttpResponse.class);
			}
			catch (Exception e)
			{
				// The catch prints the trace and does not rethrow. Setting info to null again
				// keeps the return value null after a failed parse.
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Identifies the comment only by commentId; no todayId is sent.
	 */
	public static BaseHttpResponse deleteReview(String userId, String token, String commentId)
	{
		BaseHttpResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("commentId", commentId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/comment/delete", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, BaseHttpResponse.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Counterpart of deleteReview for a whole entry, keyed by todayId.
	 */
	public static BaseHttpResponse deleteToday(String userId, String token, String todayId)
	{
		BaseHttpResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("todayId", todayId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/delete", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, BaseHttpResponse.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Sends only the credentials and parses the reply into TodayCountResp.
	 */
	public static TodayCountResp getCountInfo(String userId, String token)
	{
		TodayCountResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/countInfo", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayCountResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Fetches one entry by todayId into TodayInfoResp.
	 */
	public static TodayInfoResp getTodayInfo(String userId, String token, String todayId)
	{
		TodayInfoResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("todayId", todayId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/todayInfo", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayInfoResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * page and size are always sent. The other arguments are used only for the matching type:
	 * authorId is ignored unless type is Author, and title and sort are ignored unless type is
	 * Own.
	 */
	public static TodayListResp getTodayList(String userId, String token, int page, int size, String authorId, String title, int sort, TodayType type)
	{
		TodayListResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("page", page);
		nvps.put("size", size);
		// Example: type Own, title "a", sort 1, page 1 and size 20 give a body with userId, token,
		// page 1, size 20, title "a" and sort 1, posted to /api/today/todayList. With type Author,
		// the same call sends authorId instead and goes to /api/today/authorTodayList.
		if (type == TodayType.Author)
		{
			nvps.put("authorId", authorId);
		}
		else if (type == TodayType.Own)
		{
			nvps.put("title", title);
			nvps.put("sort", sort);
		}
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		// The path is appended per type. A null type matches no branch, so the post goes to
		// ApiConstants.DOMAIN alone, carrying just credentials and paging.
		String url = ApiConstants.DOMAIN;
		if (type == TodayType.Author)
		{
			url += "/api/today/authorTodayList";
		}
		else if (type == TodayType.Own)
		{
			url += "/api/today/todayList";
		}
		else if (type == TodayType.Collect)
		{
			url += "/api/today/myCollectList";
		}
		else if (type == TodayType.Mine)
		{
			url += "/api/today/myTodayList";
		}
		String responseStr = HttpUtils.post(url, jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayListResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * The parameter named info is the report text, sent under the key "info". The result is
	 * therefore held in resp, because the parameter already uses the name info.
	 */
	public static BaseHttpResponse reportToday(String userId, String token, String todayId, String info)
	{
		BaseHttpResponse resp = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("todayId", todayId);
		nvps.put("info", info);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/report", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				resp = JSON.parseObject(responseStr, BaseHttpResponse.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				resp = null;
			}
		}
		return resp;
	}
	
	/**
	 * datas is put into the map as a List of ContentItem, so fastjson serialises it as a JSON
	 * array under "datas".
	 */
	public static BaseHttpResponse saveToday(String userId, String token, String title, List<ContentItem> datas)
	{
		BaseHttpResponse info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("title", title);
		nvps.put("datas", datas);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/create", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, BaseHttpResponse.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Fetches comments by a long timeStamp and a size, with no page number. The timeStamp is
	 * always sent, even when it is zero.
	 */
	public static TodayReviewNewListResp getNewReviewList(String userId, String token, int size, long timeStamp){
		TodayReviewNewListResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("size", size);
		nvps.put("timeStamp", timeStamp);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/comment/newCommentList", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayReviewNewListResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * Pages through the comments of one entry, sending page, size and todayId.
	 */
	public static TodayReviewListResp getReviewList(String userId, String token, int page, int size, String todayId)
	{
		TodayReviewListResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("page", page);
		nvps.put("size", size);
		nvps.put("todayId", todayId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/comment/commentList", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayReviewListResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * The comment text goes under "info", the same key reportToday uses, and the reply is parsed
	 * into TodayReviewResp.
	 */
	public static TodayReviewResp sendReview(String userId, String token, String todayId, String review, String replyCommentId)
	{
		TodayReviewResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		nvps.put("todayId", todayId);
		nvps.put("info", review);
		// bereplyCommId is added only when StringUtils.isEmpty reports replyCommentId as not
		// empty. Otherwise the key is left out of the body.
		if(!StringUtils.isEmpty(replyCommentId))
			nvps.put("bereplyCommId", replyCommentId);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/comment/create", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayReviewResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
	
	/**
	 * lastTimeStamp is a String here, unlike the long in getNewReviewList, so it is sent as a JSON
	 * string.
	 */
	public static TodayCheckNewsResp checkNewsReview(String userId, String token, String lastTimeStamp)
	{
		TodayCheckNewsResp info = null;
		Map<String, Object> nvps = new HashMap<String, Object>();
		nvps.put("userId", userId);
		nvps.put("token", token);
		// When StringUtils.isEmpty reports lastTimeStamp empty, timeStamp is left out and only
		// userId and token are sent.
		if(!StringUtils.isEmpty(lastTimeStamp))
			nvps.put("timeStamp", lastTimeStamp);
		String jsonParams = JSON.toJSONString(nvps);
		Logger.d("HttpUtils", "post params :\n" + jsonParams);
		String responseStr = HttpUtils.post(ApiConstants.DOMAIN + "/api/today/comment/checkNews", jsonParams, null);
		if (responseStr != null)
		{
			try
			{
				info = JSON.parseObject(responseStr, TodayCheckNewsResp.class);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				info = null;
			}
		}
		return info;
	}
}
