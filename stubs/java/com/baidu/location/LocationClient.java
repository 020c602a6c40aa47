package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK (a device location service that can't run here). The
 * device's position is a setting read at each fix from system properties (defaults in brackets):
 * baidu.location.enabled [true; false means the device never gets a fix],
 * baidu.location.latitude [39.915119], baidu.location.longitude [116.403963],
 * baidu.location.province [北京市], baidu.location.city [北京市], baidu.location.district [东城区],
 * baidu.location.street [东长安街], baidu.location.streetNumber [1号], baidu.location.cityCode [131].
 * start() reports a fix to the registered listeners on the main thread, and again every scan span
 * while started (when the span is 1000 ms or more); requestLocation() asks for one more fix of a
 * started client. Address parts are filled only when the option asks for the address.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable fixTask = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliverFix();
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(fixTask);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(fixTask);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * @return 0 when a fix was asked for, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliverFix();
                }
            }
        });
        return 0;
    }

    private void deliverFix() {
        if (!Boolean.parseBoolean(System.getProperty("baidu.location.enabled", "true"))) {
            return;
        }
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", "39.915119"));
        location.longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", "116.403963"));
        if (option.isNeedAddress) {
            location.province = System.getProperty("baidu.location.province", "北京市");
            location.city = System.getProperty("baidu.location.city", "北京市");
            location.district = System.getProperty("baidu.location.district", "东城区");
            location.street = System.getProperty("baidu.location.street", "东长安街");
            location.streetNumber = System.getProperty("baidu.location.streetNumber", "1号");
            location.cityCode = System.getProperty("baidu.location.cityCode", "131");
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
