/*
 * Form screen that sends a non-empty text from the current user to the server and closes on
 * success. Empty input is rejected locally with a toast and nothing is sent. While the request
 * runs, a progress dialog is shown and then dismissed whatever the outcome.
 */
package com.pritatra.wood.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

public class ChangeInfoActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleLayout titleLayout;
	private EditText suggestionEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_info);
		bindViews();
		initViews();
	}
	
	private void bindViews(){
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		suggestionEdit = (EditText) findViewById(R.id.EditText_Suggestion);
	}
	
	private void initViews(){
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int location) {
				if(location == 0){
					finish();
				}
			}
		});
		titleLayout.setTitle(R.string.more_change_info);
		findViewById(R.id.Button_Suggestion_Submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.Button_Suggestion_Submit){
			String suggestion = suggestionEdit.getText().toString();
			if(StringUtils.isEmpty(suggestion)){
				// The submit check uses StringUtils.isEmpty on the raw field text.
				toastRes(R.string.person_contnt_not_null);
			} else {
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				ChangeInfoTask submitTask = new ChangeInfoTask();
				submitTask.execute(userInfo.getUserId(),userInfo.getToken(),suggestion);
			}
		}
	}
	
	class ChangeInfoTask extends AsyncTask<String, Void, BaseHttpResponse>{

		private Dialog progressDialog;
		
		@Override
		protected BaseHttpResponse doInBackground(String... params) {
			return AccountApi.cellerChangeInfo(params[0], params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built before the background call and dismissed in onPostExecute. The null check
			// there covers the case where no dialog was created.
			progressDialog = UiUtils.buildProgressDialog(ChangeInfoActivity.this, null, getString(R.string.submiting_data));
		}

		@Override
		protected void onPostExecute(BaseHttpResponse response) {
			super.onPostExecute(response);
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			// A null response counts as a network failure, while a non-success response shows the
			// server's message. In both cases the screen stays open so the text can be resent.
			if(response == null){
				showNetworkError();
			} else {
				if(response.isSuccessful()){
					toastRes(R.string.data_submit_success);
					finish();
				} else {
					toastMessage(response.getMsg());
				}
			}
		}
		
	}
}
