/*
 * Shares one location provider across the app and turns its stream of fixes into one-shot
 * callbacks. Callers register listeners, then call start or reqeustLocation. The provider reports
 * to forwardingListener, which passes the fix to every registered listener, empties the list and
 * stops the provider. A listener therefore hears at most one fix per registration and must
 * register again for the next one.
 */
package com.pritatra.wood.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocationHelper {
	
	private List<LocationListener> listeners = new ArrayList<LocationListener>();	
	
	/**
	 * The static lock guards only the first creation in getInstance; once instance is set, later
	 * calls skip the lock.
	 */
	private static Lock lock = new ReentrantLock();
	private static LocationHelper instance = null;
	
	private LocationProvider provider;
	private LocationHelper(Context context) {
		provider = new BaiduLocationProvider(context);
		// forwardingListener is already set at this point, because field initializers run before
		// the constructor body whatever their order in the source.
		provider.setLocationListener(forwardingListener);
	}
	
	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static LocationHelper getInstance(Context context) {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new LocationHelper(context.getApplicationContext());
				}
			} finally {
				lock.unlock();
			}
		}
		
		return instance;
	}
	
	/**
	 * 释放
	 */
	public void destroy() {
		// Only clears listeners and stops the provider; the singleton stays in place and can be
		// started again.
		synchronized (this) {
			listeners.clear();
		}
		stop();
	}
	
	/**
	 * 注册定位回调
	 * @param listener
	 */
	public void registerListener(LocationListener listener) {
		if (listener != null) {
			synchronized (this) {
				// Registering the same listener twice still gives it only one callback.
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}
	}
	
	/**
	 * 发起单次定位请求 
	 */
	public void reqeustLocation() {
		provider.requestLocation();
	}
	
	/**
	 * 启动定位 
	 */
	public void start() {
		provider.start();
	}
	
	/**
	 * 停止定位
	 */
	public void stop() {
		provider.stop();
	}
	
	/**
	 * 取消定位回调
	 * @param listener
	 */
	public void unregisterListener(LocationListener listener) {
		synchronized (this) {
			listeners.remove(listener);
		}
	}

	private LocationListener forwardingListener = new LocationListener() {
		
		@Override
		public void onLocationChanged(double longitude, double latitude,
				String city, String address, Object detail) {
			synchronized (listeners) {
				for (Iterator<LocationListener> iterator = listeners.iterator(); iterator.hasNext();) {
					LocationListener listener =  iterator
							.next();
					listener.onLocationChanged(longitude, latitude, city, address, detail);
				}
				listeners.clear();
			}
			stop();
		}
	};

}
