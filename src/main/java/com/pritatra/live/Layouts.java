package com.pritatra.live;

/**
 * Layout resources of the live dialogs, taken from the app's R.
 */
public class Layouts {
	public static final int dialog_comm_msg_pritatra = R.layout.dialog_comm_msg_pritatra;
}
