/*
 * Turns ad shows and clicks into analytics events sent through TJManager, with AdSdk's application
 * as the context; each show or click becomes one event whose only parameter is the ad type.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.tj.TJManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports ad shows and clicks, by ad type, to the analytics entry.
 */
public class AdStatistics {
    private static final String TAG = "ad-statistics";
    private static AdStatistics instance;

    public static synchronized AdStatistics getInstance() {
        if (instance == null) {
            instance = new AdStatistics();
        }
        return instance;
    }

    public void onAdClicked(String type) {
        report("ad_click", type);
    }

    public void onAdShown(String type) {
        report("ad_show", type);
    }

    /**
     * The caller's map goes out as it is, under the event "ad_multi_click".
     */
    public void reportMultiClick(Map<String, String> params) {
        LogUtil.d(TAG, "reportMultiClick " + params);
        TJManager.getInstance().event(AdSdk.getInstance().getApplication(), "ad_multi_click", params);
    }

    /**
     * Builds a new map on each call, so report("ad_click", "natBanner") sends "ad_click" with
     * {ad_type=natBanner}.
     */
    private void report(String eventId, String type) {
        LogUtil.d(TAG, eventId + " type: " + type);
        HashMap<String, String> params = new HashMap<>();
        params.put("ad_type", type);
        TJManager.getInstance().event(AdSdk.getInstance().getApplication(), eventId, params);
    }
}
