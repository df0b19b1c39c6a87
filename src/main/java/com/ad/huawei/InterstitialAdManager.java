/*
 * Loads and shows SDK interstitial ads for AdParam2 requests and forwards each SDK callback to the
 * param's lifecycle methods. loadInterstitialAd stores the ad under the param's id before the load
 * starts, and showInterstitialAd looks it up and sets the showing flag before showing. onAdClosed
 * clears both the ad and the flag.
 */
package com.ad.huawei;

import android.content.ContextWrapper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * Holds one InterstitialAd per AdParam2 id. A showing flag per id tells a load failure apart from a
 * show failure.
 */
public class InterstitialAdManager {
    private String logPrefix = " => ";
    private SparseArray<InterstitialAd> interstitialAds = new SparseArray<>();
    private SparseBooleanArray showing = new SparseBooleanArray();

    /**
     * A second load for the same id replaces the stored ad, so the show call uses the newest one.
     */
    public void loadInterstitialAd(final AdParam2 ad, final NativeAdContainer container) {
        ContextWrapper context = container != null
                ? container.getActivity()
                : CoreManager.getInstance().getApplication();
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdId(ad.getCode());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                LogUtil.debug("ad-huawei", logPrefix + "onAdClicked getId:" + ad.getId());
                ad.onClick();
            }

            @Override
            public void onAdClosed() {
                LogUtil.debug("ad-huawei", logPrefix + "onAdClosed getId:" + ad.getId());
                // After a close the id has no ad, so a later show fails with "-18" until it is
                // loaded again. The reward is reported before the param is marked closed.
                showing.delete(ad.getId());
                interstitialAds.remove(ad.getId());
                ad.reportReward();
                ad.markClosed();
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogUtil.error("ad-huawei", logPrefix + "errorCode: " + errorCode + " ,getId: " + ad.getId());
                // SparseBooleanArray returns false for a missing id, so a failure before any show
                // counts as a load failure.
                if (!showing.get(ad.getId())) {
                    ad.onLoadFail("-20", "", errorCode + "", "ad failed to load");
                } else {
                    showing.delete(ad.getId());
                    ad.failOpenWithError("-20", "", errorCode + "", "ad failed to show");
                    ad.markClosed();
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLeave() {

            }

            @Override
            public void onAdLoaded() {
                LogUtil.debug("ad-huawei", logPrefix + "onAdLoaded  getId=" + ad.getId());
                ad.onLoadData();
                ad.markLoaded();
                // In test mode the ad is shown as soon as it loads, where it has a container.
                if (container != null && AdTestHelper.isAdTest()) {
                    showInterstitialAd(ad, container);
                }
            }

            @Override
            public void onAdOpened() {
                LogUtil.debug("ad-huawei", logPrefix + "onAdOpened");
                // Opening is reported as a show attempt on the param.
                ad.tryShow();
            }
        });
        // Stored before loadAd so a test-mode show inside onAdLoaded finds it.
        interstitialAds.put(ad.getId(), interstitialAd);
        interstitialAd.loadAd(new AdParam.Builder().build());
    }

    public void showInterstitialAd(AdParam2 ad, NativeAdContainer container) {
        LogUtil.debug("ad-huawei", logPrefix + "openIntersitial id: " + ad.getId());
        InterstitialAd interstitialAd = interstitialAds.get(ad.getId());
        if (null != interstitialAd) {
            // The flag is set before show, so a failure raised while showing takes the
            // show-failure branch.
            showing.put(ad.getId(), true);
            interstitialAd.show(container.getActivity());
        } else {
            LogUtil.error("ad-huawei", logPrefix + "openIntersitial plaque failed rewardAd: " + interstitialAd + " ,id: " + ad.getId() + " ,isload: " + (interstitialAd != null && interstitialAd.isLoaded()));
            showing.delete(ad.getId());
            // The load and show state of this id are left as they are; only the open fails.
            ad.failOpenWithError("-18", "interstitialAd is null", "", "interstitialAd is null");
        }
    }

    /**
     * Only the ad is dropped; a showing flag for the id stays until a close or failure clears it.
     */
    public void removeInterstitialAd(AdParam2 ad) {
        interstitialAds.remove(ad.getId());
    }
}
