/*
 * Binds at most one AdParam2 to a named position and relays ad events to an optional SlotListener.
 * bind takes only the first ad, stamps the position's native type and name into it, and locks it
 * with lock status 1. release unlocks the ad with 0, removes the slot from ADManager's renders and
 * drops both the ad and the listener. onAdReady runs once per slot and always reports a result;
 * onAdFetched binds without marking the slot loaded.
 */
package com.brilavan.ad.common;

import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.ad.common.AdParam2.AdStatus;

public class AdSlot {
    private AdParam2 ad = null;
    String positionName = "";
    private SlotListener listener = null;
    private int slotType = -1;
    private boolean loaded = false;

    AdSlot() {
    }

    /**
     * The unlock has to come before ad is cleared, because setLockStatus writes into the ad's
     * params map.
     */
    public void release() {
        ADManager.getInstance().removeRender(this);
        if (ad != null) {
            ad.setLockStatus(0);
        }
        ad = null;
        listener = null;
    }

    public AdParam2 getAd() {
        return ad;
    }

    public interface SlotListener {

        void onLoaded();

        void onLoadResult(boolean adValid);

        void onFailed(AdStatus adStatus);

        void onStatusChanged(AdStatus adStatus);

        void onClicked();

        void onShow();

        void onClose();

        void onFinished();
    }

    public String getPositionType() {
        return ADNative.nativegetPositionType(positionName);
    }

    public int getSlotType() {
        return slotType;
    }

    public void notifyFinished() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    public void closeSlot() {
        if (listener != null) {
            listener.onClose();
        }
        dispose();
    }

    public void dispose() {
        release();
    }

    /**
     * 将已经加载成功的广告加进来
     * @param adParam
     */
    public void onAdReady(AdParam2 adParam) {
        // loaded is set even when nothing is bound, so only the first call counts.
        if (loaded) {
            return;
        }
        loaded = true;
        if (adParam != null && ad == null) {
            bind(adParam);
            if (listener != null) {
                listener.onLoaded();
            }
        }
        // The result says whether any ad is bound, including one bound earlier by onAdFetched, so
        // it can be true when adParam itself was not used.
        if (listener != null) {
            listener.onLoadResult(ad != null);
        }
    }

    public void notifyStatus(AdStatus adStatus){
        if (listener != null){
            listener.onStatusChanged(adStatus);
        }
    }

    /**
     * @param win
     */
    public void onAdFetched(AdParam2 win) {
        // Leaves loaded unset, so a later onAdReady still reports a result but cannot replace this
        // ad.
        if (ad == null && win != null) {
            bind(win);
            if (listener != null) {
                listener.onLoaded();
            }
        }
    }

    public void notifyFailed(AdStatus adStatus) {
        if (listener != null){
            listener.onFailed(adStatus);
        }
    }

    public void notifyClicked() {
        if (listener != null){
            listener.onClicked();
        }
    }

    public void notifyShow() {
        if (listener != null){
            listener.onShow();
        }
    }

    public void bind(AdParam2 win) {
        // A second ad is ignored while one is bound; release must clear the slot before another ad
        // can be bound.
        if (ad == null) {
            ad = win;
            ad.setOpenType(getPositionType());
            ad.setPositionName(positionName);
            ad.setLockStatus(1);
        }
    }
}
