// Stand-in for the game engine's native ad side (com.brilavan.ad.common.ADManagerNative, a JNI bridge
// into the engine, which is not rebuilt): it logs each open result and keeps the last one.
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

public class ADManagerNative {
    public static String lastOpenName = null;
    public static int lastOpenResult = 0;

    public static void openResult(String name, int result) {
        lastOpenName = name;
        lastOpenResult = result;
        LogUtil.i("ADManagerNative", "openResult name: " + name + ", result: " + result);
    }
}
