package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * Hears what happens to each ad and tells the game. Events and int statuses reach the engine from
 * AdParam2 itself (ADNative); this class adds the open result (ADManagerNative.openResult: 1 when
 * the ad did its job, -1 when it failed to open) and keeps the AdSlot of each open position. An
 * ad is bound to its position's slot when it opens (the slot stamps the open type and position
 * and locks the ad) and the slot is released, unlocking the ad, when the ad closes or fails to
 * open.
 */
public class ADManager {
    private static final String TAG = "ad-manager";
    static final int OPEN_SUCCESS = 1;
    static final int OPEN_FAIL = -1;

    private static ADManager instance;

    /**
     * The slot of each open position, by position name.
     */
    private final HashMap<String, AdSlot> slots = new HashMap<>();
    private boolean iconDialog = false;

    public static synchronized ADManager getInstance() {
        if (instance == null) {
            instance = new ADManager();
        }
        return instance;
    }

    /**
     * A position holds one ad: an earlier ad still bound there is released first. Opening the
     * same ad again keeps its slot.
     */
    void bindSlot(AdParam2 adParam) {
        String positionName = adParam.getPositionName();
        AdSlot slot = slots.get(positionName);
        if (slot != null) {
            if (adParam.isSameAd(slot.getAd())) {
                return;
            }
            slot.release();
        }
        slot = new AdSlot();
        slot.positionName = positionName;
        slots.put(positionName, slot);
        slot.bind(adParam);
        LogUtil.d(TAG, "bindSlot position: " + positionName + " id: " + adParam.getId() + " openType: " + adParam.getOpenType());
    }

    /**
     * Releases the slot of the ad's position only if this ad is the one bound there.
     */
    void releaseSlot(AdParam2 adParam) {
        AdSlot slot = slots.get(adParam.getPositionName());
        if (slot != null && adParam.isSameAd(slot.getAd())) {
            slot.release();
        }
    }

    /**
     * Called by AdSlot.release: the slot no longer shows anything at its position.
     */
    public void removeRender(AdSlot slot) {
        if (slots.get(slot.positionName) == slot) {
            slots.remove(slot.positionName);
            LogUtil.d(TAG, "removeRender position: " + slot.positionName);
        }
    }

    public void setIconDialog(boolean showing) {
        LogUtil.d(TAG, "setIconDialog " + showing);
        iconDialog = showing;
    }

    public void onADReward(AdParam2 adParam) {
        LogUtil.d(TAG, "onADReward id: " + adParam.getId() + " type: " + adParam.getType());
    }

    public void changeStatus(AdParam2 adParam) {
        LogUtil.d(TAG, "changeStatus id: " + adParam.getId() + " status: " + adParam.getStatus());
    }

    public void onClicked(AdParam2 adParam) {
        LogUtil.d(TAG, "onClicked id: " + adParam.getId() + " type: " + adParam.getType());
    }

    public void openFail(AdParam2 adParam, AdError adError) {
        LogUtil.e(TAG, "openFail " + adError.getDescription());
        ADManagerNative.openResult(adParam.getPositionName(), OPEN_FAIL);
        releaseSlot(adParam);
    }

    public void openSuccess(AdParam2 adParam) {
        LogUtil.d(TAG, "openSuccess id: " + adParam.getId() + " type: " + adParam.getType());
        ADManagerNative.openResult(adParam.getPositionName(), OPEN_SUCCESS);
    }

    public void onShow(AdParam2 adParam) {
        LogUtil.d(TAG, "onShow id: " + adParam.getId() + " type: " + adParam.getType());
    }

    public void onRemoveFloatView(String type) {
        LogUtil.d(TAG, "onRemoveFloatView type: " + type);
    }

    public void onLoadFail(AdParam2 adParam, AdError adError) {
        LogUtil.e(TAG, "onLoadFail " + adError.getDescription());
    }

    public void onNativeLoaded(AdParam2 adParam) {
        LogUtil.d(TAG, "onNativeLoaded id: " + adParam.getId() + " type: " + adParam.getType());
    }
}
