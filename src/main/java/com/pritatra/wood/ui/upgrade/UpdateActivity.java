/*
 * Shows the version number and description from the VersionInfo extra "update_info" and lets the
 * user download the update or dismiss it. Ok starts DownloadApkService with the file URL and
 * closes. Cancel closes, or, when ismustupdate is 1, exits the whole app, and back is ignored in
 * that case. The "channel" extra decides whether the reminder checkbox is shown, and onPause
 * stores its state through AccountPrefs.
 */
package com.pritatra.wood.ui.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.general.VersionInfo;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.ActivityStack;

/**
 * 更新界面
 */
public class UpdateActivity extends Activity {
	private Button cancelButton;
	private CheckBox remindCheckBox;
	private VersionInfo versionInfo;
	private boolean channel;

	@Override
	public void onBackPressed() {
		// During a forced update, back does nothing, so the screen can only be left through Ok or
		// the exit button.
		if (1 != versionInfo.getIsmustupdate()) {// 如果非强制更新
			super.onBackPressed();
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		cancelButton=(Button) findViewById(R.id.Button_Cancel);
		remindCheckBox = (CheckBox) findViewById(R.id.CheckBox_remind);
		versionInfo = getIntent().getParcelableExtra("update_info");
		channel = getIntent().getBooleanExtra("channel", false);
		
		// Without version info the screen finishes at once, and none of the views or listeners
		// below are set up.
		if (versionInfo == null) {
			finish();
		} else {
			remindCheckBox.setChecked(AccountPrefs.isPromptUpdate(UpdateActivity.this));
			remindCheckBox.setVisibility(channel ? View.VISIBLE : View.GONE);
			
			if(1 == versionInfo.getIsmustupdate()){//是否强制更新：1是
				cancelButton.setBackgroundResource(R.drawable.exit_app);
				// A forced update hides the reminder checkbox even when channel asked for it.
				remindCheckBox.setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.TextView_Update_Version)).setText(versionInfo.getVersion());	//版本号
			((TextView) findViewById(R.id.TextView_Update_Content)).setText(versionInfo.getVersiondesc());//版本说明
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(1 == versionInfo.getIsmustupdate()){//是否强制更新：1是
						finish();
						// This screen is finished first, then every activity tracked by
						// ActivityStack is closed to quit the app.
						ActivityStack.getInstance().finishAllActivity();//退出应用
					}else{
						finish();
					}
				}
			});
			
			findViewById(R.id.Button_Ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(UpdateActivity.this, DownloadApkService.class);
					intent.putExtra("download_url", versionInfo.getFileurl());
					startService(intent);
					
					finish();
				}
			});
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, including after finish. When the box is checked, the version with
		// dots removed is stored as an integer, for example "2.1.3" becomes 213, which
		// UpgradeChecker later reads as the remembered version.
		boolean prompt = remindCheckBox.isChecked();
		AccountPrefs.setPromptUpdate(UpdateActivity.this, prompt);
		if (prompt) {
			int version = Integer.parseInt(versionInfo.getVersion().replace(".", ""));
			AccountPrefs.setVersionName(UpdateActivity.this, version);
		}
	}
}
