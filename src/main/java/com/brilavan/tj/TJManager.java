package com.brilavan.tj;

import android.content.Context;

import com.brilavan.core.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The one analytics entry. An event is logged (tag "TJManager") with its parameters; no analytics
 * service is linked. The ids of the latest events (at most MAX_RECENT) are kept for reading.
 */
public class TJManager {
    private static final String TAG = "TJManager";
    public static final int MAX_RECENT = 100;
    private static final TJManager INSTANCE = new TJManager();

    private final LinkedList<String> recentEvents = new LinkedList<>();

    private TJManager() {
    }

    public static TJManager getInstance() {
        return INSTANCE;
    }

    public void event(Context context, String id) {
        event(context, id, null);
    }

    /**
     * params may be null. context is not needed to log and may be null.
     */
    public void event(Context context, String id, Map<String, ?> params) {
        LogUtil.i(TAG, "event " + id + (params != null ? " " + params : ""));
        synchronized (recentEvents) {
            recentEvents.addLast(id);
            while (recentEvents.size() > MAX_RECENT) {
                recentEvents.removeFirst();
            }
        }
    }

    /**
     * The ids of the latest events, oldest first (a copy).
     */
    public List<String> getRecentEvents() {
        synchronized (recentEvents) {
            return new ArrayList<>(recentEvents);
        }
    }

    public void clearRecentEvents() {
        synchronized (recentEvents) {
            recentEvents.clear();
        }
    }
}
