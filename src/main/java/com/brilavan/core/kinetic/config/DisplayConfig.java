package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.brilavan.core.kinetic.settings.ConfigValues;

/**
 * Screen settings from the app settings' "screenOrientation" ("landscape" or "portrait").
 */
public class DisplayConfig {
    private static final DisplayConfig INSTANCE = new DisplayConfig();

    private DisplayConfig() {
    }

    public static DisplayConfig getInstance() {
        return INSTANCE;
    }

    /**
     * SCREEN_ORIENTATION_LANDSCAPE for "landscape", SCREEN_ORIENTATION_PORTRAIT for "portrait"
     * (case ignored), SCREEN_ORIENTATION_UNSPECIFIED otherwise or when the setting is absent.
     */
    public int getScreenOrientation() {
        String value = ConfigValues.getInstance().getValue("screenOrientation");
        if ("landscape".equalsIgnoreCase(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        if ("portrait".equalsIgnoreCase(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    /**
     * Requests the settings' orientation (when one is set) and makes the window full screen. Only
     * window flags are touched, so it may run before the activity's super.onCreate.
     */
    @SuppressWarnings("deprecation")
    public void applyScreenSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        int orientation = getScreenOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
        if (activity.getWindow() != null) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
