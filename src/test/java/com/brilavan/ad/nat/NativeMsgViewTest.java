/*
 * Robolectric tests of msg-style native ads shown in the app's NativeAdContainer on a 360 x 640
 * mdpi screen, and of the image preload through NativeAdLoader2. Setup resets ADNative's records
 * and lastOpenResult, then builds AppActivity and keeps its container. msg() turns a
 * "subStyle,width,x,y" string into an AdParam2, open() puts text-only NativeAdData into
 * NativeDispatchProxy, opens the ad through AdSdk and returns the view it added, and
 * assertGeometry checks both the size written back into the param and the view's layout params.
 * Failures are found as codes in the "ad-manager" log, and the preload tests poll with await
 * because loading finishes off the main thread.
 */
package com.brilavan.ad.nat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.ad.util.NativeAdLoader2;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADManagerNative;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.common.NativeDispatchProxy;
import com.brilavan.ad.nat.msgview.NativeMsgView;
import com.brilavan.ad.widget.RatioFrameLayout;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.standin.ServerStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Msg ads shown through the dispatcher in the app's container (screen 360 x 640 px), and the image preload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class NativeMsgViewTest {
    /**
     * Taken from AdSdk after the activity is set up; open() and the tests add ads to it and read
     * them back.
     */
    private NativeAdContainer container;

    @Before
    public void start() throws Exception {
        ServerStandIn.start(); // the start's login check passes, as on a plain start
        // Cleared before the activity starts, so recorded statuses and open results come only from
        // this test.
        ADNative.reset();
        ADManagerNative.lastOpenResult = 0;
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        container = AdSdk.getInstance().getContainer();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A msg ad as the game passes it (agent Evtevel); geometry is "subStyle,width,x,y". */
    private static AdParam2 msg(int id, String geometry) {
        // The -1 limit keeps trailing empty fields too, so a four-field geometry always gives four
        // entries and an empty width reaches the param as "".
        String[] g = geometry.split(",", -1);
        HashMap<String, String> p = new HashMap<>();
        p.put("id", "" + id);
        p.put("type", "msg");
        p.put("code", "ev_msg_code");
        p.put("agent", "Evtevel");
        p.put("sid", "ev_msg");
        p.put("positionName", "msg" + id);
        p.put("openType", "msg");
        p.put("status", "1");
        p.put("subStyle", g[0]);
        p.put("width", g[1]);
        p.put("x", g[2]);
        p.put("y", g[3]);
        return new AdParam2(p);
    }

    /** Keeps text-only data for the ad in the dispatcher, opens it, and returns the view shown (or null). */
    private NativeMsgView open(AdParam2 ad) {
        // Only a title is set, so the view gets no image to wait for.
        NativeAdData data = new NativeAdData(container.getContext(), ad);
        data.setTitle("Title");
        NativeDispatchProxy.getInstance().putNativeData(ad.getId(), data);
        // The open adds at most one child; when it does, that child sits at the old count.
        int before = container.getChildCount();
        AdSdk.getInstance().openAd(ad, null);
        idle();
        return container.getChildCount() > before ? (NativeMsgView) container.getChildAt(before) : null;
    }

    /** Geometry written back into the param, and the view's own. */
    private static void assertGeometry(String expected, AdParam2 ad, NativeMsgView view) {
        // The form is "WxH@x,y", for example "200x200@30,40" for a 200 px square at x 30, y 40.
        assertEquals(expected, ad.getParam("width") + "x" + ad.getParam("height")
                + "@" + ad.getParam("x") + "," + ad.getParam("y"));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so the view's own params are checked only
        // when it has a pixel width.
        if (lp.width > 0) {
            assertEquals(expected, lp.width + "x" + lp.height + "@" + lp.leftMargin + "," + lp.topMargin);
        }
    }

    /** Whether a failure with this code was logged since the last call. */
    private static boolean failedWith(String code) {
        // The trailing space keeps codes apart: "deviceId=-1 " does not match a line holding
        // "deviceId=-19 ".
        boolean found = ShadowLog.getLogsForTag("ad-manager").stream().anyMatch(l -> l.msg.contains("deviceId=" + code + " "));
        // Clearing the log means the next call sees only failures logged after this one.
        ShadowLog.clear();
        return found;
    }

    private static String size(View v) {
        // Raw layout params, so -1 stands for MATCH_PARENT and -2 for WRAP_CONTENT.
        return v.getLayoutParams().width + "x" + v.getLayoutParams().height;
    }

    @Test
    public void squareAdIsClampedToScreenAndItsCloseButtonClosesIt() {
        // A 200 px square at 30,40 fits inside 360 x 640, so it is kept as given.
        AdParam2 inside = msg(1, "2,200,30,40");
        assertGeometry("200x200@30,40", inside, open(inside));
        // A 300 px square at y 500 has only 640 - 500 = 140 px below it; the expected result is a
        // 140 px square at x 110.
        AdParam2 low = msg(2, "2,300,10,500");
        NativeMsgView view = open(low);
        assertGeometry("140x140@110,500", low, view);
        View close = view.findViewById(R.id.close_view);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertNull(view.getParent());
        // Closing records STATUS_CLOSED under the ad's id, 2.
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(2));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void style1FillsLandscapeScreenWithMediaAt16To9AndKeepsItsButtonOnIt() {
        AdParam2 ad = msg(3, "1,200,30,40");
        NativeMsgView view = open(ad);
        // Style 1 ignores the given width and position and takes the whole 640 x 360 landscape
        // screen.
        assertGeometry("640x360@0,0", ad, view);
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        assertEquals(16f / 9f, ((RatioFrameLayout) view.findViewById(R.id.fl_mediaViewContainer)).getRatio(), 1e-6);
        View button = view.findViewById(R.id.dialog_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The button's top must be below 0 and its bottom at most 360, so all of it is on the
        // screen; the message shows both values.
        assertTrue(at[1] + "+" + button.getHeight(), at[1] > 0 && at[1] + button.getHeight() <= 360);
    }

    @Test
    public void style3IsFourByThreeWithHalfWidthButton() {
        AdParam2 ad = msg(4, "3,320,20,40");
        NativeMsgView view = open(ad);
        // Style 3 keeps width 320 and takes height 320 * 3 / 4 = 240.
        assertGeometry("320x240@20,40", ad, view);
        // The button is half the ad's width, 160 px, and 58 px high.
        assertEquals("160x58", size(view.findViewById(R.id.dialog_btn)));
    }

    @Test
    public void styles4To6SizeTheirButtonsFromWidth() {
        // Expected button sizes for styles 4, 5 and 6 in turn; style 5's -1 is a MATCH_PARENT
        // width.
        String[] buttons = {"60x26", "-1x23", "60x26"};
        NativeMsgView view = null;
        for (int style = 4; style <= 6; style++) {
            // Ids 14 to 16 give each style its own data and status records.
            AdParam2 ad = msg(10 + style, style + ",140,40,100");
            view = open(ad);
            assertGeometry("140x140@40,100", ad, view);
            assertEquals("style " + style, buttons[style - 4], size(view.findViewById(R.id.dialog_btn)));
        }
        // Checked on the last view opened, style 6.
        View media = view.findViewById(R.id.fl_mediaViewContainer);
        assertEquals(7, ((RelativeLayout.LayoutParams) media.getLayoutParams()).topMargin);
    }

    @Test
    public void badGeometryFailsTheOpen() {
        int id = 20;
        // One geometry has an empty width and the other has y 700, past the 640 px screen.
        for (String geometry : new String[] {"2,,0,0", "2,100,0,700"}) {
            // Reset on each round, so -1 comes from this open only.
            ADManagerNative.lastOpenResult = 0;
            AdParam2 ad = msg(id++, geometry);
            assertNull(geometry, open(ad));
            assertEquals(geometry, -1, ADManagerNative.lastOpenResult);
            assertTrue(geometry, failedWith("-19"));
            // A failed open records lock status 0 for the ad's id.
            assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(ad.getId()));
        }
        // Good geometry shows, and the dispatcher says so to its caller.
        AdParam2 good = msg(id, "2,100,0,0");
        // Dispatched directly, without open(), to read the boolean the dispatcher returns.
        NativeDispatchProxy.getInstance().putNativeData(id, new NativeAdData(container.getContext(), good));
        assertTrue(NativeDispatchProxy.getInstance().dispatchNativeAd(good, container));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times every 20 ms, about 5 s, draining the looper each time so results
        // posted from worker threads are applied; on timeout it returns quietly and the assertions
        // that follow fail.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static int pixel(View image) {
        // Fails with a ClassCastException unless the view shows a bitmap drawable; the centre
        // pixel is read because it is inside the image whatever its size.
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void preloadKeepsTheImageWritesItsSizeAndTheOpenShowsItWithTheIcon() throws Exception {
        AdParam2 ad = msg(30, "0,100,0,0");
        // loadAd creates the native data that getNativeData returns and the preload then fills.
        AdSdk.getInstance().loadAd(ad);
        idle();
        NativeData data = AdSdk.getInstance().getNativeData(ad);
        NativeAdLoader2.loadNativeAd(ad);
        await(() -> data.getBitmap() != null);
        // The preload replaces the requested width 100 with the image's size, 320 x 180.
        assertEquals("320x180", ad.getParam("width") + "x" + ad.getParam("height"));
        AdSdk.getInstance().openAd(ad, null);
        idle();
        NativeMsgView view = (NativeMsgView) container.getChildAt(container.getChildCount() - 1);
        ImageView icon = view.findViewById(R.id.img_icon);
        // The icon loads on its own after the open, so its drawable is awaited separately.
        await(() -> icon.getDrawable() != null);
        assertEquals(Integer.valueOf(AdParam2.STATUS_SHOWN), ADNative.sourceItemStatuses.get(30));
        // The expected centre pixels tell the big image and the icon apart.
        assertEquals("image", 0xFF43A047, pixel(view.findViewById(R.id.img_big)));
        assertEquals("icon", 0xFFF57C00, pixel(icon));
    }

    @Test
    public void preloadFailsOnBadImageNoDataOrNothingToShow() throws Exception {
        AdParam2 broken = msg(31, "0,100,0,0");
        NativeAdData bad = new NativeAdData(container.getContext(), broken);
        // An image path that cannot be read fails the preload with code -13, marks the ad
        // STATUS_FAILED and drops its native data.
        bad.setImageList(Collections.singletonList("file:/nonexistent.png"));
        NativeDispatchProxy.getInstance().putNativeData(31, bad);
        NativeAdLoader2.loadNativeAd(broken);
        await(() -> broken.getStatus() == AdParam2.STATUS_FAILED);
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), ADNative.sourceItemStatuses.get(31));
        assertNull(AdSdk.getInstance().getNativeData(broken));
        assertTrue(failedWith("-13"));

        // No data was stored for id 32, so the preload fails at once with -19 and sets
        // lastOpenResult to -1, without any waiting.
        NativeAdLoader2.loadNativeAd(msg(32, "0,100,0,0"));
        assertEquals(-1, ADManagerNative.lastOpenResult);
        assertTrue(failedWith("-19"));

        AdParam2 bare = msg(33, "0,100,0,0");
        // Data with neither title nor image leaves nothing to show, so this preload also fails
        // with -19.
        NativeDispatchProxy.getInstance().putNativeData(33, new NativeAdData(container.getContext(), bare));
        NativeAdLoader2.loadNativeAd(bare);
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), ADNative.sourceItemStatuses.get(33));
        assertTrue(failedWith("-19"));
    }
}
