package com.wk.zsplat.big_portal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one SharedPreferences file.
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sharedPreferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or defaultObject when the key is absent. A String default reads a String.
     */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof String) {
            return sharedPreferences.getString(key, (String) defaultObject);
        }
        Object value = sharedPreferences.getAll().get(key);
        return value == null ? defaultObject : value;
    }

    public void put(String key, Object value) {
        sharedPreferences.edit().putString(key, String.valueOf(value)).apply();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).apply();
    }
}
