// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.NativeAdLoader): loads one native ad
// per loadAd. The answer comes on the main looper: onNativeAdLoaded with a plain ad made from the
// ad code (see NativeAd), or, after a test's setNextLoadFails, AdListener.onAdFailed with that
// code. setNextAdHasNoImage makes the next ad come without images. Both hooks are used once.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    /**
     * The placeholder art kept in stubs/ (a solid image and a solid icon of another colour), as
     * file: URIs.
     */
    static final Uri IMAGE_URI = Uri.fromFile(new File("stubs/com/brilavan/standin/image.png").getAbsoluteFile());
    static final Uri ICON_URI = Uri.fromFile(new File("stubs/com/brilavan/standin/icon.png").getAbsoluteFile());

    private static Integer nextLoadFailCode;
    private static boolean nextAdHasNoImage;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private NativeAdLoader(Builder builder) {
        this.adId = builder.adId;
        this.loadedListener = builder.loadedListener;
        this.adListener = builder.adListener;
    }

    /**
     * Test hook: the next loadAd (of any loader) fails with this code.
     */
    public static void setNextLoadFails(int errorCode) {
        nextLoadFailCode = errorCode;
    }

    /**
     * Test hook: the next loaded ad has an empty image list (its icon stays).
     */
    public static void setNextAdHasNoImage(boolean noImage) {
        nextAdHasNoImage = noImage;
    }

    public void loadAd(AdParam adParam) {
        final Integer failCode = nextLoadFailCode;
        final boolean noImage = nextAdHasNoImage;
        nextLoadFailCode = null;
        nextAdHasNoImage = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failCode != null) {
                    if (adListener != null) {
                        adListener.onAdFailed(failCode);
                    }
                    return;
                }
                List<Image> images = new ArrayList<>();
                if (!noImage) {
                    images.add(new Image(IMAGE_URI));
                }
                NativeAd nativeAd = new NativeAd("Title " + adId, "Description " + adId, "Button " + adId,
                        "Source " + adId, new Image(ICON_URI), images, adListener);
                if (loadedListener != null) {
                    loadedListener.onNativeAdLoaded(nativeAd);
                }
            }
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener;
        private NativeAdConfiguration options;

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder setNativeAdOptions(NativeAdConfiguration options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
