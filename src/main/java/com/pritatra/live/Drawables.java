package com.pritatra.live;

/**
 * Drawable resources of the live dialogs, taken from the app's R.
 */
public class Drawables {
	public static final int slbg_dialog_btn_bottom_mk = R.drawable.slbg_dialog_btn_bottom_mk;
}
