// Stand-in for the game engine's native ad bridge (JNI into the engine, which is not rebuilt
// here): it logs what the SDK tells the engine and keeps the last lock status and source item
// status per ad id, and the banner visibility, in public static fields for runs and tests to read.
package com.brilavan.core.kinetic.jni;

import com.brilavan.core.common.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ADNative {
    private static final String TAG = "ADNative";

    /** Position name to position type, as the engine would answer; set with setPositionType. */
    private static final Map<String, String> positionTypes = new ConcurrentHashMap<>();
    /** Last lock status told per ad id (1 bound to a slot, 0 released). */
    public static final Map<Integer, Integer> lockStatuses = new ConcurrentHashMap<>();
    /** Last source item status told per ad id (AdParam2.STATUS_* values). */
    public static final Map<Integer, Integer> sourceItemStatuses = new ConcurrentHashMap<>();
    /** Whether the engine shows a banner; false unless a run or test sets it. */
    public static volatile boolean bannerVisible = false;

    /**
     * Sets the type the engine gives for a position name; a null type removes it.
     */
    public static void setPositionType(String positionName, String type) {
        if (positionName == null) {
            return;
        }
        if (type == null) {
            positionTypes.remove(positionName);
        } else {
            positionTypes.put(positionName, type);
        }
    }

    /**
     * The type set for the position, "" when none.
     */
    public static String nativegetPositionType(String positionName) {
        String type = positionName == null ? null : positionTypes.get(positionName);
        LogUtil.d(TAG, "nativegetPositionType " + positionName + " -> " + type);
        return type != null ? type : "";
    }

    public static void nativeEventChanged(String eventJson) {
        LogUtil.d(TAG, "nativeEventChanged " + eventJson);
    }

    public static void nativeSetSourceItemStatus(int id, int status) {
        LogUtil.d(TAG, "nativeSetSourceItemStatus id=" + id + " status=" + status);
        sourceItemStatuses.put(id, status);
    }

    public static void nativeLockStatusChange(int id, int status) {
        LogUtil.d(TAG, "nativeLockStatusChange id=" + id + " status=" + status);
        lockStatuses.put(id, status);
    }

    public static boolean isBannerVisible() {
        return bannerVisible;
    }

    /**
     * Clears every kept value (positions, statuses, banner flag).
     */
    public static void reset() {
        positionTypes.clear();
        lockStatuses.clear();
        sourceItemStatuses.clear();
        bannerVisible = false;
    }
}
