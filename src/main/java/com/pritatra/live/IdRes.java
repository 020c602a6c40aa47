/*
 * Holds seven view ids named for the parts of a dialog: title, dividers, message text, message
 * input and the two buttons. Each is copied from R.id under the same name. The class has the same
 * simple name as AppResources.IdRes but holds different ids.
 */
package com.pritatra.live;

/**
 * Id resources of the live dialogs, taken from the app's R.
 */
public class IdRes {
	public static final int TextView_Dialog_Title = R.id.TextView_Dialog_Title;
	public static final int ImageView_Dialog_Divider = R.id.ImageView_Dialog_Divider;
	public static final int TextView_Dialog_Message = R.id.TextView_Dialog_Message;
	public static final int Button_Dialog_Cancel = R.id.Button_Dialog_Cancel;
	public static final int Button_Dialog_Ok = R.id.Button_Dialog_Ok;
	public static final int ImageView_Dialog_Btn_Divider = R.id.ImageView_Dialog_Btn_Divider;
	public static final int EditText_Dialog_Message = R.id.EditText_Dialog_Message;
}
