package com.brilavan.core.kinetic.settings;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's settings: assets/settings.properties (java.util.Properties, UTF-8), read through
 * CoreManager's context on the first lookup that has a context, then kept.
 */
public class ConfigValues {
    private static final String TAG = "ConfigValues";
    public static final String SETTINGS_FILE = "settings.properties";
    private static final ConfigValues INSTANCE = new ConfigValues();

    private Properties properties;

    private ConfigValues() {
    }

    public static ConfigValues getInstance() {
        return INSTANCE;
    }

    /**
     * The trimmed value for the key; null when the key is absent or the settings cannot be read
     * (no context yet, or no file).
     */
    public synchronized String getValue(String key) {
        if (properties == null) {
            properties = load(CoreManager.getInstance().getContext());
            if (properties == null) {
                return null;
            }
        }
        String value = properties.getProperty(key);
        return value != null ? value.trim() : null;
    }

    private static Properties load(Context context) {
        if (context == null) {
            LogUtil.error(TAG, "no context, settings not read yet");
            return null;
        }
        try {
            InputStream in = context.getAssets().open(SETTINGS_FILE);
            try {
                Properties props = new Properties();
                props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                return props;
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "cannot read " + SETTINGS_FILE + ": " + e);
            return null;
        }
    }
}
