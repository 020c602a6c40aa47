/*
 * Static entry points for the host app. init sets up the streaming, IM and image libraries.
 * joinLive and joinVod open a player screen, passing the id and access token as intent extras, and
 * reportPosition sends the device position to the backend. startLive asks the server to open a
 * live session while a progress dialog is shown, and on success replaces the calling activity with
 * the broadcast screen.
 */
package com.pritatra.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.pritatra.live.api.ErrorType;
import com.pritatra.live.api.LiveApi2;
import com.pritatra.live.api.RequestCallback;
import com.pritatra.live.api.UserApi;
import com.pritatra.live.dialog.Logger;
import com.pritatra.live.entity.BaseResponse;
import com.pritatra.live.entity.StartLiveResponse;
import com.pritatra.live.ui.live.LiveBroadcastActivity;
import com.pritatra.live.ui.play.LivePlayActivity;
import com.pritatra.live.ui.vod.VodPlayActivity;
import com.qiniu.pili.droid.streaming.StreamingEnv;

import io.rong.imlib.RongIMClient;

public class LiveManager {
	
	/**
	 * Must run before anything uses these libraries. Streaming and image setup receive the
	 * application context, while the IM client gets the context exactly as passed.
	 */
	public static void init(Context context, String appKey) {
		StreamingEnv.init(context.getApplicationContext()); 
		RongIMClient.init(context, appKey);
		com.facebook.drawee.backends.pipeline.Fresco.initialize(context.getApplicationContext());
	}
	
	public static void joinLive(Context context, String accessToken, String roomId) {
		Intent intent = new Intent(context, LivePlayActivity.class);
		// The id and token travel under the string keys room_id and accessToken, so the receiving
		// activity must read the same keys.
		intent.putExtra("room_id", roomId);
		intent.putExtra("accessToken", accessToken);
		context.startActivity(intent);
	}
	
	public static void joinVod(Context context, String accessToken, String mediaId) {
		Intent intent = new Intent(context, VodPlayActivity.class);
		intent.putExtra("media_id", mediaId);
		intent.putExtra("accessToken", accessToken);
		context.startActivity(intent);
	}
	
	/**
	 * The caller gets no result. Only a successful response is logged, and errors are ignored.
	 */
	public static void reportPosition(String accessToken, double lat, double lon) {
		UserApi.reportPosition(accessToken, lat, lon, new RequestCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				if(response.isSuccessfull()) {
					Logger.d("LiveManager", "report position success");
				}
			}
			
			@Override
			public void onError(ErrorType errorType, String errorMsg) {
				
			}
		});
	}
	
	public static void startLive(final Activity activity, final String accessToken, String title, boolean isLandscape) {
		// The dialog and both toasts are tied to this activity, so it must still be alive when the
		// reply arrives.
		final ProgressDialog progressDialog = ProgressDialog.show(activity, null, "正在加载直播信息, 请稍后...");
		
		LiveApi2.startLive(accessToken, null, title, new RequestCallback<StartLiveResponse>() {
			@Override
			public void onSuccess(StartLiveResponse response) {
				// The dialog is dismissed first on both callback paths, so it is closed whatever
				// the reply.
				progressDialog.dismiss();
				if(response.isSuccessfull()) {
					Intent intent = new Intent(activity, LiveBroadcastActivity.class);
					intent.putExtra("liveInfo", response.getResult());
					intent.putExtra("accessToken", accessToken);
					activity.startActivity(intent);
					// Finishing the caller removes it from the back stack, so leaving the
					// broadcast screen does not return here.
					activity.finish();
				} else {
					// A refusal from the server shows the server's own message, while a transport
					// failure below shows a fixed network-failure text.
					Toast.makeText(activity, response.getMsg(), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void onError(ErrorType errorType, String errorMsg) {
				progressDialog.dismiss();
				Toast.makeText(activity, "网络连接失败", Toast.LENGTH_LONG).show();
			}
		});
	}
	
}
