package com.brilavan.ad.nat;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.brilavan.ad.common.AdParam2;

import java.util.List;

/**
 * One loaded native ad as the renderer sees it: texts, image URLs, an optional media view, and the
 * callbacks that connect the rendered view back to the ad's SDK. The SDK bridge fills it (see
 * NativeAdData); the renderer (BaseNativeView) reads it and sets the media and download listeners.
 */
public class NativeData {
    protected final AdParam2 adParam;
    protected String title;
    protected String desc;
    protected String iconUrl;
    protected String buttonText;
    protected String adSource;
    protected String renderType;
    protected View mediaView;
    protected List<String> imageList;
    protected Bitmap bitmap;
    protected DataCallback dataCallback;
    protected MediaListener mediaListener;
    protected DownloadListener downloadListener;

    public NativeData(AdParam2 adParam) {
        this.adParam = adParam;
    }

    /**
     * Told by the renderer once the ad's view is on screen, so the SDK can track it and take its
     * clicks.
     */
    public interface DataCallback {
        void onRegisterView(NativeViewHolder holder, List<View> clickViews, FrameLayout.LayoutParams layoutParams);
    }

    /**
     * Video events, forwarded from the SDK's own video listener.
     */
    public interface MediaListener {
        /** Load or play error. */
        void a(int code, String msg);

        /** Play finished. */
        void b();

        /** Video loaded. */
        void c();

        /** The SDK's first video event, which its logs leave unnamed. */
        void d();

        /** Play started. */
        void e();
    }

    /**
     * Download events of an app ad, forwarded from the SDK.
     */
    public interface DownloadListener {
        /** Download failed. */
        void a(int code, String msg);

        /** Download progress, in percent. */
        void b(int progress);

        /** Download finished. */
        void c();
    }

    /**
     * Does nothing when the SDK bridge gave no callback.
     */
    public void registerView(NativeViewHolder holder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (dataCallback != null) {
            dataCallback.onRegisterView(holder, clickViews, layoutParams);
        }
    }

    public AdParam2 getAdParam() {
        return adParam;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getRenderType() {
        return renderType;
    }

    /**
     * Always null: no bridge here gives a media URL; a media view or images stand in for it.
     */
    public String getMediaUrl() {
        return null;
    }

    public View getMediaView() {
        return mediaView;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The loaded first image, or null when there is none or it has been recycled.
     */
    public Bitmap getImageBitmap() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public MediaListener getMediaListener() {
        return mediaListener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
