package com.brilavan.core.kinetic.common.param;

import android.content.Context;
import android.os.SystemClock;
import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.settings.ConfigValues;

import java.util.Map;

/**
 * The app's identifiers and a few helpers. The ids come from the app settings
 * (assets/settings.properties); each is "" when its key is absent, never null.
 */
public class Utils {

    private static String setting(String key) {
        String value = ConfigValues.getInstance().getValue(key);
        return value != null ? value : "";
    }

    public static String get_appid() {
        return setting("appid");
    }

    public static String get_prjid() {
        return setting("prjid");
    }

    public static String getChannel() {
        return setting("channel");
    }

    public static String getBuyChannel() {
        return setting("buyChannel");
    }

    public static String getBuyChannel2() {
        return setting("buyChannel2");
    }

    public static String get_lsn() {
        return setting("lsn");
    }

    /**
     * The "aFlag" setting; "0" when absent.
     */
    public static String getAFlag() {
        String value = ConfigValues.getInstance().getValue("aFlag");
        return value != null && value.length() > 0 ? value : "0";
    }

    /**
     * The device id. Apps cannot read the IMEI on current Android, so this is the device's
     * Settings.Secure.ANDROID_ID; "" without a context or when it cannot be read.
     */
    public static String get_imei() {
        Context context = CoreManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The app's package name; "" before CoreManager has a context.
     */
    public static String get_package_name() {
        Context context = CoreManager.getInstance().getContext();
        return context != null ? context.getPackageName() : "";
    }

    /**
     * Milliseconds since boot, deep sleep included (SystemClock.elapsedRealtime).
     */
    public static long getElapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The map's value for the key as text; "" for a null map, an absent key or a null value.
     */
    public static String getValueSafely(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        Object value = map.get(key);
        return value != null ? String.valueOf(value) : "";
    }
}
