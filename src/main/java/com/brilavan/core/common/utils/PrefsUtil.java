package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Key-value storage on SharedPreferences, opened from CoreManager's context. The forms without a
 * file name all use one default file, DEFAULT_FILE, so a value one class writes there is what
 * another reads. Without a context (CoreManager not initialised) reads give the default value and
 * writes are dropped with an error log.
 */
public class PrefsUtil {
    private static final String TAG = "PrefsUtil";
    public static final String DEFAULT_FILE = "brilavan_prefs";

    private static SharedPreferences prefs(String file) {
        Context context = CoreManager.getInstance().getContext();
        if (context == null) {
            LogUtil.error(TAG, "no context, prefs file " + file + " unavailable");
            return null;
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        putString(DEFAULT_FILE, key, value);
    }

    public static String getString(String key, String defValue) {
        return getString(DEFAULT_FILE, key, defValue);
    }

    public static void putString(String file, String key, String value) {
        SharedPreferences sp = prefs(file);
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String file, String key, String defValue) {
        SharedPreferences sp = prefs(file);
        return sp != null ? sp.getString(key, defValue) : defValue;
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs(DEFAULT_FILE);
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs(DEFAULT_FILE);
        return sp != null ? sp.getBoolean(key, defValue) : defValue;
    }

    public static void putInt(String file, String key, int value) {
        SharedPreferences sp = prefs(file);
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }
}
