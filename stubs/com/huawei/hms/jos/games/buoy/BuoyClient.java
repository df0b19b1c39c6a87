// Stand-in for Huawei HMS game services (com.huawei.hms.jos.games.buoy.BuoyClient): the floating buoy; shows
// nothing here.
package com.huawei.hms.jos.games.buoy;

public class BuoyClient {
    public void showFloatWindow() {
    }

    public void hideFloatWindow() {
    }
}
