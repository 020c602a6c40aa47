/*
 * Exposes purchase-order endpoints as static methods that each return a parsed reply or null.
 * Every method follows the same steps. It puts the arguments into a HashMap under the server's
 * field names, serializes it with fastjson, and logs the body. It then posts it with
 * HttpUtils.post to ApiConstants.DOMAIN plus a fixed path and parses the reply into a response
 * class. A null reply and a parse exception both yield null, with the exception only printed. The
 * methods share no state, so they can be called in any order.
 */
package com.pritatra.wood.api;

import com.alibaba.fastjson.JSON;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.order.NewOrderStateResponse;
import com.pritatra.wood.data.entity.order.OrderCommentResponse;
import com.pritatra.wood.data.entity.order.OrderCountResponse;
import com.pritatra.wood.data.entity.order.OrderDetailResponse;
import com.pritatra.wood.data.entity.order.OrderGrabDetailResponse;
import com.pritatra.wood.data.entity.order.OrderGrabListResponse;
import com.pritatra.wood.data.entity.order.OrderListResponse;

import java.util.HashMap;
import java.util.Map;

public class OrderApi {
	
	/**
	 * Gets one page of orders; page and size are sent as JSON numbers without range checks.
	 */
	public static OrderListResponse getOrderList(String userId,String token,int page,int size){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("page", page);
		params.put("size", size);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		// Paths begin with a slash and are joined to ApiConstants.DOMAIN by plain concatenation,
		// so a DOMAIN ending in a slash would give a double slash.
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/orderListForBuyer",content,null);
		OrderListResponse orderList = null;
		if (response != null) {
			try {
				orderList = JSON.parseObject(response, OrderListResponse.class);
			} catch (Exception e) {
				orderList = null;
				e.printStackTrace();
			}
		}
		return orderList;
		
	}

	/**
	 * The arguments go out under the server's own key names, not the Java parameter names, so
	 * check the put calls when changing either side; imgList is serialized as a JSON array under
	 * attachids.
	 */
	public static OrderDetailResponse submitPurchaseOrder(String userId,String token,float vat,float hardness,float weight,
			float price,int deadline,String remark,String wallBoardType,String[] imgList){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("specifications", vat);
		params.put("weight", hardness);
		params.put("prequantity", weight);
		params.put("price", price);
		params.put("limitday", deadline);
		params.put("remarks", remark);
		params.put("papertype", wallBoardType);
		params.put("attachids", imgList);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/submitOrder",content,null);
		OrderDetailResponse orderSubmit = null;
		if (response != null) {
			try {
				orderSubmit = JSON.parseObject(response, OrderDetailResponse.class);
			} catch (Exception e) {
				orderSubmit = null;
				e.printStackTrace();
			}
		}
		
		return orderSubmit;
	}
	
	/**
	 * orderId and orderRelaId go out under the lowercase keys orderid and orderrelaid, which the
	 * server reads rather than the Java names.
	 */
	public static OrderCommentResponse getOrderComment(String userId,String token,String orderId,String orderRelaId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("orderrelaid", orderRelaId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/getcomment",content,null);
		OrderCommentResponse ordercomment = null;
		if (response != null) {
			try {
				ordercomment = JSON.parseObject(response, OrderCommentResponse.class);
			} catch (Exception e) {
				ordercomment = null;
				e.printStackTrace();
			}
		}
		return ordercomment;
	}
	
	/**
	 * Posts a rating on one order; score is a float and goes out as a JSON number, for example
	 * 4.5f as 4.5.
	 */
	public static BaseHttpResponse commentOrder(String userId,String token,String orderid,String orderrelaid,String sellerId,float score,String content){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderid);
		params.put("orderrelaid", orderrelaid);
		params.put("sellerid", sellerId);
		params.put("score", score);
		params.put("content", content);
		
		// The serialized body is named strContent because the parameter content, the comment text,
		// already takes that name.
		String strContent = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + strContent);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/comment",strContent,null);
		BaseHttpResponse result = null;
		if (response != null) {
			try {
				result = JSON.parseObject(response, BaseHttpResponse.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Returns details parsed into the same OrderDetailResponse class that submitPurchaseOrder
	 * returns.
	 */
	public static OrderDetailResponse getOrderDetailInfo(String userId,String token,String orderId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/showOrderInfoForBuyer",content,null);
		OrderDetailResponse orderDetail = null;
		if (response != null) {
			try {
				orderDetail = JSON.parseObject(response, OrderDetailResponse.class);
			} catch (Exception e) {
				orderDetail = null;
				e.printStackTrace();
			}
		}
		return orderDetail;
	}
	
	/**
	 * memo goes out under the key reason and matchType under matchtype, both passed through
	 * unchecked.
	 */
	public static BaseHttpResponse matchOrder(String userId,String token,String orderId,String bidId,String matchType,String memo){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("bidorderid", bidId);
		params.put("matchtype", matchType);
		params.put("reason", memo);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/matchorder",content,null);
		BaseHttpResponse result = null;
		if (response != null) {
			try {
				result = JSON.parseObject(response, BaseHttpResponse.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	/**
	 * usertype is fixed to the string 3 rather than taken from the caller, and null province or
	 * paperType entries are left out of the body by fastjson's default settings.
	 */
	public static OrderGrabListResponse getGrabOrderList(String userId,String token,int orderRange,String province,String paperType,int page,int size){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("usertype", "3");
		params.put("orderRange", orderRange);
		params.put("province", province);
		params.put("papertype", paperType);
		params.put("page", page);
		params.put("size", size);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/orderListForSeller",content,null);
		OrderGrabListResponse orderList = null;
		if (response != null) {
			try {
				orderList = JSON.parseObject(response, OrderGrabListResponse.class);
			} catch (Exception e) {
				orderList = null;
				e.printStackTrace();
			}
		}
		return orderList;
	}
	
	/**
	 * Looks up one order by both orderId and bidId, so the reply concerns that particular bid.
	 */
	public static OrderGrabDetailResponse getGrabOrderDetailInfo(String userId,String token,String orderId,String bidId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("bidid", bidId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/showOrderInfoForSeller",content,null);
		OrderGrabDetailResponse orderDetail = null;
		if (response != null) {
			try {
				orderDetail = JSON.parseObject(response, OrderGrabDetailResponse.class);
			} catch (Exception e) {
				orderDetail = null;
				e.printStackTrace();
			}
		}
		return orderDetail;
	}
	
	/**
	 * Posts only bidId with the credentials to the showAddress path and returns the generic reply.
	 */
	public static BaseHttpResponse sendAddress(String userId,String token,String bidId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("bidid", bidId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/showAddress",content,null);
		BaseHttpResponse result = null;
		if (response != null) {
			try {
				result = JSON.parseObject(response, BaseHttpResponse.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	/**
	 * Posts to the bidOrder_V1_1 path; mode goes out under the key woodtype and attachids as a
	 * JSON array.
	 */
	public static BaseHttpResponse grabOrder(String userId,String token,String orderId,String paperId,String paperCode,String mode,String[] attachids){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("orderid", orderId);
		params.put("paperid", paperId);
		params.put("papercode", paperCode);
		params.put("woodtype", mode);
		params.put("attachids", attachids);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/bidOrder_V1_1",content,null);
		BaseHttpResponse result = null;
		if (response != null) {
			try {
				result = JSON.parseObject(response, BaseHttpResponse.class);
			} catch (Exception e) {
				result = null;
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
	/**
	 * opertype is fixed to the string 1, and the timestamp string is sent as given with no format
	 * check.
	 */
	public static NewOrderStateResponse getNewOrderState(String userId,String token,String timestamp){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("timestamp", timestamp);
		params.put("opertype", "1");
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/common/showNewMsgState",content,null);
		NewOrderStateResponse newOrderState = null;
		if (response != null) {
			try {
				newOrderState = JSON.parseObject(response, NewOrderStateResponse.class);
			} catch (Exception e) {
				newOrderState = null;
				e.printStackTrace();
			}
		}
		return newOrderState;
	}
	
	/**
	 * countType is sent unchanged under counttype, so the caller chooses which count the server
	 * returns.
	 */
	public static OrderCountResponse getOrderCount(String userId,String token,String countType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("counttype", countType);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/purorder/showordercount",content,null);
		OrderCountResponse orderCount = null;
		if (response != null) {
			try {
				orderCount = JSON.parseObject(response, OrderCountResponse.class);
			} catch (Exception e) {
				orderCount = null;
				e.printStackTrace();
			}
		}
		return orderCount;
	}
}
