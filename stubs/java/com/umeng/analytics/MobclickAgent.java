package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics SDK (a service that can't run here): it only counts the screens
 * the app reports as resumed and paused.
 */
public class MobclickAgent {

    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
