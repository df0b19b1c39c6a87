// Stand-in for Huawei HMS Ads (com.huawei.hms.ads.nativead.NativeAd): one loaded native ad. The
// stand-in loader makes a plain ad from the ad code: title, description, button text and source
// name the code; the icon and the single image are file: URIs of the placeholder art in stubs/. A
// click on the view bound through NativeView reaches the loader's AdListener.onAdClicked.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.Image;

import java.util.List;

public class NativeAd {
    private final String title;
    private final String description;
    private final String callToAction;
    private final String adSource;
    private final Image icon;
    private final List<Image> images;
    private final MediaContent mediaContent = new MediaContent();
    private final AdListener adListener;

    NativeAd(String title, String description, String callToAction, String adSource, Image icon,
             List<Image> images, AdListener adListener) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.adSource = adSource;
        this.icon = icon;
        this.images = images;
        this.adListener = adListener;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdSource() {
        return adSource;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Called by NativeView when its call-to-action view is clicked (already on the main thread).
     */
    void reportClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
