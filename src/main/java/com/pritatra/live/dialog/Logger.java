package com.pritatra.live.dialog;

import android.util.Log;

/**
 * Log output that can be switched off as a whole through enabled.
 */
public class Logger {

	public static boolean enabled = true;

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (enabled) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (enabled) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
