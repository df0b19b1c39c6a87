// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.AdListener): the ad event callbacks that
// NativeAdLoader and InterstitialAd deliver on the main thread. Every method does nothing until
// overridden.
package com.huawei.hms.ads;

public class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdImpression() {
    }

    public void onAdLeave() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
