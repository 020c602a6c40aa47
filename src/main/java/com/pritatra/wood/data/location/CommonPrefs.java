/*
 * Keeps general app state in the SharedPreferences file "common" through PrefsUtil: the last
 * location, sync timestamps, a daily counter, and first-launch and version markers. Most values
 * use a fixed key, but the message and store timestamps append a user or company id to their key,
 * so one file holds one timestamp per id. Getters fall back to defaults when a key is absent.
 */
package com.pritatra.wood.data.location;

import android.content.Context;

public class CommonPrefs
{
    public static String getLatitude(Context context)
    {
        // Coordinates are stored as strings; "0" is returned until a latitude has been saved.
        return PrefsUtil.getString(context, "common", "latitude", "0");
    }

    public static String getLocCity(Context context)
    {
        return PrefsUtil.getString(context, "common", "loc_city", null);
    }

    public static String getLocProvince(Context context)
    {
        return PrefsUtil.getString(context, "common", "loc_province", null);
    }

    public static String getLongitude(Context context)
    {
        return PrefsUtil.getString(context, "common", "longitude", "0");
    }

    /**
     * 根据用户id获取该用户的消息列表同步时间戳
     * @param context
     * @param userId 用户id
     * @return 用户消息列表同步时间戳
     */
    public static String getMsgTimestampByUserId(Context context, String userId)
    {
        // The key is msg_time followed by the id, e.g. userId 42 reads msg_time42; a null id is
        // concatenated as the text null, and an id never synced returns null.
        return PrefsUtil.getString(context, "common", "msg_time" + userId, null);
    }

    public static int getOldVersionCode(Context context)
    {
        // Defaults to 1, not 0, when nothing has been stored.
        return PrefsUtil.getInt(context, "common", "old_version_code", 1);
    }

    /**
     * 获取派单确认提醒同步的时间戳
     * @param context
     * @return
     */
    public static String getOrderTimestamp(Context context)
    {
        return PrefsUtil.getString(context, "common", "order_time", null);
    }

    /**
     * 根据公司id获取该公司的门店列表同步时间戳
     * @param context
     * @return
     */
    public static String getStoreTimestampByCompanyId(Context context, String companyId)
    {
        // Same scheme as the message timestamp with the prefix store_time; company 7 reads
        // store_time7.
        return PrefsUtil.getString(context, "common", "store_time" + companyId, null);
    }
    
    public static int getTodayReviewCount(Context context)
    {
        return PrefsUtil.getInt(context, "common", "today_review_count", 0);
    }

    public static long getTodayTimeStamp(Context context)
    {
        // 0 until setTodayTimeStamp stores a value.
        return PrefsUtil.getLong(context, "common", "today_timestamp", 0);
    }

    public static boolean isFirstOpen(Context context)
    {
        // true until setFirstOpen(false) is stored.
        return PrefsUtil.getBoolean(context, "common", "first_open", true);
    }

    public static void setFirstOpen(Context context, boolean isFisrtOpen)
    {
        PrefsUtil.putBoolean(context, "common", "first_open", isFisrtOpen);
    }

    public static void setLatitude(Context context, String latitude)
    {
        PrefsUtil.putString(context, "common", "latitude", latitude);
    }

    public static void setLocCity(Context context, String city_code)
    {
        // Saved under loc_city; getLocCity returns whatever string the caller passes here,
        // unchanged.
        PrefsUtil.putString(context, "common", "loc_city", city_code);
    }

    public static void setLocProvince(Context context, String province_code)
    {
        PrefsUtil.putString(context, "common", "loc_province", province_code);
    }

    public static void setLongitude(Context context, String longitude)
    {
        PrefsUtil.putString(context, "common", "longitude", longitude);
    }

    /**
     * 根据用户id保存该用户的消息列表同步时间戳
     * @param context
     * @param userId 用户id
     * @param timestamp 同步时间戳
     */
    public static void setMsgTimestampByUserId(Context context, String userId, String timestamp)
    {
        // Must be given the same userId string as getMsgTimestampByUserId, because the id is part
        // of the key.
        PrefsUtil.putString(context, "common", "msg_time" + userId, timestamp);
    }

    public static void setOldVersionCode(Context context, int oldVersionCode)
    {
        PrefsUtil.putInt(context, "common", "old_version_code", oldVersionCode);
    }

    /**
     * 保存派单确认提醒同步的时间戳
     * @param context
     * @param timestamp
     */
    public static void setOrderTimestamp(Context context, String timestamp)
    {
        PrefsUtil.putString(context, "common", "order_time", timestamp);
    }

    /**
     * 根据公司id保存该公司的门店列表同步时间戳
     * @param context
     * @param companyId
     */
    public static void setStoreTimestampByCompanyId(Context context, String companyId, String timestamp)
    {
        // Key built the same way as in getStoreTimestampByCompanyId.
        PrefsUtil.putString(context, "common", "store_time" + companyId, timestamp);
    }
    
    public static void setTodayReviewCount(Context context, int count)
    {
        PrefsUtil.putInt(context, "common", "today_review_count", count);
    }
    
    public static void setTodayTimeStamp(Context context, long timestamp)
    {
        PrefsUtil.putLong(context, "common", "today_timestamp", timestamp);
    }

}
