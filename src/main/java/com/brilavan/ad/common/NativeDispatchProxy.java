/*
 * Wraps one NativeDispatch in a lazily created, process-wide instance so callers can open, close
 * and feed native ads without handling its failures. Each method forwards to the dispatcher only
 * when it was built, discards any Throwable the call raises, and returns false or null in place of
 * a result. Data is stored and looked up by an int id that the get, remove, close and report calls
 * share.
 */
package com.brilavan.ad.common;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.dispatch.NativeDispatch;
import com.brilavan.core.common.utils.LogUtil;

public class NativeDispatchProxy {
    private static String TAG = "NativeDispachProxy";
    private static NativeDispatchProxy instance;

    /**
     * Stays null if the NativeDispatch constructor throws, and then every method below does
     * nothing and returns its default.
     */
    private NativeDispatch dispatcher = null;

    private NativeDispatchProxy()
    {
        try {
            dispatcher = new NativeDispatch();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the first call and reused by every later call.
     */
    public static NativeDispatchProxy getInstance()
    {
        if (null == instance) {
            instance = new NativeDispatchProxy();
        }
        return instance;
    }

    public boolean closeEmbeddedAd(AdParam2 adParam)
    {
        if (dispatcher != null) {
            try {
                // Any Throwable from the dispatcher, Errors included, is dropped, so the caller
                // sees false exactly as when no dispatcher exists.
                return dispatcher.closeEmbeddedAd(adParam);
            }
            catch (Throwable throwable) {
            }
        }
        return false;
    }

    public void closeNativeAdById(int id)
    {
        if (dispatcher != null) {
            try {
                dispatcher.closeNativeAdById(id);
            }
            catch (Throwable e) {
            }
        }
    }

    public boolean dispatchNativeAd(AdParam2 adParam ,  NativeAdContainer nativeAdContainer)
    {
        if (dispatcher != null) {
            try {
                return dispatcher.dispatchNativeAd(adParam, nativeAdContainer);
            }
            catch (Throwable e) {
            }
        }
        return false;
    }

    public Object getNativeDataById(int id)
    {
        if (dispatcher != null) {
            try {
                // Null comes back when there is no dispatcher, when the lookup throws, or when the
                // dispatcher itself returns null, and callers cannot tell these apart.
                return dispatcher.getNativeDataById(id);
            }
            catch (Throwable e) {
            }
        }
        return null;
    }

    public void reportEvent(int id)
    {
        if (dispatcher != null) {
            try {
                // Forwards the id with a fixed second argument of 1 and a null third argument.
                dispatcher.eventCallBack(id, 1, null);
            }
            catch (Throwable e) {
            }
        }
    }

    public boolean openEmbeddedAd(NativeData nativeData, NativeAdContainer nativeAdContainer)
    {
        if (dispatcher != null) {
            try {
                return dispatcher.openEmbeddedAd(nativeData, nativeAdContainer);
            } catch (Throwable e) {
            }

        }
        return false;
    }

    public void putNativeData(int id, Object object)
    {
        if (dispatcher != null) {
            try {
                dispatcher.putNativeData(id, object);
            }
            catch (Throwable e) {
            }
        }
    }

    public void removeNativeData(int id)
    {
        // The log line is written even when no dispatcher exists.
        LogUtil.debug(TAG, "NativeDispachProxy removeNativeData");
        if (dispatcher != null) {
            try {
                dispatcher.removeNativeData(id);
            }
            catch (Throwable e) {
            }
        }
    }

    public void showNatSplash(NativeData nativeData)
    {
        if (dispatcher != null) {
            try {
                // SplashAdManager calls this from its natSplash load listener to show the loaded
                // data.
                dispatcher.showNatSplash(nativeData);
            }
            catch (Throwable e) {
            }
        }
    }
}
