package com.brilavan.core.kinetic.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.config.ChannelConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the game activity, its application and the channel ("mmc") config. UniWbActivity calls
 * init(this) in onCreate.
 */
public class CoreManager {
    private static final String TAG = "CoreManager";
    private static final CoreManager INSTANCE = new CoreManager();

    private volatile Activity activity;
    private volatile Application application;
    private volatile ChannelConfig channelConfig;
    private final List<MmcListener> mmcListeners = new CopyOnWriteArrayList<>();

    /**
     * Told when the channel config has arrived (result 0).
     */
    public interface MmcListener {
        void onResult(int result);
    }

    private CoreManager() {
    }

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the activity and its application. A later call (the activity made again) replaces
     * both.
     */
    public void init(Activity activity) {
        if (activity == null) {
            LogUtil.error(TAG, "init: no activity");
            return;
        }
        this.activity = activity;
        this.application = activity.getApplication();
        LogUtil.i(TAG, "init " + activity.getClass().getName());
    }

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * The application context, or the activity while there is no application; null before init.
     */
    public Context getContext() {
        Application app = application;
        return app != null ? app : activity;
    }

    /**
     * Null until a channel config has been set.
     */
    public ChannelConfig getChannelConfig() {
        return channelConfig;
    }

    /**
     * Sets the channel config and, when it is not null, tells every MmcListener (result 0) on the
     * calling thread.
     */
    public void setChannelConfig(ChannelConfig config) {
        this.channelConfig = config;
        if (config != null) {
            for (MmcListener listener : mmcListeners) {
                listener.onResult(0);
            }
        }
    }

    /**
     * The listener is kept and told each time a channel config is set; when one is set already it
     * is told at once.
     */
    public void addMmcListener(MmcListener listener) {
        if (listener == null) {
            return;
        }
        mmcListeners.add(listener);
        if (channelConfig != null) {
            listener.onResult(0);
        }
    }
}
