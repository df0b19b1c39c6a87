/*
 * Holds two ad helpers. One compares the MD5 digest of a string with two stored digests. The other
 * is a one-shot layout hook that records a view's width in dip, both in a static field and in
 * preferences.
 */
package app.ad.util;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brilavan.ad.common.AdSdk;
import com.brilavan.core.common.utils.MD5Util;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.common.display.DisplayUtil;

public class AdViewUtils {
    private static String signatureHashA = "81106a3165374e67f45440c56afa119e";
    private static String signatureHashB = "d6d294f21f471cf236e4db5fb354c1d2";
    /**
     * Stays 320 until cacheWidthOnLayout has seen a layout pass of its view.
     */
    public static int cachedWidth = 320;

    /**
     * Empty or null input returns false without hashing; otherwise the result is true only when
     * the digest equals one of the two stored values.
     */
    public static boolean isValidHash(String original) {
        if (TextUtils.isEmpty(original)) {
            return false;
        }
        String md5 = MD5Util.md5(original);
        return signatureHashA.equals(md5) || signatureHashB.equals(md5);
    }

    public static void cacheWidthOnLayout(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first callback, so each call measures and stores
                // the width once.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int newWidth = DisplayUtil.px2dip(AdSdk.getInstance().getContext(), view.getWidth());
                AdViewUtils.cachedWidth = newWidth;
                PrefsUtil.putInt("yuans", "yuansWidth", newWidth);
            }
        });
    }
}
