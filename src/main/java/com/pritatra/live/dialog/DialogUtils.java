/*
 * Provides one-call helpers that show a platform progress dialog or a styled CommonDialog with a
 * title, message, optional text input and up to two buttons. CommonDialog setters store their
 * values and call an update method that only touches views once onCreate has looked them up.
 * onCreate then applies every stored value, so setters may be chained before show. A button press
 * dismisses the dialog and then calls the matching listener, first handing the input text to a
 * ResultListener when the dialog has a hint.
 */
package com.pritatra.live.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.live.Drawables;
import com.pritatra.live.IdRes;
import com.pritatra.live.Layouts;
import com.pritatra.live.Styles;

public class DialogUtils {
	public static Dialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
		return ProgressDialog.show(context, title, message);
	}
	
	public static Dialog showProgressDialog(Context context, int titleResId, int messageResId) {
		Resources res = context.getResources();
		// A zero id becomes null rather than being passed to getString, which has no resource for
		// id 0.
		String titleStr = titleResId != 0 ? res.getString(titleResId) : null;
		String messageStr = messageResId != 0 ? res.getString(messageResId) : null;
		return ProgressDialog.show(context, titleStr, messageStr);
	}

	/**
	 * Shows a dialog with only a positive button, since no negative text is ever set and a null
	 * text hides the cancel button.
	 */
	public static CommonDialog showDialog(Context context, int titleResId, int messageResId,
										  int positiveResId, View.OnClickListener positiveListener) {
		CommonDialog dialog = new CommonDialog(context);
		// Each setter runs before show, so the views are still null and the values are only stored
		// until onCreate applies them.
		dialog.setDialogTitle(titleResId).setDialogMessage(messageResId).setPositiveButton(positiveResId, positiveListener).show();
		return dialog;
	}

	public static CommonDialog showDialog(Context context, int titleResId, int messageResId,
			int positiveResId, View.OnClickListener positiveListener, int negativeResId, View.OnClickListener negativeListener) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setDialogTitle(titleResId).setDialogMessage(messageResId).setPositiveButton(positiveResId, positiveListener)
		.setNegativeButton(negativeResId, negativeListener).show();
		return dialog;
	}

	public static CommonDialog showDialog(Context context, String title, String message, 
										  String positiveText, View.OnClickListener positiveListener) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setDialogTitle(title).setDialogMessage(message).setPositiveButton(positiveText, positiveListener).show();
		return dialog;
	}

	public static CommonDialog showDialog(Context context, String title, String message, 
										  String positiveText, View.OnClickListener positiveListener, boolean isCancleable) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setDialogTitle(title).setDialogMessage(message).setPositiveButton(positiveText, positiveListener).setDialogCancleable(isCancleable).show();
		return dialog;
	}
	
	public static CommonDialog showDialog(Context context, String title, String message, 
			String positiveText, View.OnClickListener positiveListener, String negativeText, View.OnClickListener negativeListener) {
		CommonDialog dialog = new CommonDialog(context);
		dialog.setDialogTitle(title).setDialogMessage(message).setPositiveButton(positiveText, positiveListener)
		.setNegativeButton(negativeText, negativeListener).show();
		return dialog;
	}

	public static CommonDialog showDialog(Context context, String title, String message,
										  int positiveResId, View.OnClickListener positiveListener, int negativeResId, View.OnClickListener negativeListener,
										  ResultListener listener,int layoutId) {
		// Here the message argument becomes the input's hint, not the message text, so the dialog
		// shows an input field and no message; layoutId replaces the default layout.
		CommonDialog dialog = new CommonDialog(context,layoutId);
		dialog.setDialogTitle(title).setDialogHintMessage(message).setNegativeButton(negativeResId, negativeListener)
				.setPositiveButton(positiveResId, positiveListener).setResultListener(listener).show();
		return dialog;
	}
	
	public static class CommonDialog extends Dialog implements View.OnClickListener {
		private Context context;
		private View.OnClickListener negativeListener;
		private View.OnClickListener positiveListener;
		private String hintMessage;
		private String message;
		private String title;
		private String negativeText;
		private ImageView buttonDivider;

		private String positiveText;
		private TextView titleView;
		private TextView messageView;
		private EditText inputView;
		private Button cancelButton;
		private Button okButton;
		private ImageView dividerView;
		private ResultListener resultListener;
		/**
		 * Zero selects the default message layout in onCreate.
		 */
		private int layoutResId=0;

		public CommonDialog(Context context) {
			super(context, Styles.CustomDialog_Pritatra);
			this.context = context;
		}

		public CommonDialog(Context context, int layoutResId) {
			super(context, Styles.CustomDialog_Pritatra);
			this.layoutResId = layoutResId;
			this.context = context;
		}

		private CommonDialog setResultListener(ResultListener listener) {
			this.resultListener = listener;
			return this;
		}

		private void updateTitle() {
			// Null checks cover calls made before onCreate, and a null title hides both the title
			// and its divider.
			if (titleView != null) {
				if (title == null) {
					titleView.setVisibility(View.GONE);
					dividerView.setVisibility(View.GONE);
				} else {
					titleView.setVisibility(View.VISIBLE);
					dividerView.setVisibility(View.VISIBLE);
				}
				titleView.setText(title);
			}
		}

		private void updateMessage() {
			if (messageView != null) {
				// Message alignment depends on the title: centred when there is none,
				// start-aligned beneath one.
				if (title == null) {
					messageView.setGravity(Gravity.CENTER);
				} else {
					messageView.setGravity(Gravity.START);
				}
				messageView.setText(message);
				messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
			}
		}

		private void updateHint() {
			if (inputView != null) {
				if (messageView != null)
					messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
				inputView.setHint(hintMessage);
				// The input appears only when a hint is set, so dialogs without a hint show no
				// text field.
				inputView.setVisibility(hintMessage == null ? View.GONE : View.VISIBLE);
			}
		}

		private void updateButtons() {
			// Only cancelButton is null-checked, standing for all views being found, so the layout
			// must also contain okButton and buttonDivider.
			if (cancelButton != null) {
				if (negativeText == null) {
					cancelButton.setVisibility(View.GONE);
					buttonDivider.setVisibility(View.GONE);
					// When one button is hidden, the other gets the slbg_dialog_btn_bottom_mk
					// background.
					okButton.setBackgroundResource(Drawables.slbg_dialog_btn_bottom_mk);
				} else cancelButton.setVisibility(View.VISIBLE);
				if (positiveText == null) {
					buttonDivider.setVisibility(View.GONE);
					okButton.setVisibility(View.GONE);
					cancelButton.setBackgroundResource(Drawables.slbg_dialog_btn_bottom_mk);
				} else okButton.setVisibility(View.VISIBLE);
				cancelButton.setText(negativeText);
				okButton.setText(positiveText);

				if(negativeText == null && positiveText != null){
					// Removes the ok button's left margin when it stands alone, and this cast
					// requires its parent to be a LinearLayout.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) okButton.getLayoutParams();
					params.leftMargin = 0;
					okButton.setLayoutParams(params);
				}
			}
		}

		@Override
		public void onClick(View v) {
			// Dismissal happens first on every click, even for a button with no listener.
			dismiss();
			if (v == cancelButton) {
				if (negativeListener != null)
					negativeListener.onClick(v);
			} else if (v == okButton) {
				if (positiveListener != null){
					// The typed text reaches resultListener before positiveListener, and only when
					// an input view exists, the hint is non-empty and a positive listener is set;
					// e.g. hint "Name" and input "abc" gives getResult("abc") then onClick.
					if (inputView != null && !TextUtils.isEmpty(hintMessage) && resultListener != null){
						resultListener.getResult(inputView.getText().toString());
					}
					positiveListener.onClick(v);
				}

			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Views are looked up only after the content view is set, and the four update calls
			// then apply values stored by setters chained before show.
			setContentView(layoutResId!=0?layoutResId:Layouts.dialog_comm_msg_pritatra);
			titleView = (TextView) findViewById(IdRes.TextView_Dialog_Title);
			dividerView = (ImageView) findViewById(IdRes.ImageView_Dialog_Divider);
			messageView = (TextView) findViewById(IdRes.TextView_Dialog_Message);
			cancelButton = (Button) findViewById(IdRes.Button_Dialog_Cancel);
			okButton = (Button) findViewById(IdRes.Button_Dialog_Ok);
			buttonDivider = (ImageView) findViewById(IdRes.ImageView_Dialog_Btn_Divider);
			inputView = (EditText) findViewById(IdRes.EditText_Dialog_Message);
			// Both buttons route through onClick, which tells them apart by identity.
			cancelButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			updateTitle();
			updateMessage();
			updateHint();
			updateButtons();
		}

		/**
		 * Wraps setCancelable so it can be chained with the other setters.
		 */
		public CommonDialog setDialogCancleable(boolean cancleable){
		    setCancelable(cancleable);
		    return this;
        }

		public CommonDialog setDialogHintMessage(String hintMessage) {
			this.hintMessage = hintMessage;
			updateHint();
			return this;
		}

		public CommonDialog setDialogMessage(int messageResId) {
			// Ids of zero or below become null, which hides the message; the same rule applies to
			// the title and button setters.
			return setDialogMessage(messageResId > 0 ? context.getString(messageResId) : null);
		}

		public CommonDialog setDialogMessage(String message) {
			this.message = message;
			updateMessage();
			return this;
		}

		public CommonDialog setDialogTitle(int titleResId) {
			return setDialogTitle(titleResId > 0 ? context.getString(titleResId) : null);
		}

		public CommonDialog setDialogTitle(String title) {
			this.title = title;
			updateTitle();
			return this;
		}

		public CommonDialog setNegativeButton(int textResId, View.OnClickListener listener) {
			return setNegativeButton(textResId > 0 ? context.getString(textResId) : null, listener);
		}

		public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeListener = listener;
			this.negativeText = text;
			updateButtons();
			return this;
		}

		public CommonDialog setPositiveButton(int textResId, View.OnClickListener listener) {
			return setPositiveButton(textResId > 0 ? context.getString(textResId) : null, listener);
		}

		public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveListener = listener;
			this.positiveText = text;
			updateButtons();
			return this;
		}

	}

	/**
	 * Receives the input text when the positive button is pressed in a dialog that has a hint.
	 */
	public interface ResultListener{
		void getResult(String result);
	}
}
