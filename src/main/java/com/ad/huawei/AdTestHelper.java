package com.ad.huawei;

import com.brilavan.core.kinetic.settings.ConfigValues;

/**
 * The ad test flag from the app settings ("adTest=1"). HuaweiNativeAdManager and
 * InterstitialAdManager read it when a load succeeds: in test mode the ad is opened right away.
 */
public class AdTestHelper {

    /**
     * True only when the setting is exactly "1"; a missing key or any other value is false.
     */
    public static boolean isAdTest() {
        return "1".equals(ConfigValues.getInstance().getValue("adTest"));
    }
}
