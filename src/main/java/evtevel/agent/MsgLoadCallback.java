package evtevel.agent;

import android.text.TextUtils;
import android.util.Log;

import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;
import com.qapp.appunion.sdk.newapi.g_2;
import com.brilavan.ad.common.AdSdk;

import java.util.List;

/**
 * Turns the first item from loadMsg's loader into a native ad object, then hands it to ad through
 * onNativeLoaded once all listeners are wired.
 */
class MsgLoadCallback implements e_2.k {
    final AdAgent agent;
    final com.brilavan.ad.common.AdParam2 ad;
    final g_2 holder;

    MsgLoadCallback(AdAgent agent, com.brilavan.ad.common.AdParam2 ad, g_2 holder) {
        this.agent = agent;
        this.ad = ad;
        this.holder = holder;
    }

    /**
     * A failed load is the ad's load failure.
     */
    @Override
    public void a(String error) {
        Log.e("EvtevelNewAgent", "Msg load failed,errorMsg=" + error);
        ad.failLoad("", error);
    }

    @Override
    public void b(List<f_2> nativeADDataRefs) {
        // onLoadData is called before the list is checked. An empty list, or a null first item,
        // therefore gets onLoadData but no onNativeLoaded.
        ad.onLoadData();
        if (nativeADDataRefs.size() > 0 && nativeADDataRefs.get(0) != null) {
            Log.i("EvtevelNewAgent", "Msg data load success");
            f_2 item = nativeADDataRefs.get(0);
            final com.brilavan.ad.nat.NativeAdData nativeAd = new com.brilavan.ad.nat.NativeAdData(AdSdk.getInstance().getApplication(), ad);
            nativeAd.setAdObject(item);
            nativeAd.setTitle(item.b0());
            nativeAd.setDesc(item.d0());
            nativeAd.setIconUrl(item.g0());
            nativeAd.setButtonText(item.a0());
            nativeAd.setAdSource(item.Y());
            // The type stays "SignleImg" unless item.e0() is non-null, in which case it becomes
            // "video".
            nativeAd.setRenderType("SignleImg");
            if (item.e0() != null) {

                Log.i("EvtevelNewAgent", "Msg type is video");
                nativeAd.setRenderType("video");
                // Each event is forwarded only if nativeAd.getMediaListener() is set at that moment,
                // so earlier events are dropped. A load failure and a play error both map to
                // a(0, error).
                item.C0(new e_2.m() {
                    @Override
                    public void a() {
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().d();
                        }
                    }

                    @Override
                    public void b(String error) {
                        Log.i("EvtevelNewAgent", "Msg video onVideoLoadFailed:" + error);
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().a(0, error);
                        }
                    }

                    @Override
                    public void c() {
                        Log.i("EvtevelNewAgent", "Msg video onVideoPlayFinish");
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().b();
                        }
                    }

                    @Override
                    public void d(String error) {
                        Log.i("EvtevelNewAgent", "Msg video onVideoPlayError:" + error);
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().a(0, error);
                        }
                    }

                    @Override
                    public void e() {
                        Log.i("EvtevelNewAgent", "Msg video onVideoPlayStart");
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().e();
                        }
                    }

                    @Override
                    public void f() {
                        Log.i("EvtevelNewAgent", "Msg video onVideoLoaded");
                        if (nativeAd.getMediaListener() != null) {
                            nativeAd.getMediaListener().c();
                        }
                    }
                });
                // setMediaView receives e0() after the video listener is in place.
                nativeAd.setMediaView(item.e0());
            }
            nativeAd.setImageList(item.c0());

            // Download events go to nativeAd.getDownloadListener() when it is set. Start and c(...) are ignored.
            item.A0(new e_2.h() {

                @Override
                public void a(String url) {
                    Log.i("EvtevelNewAgent", "Msg video onDownloadStart");

                }

                @Override
                public void b(String url) {
                    Log.i("EvtevelNewAgent", "Msg video onDownloadFinish");
                    if (nativeAd.getDownloadListener() != null) {
                        nativeAd.getDownloadListener().c();
                    }
                }

                @Override
                public void d(String error, String extra) {
                    Log.i("EvtevelNewAgent", "Msg video onDownloadFailed:" + error);
                    if (nativeAd.getDownloadListener() != null) {
                        nativeAd.getDownloadListener().a(0, error);
                    }
                }

                @Override
                public void c(String url, String extra) {

                }

                @Override
                public void e(int progress, String extra) {
                    if (nativeAd.getDownloadListener() != null) {
                        nativeAd.getDownloadListener().b(progress);
                    }

                }
            });
            nativeAd.setDataCallback(new NativeViewBinder(this, item));
            ad.setCloseListener(new com.brilavan.ad.common.AdParam2.CloseListener() {
                @Override
                public void onClose() {
                    Log.i("EvtevelNewAgent", "Msg CloseMsg nativeData:" + item.g0());
                    // M(false) runs on close only when g0(), the same value passed to setIconUrl earlier,
                    // is non-empty.
                    if (!TextUtils.isEmpty(item.g0())) {
                        item.M(false);
                    }
                }
            });
            ad.onNativeLoaded(nativeAd);
            Log.i("EvtevelNewAgent", "Msg load success");
        }
    }
}
