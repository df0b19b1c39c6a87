// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.InterstitialAd): a full-screen ad. Answers come
// on the main looper. loadAd succeeds (onAdLoaded) unless a test called setNextLoadFails; show on
// a loaded ad reports onAdOpened and onAdImpression, then onAdClosed, as if the user closed it at
// once; show on an ad that is not loaded (or was already shown) reports onAdFailed(-1).
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private static Integer nextLoadFailCode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Test hook: the next loadAd (of any interstitial) fails with this code. Used once.
     */
    public static void setNextLoadFails(int errorCode) {
        nextLoadFailCode = errorCode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdParam adParam) {
        final Integer failCode = nextLoadFailCode;
        nextLoadFailCode = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (failCode != null) {
                    adListener.onAdFailed(failCode);
                } else {
                    loaded = true;
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        final boolean wasLoaded = loaded;
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (!wasLoaded) {
                    adListener.onAdFailed(-1);
                    return;
                }
                adListener.onAdOpened();
                adListener.onAdImpression();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdClosed();
                    }
                });
            }
        });
    }
}
