// Stand-in for Huawei HMS game services (com.huawei.hms.jos.AntiAddictionCallback): told when an under-age
// player must stop (the stand-in's one local player is adult, so it is never told).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
