package com.brilavan.ad.nat.binder;

import android.view.View;

/**
 * Names the parts of a native ad layout by view id, so code that did not inflate the layout can
 * find them. The base view places the media and the ad mark through it. The icon, title, desc and
 * button ids are recorded as the layout names them; nothing here reads them yet.
 */
public class NativeViewBinder {
    private final View rootView;
    private int mediaViewId = View.NO_ID;
    private int logoViewId = View.NO_ID;
    private int iconViewId = View.NO_ID;
    private int titleViewId = View.NO_ID;
    private int descViewId = View.NO_ID;
    private int buttonViewId = View.NO_ID;

    public NativeViewBinder(View rootView) {
        this.rootView = rootView;
    }

    public void setMediaViewId(int mediaViewId) {
        this.mediaViewId = mediaViewId;
    }

    public void setLogoViewId(int logoViewId) {
        this.logoViewId = logoViewId;
    }

    public void setIconViewId(int iconViewId) {
        this.iconViewId = iconViewId;
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    public void setDescViewId(int descViewId) {
        this.descViewId = descViewId;
    }

    public void setButtonViewId(int buttonViewId) {
        this.buttonViewId = buttonViewId;
    }

    /**
     * Null when no media id was set or the layout lacks it.
     */
    public View getMediaView() {
        return rootView.findViewById(mediaViewId);
    }

    public View getLogoView() {
        return rootView.findViewById(logoViewId);
    }
}
