/*
 * Reads and writes account-related settings in the SharedPreferences file named by prefName, each
 * through PrefsUtil under a fixed key. When a key has never been written, getters return a
 * default: null for strings, 0 for the version value, and false for flags except the notification
 * flag, which defaults to true. Each setter commits immediately.
 */
package com.pritatra.wood.data.location;

import android.content.Context;

public class AccountPrefs
{
    /**
     * File name for every key in this class; changing it leaves previously saved values unread.
     */
    public static String prefName = "account";

    public static String getGetuiCid(Context context)
    {
        return PrefsUtil.getString(context, prefName, "cid", null);
    }

    public static String getGetuiLastBindUid(Context context)
    {
        return PrefsUtil.getString(context, prefName, "bind_uid", null);
    }

    public static String getLastLoginName(Context context)
    {
        return PrefsUtil.getString(context, prefName, "user_name", null);
    }

    public static int getVersionName(Context context)
    {
        // Stored as an int under version_name; returns 0 until setVersionName is first called.
        return PrefsUtil.getInt(context, prefName, "version_name", 0);
    }

    public static boolean hasNewOrder(Context context)
    {
        return PrefsUtil.getBoolean(context, prefName, "has_new_order", false);
    }

    public static boolean isOpenNotification(Context context)
    {
        // Defaults to true, so notifications count as on until setOpenNotification(false) is
        // stored.
        return PrefsUtil.getBoolean(context, prefName, "open_notify", true);
    }

    public static boolean isPromptUpdate(Context context)
    {
        return PrefsUtil.getBoolean(context, prefName, "prompt_update", false);
    }

    public static void saveGetuiBindUid(Context context, String last_uid)
    {
        PrefsUtil.putString(context, prefName, "bind_uid", last_uid);
    }

    public static void saveGetuiCid(Context context, String cid)
    {
        PrefsUtil.putString(context, prefName, "cid", cid);
    }

    public static void saveLoginName(Context context, String loginName)
    {
        PrefsUtil.putString(context, prefName, "user_name", loginName);
    }

    public static void setNewOrderFlag(Context context, boolean hasNewOrder)
    {
        PrefsUtil.putBoolean(context, prefName, "has_new_order", hasNewOrder);
    }

    public static void setOpenNotification(Context context, boolean open)
    {
        PrefsUtil.putBoolean(context, prefName, "open_notify", open);
    }

    public static void setPromptUpdate(Context context, boolean updated)
    {
        PrefsUtil.putBoolean(context, prefName, "prompt_update", updated);
    }

    public static void setVersionName(Context context, int version)
    {
        PrefsUtil.putInt(context, prefName, "version_name", version);
    }
}
