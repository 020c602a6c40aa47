/*
 * Wraps the live-streaming endpoints as static calls, plus a flow that starts a broadcast. Each
 * request method puts its arguments into a map and serializes it with fastjson into a JSON body.
 * It logs the body, posts it with HttpUtils.post to ApiConstants.DOMAIN plus a fixed path, and
 * parses the reply into a typed response. A null reply or a parse failure gives null, so callers
 * must null-check. startLive instead uses LiveApi2's callback, then either opens
 * LiveBroadcastActivity at once or first shares through WeChat via shareLive, which writes the
 * shared page address into the static AppConfig.baseUrlSuffix.
 */
package com.pritatra.wood.api;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.pritatra.live.api.ErrorType;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.api.RequestCallback;
import com.pritatra.live.entity.StartLiveInfo;
import com.pritatra.live.entity.StartLiveResponse;
import com.pritatra.live.ui.live.LiveBroadcastActivity;
import com.pritatra.wood.R;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.CompanyLiveDetailResponse;
import com.pritatra.wood.data.entity.live.CompanyLiveResponse;
import com.pritatra.wood.data.entity.live.DirectAttentResponse;
import com.pritatra.wood.data.entity.live.StartLiveTokenResponse;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.wxapi.WXEntryActivity;
import com.pritatra.wood.wxapi.WeixinHelper;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LiveApi {
	
	/**
	 * Fetches one page of the user's past broadcasts; page and size go into the body as JSON
	 * numbers and are passed through without range checks.
	 */
	public static CompanyLiveResponse getAttentHistoryLiveList(String userId,String token,int page,int size){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("page", page);
		params.put("size", size);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/direct/live/myHistoryLiveList",content,null);
		CompanyLiveResponse livedata = null;
		if (response != null) {
			try {
				// Any parse failure, such as a reply that is not JSON, is swallowed and turned
				// into null, so a null return does not tell a network failure from a parse
				// failure.
				livedata = JSON.parseObject(response, CompanyLiveResponse.class);
			} catch (Exception e) {
				livedata = null;
				e.printStackTrace();
			}
		}
		return livedata;
	}
	
	/**
	 * Fetches details for one directId, with the same null-on-failure contract as the list calls.
	 */
	public static CompanyLiveDetailResponse getDirectLiveDetail(String userId,String token,String directId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("directId", directId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/direct/live/directLiveInfo",content,null);
		CompanyLiveDetailResponse livedata = null;
		if (response != null) {
			try {
				livedata = JSON.parseObject(response, CompanyLiveDetailResponse.class);
			} catch (Exception e) {
				livedata = null;
				e.printStackTrace();
			}
		}
		return livedata;
	}
	
	/**
	 * Sends both directId and roomId with the credentials, so the server answers for that pair
	 * rather than for one id.
	 */
	public static DirectAttentResponse checkDirectAttent(String userId,String token,String directId,String roomId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("directId", directId);
		params.put("roomId", roomId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/direct/checkAttention",content,null);
		DirectAttentResponse checkAttent = null;
		if (response != null) {
			try {
				checkAttent = JSON.parseObject(response, DirectAttentResponse.class);
			} catch (Exception e) {
				checkAttent = null;
				e.printStackTrace();
			}
		}
		return checkAttent;
	}
	
	/**
	 * Requests a start-live token for directId; unlike startLive below, this call returns the
	 * parsed reply directly instead of using a callback.
	 */
	public static StartLiveTokenResponse startDirectLive(String userId,String token,String directId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("directId", directId);		
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+"/api/direct/live/startLive",content,null);
		StartLiveTokenResponse startLive = null;
		if (response != null) {
			try {
				startLive = JSON.parseObject(response, StartLiveTokenResponse.class);
			} catch (Exception e) {
				startLive = null;
				e.printStackTrace();
			}
		}
		return startLive;
	}
	
	/**
	 * Deletes the media item with mediaId; the reply is parsed as the generic BaseHttpResponse
	 * rather than a dedicated type.
	 */
	public static BaseHttpResponse deleteDirectLive(String userId,String token, String mediaId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("mediaId", mediaId);		
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+"/api/direct/live/deleteMedia",content,null);
		BaseHttpResponse baseResponse = null;
		if (response != null) {
			try {
				baseResponse = JSON.parseObject(response, BaseHttpResponse.class);
			} catch (Exception e) {
				baseResponse = null;
				e.printStackTrace();
			}
		}
		return baseResponse;
	}
	
	/**
	 * Same page and size paging as getAttentHistoryLiveList, but for the history of one directId
	 * and posted to a different path.
	 */
	public static CompanyLiveResponse getDirectHistoryLiveList(String userId,String token,int page,int size,String directId){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("page", page);
		params.put("size", size);
		params.put("directId", directId);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/direct/live/historyLiveList",content,null);
		CompanyLiveResponse livedata = null;
		if (response != null) {
			try {
				livedata = JSON.parseObject(response, CompanyLiveResponse.class);
			} catch (Exception e) {
				livedata = null;
				e.printStackTrace();
			}
		}
		return livedata;
	}
	
	/**
	 * With fastjson's default settings a null industry, attented or city entry is left out of the
	 * body rather than sent as null, so null and an empty string can reach the server differently.
	 */
	public static CompanyLiveResponse getDirectLiveList(String userId,String token,int page,int size,String industry,String attented,String city){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("token", token);
		params.put("page", page);
		params.put("size", size);
		params.put("industry", industry);
		params.put("attented",attented);
		params.put("city", city);
		
		String content = JSON.toJSONString(params);
		Logger.d("HttpUtils" , "post params :\n" + content);
		String response = HttpUtils.post(ApiConstants.DOMAIN+ "/api/direct/live/liveList",content,null);
		CompanyLiveResponse livedata = null;
		if (response != null) {
			try {
				livedata = JSON.parseObject(response, CompanyLiveResponse.class);
			} catch (Exception e) {
				livedata = null;
				e.printStackTrace();
			}
		}
		return livedata;
		
	}
	
	/**
	 * A progress dialog is shown before the request and dismissed first in both callbacks. On
	 * success with agreeShare true, shareLive takes over and the broadcast screen opens only after
	 * WeChat replies. With agreeShare false, the screen opens at once with liveInfo and
	 * accessToken extras and the calling activity finishes. A failed reply shows its own message
	 * as a toast; a transport error shows a fixed network-failure toast.
	 */
	public static void startLive(final Activity context,final String token,String liveId,final boolean agreeShare){
		final Dialog dialog = ProgressDialog.show(context, null, "正在加载直播信息, 请稍后...");
		LiveApi2.startLive(token, null,liveId, new RequestCallback<StartLiveResponse>() {
			
			@Override
			public void onSuccess(StartLiveResponse result) {
				dialog.dismiss();
				if (result.isSuccessfull()) {
					final StartLiveInfo mStartLiveInfo = result.getResult();
					if(agreeShare){
						shareLive(mStartLiveInfo,context,token);
					}else{
						Intent intent = new Intent(context, LiveBroadcastActivity.class);
						intent.putExtra("liveInfo", mStartLiveInfo);
						intent.putExtra("accessToken", token);
						context.startActivity(intent);
						// Finishing the calling activity means Back from the broadcast screen does
						// not return to it.
						context.finish();
					}
				} else {
					Toast.makeText(context, result.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onError(ErrorType type, String msg) {
				dialog.dismiss();
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
			}
		});

	}
	
	private static void shareLive(final StartLiveInfo mStartLiveInfo,final Activity context,final String token){
		String title = "我正在优家APP进行直播，点击来观看我的精彩直播吧。";
		String content = "点击立即下载";
		// The room id fills the %1$s slot to form the HLS playlist address that the shared page
		// plays.
		String liveUrl = String.format("http://live-hls.example/live-release/%1$s.m3u8", mStartLiveInfo.getRoomId());
		try {
			UserInfo mUserInfo = UserSession.getInstance().getUserInfo();
			// Encoding is needed because the playlist address is nested as a query value; for
			// example a/b.m3u8 becomes a%2Fb.m3u8, so its slashes and colon do not break the outer
			// URL.
			liveUrl = URLEncoder.encode(liveUrl, "UTF-8");
			
			// If getUserInfo returns null or encoding throws, the exception is only printed and
			// the field keeps its earlier value, which is then what gets shared.
			AppConfig.baseUrlSuffix = ApiConstants.DOMAIN+"/f/directnumber/wcLive?directid="+mUserInfo.getDirectNunberId()+"&liveUrl="+liveUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);			
		Log.e("shareLive", AppConfig.baseUrlSuffix+"--");
		// The reply listener is registered only when shareToWeixin returns true; otherwise this
		// method returns without opening the broadcast screen.
		boolean is_success = WeixinHelper.shareToWeixin(context,AppConfig.baseUrlSuffix, title, content, bmp, true);
		if (is_success) {
			/**
			 * 收到微信分享回调后跳转至直播界面
			 */
			WXEntryActivity.getRespResult(new WXEntryActivity.AuthResultListener() {
				@Override
				public void isSuccessful(boolean success) {
					// The success flag is not read, so the broadcast screen opens whether the
					// share went through or not. Only this reply opens it: later shares go on without it.
					WXEntryActivity.getRespResult(null);
					Intent intent = new Intent(context, LiveBroadcastActivity.class);
					intent.putExtra("liveInfo", mStartLiveInfo);
					intent.putExtra("accessToken", token);
					context.startActivity(intent);
					context.finish();
				}
			});			
		}
	}

}
