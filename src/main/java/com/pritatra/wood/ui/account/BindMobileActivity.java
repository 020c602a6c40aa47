/*
 * Binds a phone number to the account handed over in the launching intent. The user first requests
 * a verification code for an 11-character number, then submits the number with the code. Both
 * requests run as background tasks: each opens a progress dialog before starting and closes it
 * when the result arrives on the UI thread. The user object travels under the key "user" in the
 * intent extra and in the saved state, and the submit task reads the user id and token from it.
 * After a successful bind, the stored users are replaced by this one, the session is updated, a
 * result event goes out on the session bus, and the main screen opens.
 */
package com.pritatra.wood.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.account.ValidCodeInfo;
import com.pritatra.wood.data.entity.account.ValidCodeResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.ResultEvent;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.MainActivity;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.CounterDownButton;
import com.pritatra.wood.view.TitleLayout;

import java.sql.SQLException;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener
{
	private TitleLayout titleLayout;
	private EditText mobileEdit;
	private EditText validCodeEdit;
	private CounterDownButton getCodeButton;
	private UserInfo userInfo;
	
	/**
	 * Returns true only for a non-empty string of exactly 11 characters. Otherwise it shows the
	 * matching prompt and returns false. Only the length is checked here, not which characters
	 * were typed.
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
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		mobileEdit = (EditText) findViewById(R.id.EditText_Bind_Mobile);
		validCodeEdit = (EditText) findViewById(R.id.EditText_Bind_ValidCode);
		getCodeButton = (CounterDownButton) findViewById(R.id.Button_Bind_GetValidCode);
	}
	
	private void initTitleBar()
	{
		titleLayout.setTitle(R.string.acc_bind_mobile);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int part)
			{
				// 0: left back button
				if (part == 0)
					finish();
			}
		});
	}
	
	private void setClickListeners()
	{
		findViewById(R.id.Button_Bind_Submit).setOnClickListener(this);
		findViewById(R.id.Button_Bind_GetValidCode).setOnClickListener(this);
	}
	
	@Override
	protected boolean needsUserInfo()
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// Both buttons validate the number first. Submit also needs a non-empty code, so the
		// number prompt always comes before the code prompt.
		if (v.getId() == R.id.Button_Bind_Submit)
		{
			String mobile = mobileEdit.getText().toString();
			if (validateMobile(mobile))
			{
				String validCode = validCodeEdit.getText().toString();
				
				if (StringUtils.isEmpty(validCode))
					toastRes(R.string.acc_pls_input_valid_code);
				else
				{
					BindMobileSubmitTask task = new BindMobileSubmitTask();
					// The argument order must match doInBackground: userId, token, mobile,
					// validCode.
					task.execute(userInfo.getUserId(), userInfo.getToken(), mobile, validCode);
				}
			}
		}
		else if (v.getId() == R.id.Button_Bind_GetValidCode)
		{
			String mobile = mobileEdit.getText().toString();
			if (validateMobile(mobile))
			{
				GetValidCodeTask getValidCodeTask = new GetValidCodeTask();
				getValidCodeTask.execute(mobile);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		
		// After recreation, the copy saved in onSaveInstanceState replaces the one from the intent
		// extra.
		userInfo = getIntent().getParcelableExtra("user");
		if (savedInstanceState != null)
			userInfo = savedInstanceState.getParcelable("user");
		
		bindViews();
		initTitleBar();
		setClickListeners();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stored under the same "user" key that onCreate reads back.
		outState.putParcelable("user", userInfo);
	}

	class BindMobileSubmitTask extends AsyncTask<String, Void, BaseHttpResponse>
	{
		private Dialog progressDialog;
		/**
		 * Set in the background call so that onPostExecute can write the newly bound number into
		 * the user as its login name.
		 */
		private String loginName;
		
		@Override
		protected BaseHttpResponse doInBackground(String... params)
		{
			String userId = params[0];
			String token = params[1];
			loginName = params[2];
			String validCode = params[3];
			
			return AccountApi.bindMobile(userId, token, loginName, validCode);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(BindMobileActivity.this, null, getString(R.string.submiting_data));
		}
		
		@Override
		protected void onPostExecute(BaseHttpResponse response)
		{
			super.onPostExecute(response);
			// Dismissed before any branch, so the dialog closes on network failure, server error
			// and success alike.
			progressDialog.dismiss();
			
			if (response == null)
				showNetworkError();
			else if (response.isSuccessful())
			{
				toastRes(R.string.acc_mobile_bind_success);
				
				UserInfoDao dao = new UserInfoDao(getApplicationContext());
				try
				{
					userInfo.setLoginname(loginName);
					
					// All stored users are deleted first, so after a save with a positive count
					// the table holds only this user. If save reports no rows, the success toast
					// has been shown but the screen stays open with no further step.
					dao.deleteAllUserInfo();
					int c = dao.save(userInfo);
					if (c > 0)
					{
						// The event is posted before the session user is replaced. LoginActivity
						// subscribes to ResultEvent and finishes itself when it receives one.
						UserSession.getInstance().getBus().post(new ResultEvent());
						UserSession.getInstance().setUserInfo(userInfo);
						Intent intent = new Intent();
						intent.setClass(BindMobileActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
					toastMessage("保存用户信息出错");
				}
			}
			else
				toastMessage(response.getMsg());
		}
	}

	class GetValidCodeTask extends AsyncTask<String, Void, ValidCodeResponse>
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
			progressDialog = UiUtils.buildProgressDialog(BindMobileActivity.this, null, getString(R.string.acc_getting_valid_code));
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
