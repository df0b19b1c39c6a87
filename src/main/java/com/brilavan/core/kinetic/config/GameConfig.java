package com.brilavan.core.kinetic.config;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilavan.core.kinetic.settings.ConfigValues;

/**
 * The game's own settings: its activity class and its window.
 */
public class GameConfig {
    private static final GameConfig INSTANCE = new GameConfig();

    private GameConfig() {
    }

    public static GameConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The game activity's class name from the settings' "gameActivity"; "" when absent, never
     * null.
     */
    public String getGameActivity() {
        String value = ConfigValues.getInstance().getValue("gameActivity");
        return value != null ? value : "";
    }

    /**
     * Sets up the game window: the screen settings of DisplayConfig, screen kept on, and the
     * system bars hidden (immersive). Call on the main thread once the activity has its content.
     */
    @SuppressWarnings("deprecation")
    public void initWindow(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        DisplayConfig.getInstance().applyScreenSettings(activity);
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
