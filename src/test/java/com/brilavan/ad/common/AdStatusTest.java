/*
 * Checks AdParam2's status rules and a few ad helpers. It reads what the engine was told from
 * ADNative's maps and log lines, and what was counted from TJManager's log lines. AdStatus events
 * are parsed back from ADNative lines made of "nativeEventChanged " and a JSON object, filtered by
 * ad_sid, and turned back into the enum by ordinal. Every test starts from reset maps and event
 * ids. The tests that call start build the demo activity and reset again afterwards, so the
 * start's own events do not count. Timeouts are stepped with idleFor on the main looper.
 */
package com.brilavan.ad.common;

import static com.brilavan.ad.common.AdParam2.AdStatus.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.standin.ServerStandIn;
import com.brilavan.tj.TJManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.ad.util.AdViewUtils;

@RunWith(RobolectricTestRunner.class)
public class AdStatusTest {
    @Before
    public void startServers() throws Exception {
        ServerStandIn.start(); // the start's login check passes, as on a plain start
    }

    @Before
    public void resetStandIns() {
        // start calls this again after the activity's setup, so only the test's own locks,
        // statuses, open name and event ids remain.
        ADNative.reset();
        ADManagerNative.lastOpenName = null;
        TJManager.getInstance().clearRecentEvents();
    }

    private AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Duration.ZERO runs only the tasks already due on the main looper. Delayed tasks such as
        // timeouts stay pending.
        idle(Duration.ZERO);
        resetStandIns();
        return activity;
    }

    private static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** An ad as the game passes it; code is sid + "_code", position "pos_" + sid. */
    private static AdParam2 ad(int id, String type, String agent, String sid, int status) {
        // status is the initial status number; tests pass either an AdParam2 status constant or 1.
        HashMap<String, String> m = new HashMap<>();
        m.put("id", "" + id);
        m.put("type", type);
        m.put("agent", agent);
        m.put("sid", sid);
        m.put("code", sid + "_code");
        m.put("positionName", "pos_" + sid);
        m.put("status", "" + status);
        return new AdParam2(m);
    }

    /** The AdStatus events the engine stand-in was told for this sid, in order. */
    private static List<JSONObject> events(String sid) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADNative")) {
            // Only lines with this prefix are parsed, and the rest of each must be a JSON object.
            // Events of other sids are dropped, so several ads in one test are checked apart.
            if (item.msg.startsWith("nativeEventChanged ")) {
                JSONObject o = new JSONObject(item.msg.substring("nativeEventChanged ".length()));
                if (sid.equals(o.optString("ad_sid"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    private static List<AdParam2.AdStatus> statuses(String sid) throws Exception {
        List<AdParam2.AdStatus> out = new ArrayList<>();
        for (JSONObject o : events(sid)) {
            // ad_status carries the enum's ordinal. Reordering the AdStatus values would change
            // what these lists decode to.
            out.add(AdParam2.AdStatus.values()[o.getInt("ad_status")]);
        }
        return out;
    }

    private static List<String> tjLogs(String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TJManager")) {
            // TJManager logs "event " followed by the id, so a prefix such as "ad_" matches every
            // id that starts with it.
            if (item.msg.startsWith("event " + prefix)) {
                out.add(item.msg);
            }
        }
        return out;
    }

    @Test
    public void huaweiPlaqueLoadOpenCloseThroughAdSdk() throws Exception {
        start();
        // The open copies the position's type into the ad's openType, as the assertion after
        // openAd checks.
        ADNative.setPositionType("pos_hw_plaque", "plaque");
        AdParam2 ad = ad(101, "plaque", "Huawei", "hw_plaque", AdParam2.STATUS_INIT);

        AdSdk.getInstance().loadAd(ad);
        idle(Duration.ZERO);
        assertEquals(AdParam2.STATUS_LOADED, ad.getStatus());
        // The load tells the engine LOADDATA and then LOADSUCC, and it leaves the ad LOADED.
        assertEquals(Arrays.asList(LOADDATA, LOADSUCC), statuses("hw_plaque"));

        AdSdk.getInstance().openAd(ad, null);
        assertEquals("plaque", ad.getOpenType());
        // Right after openAd, before any idle, the ad is already locked (1) and SHOWN on the
        // engine side.
        assertEquals(Integer.valueOf(1), ADNative.lockStatuses.get(101));
        assertEquals(Integer.valueOf(AdParam2.STATUS_SHOWN), ADNative.sourceItemStatuses.get(101));

        idle(Duration.ZERO); // the stand-in shows the ad, then its user closes it
        assertEquals(Arrays.asList(LOADDATA, LOADSUCC, SHOW), statuses("hw_plaque"));
        assertTrue(TJManager.getInstance().getRecentEvents().contains("ad_show"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(101));
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(101));
        // The open result goes to the engine under the position name, with 1 for the shown ad.
        assertEquals("pos_hw_plaque", ADManagerNative.lastOpenName);
        assertEquals(1, ADManagerNative.lastOpenResult);
        idle(Duration.ofSeconds(7)); // the armed open timeout is harmless after a show
        assertEquals(1, ADManagerNative.lastOpenResult);
    }

    @Test
    public void eventsMoveForwardLoadDataAlwaysErrorsNamed() throws Exception {
        AdParam2 a = ad(201, "msg", "none", "s_a", AdParam2.STATUS_INIT);
        a.onLoadData();
        a.failLoad("77", "x");
        a.onLoadSuccess();
        a.failLoad("78", "y"); // a fail after a success is no event, and FAILED stays
        a.onLoadData();
        // This gives four events. The fail with 78 after the success adds none, while the later
        // onLoadData still adds LOADDATA.
        assertEquals(Arrays.asList(LOADDATA, LOADFAIL, LOADSUCC, LOADDATA), statuses("s_a"));
        assertEquals(AdParam2.STATUS_FAILED, a.getStatus());
        List<JSONObject> e = events("s_a");
        // The LOADFAIL event names its error as agent_type_code, here none_msg_77. The LOADSUCC
        // after it has no err but carries err2 as sid_code, here s_a_77, from the failure before
        // it.
        assertEquals("none_msg_77", e.get(1).getString("err"));
        assertFalse(e.get(2).has("err"));
        assertEquals("s_a_77", e.get(2).getString("err2"));

        ad(202, "msg", "none", "s_b", 1).onLoadFail("dev", "", "", "m");
        // With a device code and no error code, the err becomes none_msg_self_dev. Below, an empty
        // code makes failLoad put 99999999 in its place.
        assertEquals("none_msg_self_dev", events("s_b").get(0).getString("err"));
        ad(203, "msg", "none", "s_c", 1).failLoad("", "m");
        assertEquals("none_msg_99999999", events("s_c").get(0).getString("err"));
        ad(204, "banner", "none", "s_d", 1).failLoad("5", "m");
        // A banner's load failure sends no event at all.
        assertTrue(statuses("s_d").isEmpty());
        AdParam2 started = ad(205, "msg", "none", "s_e", 1);
        started.startLoad(); // a load's start is no show
        started.onLoadSuccess();
        // startLoad sends LOADING, not LOADDATA.
        assertEquals(Arrays.asList(LOADING, LOADSUCC), statuses("s_e"));
    }

    @Test
    public void bannerShowsInOrderOnceAndItsTimeoutQueuesTheNextChange() throws Exception {
        AdParam2 b = ad(301, "banner", "none", "s_ban", AdParam2.STATUS_INIT);
        b.markLoaded();
        b.show();
        b.show();
        // markLoaded sends LOADSUCC, the first show sends SELFSHOW and then SHOW, and the second
        // show sends nothing. Showing leaves a banner LOADED.
        assertEquals(Arrays.asList(LOADSUCC, SELFSHOW, SHOW), statuses("s_ban"));
        assertEquals(AdParam2.STATUS_LOADED, b.getStatus());

        b.scheduleTimeout(10); // a banner's timeout forces FAILED without telling anyone
        idle(Duration.ofMillis(10));
        assertEquals(AdParam2.STATUS_FAILED, b.getStatus());
        // The engine still has LOADED, because the timeout's FAILED was not sent.
        assertEquals(Integer.valueOf(AdParam2.STATUS_LOADED), ADNative.sourceItemStatuses.get(301));
        b.markClosed(); // the last change is not complete, so this one waits its turn
        assertEquals(AdParam2.STATUS_FAILED, b.getStatus());
        // The queued close applies only once the looper runs: the status becomes CLOSED and the
        // engine is told.
        idle(Duration.ZERO);
        assertEquals(AdParam2.STATUS_CLOSED, b.getStatus());
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(301));
    }

    @Test
    public void openTimeoutArmedOnlyForPlaqueSplashAndVideoTypes() {
        String[] types = {"plaque", "natSplash", "plaqueVideo", "video", "miniVideo", "msg", "banner"};
        for (int i = 0; i < types.length; i++) {
            // Cleared for each type, so each check sees only that ad's timeout.
            ADManagerNative.lastOpenName = null;
            ad(400 + i, types[i], "none", types[i], AdParam2.STATUS_LOADED).markShowing();
            idle(Duration.ofMillis(5999));
            assertNull(types[i], ADManagerNative.lastOpenName);
            idle(Duration.ofMillis(1));
            // Marked showing from LOADED, the first four types (plaque, natSplash, plaqueVideo and
            // video) arm a 6 s open timeout: nothing at 5999 ms, then the position name at 6000
            // ms. miniVideo, msg and banner arm none.
            assertEquals(types[i], i < 4 ? "pos_" + types[i] : null, ADManagerNative.lastOpenName);
        }
        ad(410, "plaque", "none", "init", AdParam2.STATUS_INIT).markShowing(); // not loaded: no timeout
        idle(Duration.ofSeconds(7));
        assertNull(ADManagerNative.lastOpenName);
    }

    @Test
    public void openFailsOnceAndNeverAfterRewardWhichReportsOnce() {
        AdParam2 a = ad(501, "video", "none", "s_f", AdParam2.STATUS_SHOWN);
        // The first failOpen reports -1 under the position name. The later onOpenFail and
        // onOpenTimeout for the same ad report nothing more.
        a.failOpen("1", "x");
        assertEquals("pos_s_f", ADManagerNative.lastOpenName);
        assertEquals(-1, ADManagerNative.lastOpenResult);
        ADManagerNative.lastOpenName = null;
        a.onOpenFail(new AdError("", "", "2", "y"));
        a.onOpenTimeout();
        assertNull(ADManagerNative.lastOpenName);

        AdParam2 r = ad(502, "video", "none", "s_r", AdParam2.STATUS_SHOWN);
        r.reportReward(); // phase 0: no phase event, but interacted and opened
        assertEquals(AdParam2.STATUS_CLICKED, r.getStatus());
        assertEquals("pos_s_r", ADManagerNative.lastOpenName);
        assertEquals(1, ADManagerNative.lastOpenResult);
        // The reward produces no event whose id starts with "ad_".
        assertTrue(tjLogs("ad_").isEmpty());
        ADManagerNative.lastOpenName = null;
        r.reportReward();
        r.onOpenFail(new AdError("", "", "3", "z"));
        r.onOpenTimeout();
        // After a reward, a second reward, an open failure and a timeout all leave the open result
        // unreported.
        assertNull(ADManagerNative.lastOpenName);
    }

    @Test
    public void biddingWinOnlyAtInitAndLoseReasons() {
        AdParam2 won = ad(601, "video", "none", "s_w", AdParam2.STATUS_INIT);
        won.reportBiddingWin();
        won.reportBiddingLose();
        AdParam2 priced = ad(602, "video", "none", "s_p", AdParam2.STATUS_INIT);
        priced.putParam("ecpm", "30");
        priced.reportBiddingLose();
        AdParam2 late = ad(603, "video", "none", "s_l", AdParam2.STATUS_LOADED);
        late.reportBiddingWin();
        late.reportBiddingLose();
        List<String> logs = tjLogs("ad_bidding");
        // Four lines: the win at INIT, logged as ad_bidding_succ, then three losses with
        // fail_reason 2 for the won ad, 1 for the ad with an ecpm and 3 for the ad already LOADED.
        // The win reported when already LOADED adds no line.
        assertEquals(4, logs.size());
        assertTrue(logs.get(0).startsWith("event ad_bidding_succ"));
        String[] reasons = {"2", "1", "3"};
        for (int i = 0; i < 3; i++) {
            assertTrue(logs.get(i + 1), logs.get(i + 1).contains("fail_reason=" + reasons[i]));
        }
    }

    @Test
    public void slotHoldsOneAdPerPositionAndReleasesOnlyItsOwn() {
        ADNative.setPositionType("pos_s_slot", "video");
        AdParam2 first = ad(701, "video", "none", "s_slot", AdParam2.STATUS_LOADED);
        AdParam2 second = ad(702, "video", "none", "s_slot", AdParam2.STATUS_LOADED);
        ADManager.getInstance().bindSlot(first);
        assertEquals("video", first.getOpenType());
        ADManager.getInstance().bindSlot(second);
        // Binding a second ad to the same position unlocks the first and locks the second.
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(701));
        assertEquals(Integer.valueOf(1), ADNative.lockStatuses.get(702));
        first.markClosed(); // no longer bound: the second keeps its slot
        assertEquals(Integer.valueOf(1), ADNative.lockStatuses.get(702));
        second.markClosed();
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(702));
        ADManager.getInstance().bindSlot(first); // the render was removed, so the position is free
        assertEquals(Integer.valueOf(1), ADNative.lockStatuses.get(701));
    }

    @Test
    public void adInfoKeepsOnlyMapsWithAppidAsText() {
        AdInfo info = new AdInfo();
        // loadJson stores each value as text, a number as its digits and a nested object as its
        // JSON. It returns false for a map without appid, for bad JSON and for null. The earlier
        // map stays after those failures, so the name is still n.
        assertTrue(info.loadJson("{\"appid\":5,\"name\":\"n\",\"o\":{\"k\":1}}"));
        assertEquals("5", info.getString("appid"));
        assertEquals("{\"k\":1}", info.getString("o"));
        assertFalse(info.loadJson("{\"name\":\"other\"}"));
        assertFalse(info.loadJson("{bad"));
        assertFalse(info.loadJson(null));
        assertEquals("n", info.getName());
    }

    @Test
    public void hashCheckWidthCacheAndProxySwallowing() {
        AppActivity activity = start();
        // isValidHash rejects null, the empty string and a plain agent name.
        assertFalse(AdViewUtils.isValidHash(null));
        assertFalse(AdViewUtils.isValidHash(""));
        assertFalse(AdViewUtils.isValidHash("Huawei"));

        View view = new View(activity);
        AdViewUtils.cacheWidthOnLayout(view);
        view.layout(0, 0, 240, 10);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        view.layout(0, 0, 100, 10); // cached once per call
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        // The 240 from the first layout is kept, and the second layout at 100 changes nothing. The
        // same width is also stored in the yuans preferences under yuansWidth.
        assertEquals(240, AdViewUtils.cachedWidth);
        assertEquals(240, CoreManager.getInstance().getContext().getSharedPreferences("yuans", 0).getInt("yuansWidth", -1));

        // Opening native data with a null container returns false rather than throwing.
        assertFalse(NativeDispatchProxy.getInstance().openEmbeddedAd(new NativeAdData(activity, null), null));
    }
}
