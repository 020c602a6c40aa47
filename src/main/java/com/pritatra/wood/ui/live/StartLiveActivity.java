/*
 * Runs the screen that starts a live broadcast: the user enters a title, can turn off an agreement
 * switch and a sharing switch, and taps start. The start button first checks camera, external
 * storage and audio permissions. It requests any that are missing and resumes in
 * onRequestPermissionsResult once all are granted. startLiveIfReady then checks the title and the
 * agreement flag and runs StartLiveTask. The task fetches an access token off the main thread
 * using the session user's id, token and direct number id. On success it reports the stored
 * position and passes the token, the title and the sharing flag to LiveApi.startLive.
 */
package com.pritatra.wood.ui.live;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.live.LiveManager;
import com.pritatra.wood.R;
import com.pritatra.wood.api.LiveApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.live.StartLiveTokenInfo;
import com.pritatra.wood.data.entity.live.StartLiveTokenResponse;
import com.pritatra.wood.data.location.CommonPrefs;
import com.pritatra.wood.global.AppConfig;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.h5.BaseH5Activity;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;
import com.zrq.spanbuilder.SpanBuilder;

import java.util.ArrayList;
import java.util.List;

public class StartLiveActivity extends BaseActivity
{
	private TitleLayout mTitleLayout;
	private TextView mCompanyNameView;
	private EditText mContentEdit;
	private Button mStartButton;
	private LinearLayout mShareWxLayout;
	private ImageView mSwitchImage;
	private ImageView mShareImage;
	private TextView mClauseView;

	/**
	 * Starts true and is flipped by the switch image; startLiveIfReady refuses to start while it
	 * is false.
	 */
	private boolean mAgreement = true;
	/**
	 * Starts true and is flipped by the share row; its value at response time is passed to
	 * LiveApi.startLive.
	 */
	public boolean mWxShared = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_live);
		bindViews();
		setupViews();
	}
	
	private void bindViews()
	{
		mTitleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		mCompanyNameView = (TextView) findViewById(R.id.TextView_Company_Name);
		mContentEdit = (EditText) findViewById(R.id.EditText_Content);
		mStartButton = (Button) findViewById(R.id.Button_Start);
		mShareWxLayout = (LinearLayout) findViewById(R.id.LinearLayout_Share_WX);
		mSwitchImage = (ImageView) findViewById(R.id.ImageView_Switch);
		mShareImage = (ImageView) findViewById(R.id.ImageView_Share);
		mClauseView = (TextView) findViewById(R.id.TextView_Clause);
	}

	private void setupViews()
	{
		mTitleLayout.setTitle("开启直播");
		mTitleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int clickLocation)
			{
				// Only click location 0 closes the screen; every other location is ignored.
				if (clickLocation == 0)
				{
					finish();
				}
			}
		});

		// Assumes a logged-in session, because the user info is dereferenced without a check.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		mCompanyNameView.setText(userInfo.getDirectNunberName());
		
		mStartButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkPermissionsAndStart();
			}
		});
		
		mSwitchImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The image is set from the old value before the flag flips, so true shows
				// pitch_off and the flag becomes false.
				if (mAgreement)
				{
					mSwitchImage.setImageResource(R.drawable.pitch_off);
				}
				else
				{
					mSwitchImage.setImageResource(R.drawable.pitch_on);
				}
				mAgreement = !mAgreement;
			}
		});
		
		// Joins two spans: the lead text in grey and the link text in brown with an underline. The
		// click handler is on the whole view, so tapping either part opens the rules page.
		SpannableStringBuilder spanStr = new SpannableStringBuilder();
		spanStr.append(new SpanBuilder(getResources().getString(R.string.live_agreement_start)).setTextColor(Color.parseColor("#dbdbdb")));
		spanStr.append(new SpanBuilder(getResources().getString(R.string.live_agreement_end)).setTextColor(Color.parseColor("#844500")).setUnderLine());
		mClauseView.setText(spanStr);
		mClauseView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(StartLiveActivity.this, BaseH5Activity.class);
				// The rules URL and page title are passed as extras under the keys "url" and
				// "title".
				intent.putExtra("url", AppConfig.liveRuleUrl);
				intent.putExtra("title", getString(R.string.live_escape_clause));
				startActivity(intent);
			}
		});

		mShareWxLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// As with the agreement switch, the icon is chosen from the old value, so true
				// shows wx_circle_off just before the flag becomes false.
				mShareImage.setImageResource(mWxShared ? R.drawable.wx_circle_off : R.drawable.wx_circle_on);
				mWxShared = !mWxShared;
			}
		});
	}

	private void checkPermissionsAndStart()
	{
		// All three permissions are checked on every tap, so a permission revoked since the last
		// start is requested again.
		int hasCameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
		int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int hasRecordAudioPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
		Logger.d("RecordVideo", "permission = " + hasCameraPermission + "," + hasWriteExternalStoragePermission + "," + hasRecordAudioPermission);

		List<String> permissions = new ArrayList<>();
		if(hasCameraPermission != PackageManager.PERMISSION_GRANTED)
			permissions.add(android.Manifest.permission.CAMERA);
		if(hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED)
			permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if(hasRecordAudioPermission != PackageManager.PERMISSION_GRANTED)
			permissions.add(android.Manifest.permission.RECORD_AUDIO);

		// Only the missing permissions are requested. For example, if only audio is missing, the
		// array holds that one entry. Request code 1 must match the check in
		// onRequestPermissionsResult.
		if (permissions.size() > 0)
		{
			String[] reqPermissions = new String[permissions.size()];
			for (int i = 0; i < reqPermissions.length; i++)
			{
				reqPermissions[i] = permissions.get(i);
			}
			ActivityCompat.requestPermissions(this, reqPermissions, 1);
		}
		else
		{
			startLiveIfReady();
		}
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results under other request codes are ignored, and so is an empty result array, as when
		// the request is interrupted.
		if (requestCode == 1 && grantResults.length > 0)
		{
			// One denial fails the whole request, even if the other permissions were granted.
			boolean pass = true;
			for(int res : grantResults)
			{
				if (res != PackageManager.PERMISSION_GRANTED)
				{
					pass = false;
					break;
				}
			}
			if(pass)
			{
				startLiveIfReady();
			}
			else
			{
				toastMessage("尚未开启摄像头/麦克风权限，请于设置中开启");
			}
		}
	}

	private void startLiveIfReady()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();

		String content = mContentEdit.getText().toString();

		// The title is checked before the agreement, so an empty title is reported first even when
		// the switch is also off.
		if (StringUtils.isEmpty(content))
		{
			toastMessage("请输入直播标题");
		}
		else if (!mAgreement)
		{
			toastMessage("请先阅读并同意《哈蜜直播条款条例》");
		}
		else
		{
			// The argument order must match doInBackground, which reads user id, token and direct
			// number id from params[0], [1] and [2].
			new StartLiveTask().execute(userInfo.getUserId(), userInfo.getToken(), userInfo.getDirectNunberId());
		}
	}
	
	/**
	 * Shows a progress dialog, calls LiveApi.startDirectLive in the background, and on the main
	 * thread either starts the broadcast or reports the failure.
	 */
	class StartLiveTask extends AsyncTask<String, Void, StartLiveTokenResponse>
	{
		private Dialog progressDialog;
		
		@Override
		protected StartLiveTokenResponse doInBackground(String ... params)
		{
			String userId = params[0];
			String token = params[1];
			String directNumberId = params[2];
			return LiveApi.startDirectLive(userId, token, directNumberId);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// The dialog is created here, before the request runs, and onPostExecute dismisses it
			// whatever the outcome.
			progressDialog = UiUtils.buildProgressDialog(StartLiveActivity.this, null, getString(R.string.submiting_data));
		}
		
		@Override
		protected void onPostExecute(StartLiveTokenResponse response)
		{
			super.onPostExecute(response);
			if (progressDialog != null)
			{
				progressDialog.dismiss();
			}
			// There are three outcomes: no response shows a network error, a successful response
			// proceeds, and any other response shows its message.
			if (response == null)
			{
				showNetworkError();
			}
			else if (response.isSuccessful())
			{
				StartLiveTokenInfo tokenInfo = response.getResult();
				// If the result or its access token is missing, the dialog closes and nothing else
				// happens.
				if(tokenInfo != null)
				{
					String accessToken = tokenInfo.getAccessToken();
					if (!StringUtils.isEmpty(accessToken))
					{
						// report the stored position; a malformed value is only logged
						try
						{
							String finalLongitudeString = CommonPrefs.getLongitude(getApplicationContext());
							String finalLatitudeString = CommonPrefs.getLatitude(getApplicationContext());
							LiveManager.reportPosition(accessToken, Double.valueOf(finalLongitudeString), Double.valueOf(finalLatitudeString));
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
						}
						// The title is read again here, so edits made while the request was
						// running are the ones used.
						String content = mContentEdit.getText().toString();
						LiveApi.startLive(StartLiveActivity.this, accessToken, content, mWxShared);
					}
				}
			}
			else
			{
				toastMessage(response.getMsg());
			}
		}
	}

}
