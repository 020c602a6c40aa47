/*
 * Fetches the latest version info on a background task, compares it with the installed version
 * name, and reports to an optional listener through onUpgrade or onNoNewVersion. In non-silent
 * mode it shows a progress dialog and toasts results and errors. In silent mode those stay hidden,
 * and a newer version is reported only when the stored prompt flag is off. That flag is cleared
 * when the server version is above the remembered one while the installed version is below it. The
 * listener must be set before the task finishes to receive the result.
 */
package com.pritatra.wood.ui.upgrade;

import android.app.Dialog;
import android.content.Context;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.data.entity.general.VersionResponse;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.UiUtils;

/**
 * 检查更新
 */
public class UpgradeChecker {
	
	public interface UpgradeListener {
		void onUpgrade(VersionInfo pack, String version);
		
		void onNoNewVersion();
	}

	private Context context;
	private UpgradeListener listener;

	public UpgradeChecker(Context context) {
		this.context = context;
	}

	public void checkAppUpdate(boolean silent) {
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		// Sends the session user id, token and the constant "1" to GeneralApi.checkVersion. The
		// session must already hold user info, since its fields are read here.
		new VersionCheckTask(silent).execute(userInfo.getUserId(), userInfo.getToken(), "1");
	}

	class VersionCheckTask extends AsyncTask<String, Void, VersionResponse> {
		private boolean silent;
		/**
		 * Only created in non-silent mode; it stays null otherwise, which the null check before
		 * dismiss relies on.
		 */
		private Dialog progressDialog;

		public VersionCheckTask(boolean silent) {
			this.silent = silent;
		}

		@Override
		protected VersionResponse doInBackground(String... params) {
			return GeneralApi.checkVersion(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!silent){
				progressDialog = UiUtils.buildProgressDialog(context, null, context.getString(R.string.checking_version));
			}
		}

		@Override
		protected void onPostExecute(VersionResponse response) {
			super.onPostExecute(response);
			
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			
			if (response == null) {
				if(!silent){
					UiUtils.toast(context, true, R.string.network_err_info);
				}
			} else {
				if (response.isSuccessful()) {
					try {
						VersionInfo pack = response.getResult();
						String serverVersion = pack.getVersion();	//服务器版本号
						String localVersion = DeviceUtils.getPackageVersionName(context);//本地版本号
						// Decides whether an update exists by comparing the dotted parts as
						// numbers. The padded integers below are used only for the stored-reminder
						// check.
						int comparison = compareVersions(serverVersion, localVersion);
						serverVersion = serverVersion.replace(".", "");
						localVersion = localVersion.replace(".", "");
						// Both strings are padded with trailing zeros to equal length. For
						// example, server "2.1.10" becomes "2110" and local "2.1.3" becomes "213";
						// diff is 1, so local becomes "2130".
						int diff = serverVersion.length() - localVersion.length();
						String zero = "0";
						if(diff != 0){
							if(diff > 0){
								for (int i = 0; i < diff; i++) {
									localVersion = localVersion + zero;
								}
							}else{
								for (int i = 0; i < -diff; i++) {
									serverVersion = serverVersion + zero;
								}
							}
						}
						int newVersion = Integer.parseInt(serverVersion);	//服务端版本号
						int currVersion = Integer.parseInt(localVersion);	//手机版本号
						// The integer UpdateActivity stored when the reminder box was checked.
						int versionName = AccountPrefs.getVersionName(context);
						
						if (comparison > 0) {	
							// 有新版本，提示更新
							if (silent) {
								// In silent mode a newer server version clears the reminder flag
								// only if it is above the remembered version and the installed one
								// is still below it. Otherwise a set flag stops the report.
								if (newVersion > versionName && currVersion < versionName) {
									AccountPrefs.setPromptUpdate(context, false);
								}
		
								boolean prompt = AccountPrefs.isPromptUpdate(context);
								if (prompt) {
									return;
								}
							}
							
							if (listener != null) {
								// The listener receives the dot-stripped, padded server string
								// rather than the dotted one from pack.
								listener.onUpgrade(pack, serverVersion);
							}
						} else if (comparison <= 0) {
							// 没有新版本
							if(!silent){
								UiUtils.toast(context, true, context.getString(R.string.newest_version));
							}
							if(listener!=null){
								listener.onNoNewVersion();
							}
						}
	
					} catch (NumberFormatException e) {
						e.printStackTrace();
						if(!silent){
							UiUtils.toast(context, true, R.string.network_err_info);
						}
					}
				} else {
					if(!silent){
						UiUtils.toast(context, true, response.getMsg());
					}
				}
			}
		}

	}
	
	public void setOnUpgradeListener(UpgradeListener listener){
		this.listener = listener;
	}

	/**
	 * Compares dot-separated parts numerically from the left, with missing parts counting as 0.
	 * For example, "1.2" against "1.2.0" gives 0, and "1.10" against "1.9" gives 1 because 10 > 9.
	 * The result is always -1, 0 or 1.
	 */
	private static int compareVersions(String first, String second) {
		String[] firstParts = first.split("\\.");
		String[] secondParts = second.split("\\.");
		for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
			int firstPart = i < firstParts.length ? Integer.parseInt(firstParts[i]) : 0;
			int secondPart = i < secondParts.length ? Integer.parseInt(secondParts[i]) : 0;
			if (firstPart != secondPart) {
				return firstPart < secondPart ? -1 : 1;
			}
		}
		return 0;
	}
}
