/*
 * Bottom-anchored dialog offering two share targets and a cancel button. It inflates its layout in
 * onCreate, stretches the root to the configured display width, and sends every click through one
 * handler. That handler closes the dialog, then passes the chosen target to an optional
 * ShareListener set by the caller.
 */
package com.pritatra.wood.ui.h5;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatra.wood.R;
import com.pritatra.wood.global.AppConfig;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private LinearLayout dialogRoot;
	private ImageView wxView;
	private ImageView wxCircleView;
	private Button cancelButton;
	
	private ShareListener shareListener;
	
	public ShareDialog(Context context) {
		super(context, R.style.Custom_Dialog);
		
		// Gravity and animation are set on the window in the constructor, before onCreate inflates
		// the content, so the dialog slides in at the bottom edge.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.CommDialogEnterExit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		dialogRoot = (LinearLayout) findViewById(R.id.Dialog_Root);
		wxView = (ImageView) findViewById(R.id.ImageView_WX);
		wxCircleView = (ImageView) findViewById(R.id.ImageView_WX_Circle);
		cancelButton = (Button) findViewById(R.id.Button_Cancel);
	
		// Only the width of the root's existing layout params is overwritten, with
		// AppConfig.displayWidth; the height from the layout file is kept.
		ViewGroup.LayoutParams params = dialogRoot.getLayoutParams();
		params.width = AppConfig.displayWidth;
		dialogRoot.setLayoutParams(params);
		
		wxView.setOnClickListener(this);
		wxCircleView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dismissing comes first, so every click closes the dialog, including cancel and clicks
		// made when no listener has been set.
		dismiss();
		
		if (v.getId() == R.id.ImageView_WX){
			if (null != shareListener)
				shareListener.shareWXClick();
		} else if (v.getId() == R.id.ImageView_WX_Circle){
			if (null != shareListener)
				shareListener.shareWXCircleClick();
		} else if (v.getId() == R.id.Button_Cancel){
			// cancel only dismisses the dialog
		}
	}

	public void setShareClickListener(ShareListener listener){
		shareListener = listener;
	}
	
	public interface ShareListener{
		void shareWXClick();
		void shareWXCircleClick();
	}
}
