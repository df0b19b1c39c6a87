/*
 * Loads native ads through NativeAdLoader, turns each loaded NativeAd into a NativeAdData, and
 * later moves a host container's children inside a NativeView so the SDK can bind the ad to that
 * view. loadNativeAdWithCode builds a loader whose NativeLoadListener fills the NativeAdData,
 * attaches close and data callbacks, and stores it by id. It then either hands the data to the
 * param or marks the param loaded. When the render layer fires the data callback,
 * registerNativeView rebuilds the container, and closeAd or releaseAd later detach it and drop the
 * id's entries. The splash fields are shared between clicks, resume and close: a natSplash click
 * detaches its view after 500 ms, and the next resumeSplashAd closes the ad through AdSdk.
 */
package com.ad.huawei;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.Image;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdConfiguration;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewHolder;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.common.view.ViewUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import java.util.ArrayList;
import java.util.List;

public class HuaweiNativeAdManager {
    /**
     * Prepended to every log message; the nested listeners read it through manager.logPrefix.
     */
    String logPrefix = " => ";

    /**
     * Loaded data keyed by AdParam2 id. It is package-private so NativeLoadListener can write to
     * it, and an id of -1 is never stored.
     */
    SparseArray<NativeAdData> nativeAds = new SparseArray<>();

    /**
     * Containers that registerNativeView wrapped, keyed by id, so closeAd and releaseAd can detach
     * them; id -1 is never stored.
     */
    private SparseArray<View> adViews = new SparseArray<>();

    /**
     * Set by registerNativeView for natSplash params, closed by resumeSplashAd after a click, and
     * cleared by closeAd for id -1.
     */
    private AdParam2 splashAd;

    private View splashView;

    /**
     * True only between a natSplash click and the next resumeSplashAd.
     */
    private boolean splashClicked;

    public void loadNativeAdForActivity(AdParam2 ad, NativeAdContainer container) {
        loadNativeAdWithCode(ad.getCode(), ad, container);
    }

    /**
     * Uses the container's activity as context, or the application when the container is null, as
     * it always is from loadNativeAd. Each call builds a fresh loader and nothing cancels an
     * earlier one.
     */
    public void loadNativeAdWithCode(String adCode, AdParam2 adParam, NativeAdContainer container) {
        ContextWrapper context = container != null ? container.getActivity()
                : CoreManager.getInstance().getApplication();
        LogUtil.debug("ad-huawei", logPrefix + "loadNativeAD adCode: " + adCode);

        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(context, adCode);
        builder.setNativeAdLoadedListener(new NativeLoadListener(this, adParam, adCode, container))
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        LogUtil.error("ad-huawei", logPrefix + "onAdClicked");
                        // handleSplashClick runs for every click but acts only while this flag is
                        // set, which only a natSplash click does.
                        if (TextUtils.equals(adParam.getType(), "natSplash")) {
                            splashClicked = true;
                        }
                        handleSplashClick();
                        adParam.onClick();
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailed(int errorCode) {
                        // For id -1 the failure is only tracked; other ids get onLoadFail with
                        // code "-20" and the SDK error code as a string.
                        if (adParam.getId() == -1) {
                            AdParam2.trackEvent("huawei", AdParam2.AdStatus.LOADFAIL, adParam.getCode());
                        } else {
                            LogUtil.error("ad-huawei", logPrefix + "adType " + (adParam.getType()) + " fail to load ad, errorCode is:" + errorCode);
                            adParam.onLoadFail("-20", "", errorCode + "", "native ad failed to load");
                        }
                    }
                });
        // Only natVideo requests get a configuration, one whose video starts muted; other types
        // use the loader's defaults.
        if (null != adParam && TextUtils.equals(adParam.getType(), "natVideo")) {
            VideoConfiguration videoConfiguration = new VideoConfiguration.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdConfiguration adConfiguration = new NativeAdConfiguration.Builder()
                    .setVideoConfiguration(videoConfiguration)
                    .build();
            builder.setNativeAdOptions(adConfiguration);
        }
        NativeAdLoader loader = builder.build();
        // The request carries no targeting, only the default AdParam.
        loader.loadAd(new AdParam.Builder().build());
    }

    /**
     * Schedules detaching the splash container 500 ms later. splashView is read when the task
     * runs, not when it is scheduled.
     */
    public void handleSplashClick() {
        LogUtil.error("ad-huawei", logPrefix + "isSplashClicked: " + splashClicked);
        if (splashClicked) {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtil.removeFromParent(splashView);
                }
            }, 500);
        }
    }

    /**
     * Resetting the flag first means repeated resumes close the splash ad at most once per click.
     */
    public void resumeSplashAd() {
        if (splashClicked) {
            splashClicked = false;
            if (null != splashAd) {
                AdSdk.getInstance().closeAd(splashAd);
            }
        }
    }

    /**
     * Differs from releaseAd only in that id -1 also clears the splash references, so later clicks
     * and resumes no longer see them.
     */
    public void closeAd(AdParam2 adParam) {
        LogUtil.debug("ad-huawei", logPrefix + "closeMsg");
        View v = adViews.get(adParam.getId());
        if (null != v) {
            ViewUtil.removeFromParent(v);
        }

        if (adParam.getId() == -1) {
            splashView = null;
            splashAd = null;
        }

        adViews.remove(adParam.getId());
        nativeAds.remove(adParam.getId());
    }

    public void loadNativeAd(AdParam2 ad) {
        loadNativeAdWithCode(ad.getCode(), ad, null);
    }

    public void releaseAd(AdParam2 ad) {
        View v = adViews.get(ad.getId());
        if (null != v) {
            ViewUtil.removeFromParent(v);
        }

        adViews.remove(ad.getId());
        nativeAds.remove(ad.getId());
    }

    /**
     * Forwards the render layer's register request to registerNativeView with the load listener's
     * code and param; only the holder's container is passed on.
     */
    private static class NativeDataCallback implements NativeData.DataCallback {
        final NativeLoadListener listener;
        final NativeAdData nativeData;

        NativeDataCallback(NativeLoadListener listener, NativeAdData nativeData) {
            this.listener = listener;
            this.nativeData = nativeData;
        }

        @Override
        public void onRegisterView(NativeViewHolder holder, List<View> clickViews, final FrameLayout.LayoutParams frameLayoutParams) {
            listener.manager.registerNativeView(holder.getContainer(), clickViews, listener.adCode, listener.adParam, nativeData);
        }
    }

    /**
     * Installed on the param after a successful load so that closing the param routes back into
     * closeAd.
     */
    private static class NativeCloseCallback implements AdParam2.CloseListener {
        final NativeLoadListener listener;

        NativeCloseCallback(NativeLoadListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClose() {
            LogUtil.error("ad-huawei", listener.manager.logPrefix + "nativeClose type：" + listener.adParam.getType());
            listener.manager.closeAd(listener.adParam);
        }
    }

    /**
     * Carries one request's manager, param, code and container into the SDK's load callback.
     */
    static class NativeLoadListener implements NativeAd.NativeAdLoadedListener {
        final HuaweiNativeAdManager manager;
        final AdParam2 adParam;
        final String adCode;
        final NativeAdContainer container;

        NativeLoadListener(HuaweiNativeAdManager manager, AdParam2 adParam, String adCode, NativeAdContainer container) {
            this.manager = manager;
            this.adParam = adParam;
            this.adCode = adCode;
            this.container = container;
        }

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // Data arrival is tracked for id -1 and reported through onLoadData for every other
            // id.
            if (adParam.getId() == -1) {
                AdParam2.trackEvent("huawei", AdParam2.AdStatus.LOADDATA, adParam.getCode());
            } else {
                adParam.onLoadData();
            }

            // Built on the application context whatever context the loader used.
            NativeAdData nativeAdData = new NativeAdData(CoreManager.getInstance().getApplication(), adParam);
            nativeAdData.setAdObject(nativeAd);
            //设置标题文本
            nativeAdData.setTitle(nativeAd.getTitle());
            nativeAdData.setDesc(nativeAd.getDescription());
            nativeAdData.setButtonText(nativeAd.getCallToAction());
            // The ad source is only set when the SDK gives a non-empty one.
            if (!TextUtils.isEmpty(nativeAd.getAdSource())) {
                nativeAdData.setAdSource(nativeAd.getAdSource());
            }

            if (nativeAd.getIcon() != null) {
                nativeAdData.setIconUrl(nativeAd.getIcon().getUri().toString());
            }

            List<Image> images = nativeAd.getImages();
            // A load without images counts as a failure: it is tracked for id -1, or reported as
            // "-13" otherwise.
            if (images != null && images.size() > 0) {

                if (adParam.getId() != -1) {
                    LogUtil.info("ad-huawei", manager.logPrefix + "adType: " + adParam.getType() + " onAdsLoaded success");
                } else {
                    LogUtil.info("ad-huawei", manager.logPrefix + "natSplash onAdsLoaded success");
                }

                // natVideo always renders as "video" with a new MediaView, whatever the image
                // count. Other types pick by count, so three images give "GroupImgs" and one gives
                // "SignleImg".
                if (TextUtils.equals(adParam.getType(), "natVideo")) {
                    MediaView mediaView = new MediaView(AdSdk.getInstance().getApplication());
                    nativeAdData.setMediaView(mediaView);
                    nativeAdData.setRenderType("video");
                } else if (nativeAd.getImages().size() > 1) {
                    nativeAdData.setRenderType("GroupImgs");
                } else if (nativeAd.getImages().size() == 1) {
                    nativeAdData.setRenderType("SignleImg");
                }

                // Only images with a non-empty URI string are kept, and the list is set only when
                // at least one survives.
                ArrayList<String> imageUrls = new ArrayList<>();
                for (Image image : images) {
                    if (image.getUri() != null && !TextUtils.isEmpty(image.getUri().toString())) {
                        imageUrls.add(image.getUri().toString());
                    }
                }

                if (imageUrls.size() > 0) {
                    nativeAdData.setImageList(imageUrls);
                }

                adParam.setCloseListener(new NativeCloseCallback(this));
                nativeAdData.setDataCallback(new NativeDataCallback(this, nativeAdData));

                // Stored before any open below, so closeAd and releaseAd can find it.
                if (adParam.getId() != -1) {
                    manager.nativeAds.put(adParam.getId(), nativeAdData);
                }

                // In test mode with a container, the ad opens at once through AdSdk. Banner,
                // plaque and video params are marked loaded first, natSplash gets the data, and
                // any other type returns without opening.
                if (adParam.getId() != -1 && container != null && AdTestHelper.isAdTest()) {
                    LogUtil.debug("ad-huawei", manager.logPrefix + "setStatusLoadSuccess isAdTest true, type: " + adParam.getType() + ",openType: " + adParam.getOpenType());
                    switch (adParam.getType()) {
                        case "natBanner":
                        case "natPlaque":
                        case "natVideo":
                            adParam.markLoaded();
                            break;
                        case "natSplash":
                            adParam.onNativeLoaded(nativeAdData);
                            break;
                        default:
                            return;
                    }
                    AdSdk.getInstance().openAd(adParam, container);
                } else {
                    // Outside test mode, msg and natSplash receive the data itself; every other
                    // type is only marked loaded and is opened later by its caller.
                    if (TextUtils.equals(adParam.getType(), "msg") || TextUtils.equals(adParam.getType(), "natSplash")) {
                        LogUtil.debug("ad-huawei", manager.logPrefix + "setNativeDataLoadSuccess type " +adParam.getType() +",openType: " + adParam.getOpenType());
                        adParam.onNativeLoaded(nativeAdData);
                    } else {
                        LogUtil.debug("ad-huawei", manager.logPrefix + "setStatusLoadSuccess type " +adParam.getType() +",openType: " + adParam.getOpenType());
                        adParam.markLoaded();
                    }
                }
            } else if (adParam.getId() == -1) {
                AdParam2.trackEvent("huawei", AdParam2.AdStatus.LOADFAIL, adParam.getCode());
            } else {
                adParam.onLoadFail("-13", "ad image is null", "", "");
            }
        }
    }

    /**
     * Builds NativeView > FrameLayout > wrapper > the container's original children and then adds
     * the NativeView back into the container. The whole container is registered as the
     * call-to-action view.
     */
    final void registerNativeView(ViewGroup container, List<View> clickViews, String adCode, AdParam2 adParam, NativeAdData nativeAdData) {
        if (adParam != null) {
            LogUtil.debug("ad-huawei", logPrefix + "registerView type: " + adParam.getType() + ",openType: " + adParam.getOpenType());
        }
        Context context = container.getContext();
        NativeAd nativeAd = (NativeAd) nativeAdData.getAdObject();

        NativeView nativeView = new NativeView(context);
        FrameLayout outFrameLayout = new FrameLayout(context);
        nativeView.addView(outFrameLayout);

        // A video ad needs the MediaView created at load time; without it, the open fails (or, for
        // id -1, is tracked) and the container is left untouched.
        if (TextUtils.equals(nativeAdData.getRenderType(), "video")) {
            MediaView mediaView = null;
            View temp = nativeAdData.getMediaView();
            if (temp instanceof MediaView) {
                mediaView = (MediaView) temp;
            }
            if (mediaView == null) {
                if (adParam.getId() != -1) {
                    adParam.failOpenWithError("-10", "NativeAdData's mediaView cannot be cast to NativeVideoView, Please check whether mediaView is correct", "", "");
                } else {
                    AdParam2.trackEvent("huawei", AdParam2.AdStatus.LOADFAIL, adCode);
                }
                return;
            }

            nativeView.setMediaView(mediaView);
            mediaView.setMediaContent(nativeAd.getMediaContent());
        }

        if (null != container) {
            ViewGroup wrapperLayout = new FrameLayout(context);
            // FrameLayout, LinearLayout and RelativeLayout containers get a wrapper of the same
            // class and centered params of the matching type. The other known layouts get a
            // same-class wrapper but keep these plain WRAP_CONTENT params.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (container instanceof FrameLayout) {
                wrapperLayout = new FrameLayout(context);
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            } else if (container instanceof LinearLayout) {
                wrapperLayout = new LinearLayout(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
            } else if (container instanceof RelativeLayout) {
                wrapperLayout = new RelativeLayout(context);
                params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
            } else if (container instanceof AbsoluteLayout) {
                wrapperLayout = new AbsoluteLayout(context);

            } else if (container instanceof TableLayout) {
                wrapperLayout = new TableLayout(context);
            } else if (container instanceof GridLayout) {
                wrapperLayout = new GridLayout(context);
            } else {
                // If the check or construction of these androidx layouts throws, the error is
                // printed and the FrameLayout wrapper stays.
                try {
                    if (container instanceof ConstraintLayout) {
                        wrapperLayout = new ConstraintLayout(context);
                    } else if (container instanceof DrawerLayout) {
                        wrapperLayout = new DrawerLayout(context);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            // The wrapper sits centered inside the NativeView's outer frame whatever its own
            // class.
            FrameLayout.LayoutParams wrapperParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            wrapperParams.gravity = Gravity.CENTER;
            outFrameLayout.addView(wrapperLayout, wrapperParams);

            // Move the container's children into the wrapper inside the NativeView
            List<View> childs = new ArrayList<>();
            // Children and their layout params are copied first, because removing a child shifts
            // the indexes of the rest.
            List<ViewGroup.LayoutParams> childLayoutParams = new ArrayList<>();
            for (int i = 0; i < container.getChildCount(); i++) {
                childs.add(container.getChildAt(i));
                childLayoutParams.add(container.getChildAt(i).getLayoutParams());
            }

            // Each child is moved on its own; one that throws is logged and the loop goes on with
            // the next.
            for (int j = 0; j < childs.size(); j++) {
                try {
                    container.removeView(childs.get(j));
                    wrapperLayout.addView(childs.get(j), childLayoutParams.get(j));
                } catch (Exception e) {
                    LogUtil.error("ad-huawei", logPrefix + " type " + adParam.getType() + ",openType=" + adParam.getOpenType() + " remove child error:" + e.getMessage());
                }
            }

            nativeView.setCallToActionView(container);
            nativeView.setNativeAd(nativeAd);

            // The NativeView goes into the now-emptied container with the params chosen above.
            container.addView(nativeView, params);
        }

        if (adParam.getId() != -1) {
            adViews.put(adParam.getId(), container);
        }

        // A natSplash param is remembered for click and resume handling whatever its id.
        if (TextUtils.equals(adParam.getType(), "natSplash")) {
            LogUtil.error("ad-huawei", logPrefix + "type: " + adParam.getType() + ", add touchView");
            this.splashAd = adParam;
            this.splashView = container;
        }
    }
}
