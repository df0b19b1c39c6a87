package com.brilavan.ad.nat.dispatch;

import android.util.SparseArray;

import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.ad.nat.msgview.NativeMsgView;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.view.ViewUtil;

/**
 * Keeps the loaded native data and the shown native views, both by ad id, and shows the data: a
 * NativeMsgView for type msg, the plain BaseNativeView for the other native types.
 */
public class NativeDispatch {
    private static final String TAG = "NativeDispatch";
    private final SparseArray<Object> nativeDatas = new SparseArray<>();
    private final SparseArray<BaseNativeView> shownViews = new SparseArray<>();

    public void putNativeData(int id, Object data) {
        nativeDatas.put(id, data);
    }

    public Object getNativeDataById(int id) {
        return nativeDatas.get(id);
    }

    public void removeNativeData(int id) {
        nativeDatas.remove(id);
    }

    /**
     * Shows the data kept for the ad's id; with none kept, the open fails with -19. True when the
     * ad's view is shown.
     */
    public boolean dispatchNativeAd(AdParam2 adParam, NativeAdContainer container) {
        Object data = nativeDatas.get(adParam.getId());
        if (data instanceof NativeData) {
            return openEmbeddedAd((NativeData) data, container);
        } else {
            adParam.failOpenWithError("-19", "NativeData is null", "", "");
            return false;
        }
    }

    /**
     * A view already shown for the same id is taken off first. False when there is no container
     * or the view refused to show.
     */
    public boolean openEmbeddedAd(NativeData nativeData, NativeAdContainer container) {
        AdParam2 adParam = nativeData.getAdParam();
        if (container == null) {
            LogUtil.error(TAG, "openEmbeddedAd id=" + adParam.getId() + " without a container");
            return false;
        }
        closeNativeAdById(adParam.getId());
        BaseNativeView view;
        if ("msg".equals(adParam.getType()) && nativeData instanceof NativeAdData) {
            view = new NativeMsgView(container.getContext(), (NativeAdData) nativeData);
        } else {
            view = new BaseNativeView(container.getContext(), nativeData);
        }
        shownViews.put(adParam.getId(), view);
        if (view.show(container)) {
            return true;
        }
        shownViews.remove(adParam.getId());
        return false;
    }

    public boolean closeEmbeddedAd(AdParam2 adParam) {
        boolean shown = shownViews.get(adParam.getId()) != null;
        closeNativeAdById(adParam.getId());
        return shown;
    }

    /**
     * Takes the view off the screen without reporting a close; the caller does that.
     */
    public void closeNativeAdById(int id) {
        BaseNativeView view = shownViews.get(id);
        shownViews.remove(id);
        if (view != null) {
            ViewUtil.removeFromParent(view);
        }
    }

    /**
     * Full screen, in the SDK's own ad container.
     */
    public void showNatSplash(NativeData nativeData) {
        if (!openEmbeddedAd(nativeData, AdSdk.getInstance().getContainer())) {
            LogUtil.error(TAG, "showNatSplash failed");
        }
    }

    /**
     * Event 1 is a click, sent by AdParam2.onClick after it has done the click's work, so it is
     * only logged here; calling onClick back would loop.
     */
    public void eventCallBack(int id, int event, Object data) {
        LogUtil.debug(TAG, "eventCallBack id=" + id + " event=" + event + " shown=" + (shownViews.get(id) != null));
    }
}
