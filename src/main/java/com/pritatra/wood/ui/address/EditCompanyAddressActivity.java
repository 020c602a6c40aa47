/*
 * Edits a company address as province, city and district names plus a free-text detail line. The
 * fields are seeded from the launching intent's extras and returned as string extras on save.
 * Region names come from CityListActivity, started with type 1 and request code 89 and answered
 * with CityInfo parcelables, or from a location fix delivered through LocationListener. Locating
 * is bounded by a 60-second timeout on the shared Handler. A fix cancels that timeout, and
 * onDestroy removes it along with the listener.
 */
package com.pritatra.wood.ui.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.pritatra.wood.R;
import com.pritatra.wood.data.entity.address.CityInfo;
import com.pritatra.wood.location.LocationHelper;
import com.pritatra.wood.location.LocationListener;
import com.pritatra.wood.ui.BaseActivity;
import com.pritatra.wood.util.DeviceUtils;
import com.pritatra.wood.util.StringUtils;
import com.pritatra.wood.view.TitleLayout;

public class EditCompanyAddressActivity extends BaseActivity implements View.OnClickListener, LocationListener{

	private TitleLayout titleLayout;
	private TextView districtView;
	private EditText detailEdit;
	
	private String province;
	private String city;
	private String district;
	//小区地址
	private String detailAddr;
	
	protected LocationHelper locationHelper;	
	/**
	 * Runs only if no fix arrives within the delay set in startLocate; it toasts the failure and
	 * destroys the location helper.
	 */
	protected Runnable locateTimeoutTask = new Runnable() {
		
		@Override
		public void run() {
			toastRes(R.string.locate_fail);
			locationHelper.destroy();
		}
	};
	private Handler handler = new Handler();
	
	private void initViews(){
		titleLayout = (TitleLayout) findViewById(R.id.TitleLayout_Title);
		districtView = (TextView) findViewById(R.id.TextView_Address_District);
		detailEdit = (EditText) findViewById(R.id.EditText_Address_Detail);
	}
	
	private void initTitle(){
		titleLayout.setTitle(getString(R.string.addr_company_addr));
		titleLayout.setRightLabel(R.string.save);
		
		titleLayout.setOnTitleClickListener(new TitleLayout.OnTitleClickListener() {
			
			@Override
			public void onTitleClick(int position) {
				if(position == 0){
					finish();
				}else if(position == 1){
					// Save needs all three region names and a non-empty detail line. A missing
					// region shows the province prompt even when only the city or district is
					// absent.
					if(!StringUtils.isEmpty(province) && !StringUtils.isEmpty(city) && !StringUtils.isEmpty(district)){
						String addrDetail = detailEdit.getText().toString();
						if(StringUtils.isEmpty(addrDetail)){
							toastRes(R.string.addr_pls_input_addr_detail);
						}else{
							Intent intent = new Intent();
							intent.putExtra("province", province);
							intent.putExtra("city", city);
							intent.putExtra("district", district);
							intent.putExtra("addr_detail", addrDetail);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else{
						toastRes(R.string.addr_pls_input_province);
					}
				}
			}
		});
	}
	
	private void initListeners(){
		View districtLayout = findViewById(R.id.LinearLayout_Address_District);
		districtLayout.setOnClickListener(this);
		View locationLayout = findViewById(R.id.ImageView_Address_Location);
		locationLayout.setOnClickListener(this);
		// Shows the names passed in the intent; this has to run after initViews because it writes
		// into districtView and detailEdit.
		updateAddressText();
		detailEdit.setText(detailAddr);
	}
	
	/**
	 * Joins the names with a space after each non-empty prefix, so "A", "B", "C" gives "A B C" and
	 * three nulls give an empty string.
	 */
	private void updateAddressText(){
		StringBuffer addressText = new StringBuffer();
		addressText.append(province == null ? "" : province);
		if (addressText.length() > 0) {
			addressText.append(" ");
		}
		addressText.append(city == null ? "" : city);
		if (addressText.length() > 0) {
			addressText.append(" ");
		}
		addressText.append(district == null ? "" : district);
		districtView.setText(addressText.toString());
	}
	
	/**
	 * Each tap restarts the 60-second timeout instead of stacking a second one, because any
	 * pending timeout is removed first.
	 */
	protected void startLocate() {
		locationHelper.start();
		locationHelper.reqeustLocation();
		locationHelper.registerListener(this);
		handler.removeCallbacks(locateTimeoutTask);
		handler.postDelayed(locateTimeoutTask, 60 * 1000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 89 && resultCode == RESULT_OK){
			CityInfo provinceInfo = data.getParcelableExtra("province");
			CityInfo cityInfo = data.getParcelableExtra("city");
			CityInfo districtInfo = data.getParcelableExtra("district");
			
			// Only levels that came back overwrite the fields, so a missing extra keeps the name
			// shown before.
			if(provinceInfo != null){
				this.province = provinceInfo.getName();
			}
			if(cityInfo != null){
				this.city = cityInfo.getName();
			}
			if(districtInfo != null){
				this.district = districtInfo.getName();
			}
			updateAddressText();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.LinearLayout_Address_District){
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, 89);
		}else if(v.getId() == R.id.ImageView_Address_Location){
			// Locating starts only when GPS and a network connection are both available; otherwise
			// the failure toast shows at once.
			if(DeviceUtils.isGPSOPen(this) && DeviceUtils.isNetworkConnected(this)){
				startLocate();
			}else{
				toastRes(R.string.locate_fail);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_company_address);
		Intent intent = getIntent();
		province = intent.getStringExtra("province");
		city = intent.getStringExtra("city");
		district = intent.getStringExtra("district");
		detailAddr = intent.getStringExtra("addr_detail");
		
		locationHelper = LocationHelper.getInstance(getApplicationContext());
		initViews();
		initTitle();
		initListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationHelper.unregisterListener(this);
		handler.removeCallbacks(locateTimeoutTask);
	}

	@Override
	public void onLocationChanged(double longitude, double latitude, String poiList, String addressDetail, Object bdLocation) {
		handler.removeCallbacks(locateTimeoutTask);
		// A fix first cancels the pending timeout. The last argument is then cast to BDLocation,
		// so the listener has to deliver that type.
		BDLocation mLocation = (BDLocation) bdLocation;
		Log.d("EditAddress", mLocation.getProvince()+","+mLocation.getCity()+","+mLocation.getDistrict()+","+mLocation.getAddrStr()+","+mLocation.getCityCode()+","+mLocation.getStreet()+","+mLocation.getStreetNumber()+",");
		
		// A region name missing from the fix becomes an empty string instead of keeping the
		// earlier value. A partial fix therefore clears earlier picks, and save then refuses.
		if (!StringUtils.isEmpty(mLocation.getProvince())) {
			this.province =mLocation.getProvince();

		}else{
			this.province = "";
			
		}
		if (!StringUtils.isEmpty(mLocation.getCity())) {
			this.city = mLocation.getCity();

		}else{
			this.city = "";
			
		}
		if (!StringUtils.isEmpty(mLocation.getDistrict())) {
			this.district = mLocation.getDistrict();
		}else{
			this.district = "";
			
		}
		// The detail line is the street followed directly by the street number, with no separator,
		// and is written only when both exist; otherwise the field is cleared.
		if (!StringUtils.isEmpty(mLocation.getStreet())&&!StringUtils.isEmpty(mLocation.getStreetNumber())) {
			this.detailEdit.setText(mLocation.getStreet()+mLocation.getStreetNumber());
		}else{
			this.detailEdit.setText("");
		}
		updateAddressText();

	}
}
