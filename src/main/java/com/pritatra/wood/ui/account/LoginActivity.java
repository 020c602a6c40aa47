/*
 * Signs the user in with a phone number and verification code, or hands off to WeChat login
 * through WeixinHelper. The number box is prefilled with the last login name from AccountPrefs.
 * Code requests and the login itself run as background tasks with progress dialogs. A successful
 * login saves the login name, replaces the stored users with the returned one, sets the session
 * user and opens the main screen. The activity registers on the session bus in onCreate and
 * unregisters in onDestroy, and it finishes whenever a ResultEvent arrives.
 */
package com.pritatra.wood.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.account.AccountResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.account.ValidCodeInfo;
import com.pritatra.wood.data.entity.account.ValidCodeResponse;
import com.pritatra.wood.data.location.AccountPrefs;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ResultEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.CounterDownButton;
import com.pritatra.wood.wxapi.WeixinHelper;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private EditText mobileEdit;
	private EditText validCodeEdit;
	private CounterDownButton getCodeButton;
	/**
	 * Allows one automatic retry after a database error in saveUserAndEnter. It is set to false
	 * before retrying and never reset, so any later failure in this activity only shows the error
	 * message.
	 */
	private boolean retryAllowed = true;
	
	/**
	 * Replaces all stored users with the given one. Only a positive save count sets the session
	 * user and opens the main screen; a count of 0 leaves this screen open with no message.
	 */
	private void saveUserAndEnter(UserInfo userInfo){
		UserInfoDao userInfoDao = new UserInfoDao(getApplicationContext());
		try{
			userInfoDao.deleteAllUserInfo();
			int c = userInfoDao.save(userInfo);
			if(c > 0){
				UserSession.getInstance().setUserInfo(userInfo);
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}catch(SQLException e){
			e.printStackTrace();
			
			// clear stored users and log in again, only once
			if (retryAllowed)
			{
				retryAllowed = false;
				UserInfoDao dao = new UserInfoDao(this);
				dao.deleteAllUserInfo();
				submitLogin();
			}
			else
				toastMessage("保存用户信息出错");
		}
	}
	
	/**
	 * Returns true only for a non-empty string of exactly 11 characters; otherwise it shows the
	 * matching prompt. Only the length is checked.
	 */
	private boolean validateMobile(String mobile)
	{
		boolean ok = false;
		
		if (StringUtils.isEmpty(mobile))
			toastRes(R.string.acc_pls_input_mobile);
		else if (mobile.length() != 11)
			toastRes(R.string.acc_pls_input_11_number);
		else
			ok = true;
		
		return ok;
	}
	
	private void bindViews()
	{
		mobileEdit = (EditText) findViewById(R.id.EditText_Login_Mobile);
		validCodeEdit = (EditText) findViewById(R.id.EditText_Register_ValidCode);
		getCodeButton = (CounterDownButton) findViewById(R.id.Button_Register_GetValidCode);
	}
	
	private void initViews()
	{
		findViewById(R.id.Button_Login).setOnClickListener(this);
		findViewById(R.id.ImageView_Weixin_Login).setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		
		// The saved login name is put into the number box, so a returning user only needs a new
		// code.
		String lastLoginName = AccountPrefs.getLastLoginName(this);
		mobileEdit.setText(lastLoginName);
	}
	
	private void submitLogin()
	{
		String mobile = mobileEdit.getText().toString();
		String validCode = validCodeEdit.getText().toString();
		
		// The code is checked only after the number passes, so at most one prompt shows per tap.
		if (validateMobile(mobile))
		{
			if (StringUtils.isEmpty(validCode))
				toastRes(R.string.acc_pls_input_valid_code);
			else
			{
				LoginTask loginTask = new LoginTask();
				loginTask.execute(mobile, validCode);
			}
		}
	}

	
	private void loginWithWeixin()
	{
		WeixinHelper.login(this);
	}
	
	@Override
	protected boolean needsUserInfo()
	{
		return false;
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.Button_Login)
		{
			submitLogin();
		}
		else if (v.getId() == R.id.ImageView_Weixin_Login)
		{
			loginWithWeixin();
		}
		else if (v.getId() == R.id.Button_Register_GetValidCode)
		{
			String mobile = mobileEdit.getText().toString();
			if (validateMobile(mobile))
			{
				LoginGetValidCodeTask getValidCodeTask = new LoginGetValidCodeTask();
				getValidCodeTask.execute(mobile);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_login);
		bindViews();
		initViews();
		
		UserSession.getInstance().getBus().register(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UserSession.getInstance().getBus().unregister(this);
	}
	
	/**
	 * Any ResultEvent on the session bus closes this screen. BindMobileActivity posts one after a
	 * successful bind.
	 */
	@Subscribe
	public void wxLoginSuccess(ResultEvent event)
	{
		finish();
	}
	
	class LoginTask extends AsyncTask<String, Void, AccountResponse>
	{
		private Dialog progressDialog;
		
		@Override
		protected AccountResponse doInBackground(String... params)
		{
			String mobile = params[0];
			String validCode = params[1];
			
			// The device MAC address is sent with the login request and is logged together with
			// the number first.
			String macAddr = DeviceUtils.getMacAddr(getApplicationContext());
			Log.e("doInBackground", macAddr + "--" + mobile);
			
			return AccountApi.doLogin(mobile, validCode, macAddr);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(LoginActivity.this, null, getString(R.string.acc_logging));
		}
		
		@Override
		protected void onPostExecute(AccountResponse response)
		{
			super.onPostExecute(response);
			progressDialog.dismiss();
			
			if (response == null)
				showNetworkError();
			else if (response.isSuccessful())
			{
				UserInfo userInfo = response.getResult();
				// The login name is saved to prefs before the database save, so the next launch
				// prefills it even if that save fails.
				AccountPrefs.saveLoginName(getApplicationContext(), userInfo.getLoginname());
				toastRes(R.string.acc_login_success);
				saveUserAndEnter(userInfo);
			}
			else
				toastMessage(response.getMsg());
		}
	}
	
	class LoginGetValidCodeTask extends AsyncTask<String, Void, ValidCodeResponse>
	{
		private Dialog progressDialog;
		
		@Override
		protected ValidCodeResponse doInBackground(String... params)
		{
			return AccountApi.getValidCode(params[0]);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(LoginActivity.this, null, getString(R.string.acc_getting_valid_code));
		}
		
		@Override
		protected void onPostExecute(ValidCodeResponse response)
		{
			super.onPostExecute(response);
			progressDialog.dismiss();
			
			if (response == null)
				showNetworkError();
			else if (response.isSuccessful())
			{
				ValidCodeInfo validCodeInfo = response.getResult();
				// The wait time returned by the server goes to the button's countdown together
				// with the "sent" label.
				getCodeButton.startCountDown(getString(R.string.acc_valid_code_has_sent), validCodeInfo.getWaittime());
			}
			else
				toastMessage(response.getMsg());
		}
	}
}
