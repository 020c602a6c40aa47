package com.pritatra.wood.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
	 * Shows the refresh spinner and, when refreshing, runs the listener as a pull would:
	 * setRefreshing alone does not call it.
	 */
	public static void OnRefreshing(SwipeRefreshLayout layout, boolean refreshing,
			SwipeRefreshLayout.OnRefreshListener listener) {
		layout.setRefreshing(refreshing);
		if (refreshing && listener != null) {
			listener.onRefresh();
		}
	}

	public static void hideSoftKeyboardForActivity(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
