/*
 * Static about page whose title bar closes the screen from its left slot and whose contact button
 * opens the dialer with a fixed number.
 */
package com.pritatra.wood.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.pritatra.wood.R;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.view.TitleLayout;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleLayout titleLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		bindViews();
		initViews();
	}
	
	private void bindViews(){
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
	}
	
	private void initViews(){
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			@Override
			public void onTitleClick(int location) {
				// Location 0 is the left title slot. Other slots are ignored.
				if(location == 0){
					finish();
				}
			}
		});
		titleLayout.setTitle(R.string.setting_about_us);
		findViewById(R.id.Button_About_Us_Connect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.Button_About_Us_Connect){
			// Opens the dialer with a hard-coded number.
			DeviceUtils.launchDial(this, "400-555-0100");
		}
	}

}
