// Stand-in for the game engine's native social bridge (JNI into the engine, which is not rebuilt
// here): it logs the login status the SDK reports and keeps the last values for reading.
package com.brilavan.social;

import com.brilavan.core.common.utils.LogUtil;

public class SocialManagerNative {
    private static final String TAG = "SocialManagerNative";

    /** Last values told; both -1 until the first call. */
    public static volatile int lastLoginType = -1;
    public static volatile int lastLoginStatus = -1;

    public static void nativeOnLoginStatusChanged(int loginType, int status) {
        LogUtil.d(TAG, "nativeOnLoginStatusChanged type=" + loginType + " status=" + status);
        lastLoginType = loginType;
        lastLoginStatus = status;
    }
}
