/*
 * Holds one ad's string parameter map and tracks two separate states. The integer status (INIT,
 * LOADED, FAILED, SHOWN, CLICKED, CLOSED) is written back into the map and pushed to the native
 * layer, ADManager and a listener through updateStatus and applyStatus. The AdStatus enum
 * lifecycle is sent as JSON events through changeAdStatus, which only moves forward. Load, show,
 * click, reward, open-fail and close callbacks drive both states and forward to listeners,
 * ADManager, AdStatistics and TJManager. putParam, setOpenType, setPositionName and setLockStatus
 * write straight into params, so a map must already be assigned by a constructor, setParams,
 * adoptParams or parseJson.
 */
package com.brilavan.ad.common;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.common.task.TaskManager;
import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.core.kinetic.config.AdConfig;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.tj.TJManager;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

import app.ad.util.AdViewUtils;
import app.ad.util.JsonUtils;

public class AdParam2 implements Serializable {
    public boolean ready;
    /**
     * 广告的状态
     * 成功，失败，展示，点击，等等
     */
    AdStatus adStatus = AdStatus.LOADING;
    /**
     * Shared by reference: setParams, copyParamsFrom and adoptParams assign another object's map
     * rather than copying it, so writes through either object show up in both.
     */
    HashMap<String, String> params = null;
    private LoadListener loadListener;
    private CloseListener closeListener;
    private StatusListener statusListener;
    /**
     * Guards startLoad so the LOADING event is reported through that path at most once per ad.
     */
    boolean loadStarted = false;
    DisplayListener displayListener = null;
    /**
     * Once reportReward sets this, later open-fail, open-timeout and reward reports are all
     * skipped.
     */
    private boolean rewarded = false;
    /**
     * Set at the end of every onOpenFail call, so only the first open failure reaches ADManager.
     */
    private boolean openFailed = false;
    /**
     * Set by the first show(); afterwards startTimeout schedules nothing and a pending timeout
     * does nothing.
     */
    private boolean shown = false;
    /**
     * Read by reportReward to pick the reward event: 1, 2 to 4, or anything else for no event.
     */
    private int phase = 0;
    /**
     * Integer status mirrored in params under "status"; it is compared with lastStatus to tell
     * whether the last applyStatus has finished.
     */
    int status;
    /**
     * 上次上报的状态
     * lastStatus = status 代表本次上报完成
     */
    private int lastStatus = 0;
    /**
     * 用户点击次数，等于3上报
     */
    private int clickCount = 0;
    /**
     * 是否是第一次点击
     */
    private boolean firstClick = true;
    /**
     * Integer states for status; each transition is guarded by the current value (markLoaded needs
     * INIT, markShowing needs LOADED, and so on).
     */
    public static int STATUS_INIT = 1;
    public static int STATUS_LOADED = 3;
    public static int STATUS_FAILED = 4;
    public static int STATUS_SHOWN = 5;
    public static int STATUS_CLICKED = 6;
    public static int STATUS_EXPIRED = 7;
    /**
     * 广告关闭
     */
    public static int STATUS_CLOSED = 8;

    /**
     * Merged last into buildEventParams, so its keys override computed ones, and its "ecpm" entry
     * takes precedence in getEcpm.
     */
    private ArrayMap<String, String> extras = null;
    /**
     * 用于加载统计
     */
    private long startTime = 0;
    /**
     * When non-zero, used instead of startTime as the start point for load durations in
     * buildEventParams.
     */
    private long dataTime = 0;
    /**
     * Filled by setLoadFailed. changeAdStatus clears it on every accepted transition and
     * clearListeners sets it to null; TextUtils.isEmpty treats both as absent.
     */
    private String errorMsg = "";
    private String secondaryError = "";
    private AdError loadError = null;
    /**
     * Milliseconds summed by accumulatePauseTime.
     */
    private int pauseTime;
    /**
     * Set by reportBiddingWin; a later loss report then uses fail reason "2".
     */
    private boolean biddingWon = false;
    private static long loadStartTime = 0;

    /**
     * 日志补充，如果本条广告已经被回收，再次出现方法调用，报出异常
     */
    private boolean destroyed = false;

    /**
     * Leaves params null and status at 0, which matches no STATUS_ constant, so the guarded
     * transitions in markLoaded, markShowing and onLoadFail do not fire until a map sets a status.
     */
    public AdParam2() {
        pauseTime=0;
        startTime = Utils.getElapsedRealtime();
    }

    /**
     * status and lastStatus start equal (−1 if the map has no "status"), so the first updateStatus
     * applies at once. A non-numeric "status" makes Integer.parseInt throw NumberFormatException
     * here.
     */
    public AdParam2(HashMap<String, String> config) {
        params = config;
        pauseTime=0;
        status=lastStatus = getIntParam("status");
        startTime = Utils.getElapsedRealtime();
    }

    /**
     * Reports splash events only, keyed by the ad source found for agentName and code.
     * loadStartTime is static and is reset by every LOADING call, so load durations count from the
     * latest LOADING of any splash. Statuses not listed here (e.g. LOADTIMEOUT) leave eventId2
     * empty, and nothing is sent.
     */
    public static void trackEvent(String agentName, AdStatus adStatus, String code) {
        String eventId = "";
        String eventId2 = "";
        long  duration = 0;
        if (adStatus == AdStatus.LOADSUCC){
            eventId2 = "reportSuccess";
            eventId = "dnwx_loaded_ad";
            duration = loadStartTime > 0 ? (Utils.getElapsedRealtime() - loadStartTime) : 0;
        }else if (adStatus == AdStatus.LOADFAIL){
            eventId2 = "reportFail";
            eventId = "dnwx_load_fail";
            duration = loadStartTime > 0 ? (Utils.getElapsedRealtime() - loadStartTime) : 0;
        }else if (adStatus == AdStatus.SHOW){
            eventId2  = "show";
            eventId = "dnwx_ad";
            // SHOW first sends a SELFSHOW event recursively, so every SHOW produces two events,
            // with selfShow sent first.
            trackEvent(agentName, AdStatus.SELFSHOW, code);
        }else if (adStatus == AdStatus.SELFSHOW){
            eventId2  = "selfShow";
            eventId = "dnwx_self_ad";
        }else if (adStatus == AdStatus.CLICKED){
            eventId2  = "clicked";
            eventId = "dnwx_clicked_ad";
        }else if (adStatus == AdStatus.LOADING){
            loadStartTime = Utils.getElapsedRealtime();
            eventId2  = "report";
            eventId = "dnwx_load_ad";
        }
        LogUtil.d("splashTrack", "eventId : "+eventId +"，eventId2 : " +eventId2);
        if (eventId2.length() > 0) {
            AdConfig config = AdConfigProvider.getInstance().getConfig(AdSdk.getInstance().getApplication());
            if (config != null) {
                AdConfig.AdSourceItem info = config.findAdSource(agentName, code);
                if (info != null && !TextUtils.isEmpty(info.getSid())) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ad_type", "splash");
                    map.put("ad_sid", info.getSid());
                    map.put("open_type", "splash");
                    map.put("ad_pos", "splash");
                    map.put("adsource_type", info.getAdsourceType());
                    map.put("ecpm", info.getEcpm() + "");
                    // A negative duration becomes 1 so it is still reported, and a duration of 0
                    // (no LOADING seen yet) adds no duration key. For example, LOADING at 5000 ms
                    // and LOADSUCC at 5800 ms adds "<agent>_<code>_duration" = "800"; values above
                    // 100000 are capped at 100000.
                    if (duration < 0){
                        duration = 1;
                    }
                    if (duration > 0) {
                        if (duration > 100000) {
                            duration = 100000;
                        }
                        map.put(info.getAgent()+"_" + info.getCode()+"_duration", String.valueOf(duration));
                    }
                    // Any Throwable from the event call is swallowed, so a reporting failure never
                    // reaches the ad callback that called this.
                    try {
                        TJManager.getInstance().event(AdSdk.getInstance().getApplication(), eventId, map);
                    } catch (Throwable t) { }
                }
            }
        }

    }

    /**
     * Builds the whole event map again on each call from the current fields, so the JSON reflects
     * errorMsg and timing at the moment it is sent.
     */
    private String statusJson(final AdStatus enumStatus) {
        return new JSONObject(buildEventParams(enumStatus)).toString();
    }

    /**
     * Only prints a stack trace when destroyed; the calling method still carries on.
     */
    private void checkNotDestroyed() {
        if (destroyed) {
            try {
                Exception exception = new Exception("ADParam is destoryed,please check the caller");
                exception.printStackTrace();
            } catch (Throwable t) {

            }
        }
    }

    /**
     * Acts only while the enum state comes before LOADFAIL (LOADING, LOADTIMEOUT, LOADDATAFAIL,
     * LOADDATA). The error code comes from errorNumber first, then deviceId with "_self_", and
     * otherwise "99999999". For example, agent "a", type "video" and errorNumber "3" give errorMsg
     * "a_video_3" and secondaryError "<sid>_3". The event is sent directly instead of through
     * changeAdStatus, because changeAdStatus would clear errorMsg before serializing.
     */
    private void setLoadFailed(String deviceId, String errorNumber) {
        if (adStatus.ordinal() < AdStatus.LOADFAIL.ordinal()) {
            adStatus = AdStatus.LOADFAIL;
            if (!TextUtils.isEmpty(errorNumber)){
                errorMsg = getAgent()+"_"+getType()+"_"+errorNumber;
                secondaryError = getSid()+"_"+errorNumber;
            } else if (!TextUtils.isEmpty(deviceId)){
                errorMsg = getAgent()+"_"+getType()+"_self_"+deviceId;
                secondaryError = getSid()+"_self_"+deviceId;
            } else {
                errorMsg = getAgent()+"_"+getType()+"_99999999";
                secondaryError = getSid()+"_99999999";
            }
            ADNative.nativeEventChanged(statusJson(adStatus));
        }
    }


    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Goes through setParams, so a null or empty source map is ignored and this object's status is
     * reset from the shared map.
     */
    public void copyParamsFrom(AdParam2 adParam) {
        this.setParams(adParam.params);
    }

    /**
     * Resets both status and lastStatus from the new map, so any earlier status on this object is
     * discarded.
     */
    void setParams(HashMap<String, String> config) {
        if (config != null && config.size() > 0) {
            params = config;
            status = lastStatus = getIntParam("status");
        }
    }

    /**
     * Unlike setParams, this keeps this object's status and writes it into the adopted map, so the
     * source object's map now carries this status; lastStatus is left unchanged.
     */
    void adoptParams(AdParam2 adParam) {
        params = adParam.params;
        putParam("status", "" + status);
    }

    public int getId() {
        return getIntParam("id");
    }

    /**
     * Returns "" when params is null or the key is absent, so callers can call string methods on
     * the result without a null check.
     */
    public String getParam(String paramName) {
        if (params != null && params.containsKey(paramName)){
            return params.get(paramName);
        }
        return "";
    }

    public void putParam(String paramName, String paramValue) {
        checkNotDestroyed();
        params.put(paramName, paramValue);
    }



    public boolean getReady(){
        return ready;
    }

    public int getPhase() {
        return phase;
    }

    public enum AdStatus {
        LOADING,

        LOADTIMEOUT,

        LOADDATAFAIL,

        LOADDATA,

        LOADFAIL,

        LOADSUCC,

        SELFSHOW,

        SHOW,

        CLICKED,

        CLOSE,
    }

    /**
     * Returns −1 for a null map, a missing key or an empty value. Any other non-numeric text
     * throws NumberFormatException.
     */
    public int getIntParam(String paramName) {
        String param = "";
        int value = -1;
        if (params != null && params.containsKey(paramName)){
            param = params.get(paramName);
        }
        if (param.length() > 0) {
            value = Integer.parseInt(param);
        }
        return value;
    }

    public int getSubStyle() {
        return getIntParam("subStyle");
    }

    /**
     * Maps the −1 "missing" value to 0; any other stored value, including negative ones, passes
     * through unchanged.
     */
    public int getSubStyleOrDefault() {
        int result;
        if ((result = getIntParam("subStyle")) == -1){
            result = 0;
        }
        return result;
    }

    /**
     * Matching is case-insensitive and by substring, so "MiniVideo" is excluded while
     * "RewardVideo" counts. startTimeout, by contrast, excludes only the exact type "minivideo".
     */
    public boolean isVideoLike() {
        String type = getType().toLowerCase();
        return type.contains("plaque") || (type.contains("video")&&!type.contains("minivideo")) || type.contains("splash");
    }

    public String getTradeId(){
        return getParam("trade_id");
    }

    /**
     * Does not set rewarded itself; only reportReward does, so this forwards every call until
     * then.
     */
    public void onReward() {
        if (!rewarded) {
            ADManager.getInstance().onADReward(this);
        }

    }

    public void tryShow() {
        String adCode = getAgent();
        // Skips the show only when the agent is a valid hash and the type is exactly "msg".
        boolean visible = !AdViewUtils.isValidHash(adCode) || (!TextUtils.equals(getType(), "msg"));
        if (visible){
            show();
        }
    }

    /**
     * lastStatus equals status only after applyStatus has finished. An update requested from
     * inside a status callback (manager or listener) therefore usually finds them different and is
     * posted to run later, instead of nesting inside the current apply.
     */
    public void updateStatus(final int newStatus) {
        if (lastStatus == status) {
            applyStatus(newStatus);
        } else {
            // 上一次状态更新尚未完成，稍后再应用
            TaskManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    applyStatus(newStatus);
                }
            });
        }
    }

    /**
     * Order matters: status and the map change first so that native, ADManager and the listener
     * all read the new value, and lastStatus is written last to mark the update as complete.
     */
    void applyStatus(int newStatus) {
        status = newStatus;
        putParam("status", "" + newStatus);
        ADNative.nativeSetSourceItemStatus(getId(), newStatus);
        ADManager.getInstance().changeStatus(this);
        // notify status change
        if (statusListener != null) {
            statusListener.onStatusChanged(newStatus);
        }
        lastStatus = newStatus;
    }

    public void onIdle() {

    }

    public void onClick() {
        // The count is compared with == 3, so the multi-click report is sent exactly once.
        // ADManager and NativeDispatchProxy are told on every click, while statistics and the
        // CLICKED event go out only on the first.
        clickCount++;
        if (clickCount == 3){
            HashMap<String, String> map = new HashMap<>();
            map.put("sid", getSid());
            map.put("pos", getPositionName());
            map.put("clickNum", "" + clickCount);
            map.put("type", getType());
            AdStatistics.getInstance().reportMultiClick(map);
        }
        ADManager.getInstance().onClicked(this);
        if (firstClick) {
            firstClick = false;
            AdStatistics.getInstance().onAdClicked(getType());
            changeAdStatus(AdStatus.CLICKED);
        }
        NativeDispatchProxy.getInstance().reportEvent(getId());
    }

    public int getPauseTime(){
        LogUtil.d("onAdCacheStatusChanged", " pauseTime = " + pauseTime);
        return pauseTime;
    }
    /**
     * Only a LOADED ad moves to SHOWN. The open timeout is started before the status change, and a
     * later show() cancels its effect by setting shown.
     */
    public void markShowing() {
        if (getStatus() == STATUS_LOADED) {
            startTimeout();
            updateStatus(STATUS_SHOWN);
        }
    }

    /**
     * Moves LOADED or SHOWN to CLICKED; reportReward also uses this to record the reward as an
     * interaction.
     */
    public void markInteracted() {
        int currentstatus = getStatus();
        if (currentstatus == STATUS_LOADED || currentstatus == STATUS_SHOWN) {
            updateStatus(STATUS_CLICKED);
        }
    }

    public void markClosed() {
        LogUtil.d("ad-manager", "setStatusClosed  id : "+ getId() + " "+ this);
        // The close listener is cleared after firing, so repeated closes call it only once. The
        // overlay release, manager notification and releaseAd still run each time.
        if (closeListener != null) {
            closeListener.onClose();
            closeListener = null;
        }
        releaseOverlay();
        if (getStatus() != STATUS_CLOSED) {
            updateStatus(STATUS_CLOSED);
        }
        ADManager.getInstance().onRemoveFloatView(getType());
        AdSdk.getInstance().releaseAd(this);
    }

    public void setCloseListener(CloseListener closeListener) {
        LogUtil.d("ad-manager", "setmNativeDataColseListener  id : "+ getId() + " "+ this);
        this.closeListener = closeListener;

    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Passes reason as the error number, with empty device and support fields, so setLoadFailed
     * builds a code such as "<agent>_<type>_<reason>".
     */
    public void failLoad(String reason, String message) {
        onLoadFail("", "", reason, message);
    }

    public int getStatus() {
        return status;
    }

    public interface StatusListener {
        void onStatusChanged(int status);
    }



    public void onLoadData(){
        changeAdStatus(AdStatus.LOADDATA);
    }



    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Non-banner types (compared case-insensitively) report the LOADFAIL event. The integer status
     * moves to FAILED and ADManager is told only when it was INIT or LOADED. The load listener and
     * releaseAd run in every case.
     */
    public void onLoadFail(String deviceId, String hasSupport, String errorNumber, String message) {
        checkNotDestroyed();
        int currentstatus = getStatus();
        if (!getType().toLowerCase().equals("banner")){
            setLoadFailed(deviceId, errorNumber);
        }
        if (currentstatus == STATUS_INIT || currentstatus == STATUS_LOADED) {

            loadError = new AdError(deviceId, hasSupport, errorNumber, message);
            loadError.setAdInfo(getSid(), getAgent(), getType(), getId());
            updateStatus(STATUS_FAILED);
            LogUtil.d("ad-"+getAgent(), "loadFail -- " + loadError.getDescription());
            ADManager.getInstance().onLoadFail(this, loadError);
        }
        if (loadListener != null) {
            loadListener.onLoadFail(errorNumber, message);
        }
        AdSdk.getInstance().releaseAd(this);

    }

    /**
     * The listener receives the data before ADManager is told and before markLoaded changes the
     * status, so listeners see the ad still in its pre-load status.
     */
    public void onNativeLoaded(NativeData nativeData) {
        if (loadListener != null) {
            loadListener.onLoaded(nativeData);
        }
        ADManager.getInstance().onNativeLoaded(this);
        markLoaded();
    }



    public interface LoadListener {
        void onLoadFail(String reason, String message);

        void onLoaded(NativeData nativeData);

    }




    /**
     * Compares only the "id" params, so two ads that both lack an id (−1) count as the same.
     */
    public boolean isSameAd(AdParam2 other) {
        return other != null && getId() == other.getId();
    }

    /**
     * The LOADSUCC event is sent for any non-banner type regardless of status, but only INIT moves
     * to LOADED.
     */
    public void markLoaded() {
        int currentstatus = getStatus();
        if (!getType().toLowerCase().equals("banner")){
            onLoadSuccess();
        }
        if (currentstatus == STATUS_INIT) {
            updateStatus(STATUS_LOADED);
        }
    }
    /**
     * Builds the payload shared by every enum event and by statusJson. Load events add a duration
     * measured from dataTime or, if that is 0, from startTime, clamped to 0..300000 ms. For
     * example, startTime 1000 and now 4500 give "3500". Keys from extras are added last and
     * replace computed ones.
     */
    public HashMap<String,String> buildEventParams(AdStatus adStatus){
        HashMap<String, String> data = new HashMap<>();

        data.put("ad_sid", getSid());
        data.put("ad_pos", getPositionName());
        if (adStatus == AdStatus.LOADFAIL || adStatus == AdStatus.LOADSUCC || adStatus == AdStatus.LOADDATA) {
            long ts = (dataTime != 0 ? dataTime : startTime);
            ts = Utils.getElapsedRealtime() - ts;
            if (ts < 0) {
                ts = 0;
            }
            if (ts > 300000) {
                ts = 300000;
            }
            data.put(getAgent()+"_"+getCode()+"_duration", ts+"");
            data.put("ad_load_duration", ts+"");
        }
        data.put("ad_status", adStatus.ordinal()+"");
        data.put("ad_type", getType());
        data.put("open_type",getOpenType());
        data.put("adsource_type", getType());
        if (adStatus == AdStatus.LOADDATA){
            data.put("event_name", "ad_"+getParam("strategyType")+"_data_default_loaded");
        }
        data.put("strategyType", getParam("strategyType"));
        data.put("strategy_name", getParam("strategyName"));
        data.put("ecpm", getEcpm()+"");
        String out = getParam("out");
        LogUtil.log("ad-event", "out :" +out);
        if (!TextUtils.isEmpty(out)) {
            data.put("out", out);
        }
        if (getType().equals("msg") || getType().equals("yuans")|| getType().equals("banner")) {
            // subStyle is added only from SELFSHOW onward, since the enum ordinal order places
            // SELFSHOW, SHOW, CLICKED and CLOSE after all the load states.
            if (adStatus.ordinal() >= AdStatus.SELFSHOW.ordinal()) {
                data.put("subStyle", getSubStyle()+"");
            }
        }

        NativeData nativeData = AdSdk.getInstance().getNativeData(this);
        if (nativeData != null) {
            data.put("stitle", nativeData.getTitle());
        }
        if (!TextUtils.isEmpty(errorMsg)){
            data.put("err", errorMsg);
        }
        if (!TextUtils.isEmpty(secondaryError)){
            data.put("err2", secondaryError);
        }
        if (extras != null) {
            data.putAll(extras);
        }
        return data;
    }

    public int getSessionId() {
        return getIntParam("sessionId");
    }

    /**
     * Returns the extras value, parsed with Integer.parseInt, if there is one; otherwise the
     * params value, with a missing value (−1) turned into 0.
     */
    public int getEcpm() {
        if (extras != null && extras.containsKey("ecpm")) {
            return Integer.parseInt(extras.get("ecpm"));
        }
        int ecpm = getIntParam("ecpm");
        return (ecpm != -1) ? ecpm : 0;
    }

    public String getType() {
        return getParam("type");
    }

    public String getOpenType() {
        return getParam("openType");
    }

    public void setOpenType(String openType) {
        params.put("openType",openType);
    }

    public String getPositionName() {
        String pos = getParam("positionName");
        LogUtil.d("ad_skay", "getPositionName pos = "+pos);
        return pos;
    }

    public void setPositionName(String positionName) {
        params.put("positionName",positionName);
    }

    public String getStrategyName() {
        return getParam("strategyName");
    }

    /**
     * Falls back to the type when "adsource_type" is missing or empty.
     */
    public String getAdsourceType() {
        String result = getParam("adsource_type");
        if (TextUtils.isEmpty(result)){
            result = getType();
        }
        return result;
    }

    public String getAgent(){
        return getParam("agent");
    }

    public String getCode() {
        return getParam("code");
    }

    public String getAppkey(){
        return  getParam("appkey");
    }

    public String getSid() {
        return getParam("sid");
    }

    public void closeAd(){
        markClosed();
    }

    /**
     * Reports only the first failure and only before a reward. openFailed is set even when
     * rewarded, so later calls are all ignored. Ads whose source type is banner also move their
     * enum state to LOADFAIL.
     */
    public  void onOpenFail(AdError adError){
        checkNotDestroyed();
        if (!rewarded && !openFailed) {
            if (getAdsourceType().toLowerCase().equals("banner")){
                changeAdStatus(AdStatus.LOADFAIL);
            }
            adError.setAdInfo(getSid(), getAgent(), getType(), getId());
            LogUtil.d("ad-"+getAgent(), "openFail -- " + adError.getDescription());
            ADManager.getInstance().openFail(this, adError);
        }
        openFailed = true;
    }


    /**
     * Runs from the posted timeout. A show, reward or earlier failure in the meantime turns it
     * into a no-op; otherwise it reports an AdError built from "-7" and "open ad timeout".
     */
    public  void onOpenTimeout(){
        if (!shown && !rewarded && !openFailed) {
            AdError adError = new AdError("-7", "open ad timeout", "", "");
            onOpenFail(adError);
        }
    }



    public void failOpen(String reason, String message){
        if (!rewarded && !openFailed) {
            failOpenWithError("", "", reason, message);
        }
    }

    public void failOpenWithError(String deviceId, String hasSupport, String errorNumber, String message) {
        if (!rewarded && !openFailed) {
            AdError adError = new AdError(deviceId, hasSupport, errorNumber, message);
            onOpenFail(adError);
        }
    }

    /**
     * Runs its body only once. phase 1 sends "ad_plaque_swich_video", and phases 2 to 4 send
     * "ad_video_award_phase" with phase minus one (phase 3 gives "2"); any other phase sends no
     * event. The ad is then marked as interacted and ADManager is told the open succeeded.
     */
    public void reportReward() {
        if (!rewarded) {
            rewarded = true;
            final String eventId;
            String phaseValue = "";
            if (phase == 1){
                eventId = "ad_plaque_swich_video";
            }else if (phase >= 2 && phase <=4 ){
                eventId = "ad_video_award_phase";
                phaseValue = String.valueOf(phase - 1);
            }else {
                eventId = "";
            }
            if (!TextUtils.isEmpty(eventId)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("appid", Utils.get_appid());
                map.put("buy_act", Utils.getBuyChannel2());
                map.put("buy_id", Utils.getBuyChannel());
                map.put("lsn", Utils.get_lsn() + "");
                map.put("pid", Utils.get_prjid());

                map.put("ecpm", "" + getEcpm());
                map.put("ad_type", getType());
                map.put("open_type",getOpenType());
                map.put("adsource_type", getType());
                map.put("ad_pos", getPositionName());
                map.put("ad_sid", getSid());
                map.put("ad_status", status + "");
                if (!TextUtils.isEmpty(phaseValue)) {
                    map.put("phase", phaseValue);
                }
                map.put("strategyType", getParam("strategyType"));
                TJManager.getInstance().event(AdSdk.getInstance().getApplication(), eventId, map);
            }
            markInteracted();
            ADManager.getInstance().openSuccess(this);
        }
    }

    /**
     * Delay in milliseconds that startTimeout passes to scheduleTimeout.
     */
    static long DEFAULT_AD_OPEN_TIMEOUT = 6000;

    /**
     * Only plaque, splash and video types other than exactly "minivideo" get an open timeout, and
     * only while the ad has not been shown.
     */
    public void startTimeout(){
        String type = getType().toLowerCase();
        if (type.contains("plaque")
                || type.contains("splash")
                || (type.contains("video")&& !type.equals("minivideo"))
        ) {
            if (!shown) {
                scheduleTimeout((int) DEFAULT_AD_OPEN_TIMEOUT);
            }
        }
    }

    /**
     * delayMillis is a delay in milliseconds. For banners the status is forced to FAILED directly,
     * with no native, manager or listener notification.
     */
    public void scheduleTimeout(int delayMillis) {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both checks run when the delay expires, not when it is scheduled. The exact,
                // case-sensitive "banner" match forces FAILED without updateStatus, so lastStatus
                // is left at its old value.
                if (getType().equals("banner")){
                    AdParam2.this.status = STATUS_FAILED;
                }
                onOpenTimeout();
            }
        }, delayMillis);
    }

    /**
     * Writes the lock into the map and tells native by id; AdSlot sets 1 when binding and 0 when
     * releasing.
     */
    public void setLockStatus(int lockStatus) {
        checkNotDestroyed();
        params.put("lockStatus", "" + lockStatus);
        ADNative.nativeLockStatusChange(getId(), lockStatus);
    }

    public void show(){
        // Runs once per ad. For banner sources, LOADSUCC and SELFSHOW must be sent before SHOW,
        // because changeAdStatus rejects any state whose ordinal is lower than the current one.
        if (!shown) {
            shown = true;
            if (getAdsourceType().equals("banner")){
                changeAdStatus(AdStatus.LOADSUCC);
                changeAdStatus(AdStatus.SELFSHOW);
            }
            AdStatistics.getInstance().onAdShown(getType());
            changeAdStatus(AdStatus.SHOW);
            ADManager.getInstance().onShow(this);
            checkPlayback();
        }
    }

    /**
     * Counterpart of releaseOverlay, and does nothing unless pause is enabled. Full-screen open
     * types (video, plaque, splash) also trigger onFullScreenAdShow, while "msg" triggers only
     * onAdShow.
     */
    void checkPlayback() {
        if (AdSdk.getInstance().isPauseEnabled()) {
            String ot = getOpenType();
            if (TextUtils.equals("video",ot) || TextUtils.equals("plaque",ot) || TextUtils.equals("splash",ot)) {
                AdSdk.getInstance().onFullScreenAdShow();
                AdSdk.getInstance().onAdShow();
                return;
            }
            if (TextUtils.equals("msg",ot)) {
                AdSdk.getInstance().onAdShow();
            }
        }
    }

    /**
     * Keeps params but sets the flag that checkNotDestroyed logs against, and clears extras and
     * the listeners.
     */
    public void destroy() {
        destroyed = true;
        if (extras != null) {
            extras.clear();
            extras = null;
        }
        clearListeners();
    }

    public void clearListeners() {
        if (loadListener != null) {
            loadListener = null;
        }
        if (closeListener != null) {
            closeListener = null;
        }
        if (statusListener != null) {
            statusListener = null;
        }
        // Sets the error strings to null, which buildEventParams treats like empty through
        // TextUtils.isEmpty.
        errorMsg = null;
        secondaryError = null;
    }

    public void reportBiddingWin() {
        // Only an ad still in INIT can win a bid. biddingWon is set before the report, so a later
        // loss gets reason "2".
        if (status == STATUS_INIT){
            if (displayListener != null) {
                displayListener.onBiddingWin();
            }
            biddingWon = true;
            reportBidding(true);
        }
    }

    public void reportBiddingLose() {
        if (displayListener != null) {
            displayListener.onBiddingLose();
        }
        reportBidding(false);
    }

    /**
     * The first call sends LOADING, which changeAdStatus accepts even though adStatus already
     * starts as LOADING.
     */
    public void startLoad() {
        if (!loadStarted) {
            loadStarted = true;
            changeAdStatus(AdStatus.LOADING);

        }
    }

    public void onLoadSuccess() {
        changeAdStatus(AdStatus.LOADSUCC);
    }

    public boolean parseJson(String data) {
        // The map is kept only when it has an "id" key; on success status and lastStatus are reset
        // from its "status" entry.
        HashMap<String, String> config = JsonUtils.parseJsonToMap(data);
        boolean valid = false;
        if (config.containsKey("id")) {
            valid = true;
            this.params = config;
            status=lastStatus = getIntParam("status");
        }
        return valid;
    }

    public interface DisplayListener {
        void onBiddingLose();
        void onBiddingWin();
    }

    /**
     * Undoes checkPlayback when pause is enabled: a banner that native reports as visible is
     * restored, and full-screen types also get onFullScreenAdClose.
     */
    void releaseOverlay() {
        if (AdSdk.getInstance().isPauseEnabled()) {
            String ot = getOpenType();
            if (TextUtils.equals("video",ot) || TextUtils.equals("plaque",ot) || TextUtils.equals("splash",ot)) {
                if (ADNative.isBannerVisible()) {
                    AdSdk.getInstance().restoreBanner();
                }
                AdSdk.getInstance().onFullScreenAdClose();
                return;
            }
            if (TextUtils.equals("msg",ot)) {
                if (ADNative.isBannerVisible()) {
                    AdSdk.getInstance().restoreBanner();
                }
            }
        }
    }

    /**
     * Adds the time since the last mark to pauseTime and restarts startTime. For example,
     * startTime 10000 and now 12500 add 2500. Because startTime is reset, later load durations in
     * buildEventParams count from this call.
     */
    public void accumulatePauseTime(){
        if(startTime != 0){
            pauseTime+=(Utils.getElapsedRealtime() - startTime);
        }else {
            if (!getAdsourceType().equals("banner")){
                changeAdStatus(AdStatus.LOADING);
            }
        }
        startTime = Utils.getElapsedRealtime();

    }


    public void changeAdStatus(final AdStatus enumStatus) {
        // LOADDATA is always sent but never stored. Other states are stored and sent only when
        // their ordinal is higher than the current one, or when LOADING repeats, so the lifecycle
        // never moves backward. errorMsg is cleared before the JSON is built, so only
        // setLoadFailed sends "err".
        if (AdStatus.LOADDATA == enumStatus) {
            ADNative.nativeEventChanged(statusJson(enumStatus));
        } else if (adStatus.ordinal() < enumStatus.ordinal() || (AdStatus.LOADING == adStatus && adStatus.ordinal() == enumStatus.ordinal()))  {
            adStatus = enumStatus;
            errorMsg = "";
            LogUtil.d("ad-"+getAgent(), getType()+"广告上报 enumStatus："+ statusJson(enumStatus));
            ADNative.nativeEventChanged(statusJson(enumStatus));
        }
    }

    private void reportBidding(boolean sucess) {
        HashMap<String, String> data = new HashMap<>();
        String eventId;
        data.put("ad_sid", getSid());
        data.put("ad_type", getType());
        data.put("adsource_type", getType());
        data.put("strategyType", getParam("strategyType"));
        data.put("strategy_name", getParam("strategyName"));
        data.put("ecpm", "" + getEcpm());

        // The fail reason is "2" if the ad had won earlier, "1" if it has a positive ecpm, and "3"
        // otherwise.
        if (!sucess) {
            String failReason = "";
            if (biddingWon) {
                failReason = "2";
            } else if (getEcpm() > 0){
                failReason = "1";
            } else {
                failReason = "3";
            }
            data.put("fail_reason", failReason);
            eventId = "ad_bidding_fail";
        } else {
            eventId = "ad_bidding_succ";
        }

        TJManager.getInstance().event(AdSdk.getInstance().getApplication(), eventId, data);
    }

}
