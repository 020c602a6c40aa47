/*
 * Collects static Android helpers that query device, network and package state through system
 * services, and that launch other apps with Intents. Most take a Context and read from one service
 * per call. The only state kept is the device-ID file that generateUUID reads and writes through
 * getDeviceIdFile. getUUID prefers the IMEI and falls back to that persisted random UUID. Several
 * launch helpers catch and print exceptions instead of passing them on, while installApk and the
 * number parsing in canUseApp let them reach the caller.
 */
package com.pritatra.wood.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.List;
import java.util.UUID;

public class DeviceUtils {
	/**
	 * @category 设备信息
	 */
	/**
	 * 函数功能：获取Android_Id
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		return Secure.getString(context.getContentResolver(),
				Secure.ANDROID_ID);
	}

	/**
	 * 函数功能：获取GPS开启状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGPSOPen(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsIsOpen = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkIsOpen = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either GPS or the network location provider is on, so a device with only
		// network location enabled still counts as open.
		if (gpsIsOpen || networkIsOpen) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 函数功能：获取网络状态
	 * 
	 * @param context
	 * @return
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return 0; // no network
		}
		// Any active network that is not Wi-Fi, such as mobile or Ethernet, returns 1.
		if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2; // wifi
		} else {
			return 1; // mobile
		}
	}

	/**
	 * 函数功能：获取当前活动的网络的名称，如"WIFI"、"3gnet"
	 * 
	 * @param context
	 * @return
	 */
	public static String getNetworkTypeName(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null) {
			return null;
		}
		// Extra info is preferred; when it is null or empty, the type name, such as "WIFI", is
		// returned.
		String typeName = activeNetInfo.getExtraInfo();
		if (typeName == null || typeName.length() <= 0) {
			typeName = activeNetInfo.getTypeName();
		}
		return typeName;
	}

	/**
	 * 函数功能：网络是否连接
	 * 
	 * @param con
	 * @return
	 */
	public static boolean isNetworkConnected(Context con) {
		if (con != null) {
			ConnectivityManager cmManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cmManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				// A null context or no active network gives false; otherwise the result is the
				// network's isAvailable flag.
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 函数功能：获取设备的MAC地址
	 * 
	 * @param con
	 * @return
	 */
	public static String getMacAddr(Context con) {
		WifiManager wifi = (WifiManager) con.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Missing connection info gives null, which getUnnullString then receives just as it would
		// a null MAC.
		String str = (info != null ? info.getMacAddress() : null);
		return StringUtils.getUnnullString(str);
	}

	/**
	 * 函数功能：获取设备IMEI
	 * 
	 * @param con
	 * @return
	 */
	public static String getSysIMEI(Context con) {
		/** 获取手机的唯一标识，参照硬件支持 */
		TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		String ime = tm.getDeviceId();
		return StringUtils.getUnnullString(ime);
	}

	/**
	 * 函数功能：获取设备IMSI
	 * 
	 * @param con
	 * @return
	 */
	public static String getSysIMSI(Context con) {
		// 获取手机的唯一标识，参照硬件支持
		TelephonyManager tm = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		String ime = tm.getSubscriberId();
		// Concatenation with an empty string turns a null subscriber ID into the text "null"
		// rather than null.
		return ime + "";
	}

	/**
	 * 函数功能：获取设备型号
	 * 
	 * @return
	 */
	public static String getSysModel() {
		String str = Build.MODEL;
		return "" + str;
	}

	/**
	 * @category App信息
	 */
	/**
	 * 函数功能：获取当前App运行状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppOnForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = context.getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		// Only the process whose name equals the package name is checked, so another process of
		// the same app in the foreground does not count.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 函数功能：获取版本名
	 * 
	 * @param con
	 * @return
	 */
	public static String getPackageVersionName(Context con) {
		String package_name = "";
		PackageManager packageManager = con.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					con.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			package_name = packInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// Returns the empty string if the package lookup throws.
		return package_name;
	}

	/**
	 * 函数功能：根据进程ID获取进程名
	 * @param context
	 * @param pid
	 * @return
	 */
	public static String getAppProcessName(Context context, int pid) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager
				.getRunningAppProcesses();
		if (runningAppProcesses != null) {
			PackageManager pm = context.getPackageManager();
			for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
				try {
					if (procInfo.pid == pid) {
						// When this lookup throws, as it does for a process name that is not a
						// package name, the exception is swallowed, the loop goes on, and null is
						// returned at the end.
						ApplicationInfo appinfo = pm.getApplicationInfo(
								procInfo.processName,
								PackageManager.GET_META_DATA);
						pm.getApplicationLabel(appinfo);
						return procInfo.processName;
					}
				} catch (Exception e) {
					// ignore
				}
			}
		}
		return null;
	}

	/**
	 * 函数功能：唯一设备号
	 * 
	 * @param con
	 * @return
	 */
	public static String getUUID(Context con) {
		// Prefers the IMEI; only when it is empty does the persisted random ID from generateUUID
		// take its place.
		String ime = DeviceUtils.getSysIMEI(con);
		if (StringUtils.isEmpty(ime)) {
			ime = generateUUID(con);
		}
		return ime;
	}

	private static File getDeviceIdFile(Context con) {
		File hidden = null;
		// Uses Android/DeviceId on external storage when that is mounted, otherwise DeviceId in
		// the app cache directory; if the storage state changes between calls, a different file is
		// consulted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File root = new File(Environment.getExternalStorageDirectory(),
					"Android");
			if (!root.exists()) {
				root.mkdirs();
			}
			hidden = new File(root, "DeviceId");
		} else {
			File root = con.getCacheDir();
			if (!root.exists()) {
				root.exists();
			}
			hidden = new File(root, "DeviceId");
		}
		return hidden;
	}

	/**
	 * 函数功能：从文件中获取deviceId,文件中如果为null,生成新的deviceId并写入文件中
	 * 
	 * @return
	 */
	public static String generateUUID(Context con) {
		String ime = DeviceUtils.getSysIMEI(con);
		if (StringUtils.isEmpty(ime)) {
			String deviceId = null;
			File hidden = getDeviceIdFile(con);
			if (hidden != null && hidden.exists()) {
				try {
					InputStreamReader reader = new InputStreamReader(
							new FileInputStream(hidden));
					BufferedReader br = new BufferedReader(reader);
					// Only the first line of the file is taken as the stored ID.
					deviceId = br.readLine();
					reader.close();
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A missing, unreadable or empty file leads to a fresh random UUID, which is written
			// back so later calls return the same value; if the write fails, the new ID is still
			// returned but the next call generates another.
			if (StringUtils.isEmpty(deviceId)) {
				// 使用UUID,重新生成deviceId,并写入文件。
				deviceId = UUID.randomUUID().toString();
				// 写deviceId到文件
				try {
					FileWriter fileWriter = new FileWriter(hidden);
					fileWriter.write(deviceId);
					fileWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			ime = deviceId;
		}
		return ime;
	}

	/**
	 * @category Activity跳转API
	 * 
	 */
	/**
	 * 函数功能：安装应用
	 * 
	 * @param con
	 * @param file
	 */
	public static void installApk(Context con, File file) {
		Intent intent = new Intent();
		// Needed because the context may not be an Activity, and starting an activity from other
		// contexts requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		con.startActivity(intent);
	}
	
	//根据指定的包名和版本号判断是否可以使用该应用
	public static boolean canUseApp(Context con, String pkgname, String  minVersion){
		PackageManager pm = con.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(pkgname, 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		// Versions are compared as integers after the dots are removed: "2.1.0" becomes 210 and
		// "2.0.5" becomes 205, so 210 >= 205 gives true. A missing package gives false, and a
		// non-numeric version throws NumberFormatException.
		minVersion = minVersion.replace(".", "");
		String strCur = pi.versionName.replace(".", "");
		return Integer.parseInt(strCur) >= Integer.parseInt(minVersion);
	}
	
	public static boolean compareVersion(String ver1, String ver2){
		if(StringUtils.isEmpty(ver1) || StringUtils.isEmpty(ver2)){
			return false;
		}else{
			ver1 = ver1.replace(".", "");
			ver2 = ver2.replace(".", "");
			try{
				// Strictly greater after the dots are removed: "1.2" as 12 against "1.1" as 11
				// gives true; equal, empty or non-numeric versions give false.
				return Integer.parseInt(ver1) > Integer.parseInt(ver2);	
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			return false;
		}
	}

	public static void launchDial(Context con, String phone_number) {
		try {
			// ACTION_DIAL opens the dialer with the number filled in and places no call itself.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + phone_number));
			con.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void launchBrowser(Context con, String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		try {
			intent.setData(Uri.parse(url));
			con.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void launchSendSms(Context context, String number,
			String message) {
		try {
			Intent installIntent = new Intent(Intent.ACTION_SENDTO);
			installIntent.setData(Uri.parse("smsto:" + number));
			installIntent.putExtra("sms_body", message);
			context.startActivity(installIntent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static int dip(Context context, int value) {
		// The cast drops the fraction: 10 dp at density 1.5 gives 15, and at density 1.33 gives
		// 13.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				(float) value, context.getResources().getDisplayMetrics());
	}

	public static int sp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				(float) value, context.getResources().getDisplayMetrics());
	}

	/**
	 * 函数功能：跳转到应用内界面
	 * 
	 * @param context
	 * @param url
	 */
	public static void openAppUrl(Context context, String url) {
		try {
			// The Intent has data but no action, so the URI alone selects the target activity;
			// failures are printed and ignored.
			Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean canOpenAppUri(Context context, String uri) {
		boolean res = false;
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse(uri));
			// True when some activity can handle an Intent built the same way as in openAppUrl.
			res = intent.resolveActivityInfo(context.getPackageManager(), 0) != null;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return res;
	}
	
	public static int getResourceId(Context context, String name, String defType, String defPackage) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when no resource matches.
		return resources.getIdentifier(name, defType, defPackage);
	}
	
	/**
	 * 函数功能：调到应用商店的指定界面
	 * @param con
	 * @return
	 */
	public static boolean jump2Market(Activity con, String appID) {
		Uri uri;
		Intent intent;
		boolean result = true;
		try {
			// Returns false when no activity accepts the market URI or starting it throws.
			uri = Uri.parse("market://details?id=" + appID);
			intent = new Intent(Intent.ACTION_VIEW, uri);
			con.startActivity(intent);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
	public static int getSimState(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service reports SIM_STATE_UNKNOWN instead of failing.
		return tm == null ? TelephonyManager.SIM_STATE_UNKNOWN : tm.getSimState();
	}
	
	public static String getUmengChannel(Context context){
		String ret = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Reads the UMENG_CHANNEL meta-data entry from this app's manifest; a failed package
            // lookup leaves the empty string.
            ret = bundle.getString("UMENG_CHANNEL");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
	}
}
