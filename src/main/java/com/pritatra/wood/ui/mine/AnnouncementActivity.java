/*
 * Dialog-style screen that fetches one message by id and shows its title and content. The id comes
 * from the launching intent, or from saved state after recreation. Tapping outside the inner
 * notice area or pressing OK closes the screen.
 */
package com.pritatra.wood.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.wood.R;
import com.pritatra.wood.api.GeneralApi;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.general.MessageInfo;
import com.pritatra.wood.data.entity.general.MessageInfoResponse;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.ui.BaseActivity;

public class AnnouncementActivity extends BaseActivity{

	private String messageId;
	private MessageInfo message;
	
	private TextView titleView;
	private TextView contentView;
	private Button okButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);
		// A saved-state value takes priority over the intent extra, so the same message is fetched
		// again after recreation.
		messageId = getIntent().getStringExtra("message_id");
		if(savedInstanceState != null){
			messageId = savedInstanceState.getString("message_id");
		}
		bindViews();
		initListeners();
	} 
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("message_id", messageId);
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.TextView_Notice_Title);
		contentView = (TextView) findViewById(R.id.TextView_Notice_Content);
		okButton = (Button) findViewById(R.id.Button_OK);
	}
	
	private void initListeners(){
		findViewById(R.id.RelativeLayout_Notice_All).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This no-op listener makes the inner area clickable, so taps inside it are consumed there
		// and do not reach the outer layout that finishes the screen.
		findViewById(R.id.RelativeLayout_Notice).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Intercept click event here...
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fetch starts during setup, so the views must already be bound before this point.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		MessageDetailTask detalTask = new MessageDetailTask();
		detalTask.execute(userInfo.getUserId(),userInfo.getToken(),messageId);
	}
	
	private void showMessageContent(){
		titleView.setText(message.getTitle());
		// Adds four leading spaces to the content as a first-line indent.
		contentView.setText("    " + message.getContent());
	}
	
	class MessageDetailTask extends AsyncTask<String, Void, MessageInfoResponse>{

		@Override
		protected MessageInfoResponse doInBackground(String... params) {
			return GeneralApi.getMessageInfo(params[0],params[1], params[2]);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MessageInfoResponse response) {
			super.onPostExecute(response);
			// A null response leaves the views blank without any message. A success with no result
			// also shows nothing.
			if(response != null){
				if(response.isSuccessful()){
					message = response.getResult();
					if(message != null){
						showMessageContent();
					}
				} else {
					toastMessage(response.getMsg());
				}
			}
		}
		
	}
}
