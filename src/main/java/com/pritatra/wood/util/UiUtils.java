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

	/**
	 * Shows the refresh indicator and runs the refresh, as a pull by the user would.
	 */
	public static void OnRefreshing(android.support.v4.widget.SwipeRefreshLayout layout, boolean refreshing,
			android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
		layout.setRefreshing(refreshing);
		if (refreshing && listener != null) {
			listener.onRefresh();
		}
	}

	public static void hideSoftKeyboardForActivity(android.app.Activity activity) {
		android.view.View view = activity.getCurrentFocus();
		if (view != null) {
			android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
					activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
