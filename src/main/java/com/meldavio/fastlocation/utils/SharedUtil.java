/*
 * Reads and writes string, boolean and int values in the preferences file "fastlocation" through
 * AppContext's static context, so no call works before AppContext.onCreate has run. Each write
 * uses apply, which updates memory at once and saves to disk in the background.
 */
package com.meldavio.fastlocation.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meldavio.fastlocation.AppContext;

/**
 * The app's one preferences file. A missing key reads as null, false or 0.
 */
public class SharedUtil {

    /**
     * Looked up on every call. The framework keeps one instance per file name, so this costs a
     * lookup, not a file read.
     */
    private static SharedPreferences preferences() {
        return AppContext.getContext().getSharedPreferences("fastlocation", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return preferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key) {
        return preferences().getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }
}
