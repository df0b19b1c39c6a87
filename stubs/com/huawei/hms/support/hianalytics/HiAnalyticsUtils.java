// Stand-in for Huawei HMS analytics (com.huawei.hms.support.hianalytics.HiAnalyticsUtils): the SDK's own
// reporting; does nothing here.
package com.huawei.hms.support.hianalytics;

public class HiAnalyticsUtils {
    private static final HiAnalyticsUtils INSTANCE = new HiAnalyticsUtils();

    public static HiAnalyticsUtils getInstance() {
        return INSTANCE;
    }

    public void enableLog() {
    }
}
