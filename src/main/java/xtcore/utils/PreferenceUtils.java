/*
 * Static wrappers that read and write booleans and floats in the private preference file. Each
 * call fetches the SharedPreferences from the given context, and a missing key yields the caller's
 * default.
 */
package xtcore.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写默认的 SharedPreferences 文件 "preference"。
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "preference";

    private static SharedPreferences getPreferences(Context context) {
        // The same name and private mode are used on every call, so every method works on one
        // shared file.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background, so a later get sees
        // the new value even before the write finishes.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static float getPrefFloat(Context context, String key, float defaultValue) {
        // A key stored with another type throws ClassCastException instead of returning the
        // default.
        return getPreferences(context).getFloat(key, defaultValue);
    }

    public static void setPrefFloat(Context context, String key, float value) {
        getPreferences(context).edit().putFloat(key, value).apply();
    }
}
