/*
 * Drives Evtevel ads through AdSdk the way the game does: loadAd, openAd and closeAd after a plain
 * AppActivity start. Each test builds params with ad(), loads them and checks the loaded status
 * reported to ADNative, then opens them and checks the view placed in AdSdk's container (or the
 * dialog) and the open result in ADManagerNative. assertClosed checks that the engine was told
 * closed with lock 0. Before each start, the statics the tests read are reset so earlier values
 * are not taken for new ones.
 */
package evtevel.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brilavan.ad.common.ADManager;
import com.brilavan.ad.common.ADManagerNative;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.standin.ServerStandIn;
import com.libAD.Evtevel.R;
import com.qapp.appunion.sdk.newapi.f_2;
import com.qapp.appunion.sdk.newapi.j.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;

/** Evtevel ads as the game asks for them: AdSdk load / open / close after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class EvtevelAdsTest {
    /**
     * The container taken from AdSdk after the start; views of opened ads are looked up in it.
     */
    private NativeAdContainer container;

    @Before
    public void start() throws Exception {
        ServerStandIn.start(); // the start's login check passes, as on a plain start
        ADNative.reset();
        ADManagerNative.lastOpenResult = 0;
        // Only the early-close test turns this on.
        com.qapp.appunion.sdk.newapi.m.a_2.closeNextBeforeFinish = false;
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs the start's posted work before the container is read.
        idle();
        container = AdSdk.getInstance().getContainer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's params; extra holds key, value pairs that add or override. */
    private static AdParam2 ad(int id, String type, String sid, String... extra) {
        // Defaults are derived from the arguments, e.g. ad(10, "video", "ev_video") gives code
        // "ev_video_code" and positionName "pos10".
        HashMap<String, String> p = new HashMap<>();
        p.put("id", "" + id);
        p.put("type", type);
        p.put("code", sid + "_code");
        p.put("agent", "Evtevel");
        p.put("sid", sid);
        p.put("positionName", "pos" + id);
        p.put("openType", type);
        p.put("status", "1");
        // Pairs are applied after the defaults, so a key like "positionName" or "code" overrides;
        // an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extra.length; i += 2) {
            p.put(extra[i], extra[i + 1]);
        }
        return new AdParam2(p);
    }

    private static AdParam2 load(AdParam2 ad) {
        AdSdk.getInstance().loadAd(ad);
        idle();
        assertEquals(Integer.valueOf(AdParam2.STATUS_LOADED), ADNative.sourceItemStatuses.get(ad.getId()));
        return ad;
    }

    private static void open(AdParam2 ad) {
        AdSdk.getInstance().openAd(ad, null);
        idle();
    }

    /** Closed and unlocked, as the engine was told. */
    private static void assertClosed(AdParam2 ad) {
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(ad.getId()));
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(ad.getId()));
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void rewardVideoShowsFinishesRewardsAndCloses() {
        AdParam2 video = load(ad(10, "video", "ev_video"));
        AdSdk.getInstance().openAd(video, null);
        // Before idling, the open has already locked the ad and reported it as shown.
        assertEquals(Integer.valueOf(1), ADNative.lockStatuses.get(10));
        assertEquals(Integer.valueOf(AdParam2.STATUS_SHOWN), ADNative.sourceItemStatuses.get(10));
        // During this idle, the video runs to its end, reports result 1 for pos10, and closes.
        idle();
        assertEquals("pos10", ADManagerNative.lastOpenName);
        assertEquals(1, ADManagerNative.lastOpenResult);
        assertClosed(video);
    }

    @Test
    public void rewardVideoClosedBeforeFinishFailsWithoutReward() {
        // Makes the next video close before it finishes: the open result is -1, "Video is not
        // complete" is logged, and no reward is logged.
        com.qapp.appunion.sdk.newapi.m.a_2.closeNextBeforeFinish = true;
        AdParam2 video = load(ad(11, "video", "ev_video"));
        open(video);
        assertEquals(-1, ADManagerNative.lastOpenResult);
        assertTrue(logged("ad-manager", "message=Video is not complete"));
        assertFalse(logged("ad-manager", "onADReward"));
        assertClosed(video);
    }

    @Test
    public void plaquesShowAndCloseButNeedAContainer() {
        // Two ids per type (20 to 23), one opened through AdSdk and one opened straight on the
        // adapter.
        int id = 20;
        for (String type : new String[] {"plaque", "plaqueVideo"}) {
            AdParam2 plaque = load(ad(id++, type, "ev_plaque"));
            open(plaque);
            assertEquals(type, 1, ADManagerNative.lastOpenResult);
            assertClosed(plaque);
            AdParam2 orphan = load(ad(id++, type, "ev_plaque"));
            // Opened on the Evtevel adapter instead of through AdSdk; the open fails with -1.
            AdSdk.getInstance().getAdapter("Evtevel").openAd(orphan, null);
            assertEquals(type, -1, ADManagerNative.lastOpenResult);
        }
    }

    @Test
    public void iconSitsAtItsPlaceAndMiniVideoClickOpensDialog() throws Exception {
        // Position and size given as params must come out as the view's layout params and margins.
        AdParam2 icon = load(ad(30, "icon", "ev_icon", "positionName", "chouj",
                "x", "10", "y", "20", "width", "100", "height", "50"));
        open(icon);
        View view = container.findViewById(R.id.dn_id_icon_chouj);
        ViewGroup wrapper = (ViewGroup) view.getParent();
        // The icon sits in its own FrameLayout that is a direct child of the container.
        assertTrue(wrapper instanceof FrameLayout && wrapper.getParent() == container);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals("100x50@10,20", lp.width + "x" + lp.height + "@" + lp.leftMargin + "," + lp.topMargin);
        assertEquals(1, ADManagerNative.lastOpenResult);
        AdSdk.getInstance().closeAd(icon);
        // Closing removes the whole wrapper from the container.
        assertNull(wrapper.getParent());
        assertClosed(icon);

        AdParam2 mini = load(ad(31, "miniVideo", "ev_minivideo", "positionName", "mini_video"));
        open(mini);
        container.findViewById(R.id.dn_id_icon_mini_video).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof b_2 && dialog.isShowing());
        // ADManager's iconDialog flag is set while the mini video dialog shows and cleared after
        // dismiss and idle.
        assertTrue(iconDialogFlag());
        dialog.dismiss();
        idle();
        assertFalse(iconDialogFlag());
    }

    private static boolean iconDialogFlag() throws Exception {
        // Read by reflection, since the field is declared private.
        Field flag = ADManager.class.getDeclaredField("iconDialog");
        flag.setAccessible(true);
        return flag.getBoolean(ADManager.getInstance());
    }

    @Test
    public void msgItemBecomesNativeDataRegisteredOnShowAndReleasedOnClose() {
        AdParam2 msg = load(ad(40, "msg", "ev_msg", "subStyle", "2", "width", "200", "x", "0", "y", "0"));
        NativeData data = AdSdk.getInstance().getNativeData(msg);
        assertTrue(data instanceof NativeAdData && ((NativeAdData) data).getAdObject() instanceof f_2);
        // The title is taken from the code param.
        assertEquals("Ad ev_msg_code", data.getTitle());
        open(msg);
        View button = container.findViewById(com.appcleaner.applock.msg_style.R.id.dialog_btn);
        assertTrue(button.hasOnClickListeners());
        button.performClick();
        assertTrue(logged("ad-manager", "onClicked id: 40"));
        AdSdk.getInstance().closeAd(msg);
        assertNull(container.findViewById(com.appcleaner.applock.msg_style.R.id.dialog_btn));
        // Closing removes the view, logs the release, and drops the native data for that id.
        assertTrue(logged("EvtevelNewAgent", "Msg CloseMsg nativeData:"));
        assertNull(AdSdk.getInstance().getNativeData(msg));
        assertClosed(msg);

        AdParam2 empty = ad(41, "msg", "ev_msg", "code", ""); // the loader fails an empty code
        AdSdk.getInstance().loadAd(empty);
        idle();
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), ADNative.sourceItemStatuses.get(41));
    }

    /** Whether a tap at height y of the container reaches the ad with this id. */
    private boolean tapReaches(int y, int id) {
        ShadowLog.clear();
        // ShadowLog is cleared first, so only a click from this tap counts; down and up both land
        // at x = 10.
        long t = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        idle();
        return logged("ad-manager", "onClicked id: " + id);
    }

    @Test
    public void bannerIsAStripAtTheBottomAndItsCloseButtonClosesIt() {
        AdParam2 banner = load(ad(50, "banner", "ev_banner"));
        open(banner);
        ViewGroup view = container.findViewById(R.id.dn_id_banner);
        assertSame(container, view.getParent());
        assertEquals(1, ADManagerNative.lastOpenResult);
        // The banner spans the container's width and its bottom reaches the container's bottom, in
        // its lower half.
        assertEquals(container.getWidth() + "x" + container.getHeight(), view.getWidth() + "x" + view.getBottom());
        assertTrue(view.getTop() > container.getHeight() / 2);
        // A tap one pixel above the banner's top misses it, and one pixel below reaches it.
        assertFalse(tapReaches(view.getTop() - 1, 50));
        assertTrue(tapReaches(view.getTop() + 1, 50));
        // The first child acts as the close button.
        view.getChildAt(0).performClick();
        assertNull(view.getParent());
        assertClosed(banner);

        // Closed before its view came: the view is not shown.
        AdParam2 late = load(ad(51, "banner", "ev_banner"));
        AdSdk.getInstance().openAd(late, null);
        // Closed before idling, so the banner view never enters the container.
        AdSdk.getInstance().closeAd(late);
        idle();
        assertNull(container.findViewById(R.id.dn_id_banner));
    }
}
