/*
 * Contract for a location source: one listener receives results, and start, requestLocation and
 * stop control fixes.
 */
package com.pritatra.wood.location;

public interface LocationProvider {
	
	/**
	 * 发起定位
	 */
	public void requestLocation();
	
	/**
	 * 设置定位结果回调函数
	 * @param locationListener
	 */
	public void setLocationListener(LocationListener locationListener);
	
	/**
	 * 启动定位
	 */
	public void start();
	
	/**
	 * 停止定位
	 */
	public void stop();
}
