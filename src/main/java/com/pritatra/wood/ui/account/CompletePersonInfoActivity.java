/*
 * Lets the signed-in user edit name, company, province, city, county and detailed address,
 * starting from the session's UserInfo. The area can come from a city list (request code 89) or
 * from a location request guarded by a 60-second timeout. Either path overwrites the province,
 * city and county fields and redraws the district label. Submitting passes twelve string arguments
 * to a background task. On success that task copies the sent values into the session user, updates
 * the stored row by user id, posts a sync event and finishes with RESULT_OK.
 */
package com.pritatra.wood.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pritatra.wood.R;
import com.pritatra.wood.api.AccountApi;
import com.pritatra.wood.data.database.UserInfoDao;
import com.pritatra.wood.data.entity.BaseHttpResponse;
import com.pritatra.wood.data.entity.account.UserInfo;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.global.AsyncTask;
import com.pritatra.wood.global.UserSession;
import com.pritatra.wood.global.event.SyncEvent;
import com.pritatra.wood.location.LocationHelper;
import com.pritatra.wood.location.LocationListener;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.ui.address.CityListActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.util.UiUtils;
import com.pritatra.wood.view.TitleLayout;

public class CompletePersonInfoActivity extends BaseActivity implements View.OnClickListener, LocationListener
{
	private TitleLayout titleLayout;
	private EditText nameEdit;
	private EditText companyEdit;
	private EditText addressEdit;
	private TextView districtText;
	
	protected LocationHelper locator;
	/**
	 * Runs only if no location arrives within the delay set in startLocating; it reports failure
	 * and destroys the locator. A location callback or onDestroy removes it from the handler
	 * first.
	 */
	protected Runnable locateTimeoutTask = new Runnable() {

		@Override
		public void run()
		{
			toastRes(R.string.locate_fail);
			locator.destroy();
		}
	};
	
	/**
	 * Created when the activity is constructed, so it posts to the thread that built the activity.
	 * The timeout is scheduled and cancelled only through this handler.
	 */
	private Handler handler = new Handler();
	
	/**
	 * The current area parts and detail address. They start from the session user, are replaced by
	 * the city picker or a location fix, and are read by submit and refreshAreaText.
	 */
	private String province;
	private String city;
	private String county;
	private String address;
	
	private void bindViews()
	{
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		districtText = (TextView) findViewById(R.id.TextView_Address_District);
		addressEdit = (EditText) findViewById(R.id.EditText_Address_Detail);
		companyEdit = (EditText) findViewById(R.id.EditText_Person_Company);
		nameEdit = (EditText) findViewById(R.id.EditText_Person_Name);
	}

	private void initTitleBar()
	{
		titleLayout.setTitle(R.string.complete_info);
		titleLayout.setRightLabel(R.string.submit);
		titleLayout.setLeftTitleIcon(R.drawable.close_eddit);
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener()
		{
			@Override
			public void onTitleClick(int part)
			{
				// 0: left close button, 1: right submit label
				if (part == 0)
					finish();
				else if (part == 1)
					submit();
			}
		});
	}
	
	private void loadUserInfo()
	{
		findViewById(R.id.LinearLayout_Address_District).setOnClickListener(this);
		findViewById(R.id.ImageView_Address_Location).setOnClickListener(this);
		
		// The session must already hold a user; its values seed both the area fields and the edit
		// boxes.
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		nameEdit.setText(userInfo.getUsername());
		companyEdit.setText(userInfo.getOfficename());
		
		province = userInfo.getProvince();
		city = userInfo.getCity();
		county = userInfo.getCounty();
		address = userInfo.getAddress();
		refreshAreaText();
		addressEdit.setText(address);
	}
	
	private void refreshAreaText()
	{
		// Joins the parts with single spaces, treating null as empty. A space follows any
		// non-empty text so far, so province "A", city null and county "C" give "A  C" with two
		// spaces. Province null, city "B" and county "C" give "B C". All three null give "".
		StringBuffer areaText = new StringBuffer();
		areaText.append(province == null ? "" : province);
		if (areaText.length() > 0)
			areaText.append(" ");
		areaText.append(city == null ? "" : city);
		if (areaText.length() > 0)
			areaText.append(" ");
		areaText.append(county == null ? "" : county);
		
		districtText.setText(areaText.toString());
	}
	
	/**
	 * Only the company and all three area parts are required. The name and detailed address may be
	 * empty; no department is sent, and the stored industry is sent back unchanged.
	 */
	private void submit()
	{
		UserInfo userInfo = UserSession.getInstance().getUserInfo();
		String username = nameEdit.getText().toString();
		String mobile = null;
		// The office id comes from the session user unchanged; only the office name is taken from
		// the screen.
		String industry = userInfo.getIndustry();
		String officeId = userInfo.getOfficeid();
		String officeName = companyEdit.getText().toString();
		// The address field takes the typed text before validation, so it keeps that text even
		// when the submit is refused.
		address = addressEdit.getText().toString();
		if (StringUtils.isEmpty(officeName))
			toastRes(R.string.person_pls_input_company);
		else if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city) || StringUtils.isEmpty(county))
			toastRes(R.string.person_pls_complete_area);
		else
		{
			// Twelve arguments, in the order doInBackground reads them. The last one (extra1) is
			// null.
			new UpdateUserInfoTask().execute(userInfo.getUserId(), userInfo.getToken(), username, mobile, industry, officeId, officeName, province, city, county, address, null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 89: area picked in CityListActivity
		if (requestCode == 89
				&& resultCode == RESULT_OK) {
			CityInfo provinceCity = data.getParcelableExtra("province");
			CityInfo cityData = data.getParcelableExtra("city");
			CityInfo districtData = data.getParcelableExtra("district");
			if(provinceCity != null){
				province = provinceCity.getName();
			}
			if(cityData != null){
				city = cityData.getName();
			}
			if(districtData != null){
				county = districtData.getName();
			}
			
			refreshAreaText();
		}
	}
	
	/**
	 * Starts the locator, requests a location and registers this listener, then restarts the 60
	 * 000 ms (60 × 1000) timeout. Removing the old timeout first stops a second tap from leaving
	 * two pending.
	 */
	protected void startLocating()
	{
		locator.start();
		locator.reqeustLocation();
		locator.registerListener(this);
		handler.removeCallbacks(locateTimeoutTask);
		handler.postDelayed(locateTimeoutTask, 60 * 1000);
	}
	
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.LinearLayout_Address_District)
		{
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 89);
		}
		else if (v.getId() == R.id.ImageView_Address_Location)
		{
			// Locating starts only when both GPS and network report available. Otherwise the
			// failure toast shows at once and the locator is not touched.
			if (!DeviceUtils.isGPSOPen(this) || !DeviceUtils.isNetworkConnected(this)) 
				toastRes(R.string.locate_fail);
			else
				startLocating();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complete_person_info);
		
		locator = LocationHelper.getInstance(getApplicationContext());
		
		bindViews();
		initTitleBar();
		loadUserInfo();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this listener and drops any pending timeout, so neither calls back after the
		// activity is destroyed.
		locator.unregisterListener(this);
		handler.removeCallbacks(locateTimeoutTask);
	}

	@Override
	public void onLocationChanged(double latitude, double longitude,
			String locateType, String address, Object extra) {
		// The timeout is cancelled first, so a fix that arrives in time suppresses the failure
		// toast.
		handler.removeCallbacks(locateTimeoutTask);
		
		// The extra object is cast to BDLocation; the province, city, district and street values
		// all come from it.
		BDLocation location = (BDLocation) extra;
		
		Log.d("EditAddress", location.getProvince() + "," + location.getCity() + "," + location.getDistrict() + "," + location.getAddrStr() + "," + location.getCityCode() + "," + location.getStreet() + "," + location.getStreetNumber() + ",");
		
		// A missing or empty part becomes "" rather than keeping the old value, so refreshAreaText
		// shows that part as blank.
		if (!StringUtils.isEmpty(location.getProvince()))
			province = location.getProvince();
		else
			province = "";
		
		if (!StringUtils.isEmpty(location.getCity()))
			city = location.getCity();
		else
			city = "";
		
		if (!StringUtils.isEmpty(location.getDistrict()))
			county = location.getDistrict();
		else
			county = "";
		
		// The detail box gets street and number joined with no separator, and only when both are
		// present; "Main St" and "12" give "Main St12". Otherwise the box is cleared. submit later
		// copies the box into the address field.
		if (StringUtils.isEmpty(location.getStreet()) || StringUtils.isEmpty(location.getStreetNumber()))
			addressEdit.setText("");
		else
			addressEdit.setText(location.getStreet() + location.getStreetNumber());

		refreshAreaText();
	}

	
	/**
	 * These fields hold the values that were sent, so onPostExecute copies exactly those into the
	 * session user. Inside this class, they hide the activity's own province, city, county and
	 * address fields.
	 */
	class UpdateUserInfoTask extends AsyncTask<String, Void, BaseHttpResponse>
	{
		private Dialog progressDialog;
		private String username;
		private String mobile;
		private String industry;
		private String officeId;
		private String officeName;
		private String province;
		private String city;
		private String county;
		private String address;
		private String extra1;

		@Override
		protected BaseHttpResponse doInBackground(String... params)
		{
			String userId = params[0];
			String token = params[1];
			username = params[2];
			mobile = params[3];
			industry = params[4];
			officeId = params[5];
			officeName = params[6];
			province = params[7];
			city = params[8];
			county = params[9];
			address = params[10];
			extra1 = params[11];
			
			return AccountApi.updateUserInfo(userId, token, username, mobile, industry, officeId, officeName, province, city, county, address, extra1);
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = UiUtils.buildProgressDialog(CompletePersonInfoActivity.this, null, getString(R.string.submiting_data));
		}
		
		@Override
		protected void onPostExecute(BaseHttpResponse response)
		{
			super.onPostExecute(response);
			
			if (progressDialog != null)
				progressDialog.dismiss();
			
			if (response == null)
				showNetworkError();
			else if (response.isSuccessful())
			{
				toastRes(R.string.person_info_modify_success);
				
				// The session user is changed through its setters and set on the session again,
				// then the stored row is updated by user id. Mobile and extra1 are not copied.
				UserInfo userInfo = UserSession.getInstance().getUserInfo();
				userInfo.setUsername(username);
				userInfo.setIndustry(industry);
				userInfo.setOfficeid(officeId);
				userInfo.setOfficename(officeName);
				userInfo.setProvince(province);
				userInfo.setCity(city);
				userInfo.setCounty(county);
				userInfo.setAddress(address);
				UserSession.getInstance().setUserInfo(userInfo);
				UserInfoDao userInfoDao = new UserInfoDao(CompletePersonInfoActivity.this);
				userInfoDao.updateUserInfoByUserId(userInfo);
				
				UserSession.getInstance().getBus().post(new SyncEvent());
				// RESULT_OK lets a caller that started this screen for a result know the info was
				// saved.
				setResult(RESULT_OK);
				finish();
			}
			else
				toastMessage(response.getMsg());
		}
	}
}
