package com.brilavan.core.common.display;

import android.content.Context;

public class DisplayUtil {

    /**
     * Pixels to density-independent pixels, rounded.
     */
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /**
     * Pixels to scaled pixels (font size units), rounded.
     */
    @SuppressWarnings("deprecation")
    public static int px2sp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity + 0.5f);
    }
}
