/*
 * Downloads the APK at the intent extra "download_url" into the app cache directory, shows its
 * progress in a custom notification, and hands the finished file to the installer. onStart builds
 * and posts the notification for each start request, and onHandleIntent runs the download on the
 * IntentService worker thread. The download callbacks and publishProgress only post numbered
 * messages to the handler, so notification updates, toasts and installation run on the thread that
 * created the service. lastUpdateTime is shared by onHandleIntent and publishProgress to limit
 * progress messages to one per 500 ms, except at 100%.
 */
package com.pritatra.wood.ui.upgrade;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.wood.R;
import com.pritatra.wood.http.HttpUtils;
import com.pritatra.wood.http.DownloadListener2;
import com.pritatra.wood.http.ProgressListener;
import com.pritatra.wood.global.StoragePaths;
import com.pritatra.wood.ui.launch.SplashActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;

import java.io.File;

/**
 * 下载apk服务
 */
public class DownloadApkService extends IntentService {
	private NotificationManager notificationManager;
	/**
	 * Built in onStart and updated by progress messages; notify and cancel both use the id
	 * R.string.app_name, so every update replaces the same notification.
	 */
	private Notification notification;

	/**
	 * Created with the service, so it handles messages on that thread: 1 updates progress, 2 and 3
	 * show error toasts, 4 drops pending progress and removes the notification, and 5 installs the
	 * File carried in obj.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 下载进度
				int progress = msg.arg1;
				Log.d("DownloadApkService", "update progress : " + progress);
				String msgText = getString(R.string.download_progress, progress + "%");
				notification.contentView.setTextViewText(R.id.TextView_Download_Msg, msgText);
				// The maximum is fixed at 100 because publishProgress has already turned the byte
				// counts into a percentage.
				notification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, progress, false);
				notificationManager.notify(R.string.app_name, notification);
			} else if (msg.what == 2) {// 网络错误
				UiUtils.toast(DownloadApkService.this, true, R.string.network_err_info);
			} else if (msg.what == 3) {// 下载失败
				UiUtils.toast(DownloadApkService.this, true, R.string.download_fail);
			} else if (msg.what == 4) {// 取消通知
				// Queued progress messages are removed first so that a late update cannot post the
				// notification again after it is cancelled.
				removeMessages(1);
				notificationManager.cancel(R.string.app_name);
			} else if (msg.what == 5) {// 下载完成，安装
				File apk = (File) msg.obj;
				DeviceUtils.installApk(DownloadApkService.this, apk);
			}
		}

	};
	/**
	 * Time the last progress message was sent, compared against the current time in
	 * publishProgress.
	 */
	private long lastUpdateTime;

	public DownloadApkService() {
		super("DownloadApk");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The notification is also cleared here when the service stops after its last queued
		// intent, even if message 4 has not been handled yet.
		notificationManager.cancel(R.string.app_name);
	}

	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("download_url");
		if (!StringUtils.isEmpty(url)) {
			// Starting the clock at the request time means updates in the first 500 ms are skipped
			// unless they already reach 100%.
			lastUpdateTime = System.currentTimeMillis();
			File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), StoragePaths.CACHE_DIR);
			File file = new File(cacheDir, "tmp_wood.apk");
			// Any file left at this fixed name by an earlier download is removed so the new
			// download starts from an empty file.
			if(file.exists()){
				file.delete();
			}
			HttpUtils.downloadFile(url, null, file, new DownloadListener2() {
				
				@Override
				public void onStarted() {
				}
				
				@Override
				public void onNetworkError() {
					handler.sendEmptyMessage(2);
				}
				
				@Override
				public void onFailed(String e) {
					handler.sendEmptyMessage(3);
				}
				
				@Override
				public void onCompleted(File t) {
					Message msg = handler.obtainMessage(5);
					msg.obj = t;
					handler.sendMessage(msg);
				}
			}, new ProgressListener() {
				
				@Override
				public void onProgressUpdate(long currLen, long totalLen) {
					publishProgress(currLen, totalLen);
				}
			});
			
			// Posted 500 ms after downloadFile returns, which leaves the last progress state
			// visible briefly before message 4 removes the notification.
			handler.sendEmptyMessageDelayed(4, 500);
		}
	}

	@SuppressWarnings("deprecation")
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = getString(R.string.start_download);
		notification.when = System.currentTimeMillis();

		RemoteViews views = new RemoteViews(getPackageName(), R.layout.apk_download_notification);
		notification.contentView = views;
		notification.contentView.setTextViewText(R.id.TextView_Download_Msg, getString(R.string.downloading));
		notification.contentView.setProgressBar(R.id.ProgressBar_Download, 100, 0, false);
		// Tapping the notification dismisses it and opens SplashActivity through the PendingIntent
		// below.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent2 = new Intent(this, SplashActivity.class);

		// The request code is a hash of the current time string, so each start normally gets a
		// separate PendingIntent instead of reusing one with the same code.
		PendingIntent contentIntent = PendingIntent.getActivity(this, ("" + System.currentTimeMillis()).hashCode(), intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager.notify(R.string.app_name, notification);
		lastUpdateTime = 0;
	}

	public void publishProgress(long currLen, long totalLen) {
		Log.d("DownloadApkService", "currLen = " + currLen + ", totalLen = " + totalLen);
		int progress = 0;
		if (totalLen > 0) {
			// Example: currLen 1536 of totalLen 4096 gives 0.375 × 100 = 37. When totalLen is 0 or
			// negative, progress stays 0 and there is no division.
			progress = (int)((currLen + 0.0f) / totalLen * 100);
		}
		long currentTimeMillis = System.currentTimeMillis();
		Log.d("DownloadApkService", "time interval : " + (lastUpdateTime - currentTimeMillis));
		// Messages go out at most once every 500 ms, but a value of 100 or more always passes, so
		// the bar ends full.
		if (currentTimeMillis - lastUpdateTime >= 500 || progress >= 100) {
			lastUpdateTime = currentTimeMillis;
			Message msg = handler.obtainMessage(1);
			msg.arg1 = progress;
			handler.sendMessageDelayed(msg, 0);
		}
	}
}
