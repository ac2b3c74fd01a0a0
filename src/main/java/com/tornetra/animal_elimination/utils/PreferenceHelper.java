/*
 * Single shared helper that reads and writes strings in the private preferences file named by
 * AppConstants.APPLICATION_ID.
 */
package com.tornetra.animal_elimination.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tornetra.animal_elimination.AppConstants;
import com.tornetra.animal_elimination.AppContext;

/**
 * <p>
 * 描述：应用的 SharedPreferences 读写
 */
public class PreferenceHelper {
    public static final PreferenceHelper instance = new PreferenceHelper();

    private SharedPreferences preferences() {
        // The file is looked up through AppContext on every call instead of being stored, so
        // AppContext.onCreate must have run first; before that, instance is null.
        return AppContext.instance.getSharedPreferences(AppConstants.APPLICATION_ID, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a getString right after this
        // call already sees the value.
        preferences().edit().putString(key, value).apply();
    }
}
