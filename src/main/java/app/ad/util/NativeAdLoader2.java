/*
 * Prepares a native ad's image size for the ad SDK. It fetches the NativeData for the given
 * parameters, then takes one of four paths. It downloads the first image and records its width and
 * height on success, or reuses a bitmap that is already set, or accepts an ad with a media URL, a
 * media view or the "model" render type without further work, or reports failure. A failed image
 * download reports code -13, and an ad matching none of these paths reports -19 through
 * onLoadFail; a null param does nothing.
 */
package app.ad.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.image.ImageLoader;
import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

public class NativeAdLoader2 {

    public static void loadNativeAd(final AdParam2 param) {
        if (param != null) {
            final NativeData nativeData = AdSdk.getInstance().getNativeData(param);
            if (nativeData != null) {
                // Only the first URL in the image list is loaded; the rest are ignored.
                if (nativeData.getImageList() != null && nativeData.getImageList().size() > 0) {
                    String imageUrl = nativeData.getImageList().get(0);
                    ImageLoader.getInstance().loadImage(AdSdk.getInstance().getApplication(), imageUrl, new ImageLoader.Callback() {

                        @Override
                        public void onSuccess(String url, Bitmap bitmap) {
                            //广告图片加载成功时
                            if (bitmap != null && nativeData.getBitmap() == null) {
                                // A bitmap already set on the data is kept, so a repeated success
                                // callback changes nothing.
                                nativeData.setBitmap(bitmap);
                                AdParam2 native_param = nativeData.getAdParam();
                                if (native_param != null) {
                                    // Width and height go into the parameter map of the ad param
                                    // held by the data, which need not be the same object as
                                    // param; the log lines report the type of the param passed in.
                                    HashMap<String, String> params = native_param.getParams();
                                    if (params != null) {
                                        params.put("width", String.valueOf(bitmap.getWidth()));
                                        params.put("height", String.valueOf(bitmap.getHeight()));
                                        LogUtil.debug("ad-manager", "NativeDispatch type = " + param.getType() + "-- openType = " + param.getOpenType());
                                        LogUtil.debug("ad-manager", "NativeDispatch msg width = " + bitmap.getWidth() + "--msg height = " + bitmap.getHeight());
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(String url, String msg) {
                            // The failure is reported on the passed-in param, not on the one held
                            // by the data.
                            param.onLoadFail("-13", "Picture load failed. url=" + url + " -- msg=" + msg, "", "");
                        }
                    });
                } else if (nativeData.getBitmap() != null) {
                    // Records the size the same way as the success path, but at once, because no
                    // download is needed.
                    AdParam2 native_param = nativeData.getAdParam();
                    if (native_param != null) {
                        HashMap<String, String> params = native_param.getParams();
                        if (params != null) {
                            params.put("width", String.valueOf(nativeData.getBitmap().getWidth()));
                            params.put("height", String.valueOf(nativeData.getBitmap().getHeight()));
                        }
                    }
                } else if (!TextUtils.isEmpty(nativeData.getMediaUrl()) || nativeData.getMediaView() != null || TextUtils.equals(nativeData.getRenderType(), "model")) {

                } else {
                    //广告加载失败时
                    param.onLoadFail("-19", "NativeAd load failed.", "", "");
                }
            } else {
                // Same code -19, but missing data goes through failOpenWithError, not onLoadFail.
                param.failOpenWithError("-19", "NativeData is null", "", "");
            }
        }
    }

}
