package com.pritatra.wood.location;

/**
 * Callback for one fix; BaiduLocationProvider passes its BDLocation as detail.
 */
public interface LocationListener {
	/**
	 * 定位结果回调
	 * 
	 * @param longitude		结果经度
	 * @param latitude		结果纬度
	 * @param city 				定位返回的城市字符串，比如"北京"
	 * @param address 		定位返回地理位置详细地址字符串
	 * @param detail	  		定位返回的原始结果对象
	 */
	public void onLocationChanged(double longitude, double latitude, String city, String address, Object detail);
}
