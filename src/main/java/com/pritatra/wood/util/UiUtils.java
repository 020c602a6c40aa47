package com.pritatra.wood.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UiUtils {

	public static void toast(Context context, boolean isShort, CharSequence text) {
		Toast.makeText(context, text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
	}

	public static void toast(Context context, boolean isShort, int resId) {
		toast(context, isShort, context.getString(resId));
	}

	/**
	 * Shows a progress dialog at once; callers dismiss it.
	 */
	public static Dialog buildProgressDialog(Context context, CharSequence title, CharSequence msg) {
		return ProgressDialog.show(context, title, msg);
	}
}
