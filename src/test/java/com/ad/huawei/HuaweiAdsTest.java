/*
 * Drives Huawei plaque and native ads through AdSdk load, open and close after the demo activity
 * has started. Each test reads its results from several places: what the engine side was told
 * (ADNative's per-id status and lock maps and ADManagerNative.lastOpenResult), the recent
 * TJManager event ids, and the log lines ShadowLog keeps. The HMS loader classes in use let a test
 * make the next load fail or return an ad without an image. start resets this shared state before
 * the activity is built and clears the log afterwards, so logged() matches only the test's own
 * lines. idle drains the main looper, so that posted callbacks finish before the next assertion.
 */
package com.ad.huawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.appcleaner.applock.msg_style.R;
import com.brilavan.ad.common.ADManagerNative;
import com.brilavan.ad.common.AdParam2;
import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.NativeAdData;
import com.brilavan.ad.nat.msgview.NativeMsgView;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.core.kinetic.settings.ConfigValues;
import com.brilavan.standin.ServerStandIn;
import com.brilavan.tj.TJManager;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.nativead.MediaView;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Properties;

/** Huawei plaque and native ads as the game asks for them: AdSdk load / open / close after the start. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiAdsTest {
    private NativeAdContainer container;

    @Before
    public void start() throws Exception {
        ServerStandIn.start(); // the start's login check passes, as on a plain start
        // These are static maps and fields shared by every test, so they are reset before each
        // start. Values left over from an earlier test could otherwise satisfy an assertion.
        ADNative.reset();
        ADManagerNative.lastOpenResult = 0;
        TJManager.getInstance().clearRecentEvents();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Runs what the activity's setup posted to the main looper, so the ad SDK is ready before
        // its container is read.
        idle();
        // Tests take this container's child count before an open and use that count as the index
        // of the view the open adds.
        container = AdSdk.getInstance().getContainer();
        // Drops the start's own log lines, so a match can only come from the test.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game's params; extra holds key, value pairs that add. */
    private static AdParam2 ad(int id, String type, String... extra) {
        // Every ad goes to the Huawei agent, with code, sid and openType derived from type. For
        // example, ad(1, "plaque") gives code hw_plaque_code, sid hw_plaque, positionName pos1 and
        // status 1.
        HashMap<String, String> p = new HashMap<>();
        p.put("id", "" + id);
        p.put("type", type);
        p.put("code", "hw_" + type + "_code");
        p.put("agent", "Huawei");
        p.put("sid", "hw_" + type);
        p.put("positionName", "pos" + id);
        p.put("openType", type);
        p.put("status", "1");
        // Extras are read in pairs after the defaults, so an extra key replaces a default one. An
        // odd count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extra.length; i += 2) {
            p.put(extra[i], extra[i + 1]);
        }
        return new AdParam2(p);
    }

    /**
     * Returns the same ad, so a test can load it and assert on it in one expression.
     */
    private static AdParam2 load(AdParam2 ad) {
        AdSdk.getInstance().loadAd(ad);
        idle();
        return ad;
    }

    private static void open(AdParam2 ad) {
        AdSdk.getInstance().openAd(ad, null);
        idle();
    }

    private static Integer status(AdParam2 ad) {
        // The last status the engine side recorded for this id, or null when nothing was recorded
        // for it.
        return ADNative.sourceItemStatuses.get(ad.getId());
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring. Expected texts such as "deviceId=-18 " keep a trailing space so
        // that a longer code starting with the same digits does not match.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Closed and unlocked, as the engine was told. */
    private static void assertClosed(AdParam2 ad) {
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), status(ad));
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(ad.getId()));
    }

    @Test
    public void plaqueLoadsShowsRewardsAndCloses() {
        AdParam2 plaque = load(ad(1, "plaque"));
        assertTrue(logged("ADNative", "ad__data_default_loaded"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_LOADED), status(plaque));
        open(plaque);
        assertTrue(TJManager.getInstance().getRecentEvents().contains("ad_show"));
        // 1 is the result the engine side gets for a shown ad. These tests use -1 for a failed
        // open and 0 as the value start sets.
        assertEquals(1, ADManagerNative.lastOpenResult);
        assertClosed(plaque);
        // The close dropped the ad: the same id must load again before it shows.
        ShadowLog.clear();
        // A new AdParam2 with the same id is opened without a load. It must fail with the same
        // deviceId=-18 line that id 4 below gets.
        open(ad(1, "plaque"));
        assertTrue(logged("ad-manager", "id=1 agent=Huawei type=plaque sid=hw_plaque deviceId=-18 "));
    }

    @Test
    public void plaqueFailsToLoadBeforeItsShowAndToOpenDuringIt() {
        // The next interstitial loads fail with error number 3.
        InterstitialAd.setNextLoadFails(3);
        AdParam2 broken = load(ad(2, "plaque"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), status(broken));
        assertTrue(logged("ad-manager", "onLoadFail id=2 agent=Huawei type=plaque sid=hw_plaque deviceId=-20"));
        // The failed load never reached an open, so the result is still the 0 from start.
        assertEquals(0, ADManagerNative.lastOpenResult);

        // Opened before the load answered: the stand-in's show of an unloaded ad fails.
        AdParam2 early = ad(3, "plaque");
        AdSdk.getInstance().loadAd(early);
        AdSdk.getInstance().openAd(early, null);
        idle();
        assertTrue(logged("ad-manager", "openFail id=3 agent=Huawei type=plaque sid=hw_plaque deviceId=-20"));
        // The early open reports -1, and assertClosed shows that the failure also released the
        // lock.
        assertEquals(-1, ADManagerNative.lastOpenResult);
        assertClosed(early);

        // Reset, so the next -1 can only come from opening id 4.
        ADManagerNative.lastOpenResult = 0;
        open(ad(4, "plaque"));
        assertTrue(logged("ad-manager", "deviceId=-18 "));
        assertEquals(-1, ADManagerNative.lastOpenResult);
        // The lock is 0 again even though the ad never showed.
        assertEquals(Integer.valueOf(0), ADNative.lockStatuses.get(4));

        // Another id failing to load while one shows is that id's load failure.
        AdParam2 shown = load(ad(5, "plaque"));
        // No idle follows this open, so id 6's load and failure take place while id 5's open is
        // still under way.
        AdSdk.getInstance().openAd(shown, null);
        InterstitialAd.setNextLoadFails(3);
        AdParam2 other = load(ad(6, "plaque"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), status(other));
        assertTrue(logged("ad-manager", "onLoadFail id=6 "));
        // Id 5 still ends closed and unlocked, so the failure was charged to id 6 only.
        assertClosed(shown);
    }

    @Test
    public void adTestModeShowsAPlaqueOnLoadOnlyWithAContainer() throws Exception {
        ConfigValues.getInstance().getValue("adTest");
        // The private properties field is changed in place through reflection to turn adTest on.
        // The finally block turns it off and gives AdSdk its container back, so later tests run
        // with the normal setup.
        Field field = ConfigValues.class.getDeclaredField("properties");
        field.setAccessible(true);
        Properties settings = (Properties) field.get(ConfigValues.getInstance());
        settings.setProperty("adTest", "1");
        try {
            // shown at once, and closed by its user
            assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), status(load(ad(7, "plaque"))));
            // Without a container, the same kind of plaque only reaches LOADED, so the show on
            // load depends on the container.
            AdSdk.getInstance().init(container.getActivity(), null);
            assertEquals(Integer.valueOf(AdParam2.STATUS_LOADED), status(load(ad(8, "plaque"))));
        } finally {
            settings.setProperty("adTest", "0");
            AdSdk.getInstance().init(container.getActivity(), container);
        }
    }

    @Test
    public void nativeTypesLoadTheirDataMsgHandsItOn() {
        AdParam2 msg = load(ad(10, "msg"));
        // Only msg keeps its native data in AdSdk; the three native types loaded below return
        // null.
        NativeAdData data = (NativeAdData) AdSdk.getInstance().getNativeData(msg);
        // The code set by ad(), hw_msg_code, appears in each of the four text fields of the loaded
        // data.
        assertEquals("Title hw_msg_code|Description hw_msg_code|Button hw_msg_code|Source hw_msg_code",
                data.getTitle() + "|" + data.getDesc() + "|" + data.getButtonText() + "|" + data.getAdSource());
        assertTrue(data.getIconUrl().endsWith("/icon.png"));
        assertEquals(1, data.getImageList().size());
        assertEquals("SignleImg", data.getRenderType());
        assertEquals(Integer.valueOf(AdParam2.STATUS_LOADED), status(msg));
        int id = 11;
        // id++ gives these three ads the ids 11, 12 and 13.
        for (String type : new String[] {"natBanner", "natPlaque", "natVideo"}) {
            AdParam2 ad = load(ad(id++, type));
            // The type is the assertion message, so a failure names the type that broke.
            assertEquals(type, Integer.valueOf(AdParam2.STATUS_LOADED), status(ad));
            assertNull(type, AdSdk.getInstance().getNativeData(ad));
        }
    }

    @Test
    public void nativeLoadFailsWithoutImageOrWhenTheSdkFails() {
        // The next native ad comes back without an image. The load must then fail, log
        // deviceId=-13 and keep no data for the game.
        NativeAdLoader.setNextAdHasNoImage(true);
        AdParam2 noImage = load(ad(20, "msg"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), status(noImage));
        assertTrue(logged("ad-manager", "deviceId=-13 "));
        assertNull(AdSdk.getInstance().getNativeData(noImage));

        // The next native load fails with error 5, which the manager logs as errorNumber=5.
        NativeAdLoader.setNextLoadFails(5);
        AdParam2 failed = load(ad(21, "natPlaque"));
        assertEquals(Integer.valueOf(AdParam2.STATUS_FAILED), status(failed));
        assertTrue(logged("ad-manager", "deviceId=-20 hasSupport= errorNumber=5"));
    }

    /** The only child of view is a NativeView wrapping what view held; its media view, if any. */
    private static NativeView registered(ViewGroup view) {
        assertEquals(1, view.getChildCount());
        NativeView nativeView = (NativeView) view.getChildAt(0);
        // Two levels inside the NativeView there must be a non-empty group. A failed cast or
        // assertion here means the ad view was not wrapped as expected. The NativeView itself is
        // returned for holds() to search.
        ViewGroup wrapper = (ViewGroup) ((ViewGroup) nativeView.getChildAt(0)).getChildAt(0);
        assertTrue(wrapper.getChildCount() > 0);
        return nativeView;
    }

    private static boolean holds(View view, Class<?> type) {
        // Depth-first search that is true when view or any of its descendants is an instance of
        // type.
        if (type.isInstance(view)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void msgOpensRegisteredWithItsImageClicksAndClosesAway() throws InterruptedException {
        // subStyle, width and the x, y position are extras only this msg test sets.
        AdParam2 msg = load(ad(30, "msg", "subStyle", "2", "width", "200", "x", "0", "y", "0"));
        // The open appends the msg view, so the count taken before it is the index that view gets.
        int before = container.getChildCount();
        open(msg);
        NativeMsgView view = (NativeMsgView) container.getChildAt(before);
        registered(view);
        // Waits for the big image view, for up to 250 rounds of a 20 ms sleep followed by a looper
        // idle (about 5 seconds). The sleep gives work outside the main looper time to post its
        // result.
        for (int i = 0; i < 250 && view.findViewById(R.id.img_big) == null; i++) {
            Thread.sleep(20);
            idle();
        }
        Bitmap image = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.img_big)).getDrawable()).getBitmap();
        // The pixel at the image's centre must be exactly this opaque ARGB colour.
        assertEquals(0xFF43A047, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        assertTrue(TJManager.getInstance().getRecentEvents().contains("ad_show"));
        view.performClick();
        assertTrue(logged("ad-manager", "onClicked id: 30"));

        // Closing must take the view out of its parent, log the Huawei close, drop the native data
        // and leave the engine with the ad closed and unlocked.
        AdSdk.getInstance().closeAd(msg);
        assertNull(view.getParent());
        assertTrue(logged("ad-huawei", "nativeClose type：msg"));
        assertNull(AdSdk.getInstance().getNativeData(msg));
        assertClosed(msg);
        ShadowLog.clear();
        // With its native data dropped, the same ad cannot open again until it is loaded again.
        open(msg);
        assertTrue(logged("ad-manager", "msg native data is null"));
    }

    @Test
    public void natVideoRegistersItsMediaView() {
        AdParam2 video = load(ad(40, "natVideo"));
        int before = container.getChildCount();
        open(video);
        // holds searches the whole registered NativeView, so the media view may sit at any depth.
        assertTrue(holds(registered((ViewGroup) container.getChildAt(before)), MediaView.class));
        assertTrue(TJManager.getInstance().getRecentEvents().contains("ad_show"));
        AdSdk.getInstance().closeAd(video);
        // The close removes exactly the one view that the open added.
        assertEquals(before, container.getChildCount());
        assertClosed(video);
    }
}
