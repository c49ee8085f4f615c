/*
 * Wraps one private SharedPreferences file, opened by name. Its typed getters fall back to a
 * supplied default, and its setters write each change synchronously.
 */
package com.peldavan.net.bean;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    
    private SharedPreferences preferences;

    public PreferenceStore(Context context, String preferencesName) {
        preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultVal) {
        return preferences.getBoolean(key, defaultVal);
    }

    /**
     * Reading with getInt means a key stored as another type throws ClassCastException instead of
     * returning the default.
     */
    public int getInteger(String key, int defaultVal) {
        return preferences.getInt(key, defaultVal);
    }

    public long getLong(String key, long defaultVal) {
        return preferences.getLong(key, defaultVal);
    }

    public String getString(String key, String defaultVal) {
        return preferences.getString(key, defaultVal);
    }

    /**
     * Each put or remove opens a fresh editor and calls commit. That blocks until the write is
     * done and returns whether it succeeded, so every call costs a disk write on the calling
     * thread.
     */
    public boolean putBoolean(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public boolean putInteger(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }

    public boolean putLong(String key, long value) {
        return preferences.edit().putLong(key, value).commit();
    }

    public boolean putString(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean remove(String key) {
        return preferences.edit().remove(key).commit();
    }
}
