package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Getui push SDK (a service that can't run here). initialize gives the device a
 * client id, kept in its own preferences, and tells the app's receiver of it the way the SDK does:
 * a broadcast with action "com.igexin.sdk.action." + the manifest meta-data PUSH_APPID, whose
 * extras hold "action" 10002 and "clientid". A push payload reaches the app the same way, with
 * "action" 10001, "payload" (bytes), "taskid" and "messageid"; this stand-in has no server, so a run
 * sends that broadcast itself. Feedback receipts are only recorded.
 */
public class PushManager {

    private static final int GET_CLIENTID = 10002;

    private static PushManager instance;

    private final List<String> feedbacks = new ArrayList<String>();

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientid = prefs.getString("clientid", null);
        if (clientid == null) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientid).commit();
        }

        Bundle extras = new Bundle();
        extras.putInt("action", GET_CLIENTID);
        extras.putString("clientid", clientid);
        Intent intent = new Intent(getAction(app));
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
    }

    /**
     * Records the receipt "taskid|messageid|actionid" and reports it sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        synchronized (feedbacks) {
            feedbacks.add(taskid + "|" + messageid + "|" + actionid);
        }
        return true;
    }

    /**
     * No push service runs here, so there is nothing to stop.
     */
    public void stopService(Context context) {
    }

    public List<String> getFeedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<String>(feedbacks);
        }
    }

    /**
     * The broadcast action the app's receiver listens for: "com.igexin.sdk.action." + PUSH_APPID.
     */
    public static String getAction(Context context) {
        String appid = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("PUSH_APPID") != null) {
                appid = String.valueOf(info.metaData.get("PUSH_APPID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "com.igexin.sdk.action." + appid;
    }
}
