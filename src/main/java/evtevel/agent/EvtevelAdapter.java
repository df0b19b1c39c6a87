package evtevel.agent;

import com.brilavan.ad.common.AdAdapter;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.common.NativeDispatchProxy;
import com.brilavan.core.common.utils.LogUtil;

/**
 * The evtevel adapter: AdSdk creates it by reflection from assets/adapters/evtevel.xml and hands it
 * the ads whose agent is "Evtevel". It holds one AdAgent and passes each ad on by its type.
 * A banner is built on open, so its load only marks it loaded. A msg ad is native data once
 * loaded (AdSdk keeps it in the native dispatch), so the dispatch shows it and takes it down.
 * Full-screen ads report their own close. Types AdAgent has no path for fail.
 */
public class EvtevelAdapter extends AdAdapter {
    private static final String TAG = "EvtevelNewAgent";

    private final AdAgent agent = new AdAgent();

    public EvtevelAdapter() {
    }

    @Override
    public void loadAd(AdParam2 adParam) {
        String type = adParam.getType();
        LogUtil.i(TAG, "loadAd type=" + type + ",id=" + adParam.getId());
        switch (type) {
            case "video":
                agent.loadRewardVideo(adParam);
                break;
            case "plaque":
                agent.loadPlaque(adParam);
                break;
            case "plaqueVideo":
                agent.loadPlaqueVideo(adParam);
                break;
            case "icon":
            case "miniVideo":
                agent.loadIcon(adParam);
                break;
            case "msg":
                agent.loadMsg(adParam);
                break;
            case "banner":
                agent.finishAd(adParam);
                break;
            default:
                LogUtil.i(TAG, "load unsupported type " + type);
                adParam.failLoad("", "unsupported type " + type);
        }
    }

    @Override
    public void openAd(AdParam2 adParam, NativeAdContainer container) {
        String type = adParam.getType();
        LogUtil.i(TAG, "openAd type=" + type + ",id=" + adParam.getId());
        switch (type) {
            case "video":
                agent.openRewardVideo(adParam, container);
                break;
            case "plaque":
                agent.openInterstitial(adParam, container);
                break;
            case "plaqueVideo":
                agent.openPlaqueVideo(adParam, container);
                break;
            case "icon":
            case "miniVideo":
                agent.openIcon(adParam, container);
                break;
            case "banner":
                agent.openBanner(adParam, container);
                break;
            case "msg":
                NativeDispatchProxy.getInstance().dispatchNativeAd(adParam, container);
                break;
            default:
                agent.openInModuleUnsupported(adParam, container);
        }
    }

    @Override
    public void closeAd(AdParam2 adParam) {
        String type = adParam.getType();
        LogUtil.i(TAG, "closeAd type=" + type + ",id=" + adParam.getId());
        switch (type) {
            case "icon":
            case "miniVideo":
                agent.closeIcon(adParam);
                break;
            case "banner":
                agent.closeBanner(adParam);
                break;
            case "msg":
                NativeDispatchProxy.getInstance().closeEmbeddedAd(adParam);
                agent.closeMsg(adParam);
                break;
            default:
                // video, plaque and plaqueVideo report their own close.
                break;
        }
    }
}
