/*
 * Adapts one ad network's reward video, interstitial, interstitial video, icon, banner and native
 * message ads to the AdParam2 lifecycle. Each load method creates an SDK instance with
 * ad.getCode() and reports the result through failLoad, onLoadData and markLoaded. Reward,
 * interstitial, interstitial video and icon instances are kept in SparseArrays keyed by ad.getId()
 * until the matching open method takes them out. Each open method wires the SDK's show, click and
 * close events to tryShow, onClick, reportReward and markClosed, and calls failOpen when there is
 * no container or activity. Banners have no load step and are created in openBanner, while message
 * ads are built by MsgLoadCallback. Clicks on icons and message videos can open the single shared
 * dialog through showIconDialog.
 */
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
import com.brilavan.ad.common.AdSdk;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.common.param.Utils;

/**
 * 广告代理
 */

public class AdAgent {

    /**
     * Interstitials waiting to be opened, keyed by ad.getId(). An entry is removed when it is opened
     * or when its load fails, so each loaded instance is used at most once.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.k.a_2> plaqueAds = new SparseArray<>();

    /**
     * Interstitial video instances keyed by ad.getId(). Each is put in before its load listener is
     * registered, removed when its load fails, and taken out by openPlaqueVideo before the
     * container is checked.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.k.b_2> plaqueVideoAds = new SparseArray<>();

    /**
     * Icon views keyed by ad.getId(). loadIcon stores the SDK's container view on success,
     * openIcon replaces that entry with the FrameLayout wrapping it, and closeIcon removes the
     * entry and detaches whichever view it holds.
     */
    private SparseArray<View> iconViews = new SparseArray<>();
    /**
     * Icon instances keyed by ad.getId(). Each is put in on load success next to its view and
     * removed on load failure.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.icon.a_2> iconAds = new SparseArray<>();

    /**
     * Banner views stored by openBanner once a view is attached, so that closeBanner can find and
     * detach them by ad id.
     */
    private SparseArray<View> bannerViews = new SparseArray<>();

    /**
     * Reward video instances keyed by ad.getId(). openRewardVideo takes each one out, so a loaded
     * instance can be opened only once.
     */
    private SparseArray<com.qapp.appunion.sdk.newapi.m.a_2> rewardAds = new SparseArray<>();

    /**
     * One flag shared by every reward ad. openRewardVideo clears it, the finished callback sets
     * it, and the close callback reads it to choose between reportReward and failOpen.
     */
    private boolean rewardComplete = false;
    /**
     * Created on the first showIconDialog call with the activity current at that moment, then
     * reused by all later calls.
     */
    private b_2 dialog;

    public void clearAds() {
    }

    public void openRewardVideo(final com.brilavan.ad.common.AdParam2 ad, com.brilavan.ad.common.NativeAdContainer adContainer) {
        // The instance is removed before anything else, so a second open with the same id finds
        // null and does nothing. Clearing the flag keeps a finish from an earlier video from
        // counting for this one.
        final com.qapp.appunion.sdk.newapi.m.a_2 rewardVideoAD = rewardAds.get(ad.getId());
        rewardAds.remove(ad.getId());
        rewardComplete = false;
        if (rewardVideoAD != null) {
            // Callback mapping: e() is the show and calls tryShow, c() is the finish and calls
            // onReward, b() is the close, and onAdClicked forwards the click. a() and d() only log
            // or do nothing.
            rewardVideoAD.t(new com.qapp.appunion.sdk.newapi.m.a_2.j() {
                @Override
                public void a() {
                }

                @Override
                public void c() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoFinished");
                    rewardComplete = true;
                    ad.onReward();
                }

                @Override
                public void e() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoShow");
                    ad.tryShow();
                }

                @Override
                public void d() {
                    Log.i("EvtevelNewAgent", "RewardVideo onVideoStart");
                }

                @Override
                public void b() {
                    Log.i("EvtevelNewAgent", "RewardVideo onAdClose");
                    // ad.reportReward is called only if the finished callback ran before the close;
                    // otherwise ad.failOpen is. ad.markClosed is called in both cases.
                    if (rewardComplete) {
                        ad.reportReward();
                    } else {
                        ad.failOpen("", "Video is not complete");
                    }
                    ad.markClosed();
                }

                @Override
                public void onAdClicked() {
                    Log.i("EvtevelNewAgent", "RewardVideo onAdClicked");
                    ad.onClick();
                }
            });

        }
    }

    public void loadRewardVideo(final com.brilavan.ad.common.AdParam2 ad) {
        // Each call creates a new instance and stores it before the load listener is registered,
        // so the failure callback always has an entry to remove. Loading again with the same id
        // replaces the earlier instance.
        com.qapp.appunion.sdk.newapi.m.a_2 rewardVideoAd = new com.qapp.appunion.sdk.newapi.m.a_2(AdSdk.getInstance().getApplication(), ad.getCode());
        rewardAds.put(ad.getId(), rewardVideoAd);
        rewardVideoAd.q(new com.qapp.appunion.sdk.newapi.m.a_2.i() {
            @Override
            public void a(String error) {
                ad.failLoad("", error);
                Log.i("EvtevelNewAgent", "RewardVideo load failed,errorMsg=" + error);
                rewardAds.remove(ad.getId());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "RewardVideo loaded");
                ad.markLoaded();
            }
        });
    }


    /**
     * Stored under ad.getId() for openInterstitial. A load failure removes the entry.
     */
    public void loadPlaque(com.brilavan.ad.common.AdParam2 ad) {
        final com.qapp.appunion.sdk.newapi.k.a_2 plaqueAD = new com.qapp.appunion.sdk.newapi.k.a_2(AdSdk.getInstance().getApplication(), ad.getCode());
        plaqueAD.x(new com.qapp.appunion.sdk.newapi.k.a_2.d_2() {
            @Override
            public void a(String error) {
                Log.i("EvtevelNewAgent", "Plaque load failed,errorMsg:" + error);
                ad.failLoad("", error);
                plaqueAds.remove(ad.getId());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "Plaque load success");
                // On success onLoadData is called, then markLoaded, the same order as for plaque video.
                ad.onLoadData();
                ad.markLoaded();
            }
        });
        plaqueAds.put(ad.getId(), plaqueAD);

    }

    public void loadPlaqueVideo(com.brilavan.ad.common.AdParam2 ad) {
        // As in loadRewardVideo, the instance is stored before its listener is registered. Success
        // calls onLoadData and then markLoaded.
        final com.qapp.appunion.sdk.newapi.k.b_2 plaqueVideoAD = new com.qapp.appunion.sdk.newapi.k.b_2(AdSdk.getInstance().getApplication(), ad.getCode());
        plaqueVideoAds.put(ad.getId(), plaqueVideoAD);
        plaqueVideoAD.r(new com.qapp.appunion.sdk.newapi.k.b_2.h() {
            @Override
            public void a(String error) {
                Log.i("EvtevelNewAgent", "PlaqueVideo load failed,errorMsg:" + error);
                ad.failLoad("", error);
                plaqueVideoAds.remove(ad.getId());
            }

            @Override
            public void b() {
                Log.i("EvtevelNewAgent", "PlaqueVideo load success");
                ad.onLoadData();
                ad.markLoaded();
            }
        });
    }

    public void loadIcon(final com.brilavan.ad.common.AdParam2 ad) {
        Log.i("EvtevelNewAgent", "load" + ad.getType() + ",id" + ad.getId());
        final com.qapp.appunion.sdk.newapi.icon.a_2 iconAD = new com.qapp.appunion.sdk.newapi.icon.a_2(AdSdk.getInstance().getApplication(), ad.getCode());
        // Unlike the other loads, the instance and its view are stored only in the success
        // callback e(...), so an icon that is still loading or has failed leaves no entry for
        // openIcon.
        iconAD.r(new com.qapp.appunion.sdk.newapi.icon.a_2.e_2() {
            @Override
            public void a(String error) {
                ad.failLoad("", error);
                iconAds.remove(ad.getId());
                iconViews.remove(ad.getId());
                Log.i("EvtevelNewAgent", ad.getType() + " load failed:" + error);
            }

            @Override
            public void d(f_2 nativeADDataRef) {
                ad.onClick();
                // A click always calls ad.onClick. The dialog opens only when f0() is "miniVideo"
                // and i0() is 1, with iconAD.q() as the holder. f0() must not return null.
                if (nativeADDataRef.f0().equals("miniVideo") && nativeADDataRef.i0() == 1) {
                    showIconDialog(nativeADDataRef, iconAD.q());
                }
                Log.i("EvtevelNewAgent", ad.getType() + " onAdClicked,id" + ad.getId());
            }

            @Override
            public void c() {
                // reportReward is called on show, and openIcon calls it again once it attaches the
                // view.
                ad.reportReward();
                Log.i("EvtevelNewAgent", ad.getType() + " onAdShow,id" + ad.getId());
            }

            @Override
            public void e(View adContainer) {
                ad.markLoaded();
                iconAds.put(ad.getId(), iconAD);
                iconViews.put(ad.getId(), adContainer);
                Log.i("EvtevelNewAgent", ad.getType() + " load success,id" + ad.getId());
            }
        });
    }

    /**
     * One dialog is shared. Its dismiss listener is replaced on each call, so dismissing resets
     * the holder passed most recently. The ADManager icon-dialog flag stays true from show until
     * dismiss.
     */
    void showIconDialog(f_2 nativeADDataRef, g_2 holder) {
        if (dialog == null) {
            dialog = new b_2(CoreManager.getInstance().getActivity(), com.qapp.appunion.sdk.R.style.APINativeDialog);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                holder.e(false);
                ADManager.getInstance().setIconDialog(false);
            }
        });
        // show() comes before c(...) fills the dialog with the item and holder.c().
        dialog.show();
        dialog.c(nativeADDataRef, holder.c(), false);
        ADManager.getInstance().setIconDialog(true);
    }

    public void loadMsg(com.brilavan.ad.common.AdParam2 ad) {
        // A new loader and holder are created on each call, and holder.d links them.
        // MsgLoadCallback keeps this agent, ad and holder, so a later video click can pass the
        // same holder to showIconDialog.
        e_2 msgLoader = new e_2(AdSdk.getInstance().getApplication(), ad.getCode());
        g_2 holder = new g_2();
        holder.d(msgLoader);
        msgLoader.m(1, new MsgLoadCallback(this, ad, holder));
    }

    public void openIcon(com.brilavan.ad.common.AdParam2 ad, com.brilavan.ad.common.NativeAdContainer adContainer) {
        Log.i("EvtevelNewAgent", "open icon" + ad.getType() + ",id" + ad.getId());
        // Both the container and its activity are required. Without them failOpen is called and
        // the stored icon view stays in the map.
        if (adContainer == null || adContainer.getActivity() == null) {
            Log.i("EvtevelNewAgent", ad.getType() + "ADContainer is null");
            ad.failOpen("", "ADContainer is null");
        } else {
            View view = iconViews.get(ad.getId());
            if (view != null) {

                // An empty value falls back to WRAP_CONTENT; for example "300" gives a width of
                // 300. getParam must not return null, and a non-numeric value makes Integer.parseInt
                // throw NumberFormatException.
                String sWidth = ad.getParam("width");
                int width = sWidth.length() > 0 ? Integer.parseInt(sWidth) : ViewGroup.LayoutParams.WRAP_CONTENT;
                String sHeight = ad.getParam("height");
                int height = sHeight.length() > 0 ? Integer.parseInt(sHeight) : ViewGroup.LayoutParams.WRAP_CONTENT;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
                String sx = ad.getParam("x");
                int x = sx.length() > 0 ? Integer.parseInt(sx) : ViewGroup.LayoutParams.WRAP_CONTENT;
                String sy = ad.getParam("y");
                int y = sy.length() > 0 ? Integer.parseInt(sy) : ViewGroup.LayoutParams.WRAP_CONTENT;
                params.setMargins(x, y, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Log.i("EvtevelNewAgent", "open " + ad.getType() + " ,x=" + x + ",y=" + y + ",width=" + width + ",height=" + height);
                FrameLayout adLayout = new FrameLayout(AdSdk.getInstance().getApplication());
                // positionName picks a fixed view id: "chouj" and "mini_video" each map to their
                // own resource id. An empty or other value leaves the id unchanged.
                String positionName = Utils.getValueSafely(ad.getParams(), "positionName");
                if (!TextUtils.isEmpty(positionName)) {
                    if ("chouj".equals(positionName)) {
                        view.setId(R.id.dn_id_icon_chouj);
                    } else if ("mini_video".equals(positionName)) {
                        view.setId(R.id.dn_id_icon_mini_video);
                    }
                }
                // The icon view is wrapped in a new FrameLayout, and the map entry is replaced by
                // that wrapper. closeIcon then detaches the wrapper, which takes the icon view
                // along with it.
                adLayout.addView(view, params);
                iconViews.put(ad.getId(), adLayout);
                adContainer.addADView(adLayout, "icon");
                // reportReward is called once the wrapper has been added to the container.
                ad.reportReward();
            } else {
                Log.i("EvtevelNewAgent", "open " + ad.getType() + " failed," + ad.getType() + " view is null,id" + ad.getId());
                ad.failOpen("", ad.getType() + " view is null");
            }
        }
    }

    public void openBanner(final com.brilavan.ad.common.AdParam2 ad, final com.brilavan.ad.common.NativeAdContainer container) {
        if (container == null || container.getActivity() == null) {
            Log.i("EvtevelNewAgent", "Banner ADContainer is null");
            ad.failOpen("", "ADContainer is null");
            return;
        }
        // There is no preload step. Each open creates a new banner with ad.getCode(), and all
        // further work happens in its listener.
        com.qapp.appunion.sdk.newapi.i.a_2 banner = new com.qapp.appunion.sdk.newapi.i.a_2(AdSdk.getInstance().getApplication(), ad.getCode());
        banner.k(new com.qapp.appunion.sdk.newapi.i.a_2.b_2() {
            @Override
            public void a(View adView) {
                // The view can arrive after the ad has already been closed or has failed. In that
                // case it is not attached, failOpen is called with empty strings, and nothing is
                // stored.
                if (ad.getStatus() == com.brilavan.ad.common.AdParam2.STATUS_CLOSED || ad.getStatus() == com.brilavan.ad.common.AdParam2.STATUS_FAILED) {
                    ad.failOpen("", "");
                } else {
                    container.addADView(adView, "banner");
                    ad.reportReward();
                    adView.setId(R.id.dn_id_banner);
                    bannerViews.put(ad.getId(), adView);
                    Log.i("EvtevelNewAgent", "Banner open success");
                }
            }

            @Override
            public void b() {
                // The SDK's close goes through closeBanner, which marks the ad closed and detaches
                // the view stored under its id.
                closeBanner(ad);
                Log.i("EvtevelNewAgent", "Banner closed");
            }

            @Override
            public void c(String error) {
                ad.failOpen("", error);
                Log.i("EvtevelNewAgent", "Banner open Failed,errorMsg:" + error);
            }

            @Override
            public void d() {
                ad.onClick();
                Log.i("EvtevelNewAgent", "Banner clicked");
            }

            @Override
            public void e() {
                // reportReward is called here as well as in a(), so one banner can report it twice.
                ad.tryShow();
                ad.reportReward();
                Log.i("EvtevelNewAgent", "Banner show");
            }
        });
    }

    /**
     * markClosed is called even when no view is stored under the key. The stored view, which may be
     * null, is passed to ViewUtil.removeFromParent before the entry is removed.
     */
    public void closeBanner(com.brilavan.ad.common.AdParam2 ad) {
        Log.i("EvtevelNewAgent", "closeBanner");
        ad.markClosed();
        com.brilavan.core.common.view.ViewUtil.removeFromParent(bannerViews.get(ad.getId()));
        bannerViews.remove(ad.getId());
    }

    public void closeIcon(com.brilavan.ad.common.AdParam2 ad) {
        Log.i("EvtevelNewAgent", "Close " + ad.getType() + ",id" + ad.getId());
        View view = iconViews.get(ad.getId());
        if (view != null) {
            // The entry is removed before the view is detached, so a later openIcon reports "view
            // is null". markClosed is called in every case.
            iconViews.remove(ad.getId());
            // Only a view that has a parent is detached, and the cast assumes that parent is a
            // ViewGroup.
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        ad.markClosed();
    }

    /**
     * Only markLoaded is called.
     */
    public void finishAd(com.brilavan.ad.common.AdParam2 ad) {
        ad.markLoaded();
    }

    public void closeMsg(com.brilavan.ad.common.AdParam2 adParam) {
        Log.i("EvtevelNewAgent", "Msg CloseMsg");
        // Only the ad is marked closed, because AdAgent keeps no map entry for message ads.
        adParam.markClosed();
    }

    public void openInterstitial(final com.brilavan.ad.common.AdParam2 ad, final com.brilavan.ad.common.NativeAdContainer adContainer) {
        Log.i("EvtevelNewAgent", "openInterstitial");
        // The instance is removed before the container is checked. A failed open therefore also
        // drops the loaded instance, and the ad must be loaded again before it can be opened.
        com.qapp.appunion.sdk.newapi.k.a_2 interstitialAD = plaqueAds.get(ad.getId());
        plaqueAds.remove(ad.getId());
        if (adContainer != null && adContainer.getActivity() != null) {
            if (interstitialAD != null) {
                // Show calls tryShow and a click calls onClick. The close callback reports and
                // closes the ad.
                interstitialAD.y(adContainer.getActivity(), new com.qapp.appunion.sdk.newapi.k.a_2.e_2() {
                    @Override
                    public void onAdClicked() {
                        ad.onClick();
                        Log.i("EvtevelNewAgent", "Plaque onAdClicked");
                    }

                    @Override
                    public void b() {
                        // On close, reportReward is called before markClosed.
                        ad.reportReward();
                        ad.markClosed();
                        Log.i("EvtevelNewAgent", "Plaque onAdClose");
                    }

                    @Override
                    public void c() {
                        ad.tryShow();
                        Log.i("EvtevelNewAgent", "Plaque onAdShow");
                    }
                });
            } else {
                ad.failOpen("", "interstitial is null");
            }
        } else {
            Log.i("EvtevelNewAgent", "Interstitial ADContainer is null");
            ad.failOpen("", "ADContainer is null");
        }
    }

    /**
     * Always fails: failOpen gets the same message that is logged, and no SDK instance is created.
     */
    public void openInModuleUnsupported(final com.brilavan.ad.common.AdParam2 ad, com.brilavan.ad.common.NativeAdContainer adContainer) {
        Log.i("EvtevelNewAgent", "不支持在模块里面展示");
        ad.failOpen("", "不支持在模块里面展示");
    }

    public void openPlaqueVideo(final com.brilavan.ad.common.AdParam2 ad, com.brilavan.ad.common.NativeAdContainer adContainer) {
        // As in openInterstitial, the instance leaves the map before the container check, so a
        // missing container also discards it.
        com.qapp.appunion.sdk.newapi.k.b_2 plaqueVideoAD = plaqueVideoAds.get(ad.getId());
        plaqueVideoAds.remove(ad.getId());
        if (adContainer != null && adContainer.getActivity() != null) {
            if (plaqueVideoAD != null)
                plaqueVideoAD.x(new com.qapp.appunion.sdk.newapi.k.b_2.i() {
                    @Override
                    public void onAdClicked() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdClicked");
                        ad.onClick();
                    }

                    @Override
                    public void b() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdClose");
                        ad.reportReward();
                        ad.markClosed();
                    }

                    @Override
                    public void c() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdShow");
                        ad.tryShow();
                    }

                    @Override
                    public void a() {
                        Log.i("EvtevelNewAgent", "PlaqueVideo onAdError");
                        // Errors call failOpen with code "0", followed by markClosed.
                        ad.failOpen("0", "PlaqueVideo onAdError");
                        ad.markClosed();
                    }
                });
        } else {
            Log.i("EvtevelNewAgent", "VideoInterstitial ADContainer is null");
            ad.failOpen("", "ADContainer is null");
        }
    }

}
