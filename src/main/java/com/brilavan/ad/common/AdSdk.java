package com.brilavan.ad.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.settings.ConfigValues;

import java.util.HashMap;

/**
 * The game's entry to ads. It creates the adapters named in the assets/adapters XML files and
 * hands each ad to its agent's adapter (agent names compared ignoring case). Native data an ad
 * loads is kept by the ad's id until the ad is released.
 */
public class AdSdk {
    private static final String TAG = "ad-sdk";
    private static AdSdk instance;

    private Application application;
    private NativeAdContainer container;
    /**
     * Adapters by lowercased agent name.
     */
    private final HashMap<String, AdAdapter> adapters = new HashMap<>();

    public static synchronized AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    /**
     * Keeps the application and the container, and creates one adapter per agent. An adapter
     * whose class cannot be made is left out and logged.
     */
    public void init(Activity activity, NativeAdContainer container) {
        this.application = activity.getApplication();
        this.container = container;
        adapters.clear();
        SplashAdManager splashManager = SplashAdManager.getSplashManager();
        splashManager.loadAdapterNames(application);
        for (String agent : splashManager.getAgentNames()) {
            String adapterName = splashManager.getAdapterName(agent);
            try {
                AdAdapter adapter = (AdAdapter) Class.forName(adapterName).getConstructor().newInstance();
                adapter.init(application);
                adapters.put(agent.toLowerCase(), adapter);
                LogUtil.i(TAG, "adapter " + adapterName + " for agent " + agent);
            } catch (Throwable e) {
                LogUtil.errorWithException(TAG, "cannot create adapter " + adapterName + " for agent " + agent, e);
            }
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public NativeAdContainer getContainer() {
        return container;
    }

    public AdAdapter getAdapter(String agentName) {
        if (agentName == null) {
            return null;
        }
        return adapters.get(agentName.toLowerCase());
    }

    /**
     * Without an adapter for the ad's agent the load fails. Native data the ad loads is kept under
     * its id, for getNativeData and the native dispatcher.
     */
    public void loadAd(final AdParam2 adParam) {
        AdAdapter adapter = getAdapter(adParam.getAgent());
        if (adapter == null) {
            LogUtil.e(TAG, "loadAd no adapter for agent " + adParam.getAgent());
            adParam.failLoad("", "no adapter for agent " + adParam.getAgent());
            return;
        }
        adParam.setLoadListener(new AdParam2.LoadListener() {
            @Override
            public void onLoadFail(String reason, String message) {
            }

            @Override
            public void onLoaded(NativeData nativeData) {
                if (nativeData != null) {
                    NativeDispatchProxy.getInstance().putNativeData(adParam.getId(), nativeData);
                }
            }
        });
        adapter.loadAd(adParam);
    }

    /**
     * Binds the ad to its position's slot and moves it to SHOWN (which arms the open timeout of
     * full-screen types) before the adapter opens it. A null container means the one from init.
     */
    public void openAd(AdParam2 adParam, NativeAdContainer container) {
        AdAdapter adapter = getAdapter(adParam.getAgent());
        if (adapter == null) {
            LogUtil.e(TAG, "openAd no adapter for agent " + adParam.getAgent());
            adParam.failOpen("", "no adapter for agent " + adParam.getAgent());
            return;
        }
        if (container == null) {
            container = this.container;
        }
        ADManager.getInstance().bindSlot(adParam);
        adParam.markShowing();
        adapter.openAd(adParam, container);
    }

    public void closeAd(AdParam2 adParam) {
        AdAdapter adapter = getAdapter(adParam.getAgent());
        if (adapter != null) {
            adapter.closeAd(adParam);
        } else {
            LogUtil.e(TAG, "closeAd no adapter for agent " + adParam.getAgent());
        }
    }

    /**
     * Run when an ad closes or fails to load: the adapter drops it, its native data is forgotten
     * and its slot is released.
     */
    public void releaseAd(AdParam2 adParam) {
        AdAdapter adapter = getAdapter(adParam.getAgent());
        if (adapter != null) {
            adapter.releaseAd(adParam);
        }
        NativeDispatchProxy.getInstance().removeNativeData(adParam.getId());
        ADManager.getInstance().releaseSlot(adParam);
    }

    /**
     * null when nothing is kept for the ad's id.
     */
    public NativeData getNativeData(AdParam2 adParam) {
        Object data = NativeDispatchProxy.getInstance().getNativeDataById(adParam.getId());
        return data instanceof NativeData ? (NativeData) data : null;
    }

    /**
     * The "adPause" setting: "1" lets ads pause the game while they show.
     */
    public boolean isPauseEnabled() {
        return "1".equals(ConfigValues.getInstance().getValue("adPause"));
    }

    public void onFullScreenAdShow() {
        LogUtil.i(TAG, "onFullScreenAdShow: a full-screen ad covers the game");
    }

    public void onAdShow() {
        LogUtil.i(TAG, "onAdShow");
    }

    /**
     * Makes the banner views in the container visible again.
     */
    public void restoreBanner() {
        LogUtil.i(TAG, "restoreBanner");
        if (container != null) {
            container.setADViewsVisibility("banner", View.VISIBLE);
        }
    }

    public void onFullScreenAdClose() {
        LogUtil.i(TAG, "onFullScreenAdClose: the game is uncovered");
    }
}
