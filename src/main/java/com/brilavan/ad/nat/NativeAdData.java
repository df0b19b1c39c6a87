package com.brilavan.ad.nat;

import android.content.Context;
import android.view.View;

import com.brilavan.ad.common.AdParam2;

import java.util.List;

/**
 * The native data an SDK bridge fills from its loaded ad. adObject is the SDK's own ad object,
 * which the bridge reads back when the view is registered.
 */
public class NativeAdData extends NativeData {
    private Object adObject;

    /**
     * The context is the one the ad was loaded on; the data itself keeps no view and needs none.
     */
    public NativeAdData(Context context, AdParam2 adParam) {
        super(adParam);
    }

    public Object getAdObject() {
        return adObject;
    }

    public void setAdObject(Object adObject) {
        this.adObject = adObject;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    /**
     * "SignleImg", "GroupImgs" or "video", as the bridges set it.
     */
    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }

    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public void setDataCallback(DataCallback dataCallback) {
        this.dataCallback = dataCallback;
    }
}
