package com.brilavan.ad.nat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.common.NativeDispatchProxy;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewHolder;
import com.brilavan.ad.nat.binder.NativeViewBinder;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.view.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad on screen. show() runs initView (build), showAd (size and place; false refuses the
 * show), then onAdShow (add to the container, put the media in, register with the SDK, report the
 * show). Left as it is, it is the plain view of every native type but msg: the ad's image or media
 * filling it, the ad mark, and a close button.
 */
public class BaseNativeView extends FrameLayout {
    private static final String TAG = "BaseNativeView";
    protected AdParam2 adParam;
    protected NativeData nativeData;
    protected NativeViewBinder viewBinder;
    protected List<View> clickViews = new ArrayList<>();
    protected Bitmap iconBitmap;
    protected boolean showResult;
    private boolean closed;

    public BaseNativeView(Context context, NativeData nativeData) {
        super(context);
        this.nativeData = nativeData;
        this.adParam = nativeData.getAdParam();
    }

    /**
     * False when showAd refused; showAd reports that failure itself.
     */
    public boolean show(NativeAdContainer container) {
        initView();
        showResult = showAd();
        if (showResult) {
            onAdShow(container, getTypeName());
        }
        return showResult;
    }

    /**
     * The user's close: takes the view off the screen and reports the ad closed. Runs once.
     */
    public void closeAd() {
        if (closed) {
            return;
        }
        closed = true;
        NativeDispatchProxy.getInstance().closeNativeAdById(adParam.getId());
        ViewUtil.removeFromParent(this);
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        adParam.markClosed();
    }

    protected void initView() {
        FrameLayout media = new FrameLayout(getContext());
        media.setId(View.generateViewId());
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout logo = new LinearLayout(getContext());
        logo.setId(View.generateViewId());
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        viewBinder = new NativeViewBinder(this);
        viewBinder.setMediaViewId(media.getId());
        viewBinder.setLogoViewId(logo.getId());
        clickViews.add(media);

        final TextView close = new TextView(getContext());
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        close.setBackgroundColor(Color.parseColor("#80000000"));
        close.setPadding(24, 0, 24, 0);
        close.setVisibility(INVISIBLE);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(VISIBLE);
            }
        }, getCloseDelay(adParam));
    }

    /**
     * A banner is a strip at the bottom of the container; every other type fills it.
     */
    protected boolean showAd() {
        boolean banner = adParam.getType().toLowerCase().contains("banner");
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, banner ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, banner ? Gravity.BOTTOM : Gravity.CENTER));
        return true;
    }

    /**
     * value is the view type the container is told. The SDK is given this whole view as the ad's
     * container, so removing it removes the ad.
     */
    protected void onAdShow(NativeAdContainer container, String value) {
        container.addADView(this, value);
        showMedia();
        ViewGroup.LayoutParams params = getLayoutParams();
        nativeData.registerView(new NativeViewHolder(this), clickViews,
                params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params : null);
        adParam.tryShow();
    }

    protected String getTypeName() {
        return adParam.getType();
    }

    /**
     * The media view first, else the image already loaded, else the first image URL, loaded now.
     */
    private void showMedia() {
        final View mediaView = nativeData.getMediaView();
        if (mediaView != null) {
            ViewUtil.removeFromParent(mediaView);
            nativeData.setMediaListener(new NativeData.MediaListener() {
                @Override
                public void a(int code, String msg) {
                    // The image behind the video, if any, shows instead.
                    LogUtil.error(TAG, getTypeName() + " video error " + code + ": " + msg);
                    mediaView.setVisibility(GONE);
                }

                @Override
                public void b() {
                    LogUtil.debug(TAG, getTypeName() + " video finished");
                }

                @Override
                public void c() {
                    LogUtil.debug(TAG, getTypeName() + " video loaded");
                }

                @Override
                public void d() {
                    LogUtil.debug(TAG, getTypeName() + " video event d");
                }

                @Override
                public void e() {
                    LogUtil.debug(TAG, getTypeName() + " video started");
                }
            });
            setMediaViewParams(mediaView);
            return;
        }
        Bitmap bitmap = nativeData.getImageBitmap();
        if (bitmap != null) {
            setImageViewParams(bitmap);
            return;
        }
        String imageUrl = getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.error(TAG, getTypeName() + " has no image and no media");
            return;
        }
        loadImage(imageUrl, new ImageLoader.Callback() {
            @Override
            public void onSuccess(String url, Bitmap loaded) {
                if (loaded != null && !closed) {
                    nativeData.setBitmap(loaded);
                    setImageViewParams(loaded);
                }
            }

            @Override
            public void onFailed(String url, String msg) {
                LogUtil.error(TAG, "load image failed: " + url + " -- " + msg);
            }
        });
    }

    private ViewGroup getMediaHolder() {
        View media = viewBinder.getMediaView();
        return media instanceof ViewGroup ? (ViewGroup) media : this;
    }

    protected void setImageViewParams(Bitmap bitmap) {
        ImageView imageView = createImageView(getContext(), bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        getMediaHolder().addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setGGLogo((LinearLayout) viewBinder.getLogoView());
    }

    protected void setMediaViewParams(View view) {
        getMediaHolder().addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setGGLogo((LinearLayout) viewBinder.getLogoView());
    }

    /**
     * Shows the download progress of an app ad on the given button, when it is a TextView.
     */
    protected void setDownloadListener(View view) {
        if (!(view instanceof TextView)) {
            return;
        }
        final TextView button = (TextView) view;
        nativeData.setDownloadListener(new NativeData.DownloadListener() {
            private CharSequence buttonText;

            @Override
            public void a(int code, String msg) {
                LogUtil.error(TAG, "download failed " + code + ": " + msg);
                if (buttonText != null) {
                    button.setText(buttonText);
                }
            }

            @Override
            public void b(int progress) {
                if (buttonText == null) {
                    buttonText = button.getText();
                }
                button.setText(progress + "%");
            }

            @Override
            public void c() {
                // "点击安装": tap to install.
                button.setText("\u70b9\u51fb\u5b89\u88c5");
            }
        });
    }

    protected ImageView createImageView(Context context, Bitmap bitmap) {
        ImageView imageView = new ImageView(context);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
        return imageView;
    }

    /**
     * The first image URL, or null when the ad has none.
     */
    protected String getImageUrl() {
        List<String> images = nativeData.getImageList();
        return images != null && !images.isEmpty() ? images.get(0) : null;
    }

    protected void loadImage(String url, ImageLoader.Callback callback) {
        ImageLoader.getInstance().loadImage(getContext(), url, callback);
    }

    /**
     * Puts the ad mark ("广告", with the ad's source before it when known) into logoView.
     */
    protected void setGGLogo(LinearLayout logoView) {
        if (logoView == null) {
            return;
        }
        logoView.removeAllViews();
        TextView mark = new TextView(getContext());
        String source = nativeData.getAdSource();
        mark.setText(TextUtils.isEmpty(source) ? "\u5e7f\u544a" : source + " \u5e7f\u544a");
        mark.setTextColor(Color.WHITE);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mark.setBackgroundColor(Color.parseColor("#80000000"));
        mark.setPadding(6, 2, 6, 2);
        logoView.addView(mark);
    }

    /**
     * The "closeDelay" param in milliseconds; 0 when it is absent or not a number.
     */
    protected int getCloseDelay(AdParam2 adParam) {
        try {
            return Math.max(0, adParam.getIntParam("closeDelay"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
