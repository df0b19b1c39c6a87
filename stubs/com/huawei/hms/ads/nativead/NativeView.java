// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.NativeView): the FrameLayout that
// wraps a native ad's views. It keeps the media view and the call-to-action view; binding the ad
// makes a click on the call-to-action view report the ad's click (AdListener.onAdClicked).
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeView extends FrameLayout {
    private MediaView mediaView;
    private View callToActionView;
    private NativeAd nativeAd;

    public NativeView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setCallToActionView(View view) {
        this.callToActionView = view;
    }

    public void setNativeAd(final NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        if (callToActionView != null && nativeAd != null) {
            callToActionView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    nativeAd.reportClick();
                }
            });
        }
    }
}
