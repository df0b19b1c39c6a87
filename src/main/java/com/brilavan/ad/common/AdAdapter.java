package com.brilavan.ad.common;

import android.app.Application;

/**
 * One ad agent's adapter. AdSdk creates each by reflection, with its public no-arg constructor,
 * from the class name in an assets/adapters XML file, and hands it the ads whose agent it serves.
 */
public abstract class AdAdapter {

    public void init(Application application) {
    }

    public abstract void loadAd(AdParam2 adParam);

    public abstract void openAd(AdParam2 adParam, NativeAdContainer container);

    public abstract void closeAd(AdParam2 adParam);

    public void releaseAd(AdParam2 adParam) {
    }
}
