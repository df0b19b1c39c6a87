package com.ad.huawei;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.brilavan.ad.common.ADManagerNative;
import com.brilavan.ad.common.AdAdapter;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.common.NativeDispatchProxy;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

/**
 * The Huawei agent's adapter, named in assets/adapters/huawei.xml. AdSdk creates one by reflection
 * and hands it the ads whose agent is Huawei; SplashAdManager creates its own instance for the
 * splash (openSplash). Native types go through one HuaweiNativeAdManager, "plaque" through one
 * InterstitialAdManager. Opening a native ad shows the data kept at load through the native
 * dispatcher.
 */
public class HuaweiAdapter extends AdAdapter {
    private String logPrefix = " => ";

    private final HuaweiNativeAdManager nativeAdManager = new HuaweiNativeAdManager();

    private final InterstitialAdManager interstitialAdManager = new InterstitialAdManager();

    /**
     * The lifecycle callbacks are registered once per adapter.
     */
    private boolean watchingResume;

    public HuaweiAdapter() {
    }

    @Override
    public void init(Application application) {
        watchResume(application);
    }

    /**
     * Loads with AdSdk's container when there is one, so the load uses the game activity and, in
     * ad test mode, the ad opens as soon as it loads.
     */
    @Override
    public void loadAd(AdParam2 adParam) {
        String type = adParam.getType();
        LogUtil.debug("ad-huawei", logPrefix + "loadAd type: " + type + ", id: " + adParam.getId());
        if (isNativeType(type)) {
            nativeAdManager.loadNativeAdForActivity(adParam, AdSdk.getInstance().getContainer());
        } else if (TextUtils.equals(type, "plaque")) {
            interstitialAdManager.loadInterstitialAd(adParam, AdSdk.getInstance().getContainer());
        } else {
            LogUtil.error("ad-huawei", logPrefix + "loadAd unsupported type: " + type);
            adParam.failLoad("", "huawei does not serve type " + type);
        }
    }

    /**
     * A native ad is shown from the data HuaweiNativeAdManager kept when it loaded; without that
     * data the open fails. An interstitial needs the container's activity to show.
     */
    @Override
    public void openAd(AdParam2 adParam, NativeAdContainer container) {
        String type = adParam.getType();
        LogUtil.debug("ad-huawei", logPrefix + "openAd type: " + type + ", id: " + adParam.getId());
        if (isNativeType(type)) {
            NativeAdData nativeAdData = nativeAdManager.nativeAds.get(adParam.getId());
            if (nativeAdData == null) {
                adParam.failOpen("", type + " native data is null");
                return;
            }
            NativeDispatchProxy.getInstance().putNativeData(adParam.getId(), nativeAdData);
            NativeDispatchProxy.getInstance().dispatchNativeAd(adParam, container);
        } else if (TextUtils.equals(type, "plaque")) {
            if (container == null || container.getActivity() == null) {
                adParam.failOpen("", "ADContainer is null");
                return;
            }
            interstitialAdManager.showInterstitialAd(adParam, container);
        } else {
            adParam.failOpen("", "huawei does not serve type " + type);
        }
    }

    /**
     * A native ad: the dispatcher takes down the view it showed, the manager detaches the view it
     * registered, and the ad is marked closed unless that already happened on the way. An
     * interstitial closes itself (onAdClosed); here only the loaded one is dropped.
     */
    @Override
    public void closeAd(AdParam2 adParam) {
        String type = adParam.getType();
        LogUtil.debug("ad-huawei", logPrefix + "closeAd type: " + type + ", id: " + adParam.getId());
        if (isNativeType(type)) {
            NativeDispatchProxy.getInstance().closeEmbeddedAd(adParam);
            nativeAdManager.closeAd(adParam);
            if (adParam.getStatus() != AdParam2.STATUS_CLOSED) {
                adParam.markClosed();
            }
        } else if (TextUtils.equals(type, "plaque")) {
            interstitialAdManager.removeInterstitialAd(adParam);
        }
    }

    @Override
    public void releaseAd(AdParam2 adParam) {
        String type = adParam.getType();
        if (isNativeType(type)) {
            nativeAdManager.releaseAd(adParam);
        } else if (TextUtils.equals(type, "plaque")) {
            interstitialAdManager.removeInterstitialAd(adParam);
        }
    }

    /**
     * SplashAdManager's natSplash path: adParam has id -1 and a load listener that shows the data
     * through NativeDispatchProxy.showNatSplash. SplashAdManager names the agent under
     * "adAgentName"; it is copied to "agent" so that the close resumeSplashAd asks of AdSdk finds
     * this agent's adapter.
     */
    public void openSplash(AdParam2 adParam, String splashType) {
        LogUtil.debug("ad-huawei", logPrefix + "openSplash type: " + splashType + ", code: " + adParam.getCode());
        if (TextUtils.isEmpty(adParam.getAgent())) {
            adParam.putParam("agent", adParam.getParam("adAgentName"));
        }
        watchResume(AdSdk.getInstance().getApplication());
        nativeAdManager.loadNativeAdForActivity(adParam, AdSdk.getInstance().getContainer());
    }

    /**
     * Reached for a splash type other than natSplash (or when the natSplash call failed). The
     * Huawei side has no such splash to show, so the engine is told the splash did not open.
     */
    public void openSplash(String code, String appid, String appKey, String splashType) {
        LogUtil.error("ad-huawei", logPrefix + "openSplash not served, type: " + splashType + ", code: " + code);
        ADManagerNative.openResult("Huawei", -1);
    }

    private boolean isNativeType(String type) {
        return TextUtils.equals(type, "msg") || TextUtils.equals(type, "natBanner")
                || TextUtils.equals(type, "natPlaque") || TextUtils.equals(type, "natVideo")
                || TextUtils.equals(type, "natSplash");
    }

    /**
     * A clicked natSplash ad is closed when the game activity comes back (resumeSplashAd does
     * nothing unless the splash was clicked). Other activities, such as an ad's own page, are
     * ignored.
     */
    private void watchResume(Application application) {
        if (watchingResume || application == null) {
            return;
        }
        watchingResume = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == CoreManager.getInstance().getActivity()) {
                    nativeAdManager.resumeSplashAd();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
