/*
 * Adapts the Baidu LocationClient to LocationProvider. The constructor configures the client and
 * registers it, and start, requestLocation and stop drive it. Each fix arrives in
 * onReceiveLocation, which trims the city name and hands the result to the single listener set
 * through setLocationListener.
 */
package com.pritatra.wood.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pritatra.wood.util.Logger;
import com.pritatra.wood.util.StringUtils;

public class BaiduLocationProvider implements  BDLocationListener, LocationProvider {
	private LocationClient locationClient = null;
	
	private LocationListener listener = null;
	
	private Context context;

	public BaiduLocationProvider(Context context) {
		// Keeps the application context, so the client does not hold on to an Activity passed in
		// by the caller.
		this.context = context.getApplicationContext();
		initLocationClient(this.context);
	}
	
	private void initLocationClient(Context context) {
		locationClient = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Once started, the client repeats a fix every 5000 ms, with address data requested and
		// GPS enabled.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		if (bdLocation == null){
			Logger.d("BaiduLocation", "bdLocation = null");
			return;
		}

		double longitude, latitude;

		longitude = bdLocation.getLongitude();
		latitude = bdLocation.getLatitude();

		String address = bdLocation.getAddrStr();
		String city = StringUtils.getUnnullString(bdLocation.getCity());
		// Drops a trailing 市 only from names longer than two characters: 北京市 becomes 北京, while a
		// two-character name keeps its last character.
		if (city.length() > 2) {
			if (city.endsWith("市")) {
				city = city.substring(0, city.length() - 1);
			}
		}
		// With no listener set, the fix is simply discarded.
		if (listener != null) {
			listener.onLocationChanged(longitude, latitude, city, address, bdLocation);
		}
	}

	/**
	 * 发起定位
	 */
	public void requestLocation() {
		if (locationClient != null) {
			locationClient.requestLocation();
		}
	}

	@Override
	public void setLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	/**
	 * 启动定位
	 */
	public void start() {
		// The isStarted check skips start when the client is already running.
		if (locationClient != null && !locationClient.isStarted()) {
			locationClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public void stop() {
		if (locationClient != null) {
			locationClient.stop();
		}

	}



}
