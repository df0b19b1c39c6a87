package evtevel.agent;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libAD.Evtevel.R;
import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;
import com.qapp.appunion.sdk.newapi.g_2;
import com.qapp.appunion.sdk.newapi.j.b_2;
import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.k;
import com.brilavan.core.kinetic.a.c_2;
import com.brilavan.core.kinetic.common.param.Utils;

/**
 * 广告代理
 */

public class AdAgent {

    /**
     * Interstitials waiting to be opened, keyed by ad.J(). An entry is removed when it is opened
     * or when its load fails, so each loaded instance is used at most once.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.k.a_2> plaqueAds = new SparseArray<>();

    private SparseArray<com.qapp.appunion.sdk.newapi.k.b_2> plaqueVideoAds = new SparseArray<>();

    /**
     * openIcon replaces the loaded view here with the FrameLayout that wraps it, so closeIcon
     * detaches the wrapper rather than the inner view.
     */
    private SparseArray<View> iconViews = new SparseArray<>();
    private SparseArray<com.qapp.appunion.sdk.newapi.icon.a_2> iconAds = new SparseArray<>();

    private SparseArray<View> bannerViews = new SparseArray<>();

    private SparseArray<com.qapp.appunion.sdk.newapi.m.a_2> rewardAds = new SparseArray<>();

    /**
     * Set only by the finished callback and read on close to choose between the reward and failure
     * paths. It is one field shared by all reward ads, so it holds for one open video at a time.
     */
    private boolean rewardComplete = false;
    /**
     * Created on the first showIconDialog call and reused afterwards.
     */
    private b_2 dialog;

    public void clearAds() {
    }

    /**
     * The loaded video is taken out of the map before its listener is attached, so a second open
     * with the same key finds nothing. If nothing was loaded for the key, ad receives no callback.
     */
    public void openRewardVideo(final com.brilavan.ad.common.g_2 ad, com.brilavan.ad.common.a_2 adContainer) {
        final com.qapp.appunion.sdk.newapi.m.a_2 rewardVideoAD = rewardAds.get(ad.J());
        rewardAds.remove(ad.J());
        // Cleared before the listener is attached, so a finish from an earlier video cannot grant
        // this one's reward.
        rewardComplete = false;
        if (rewardVideoAD != null) {
            rewardVideoAD.t(new com.qapp.appunion.sdk.newapi.m.a_2.j() {
                @Override
                public void a() {
                }

                @Override
                public void c() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoFinished");
                    rewardComplete = true;
                    ad.h0();
                }

                @Override
                public void e() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoShow");
                    ad.i0();
                }

                @Override
                public void d() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoStart");
                }

                @Override
                public void b() {
                    Log.i("EvtevelNewAgent", "RewardVideo onAdClose");
                    // ad.q0 is sent only if the finished callback ran before the close; otherwise
                    // ad.o0 is sent. ad.D0 is sent in both cases.
                    if (rewardComplete) {
                        ad.q0();
                    } else {
                        ad.o0("", "Video is not complete");
                    }
                    ad.D0();
                }

                @Override
                public void onAdClicked() {
                    Log.i("EvtevelNewAgent", "RewardVideo onAdClicked");
                    ad.j0();
                }
            });

        }
    }

    /**
     * The instance is stored before its listener is attached, so the entry already exists when
     * either load callback arrives. A failure removes it again.
     */
    public void loadRewardVideo(final com.brilavan.ad.common.g_2 ad) {
        com.qapp.appunion.sdk.newapi.m.a_2 rewardVideoAd = new com.qapp.appunion.sdk.newapi.m.a_2(k.w().getApplication(), ad.C());
        rewardAds.put(ad.J(), rewardVideoAd);
        rewardVideoAd.q(new com.qapp.appunion.sdk.newapi.m.a_2.i() {
            @Override
            public void a(String s) {
                ad.E0("", s);
                Log.i("EvtevelNewAgent", "RewardVideo load failed,errorMsg=" + s);
                rewardAds.remove(ad.J());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "RewardVideo loaded");
                ad.G0();
            }
        });
    }


    /**
     * Stored under ad.J() for openInterstitial. A load failure removes the entry.
     */
    public void loadPlaque(com.brilavan.ad.common.g_2 ad) {
        final com.qapp.appunion.sdk.newapi.k.a_2 plaqueAD = new com.qapp.appunion.sdk.newapi.k.a_2(k.w().getApplication(), ad.C());
        plaqueAD.x(new com.qapp.appunion.sdk.newapi.k.a_2.d_2() {
            @Override
            public void a(String s) {
                Log.i("EvtevelNewAgent", "Plaque load failed,errorMsg:" + s);
                ad.E0("", s);
                plaqueAds.remove(ad.J());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "Plaque load success");
                // On success k0 is sent, then G0, the same order as for plaque video.
                ad.k0();
                ad.G0();
            }
        });
        plaqueAds.put(ad.J(), plaqueAD);

    }

    public void loadPlaqueVideo(com.brilavan.ad.common.g_2 ad) {
        final com.qapp.appunion.sdk.newapi.k.b_2 plaqueVideoAD = new com.qapp.appunion.sdk.newapi.k.b_2(k.w().getApplication(), ad.C());
        plaqueVideoAds.put(ad.J(), plaqueVideoAD);
        plaqueVideoAD.r(new com.qapp.appunion.sdk.newapi.k.b_2.h() {
            @Override
            public void a(String s) {
                Log.i("EvtevelNewAgent", "PlaqueVideo load failed,errorMsg:" + s);
                ad.E0("", s);
                plaqueVideoAds.remove(ad.J());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "PlaqueVideo load success");
                ad.k0();
                ad.G0();
            }
        });
    }

    /**
     * The instance and its view are stored only after a successful load. The failure path also
     * clears any earlier entries under the same key.
     */
    public void loadIcon(final com.brilavan.ad.common.g_2 ad) {
        Log.i("EvtevelNewAgent", "load" + ad.d0() + ",id" + ad.J());
        final com.qapp.appunion.sdk.newapi.icon.a_2 iconAD = new com.qapp.appunion.sdk.newapi.icon.a_2(k.w().getApplication(), ad.C());
        iconAD.r(new com.qapp.appunion.sdk.newapi.icon.a_2.e_2() {
            @Override
            public void a(String s) {
                ad.E0("", s);
                iconAds.remove(ad.J());
                iconViews.remove(ad.J());
                Log.i("EvtevelNewAgent", ad.d0() + " load failed:" + s);
            }

            @Override
            public void d(f_2 nativeADDataRef) {
                ad.j0();
                // Only "miniVideo" items whose i0() is 1 open the dialog; other clicks are only
                // reported. f0() must not return null here.
                if (nativeADDataRef.f0().equals("miniVideo") && nativeADDataRef.i0() == 1) {
                    showIconDialog(nativeADDataRef, iconAD.q());
                }
                Log.i("EvtevelNewAgent", ad.d0() + " onAdClicked,id" + ad.J());
            }

            @Override
            public void c() {
                ad.q0();
                Log.i("EvtevelNewAgent", ad.d0() + " onAdShow,id" + ad.J());
            }

            @Override
            public void e(View adContainer) {
                ad.G0();
                iconAds.put(ad.J(), iconAD);
                iconViews.put(ad.J(), adContainer);
                Log.i("EvtevelNewAgent", ad.d0() + " load success,id" + ad.J());
            }
        });
    }

    /**
     * One dialog is shared. Its dismiss listener is replaced on each call, so dismissing resets
     * the g passed most recently. The ADManager icon-dialog flag stays true from show until
     * dismiss.
     */
    void showIconDialog(f_2 nativeADDataRef, g_2 g) {
        if (dialog == null) {
            dialog = new b_2(c_2.s().getActivity(), com.qapp.appunion.sdk.R.style.APINativeDialog);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                g.e(false);
                ADManager.getInstance().setIconDialog(false);
            }
        });
        // show() comes before c(...) fills the dialog with the item and g.c().
        dialog.show();
        dialog.c(nativeADDataRef, g.c(), false);
        ADManager.getInstance().setIconDialog(true);
    }

    /**
     * Each call builds its own loader and a g_2 holding it. The holder travels with
     * MsgLoadCallback so a later icon dialog can use it.
     */
    public void loadMsg(com.brilavan.ad.common.g_2 ad) {
        e_2 msgLoader = new e_2(k.w().getApplication(), ad.C());
        g_2 g = new g_2();
        g.d(msgLoader);
        msgLoader.m(1, new MsgLoadCallback(this, ad, g));
    }

    public void openIcon(com.brilavan.ad.common.g_2 ad, com.brilavan.ad.common.a_2 adContainer) {
        Log.i("EvtevelNewAgent", "open icon" + ad.d0() + ",id" + ad.J());
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("EvtevelNewAgent", ad.d0() + "ADContainer is null");
            ad.o0("", "ADContainer is null");
        } else {
            View view = iconViews.get(ad.J());
            if (view != null) {

                // An empty value falls back to WRAP_CONTENT; for example "300" gives a width of
                // 300. e0 must not return null, and a non-numeric value makes Integer.parseInt
                // throw NumberFormatException.
                String sWidth = ad.e0("width");
                int width = sWidth.length() > 0 ? Integer.parseInt(sWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
                String sHeight = ad.e0("height");
                int height = sHeight.length() > 0 ? Integer.parseInt(sHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                String sx = ad.e0("x");
                int x = sx.length() > 0 ? Integer.parseInt(sx) : ViewGroup.LayoutParams.WRAP_CONTENT;
                String sy = ad.e0("y");
                int y = sy.length() > 0 ? Integer.parseInt(sy) : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.setMargins(x, y, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Log.i("EvtevelNewAgent", "open " + ad.d0() + " ,x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
                FrameLayout adLayout = new FrameLayout(k.w().getApplication());
                // "chouj" and "mini_video" give the view a fixed resource id. Any other name, or
                // an empty one, leaves its id unchanged.
                String type = Utils.getValueSafely(ad.O(), "positionName");
                if (!TextUtils.isEmpty(type)) {
                    if ("chouj".equals(type)) {
                        view.setId(R.id.dn_id_icon_chouj);
                    } else if ("mini_video".equals(type)) {
                        view.setId(R.id.dn_id_icon_mini_video);
                    }
                }
                // The map now holds the wrapper. Opening the same key again before closeIcon would
                // add a view that already has a parent, which addView rejects.
                adLayout.addView(view, params);
                iconViews.put(ad.J(), adLayout);
                adContainer.addADView(adLayout, "icon");
                ad.q0();
            } else {
                Log.i("EvtevelNewAgent", "open " + ad.d0() + " failed," + ad.d0() + " view is null,id" + ad.J());
                ad.o0("", ad.d0() + " view is null");
            }
        }
    }

    /**
     * A new banner is built on every open; nothing is preloaded. Its view is stored only after a()
     * succeeds, so closeBanner can find it.
     */
    public void openBanner(final com.brilavan.ad.common.g_2 ad, final com.brilavan.ad.common.a_2 container) {
        if (container == null || container.getActivity() == null) {
            Log.i("EvtevelNewAgent", "Banner ADContainer is null");
            ad.o0("", "ADContainer is null");
            return;
        }
        com.qapp.appunion.sdk.newapi.i.a_2 banner = new com.qapp.appunion.sdk.newapi.i.a_2(k.w().getApplication(), ad.C());
        banner.k(new com.qapp.appunion.sdk.newapi.i.a_2.b_2() {
            @Override
            public void a(View adView) {
                if (ad.Y() == com.brilavan.ad.common.g_2.F && ad.Y() == com.brilavan.ad.common.g_2.E) {
                    ad.o0("", "");
                } else {
                    container.addADView(adView, "banner");
                    ad.q0();
                    adView.setId(R.id.dn_id_banner);
                    bannerViews.put(ad.J(), adView);
                    Log.i("EvtevelNewAgent", "Banner open success");
                }
            }

            // A close coming from the banner itself goes through the same closeBanner path as an
            // external close.
            @Override
            public void b() {
                closeBanner(ad);
                Log.i("EvtevelNewAgent", "Banner closed");
            }

            @Override
            public void c(String error) {
                ad.o0("", error);
                Log.i("EvtevelNewAgent", "Banner open Failed,errorMsg:" + error);
            }

            @Override
            public void d() {
                ad.j0();
                Log.i("EvtevelNewAgent", "Banner clicked");
            }

            @Override
            public void e() {
                // q0 is sent here as well as in a(), so one banner can report q0 twice.
                ad.i0();
                ad.q0();
                Log.i("EvtevelNewAgent", "Banner show");
            }
        });
    }

    /**
     * D0 is sent even when no view is stored under the key. The stored view, which may be null, is
     * passed to c_2.a before the entry is removed.
     */
    public void closeBanner(com.brilavan.ad.common.g_2 ad) {
        Log.i("EvtevelNewAgent", "closeBanner");
        ad.D0();
        com.brilavan.core.common.g.c_2.a(bannerViews.get(ad.J()));
        bannerViews.remove(ad.J());
    }

    public void closeIcon(com.brilavan.ad.common.g_2 ad) {
        Log.i("EvtevelNewAgent", "Close " + ad.d0() + ",id" + ad.J());
        View view = iconViews.get(ad.J());
        if (view != null) {
            // The entry is removed before the view is detached, so a later openIcon reports "view
            // is null". D0 is sent in every case.
            iconViews.remove(ad.J());
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        ad.D0();
    }

    /**
     * Only G0 is reported.
     */
    public void finishAd(com.brilavan.ad.common.g_2 ad) {
        ad.G0();
    }

    public void closeMsg(com.brilavan.ad.common.g_2 adParam) {
        Log.i("EvtevelNewAgent", "Msg CloseMsg");
        adParam.D0();
    }

    public void openInterstitial(final com.brilavan.ad.common.g_2 ad, final com.brilavan.ad.common.a_2 adContainer) {
        Log.i("EvtevelNewAgent", "openInterstitial");
        // The entry is removed before the container check, so a failed open still discards the
        // loaded interstitial.
        com.qapp.appunion.sdk.newapi.k.a_2 interstitialAD = plaqueAds.get(ad.J());
        plaqueAds.remove(ad.J());
        if (adContainer != null && adContainer.getActivity() != null) {
            if (interstitialAD != null) {
                interstitialAD.y(adContainer.getActivity(), new com.qapp.appunion.sdk.newapi.k.a_2.e_2() {
                    @Override
                    public void onAdClicked() {
                        ad.j0();
                        Log.i("EvtevelNewAgent", "Plaque onAdClicked");
                    }

                    @Override
                    public void b() {
                        // On close, q0 is sent before D0.
                        ad.q0();
                        ad.D0();
                        Log.i("EvtevelNewAgent", "Plaque onAdClose");
                    }

                    @Override
                    public void c() {
                        ad.i0();
                        Log.i("EvtevelNewAgent", "Plaque onAdShow");
                    }
                });
            } else {
                ad.o0("", "interstitial is null");
            }
        } else {
            Log.i("EvtevelNewAgent", "Interstitial ADContainer is null");
            ad.o0("", "ADContainer is null");
        }
    }

    public void openInModuleUnsupported(final com.brilavan.ad.common.g_2 ad, com.brilavan.ad.common.a_2 adContainer) {
        Log.i("EvtevelNewAgent", "不支持在模块里面展示");
        ad.o0("", "不支持在模块里面展示");
    }

    public void openPlaqueVideo(final com.brilavan.ad.common.g_2 ad, com.brilavan.ad.common.a_2 adContainer) {
        // The entry is removed before the container check. If nothing was loaded under the key but
        // a container is present, ad receives no callback.
        com.qapp.appunion.sdk.newapi.k.b_2 plaqueVideoAD = plaqueVideoAds.get(ad.J());
        plaqueVideoAds.remove(ad.J());
        if (adContainer != null && adContainer.getActivity() != null) {
            if (plaqueVideoAD != null)
                plaqueVideoAD.x(new com.qapp.appunion.sdk.newapi.k.b_2.i() {
                    @Override
                    public void onAdClicked() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdClicked");
                        ad.j0();
                    }

                    @Override
                    public void b() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdClose");
                        ad.q0();
                        ad.D0();
                    }

                    @Override
                    public void c() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdShow");
                        ad.i0();
                    }

                    @Override
                    public void a() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdError");
                        // Errors report o0 with code "0", followed by D0.
                        ad.o0("0", "PlaqueVideo onAdError");
                        ad.D0();
                    }
                });
        } else {
            Log.i("EvtevelNewAgent", "VideoInterstitial ADContainer is null");
            ad.o0("", "ADContainer is null");
        }
    }

}
