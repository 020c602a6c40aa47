package com.pritatra.live.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard through InputMethodManager.
 */
public class KeyboardUtils {

	/**
	 * Closes the keyboard for whichever view of the activity has focus; does nothing without one.
	 */
	public static void hideSoftKeyboardForActivity(Activity activity) {
		View focused = activity.getCurrentFocus();
		if (focused != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}
}
