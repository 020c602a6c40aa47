package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (a device location service that can't run here): receives
 * the fixes of a LocationClient.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
