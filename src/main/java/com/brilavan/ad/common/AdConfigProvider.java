package com.brilavan.ad.common;

import android.content.Context;

import com.brilavan.core.kinetic.config.AdConfig;

/**
 * Keeps the ad config read from assets. It is cached after the first non-null load; a null load
 * (or no context) is tried again on the next call.
 */
public class AdConfigProvider {
    private static AdConfigProvider instance;

    private AdConfig config = null;

    public static synchronized AdConfigProvider getInstance() {
        if (instance == null) {
            instance = new AdConfigProvider();
        }
        return instance;
    }

    public synchronized AdConfig getConfig(Context context) {
        if (config == null && context != null) {
            config = AdConfig.load(context);
        }
        return config;
    }
}
