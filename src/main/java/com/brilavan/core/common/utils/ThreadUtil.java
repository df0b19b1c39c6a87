package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    private static Handler mainHandler;

    /**
     * A handler on the main looper. It is made again if the main looper has changed since.
     */
    public static synchronized Handler getMainHandler() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainHandler == null || mainHandler.getLooper() != mainLooper) {
            mainHandler = new Handler(mainLooper);
        }
        return mainHandler;
    }

    /**
     * Runs the task on the main thread after delayMillis milliseconds.
     */
    public static void postDelayed(Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        getMainHandler().postDelayed(task, delayMillis);
    }
}
