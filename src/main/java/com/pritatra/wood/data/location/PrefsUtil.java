/*
 * Static helpers that open a named private SharedPreferences file and read or write one typed
 * value by key. Reads return the caller's default when the key is absent; each write opens an
 * editor, applies one change and commits it before returning.
 */
package com.pritatra.wood.data.location;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil
{
    /**
     * 检查指定key是否存在
     * 
     * @param context
     * @param prefName
     *            首选项名称
     * @param key
     *            首选项key
     * @return 是否存在
     */
    public static boolean containsKey(Context context, String prefName, String key)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);
        // Lets callers tell a stored value that equals the default apart from no value at all.
        return sp.contains(key);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);
        // Like the other typed getters, this throws ClassCastException if the key holds a value of
        // another type.
        return sp.getBoolean(key, defValue);
    }

    public static float getFloat(Context context, String prefName, String key, float defValue)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);
        return sp.getFloat(key, defValue);
    }

    public static int getInt(Context context, String prefName, String key, int defValue)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);
        return sp.getInt(key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);

        return sp.getLong(key, defValue);
    }

    public static SharedPreferences getSharedPreferences(Context context, String prefName)
    {
        // MODE_PRIVATE limits the file to this app; Android returns the same instance for the same
        // name, so repeated calls stay cheap.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String prefName, String key, String defValue)
    {
        SharedPreferences sp = getSharedPreferences(context, prefName);
        return sp.getString(key, defValue);
    }

    public static void putBoolean(Context context, String prefName, String key, boolean value)
    {
        // commit() writes to disk synchronously on the calling thread, and its success flag is
        // discarded here.
        getSharedPreferences(context, prefName).edit().putBoolean(key, value).commit();
    }

    public static void putFloat(Context context, String prefName, String key, float value)
    {
        getSharedPreferences(context, prefName).edit().putFloat(key, value).commit();
    }

    public static void putInt(Context context, String prefName, String key, int value)
    {
        getSharedPreferences(context, prefName).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String prefName, String key, long value)
    {
        getSharedPreferences(context, prefName).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String prefName, String key, String value)
    {
        getSharedPreferences(context, prefName).edit().putString(key, value).commit();
    }

    public static void removeKey(Context context, String prefName, String key)
    {
        // Removes the key, so later reads return their default.
        getSharedPreferences(context, prefName).edit().remove(key).commit();
    }
}
