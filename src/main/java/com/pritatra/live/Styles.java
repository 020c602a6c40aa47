package com.pritatra.live;

/**
 * Style resources of the live dialogs, taken from the app's R.
 */
public class Styles {
	public static final int CustomDialog_Pritatra = R.style.CustomDialog_Pritatra;
}
