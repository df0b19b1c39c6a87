/*
 * Robolectric tests of the splash ad: opening it from the app's own config, choosing a source from
 * a fetched config, and reading adapter names from assets. start() builds AppActivity and drains
 * the main looper, so the app's startup work is done before a test touches AdSdk or
 * SplashAdManager. The first test follows a splash from open to close through the container, the
 * tracked events and ADNative's recorded statuses. The other two build fresh SplashAdManager
 * instances and read ADManagerNative.lastOpenName and lastOpenResult to see which agent an open
 * tried and that it failed.
 */
package com.brilavan.ad.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.View;

import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.jni.ADNative;
import com.brilavan.standin.ServerStandIn;
import com.brilavan.tj.TJManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    /**
     * Runs before each test, so the server answers before AppActivity starts.
     */
    @Before
    public void startServers() throws Exception {
        ServerStandIn.start(); // the start's login check passes, as on a plain start
    }

    private static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        // Drains every task the activity's setup posted to the main looper, so the SDK is ready
        // before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void natSplashFromAppConfigShowsClosesOnClickAndReturn() {
        ActivityController<AppActivity> app = start();
        NativeAdContainer container = AdSdk.getInstance().getContainer();
        // Resets the recorded statuses and the event list, so the later checks see only what this
        // open produces.
        ADNative.reset();
        TJManager.getInstance().clearRecentEvents();

        assertTrue(SplashAdManager.getSplashManager().openSplashAd());
        shadowOf(Looper.getMainLooper()).idle();
        // The open adds the splash on top, so it is the container's last child.
        View splash = container.getChildAt(container.getChildCount() - 1);
        assertTrue(splash instanceof BaseNativeView);
        List<String> events = TJManager.getInstance().getRecentEvents();
        // The list is the failure message, so a missing event shows what was sent instead.
        assertTrue(events.toString(), events.contains("dnwx_load_ad") && events.contains("app_splash_start"));

        splash.performClick(); // the whole splash is the ad's click target
        // Advances the looper clock by 500 ms, so delayed tasks posted by the click also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(splash.getParent());
        // Removal alone does not report a close: the status recorded under key -1 is still
        // something other than STATUS_CLOSED here.
        assertNotEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(-1));
        app.pause().resume(); // back from the ad's page: the clicked splash closes
        // Only after the pause and resume is STATUS_CLOSED recorded under key -1.
        assertEquals(Integer.valueOf(AdParam2.STATUS_CLOSED), ADNative.sourceItemStatuses.get(-1));
    }

    /** Opens a fresh manager whose app config is absent (AdSdk without application), reading cfg from prefs. */
    private static boolean openFromFetched(String cfg) {
        // The fetched config goes into the prefs file "evtevel_adCfg2" under key "config", which
        // the new manager reads when the app config is absent.
        PrefsUtil.putString("evtevel_adCfg2", "config", cfg);
        SplashAdManager manager = new SplashAdManager();
        manager.loadAdapterNames(RuntimeEnvironment.getApplication());
        // Clears both values, so what is checked afterwards comes only from this open.
        ADManagerNative.lastOpenName = null;
        ADManagerNative.lastOpenResult = 0;
        return manager.openSplashAd();
    }

    /** A splash config; each sid sN belongs to an agent "ag_sN" that has no adapter, so the pick shows in openResult's name. */
    private static String cfg(String position, int rate, String strategy, String rates, String... sids) {
        // Builds one position, one strategy and one agent per sid. For example cfg("splash", 100,
        // "first", "", "s0") gives a position splash of type splash, rate 100 and strategy first;
        // a strategy first with rates [] and sids ["s0"]; and an agent ag_s0 with sid s0 and code
        // c. The rates text is pasted between the brackets unquoted.
        StringBuilder s = new StringBuilder("{\"positions\":[{\"name\":\"" + position + "\",\"type\":\"splash\",\"rate\":" + rate
                + ",\"strategy\":\"" + strategy + "\"}],\"strategies\":[{\"name\":\"" + strategy + "\",\"rates\":[" + rates
                + "],\"sids\":[");
        StringBuilder agents = new StringBuilder();
        for (int i = 0; i < sids.length; i++) {
            // A comma goes only before the second and later items; an empty sid still gets an
            // agent, named "ag_".
            s.append(i > 0 ? "," : "").append('"').append(sids[i]).append('"');
            agents.append(i > 0 ? "," : "").append("{\"name\":\"ag_").append(sids[i])
                    .append("\",\"sids\":[{\"sid\":\"").append(sids[i]).append("\",\"code\":\"c\"}]}");
        }
        return s.append("]}],\"agents\":[").append(agents).append("]}").toString();
    }

    private static void assertPick(String expectedName, String cfg) {
        // No agent has an adapter, so every open fails and only the recorded name tells the picks
        // apart; the config is the failure message.
        assertFalse(openFromFetched(cfg));
        assertEquals(-1, ADManagerNative.lastOpenResult);
        assertEquals(cfg, expectedName, ADManagerNative.lastOpenName);
    }

    @Test
    public void fetchedConfigPicksSourceByRatesOrFirstPlainSid() {
        // Keeps the game activity so the finally block can restore it.
        AppActivity game = start().get();
        NativeAdContainer container = AdSdk.getInstance().getContainer();
        AdSdk.getInstance().init(new Activity(), null); // the app config is absent
        // The finally block puts back the game activity and container even when an assertion
        // fails, so later tests see the app's SDK state.
        try {
            // Weights 0,100,0 can only land on the second sid, s1.
            assertPick("ag_s1", cfg("splash", 100, "w_rate", "0,100,0", "s0", "s1", "s2"));
            // With every weight 0 the pick falls to the first sid, s0.
            assertPick("ag_s0", cfg("splash", 100, "w_rate", "0,0", "s0", "s1"));
            // Under "first" the empty sid and s_bid are passed over, so s2 is used.
            assertPick("ag_s2", cfg("splash", 100, "first", "", "", "s_bid", "s2"));
            // e_rate with no rates passes over s_bid and takes s1.
            assertPick("ag_s1", cfg("splash", 100, "e_rate", "", "s_bid", "s1"));
            // When every sid ends in _bid, the first one, a_bid, is still used.
            assertPick("ag_a_bid", cfg("splash", 100, "first", "", "a_bid", "b_bid"));
            // a rate pick past the end of the sids, a rate of 0, no splash position and no strategy all fail
            String longRates = cfg("splash", 100, "w_rate", "0,100", "s0");
            // For these failing configs the recorded name is expected to equal the whole config
            // text.
            assertPick(longRates, longRates);
            String never = cfg("splash", 0, "first", "", "s0");
            assertPick(never, never);
            // With only a banner position, the recorded name is the empty string.
            assertPick("", cfg("banner", 100, "first", "", "s0"));
            // Renames only the strategy entry; the position is named "splash", so it keeps asking
            // for strategy "first", which is now missing.
            String noStrategy = cfg("splash", 100, "first", "", "s0").replace("{\"name\":\"first\"", "{\"name\":\"other\"");
            assertPick(noStrategy, noStrategy);
        } finally {
            AdSdk.getInstance().init(game, container);
        }
    }

    @Test
    public void adapterNamesKeyedLowercaseFirstFileWinsOnlyForLowercaseAgents() throws Exception {
        start();
        // An asset set of our own: an apk holding assets/adapters/*, read in name order.
        File apk = File.createTempFile("adapters", ".apk");
        apk.deleteOnExit();
        // The entries sit under assets/adapters/ so that the AssetManager below lists them as that
        // asset folder.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Each row is file name, agent and adapter name: hw appears in a.xml and b.xml, Ev in
            // c.xml and d.xml, and the .txt file carries agent txt.
            String[][] files = {{"a.xml", "hw", "First"}, {"b.xml", "hw", "Second"}, {"c.xml", "Ev", "First"},
                    {"d.xml", "Ev", "Second"}, {"e.txt", "txt", "Ignored"}};
            for (String[] f : files) {
                zip.putNextEntry(new ZipEntry("assets/adapters/" + f[0]));
                zip.write(("<adapter><agent>" + f[1] + "</agent><adaptername>" + f[2] + "</adaptername></adapter>").getBytes());
                zip.closeEntry();
            }
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        SplashAdManager manager = new SplashAdManager();
        // Overrides only getAssets, so loadAdapterNames reads this apk while every other call goes
        // to the application.
        manager.loadAdapterNames(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        // Lookup by "HW" finds hw's entry under a lowercase key, and the first file, a.xml, wins.
        assertEquals("First", manager.getAdapterName("HW"));
        // For agent "Ev" the later file, d.xml, wins, and the lowercase lookup "ev" finds it.
        assertEquals("Second", manager.getAdapterName("ev"));
        // The agent in e.txt is never registered.
        assertNull(manager.getAdapterName("txt"));
        // a registered adapter whose class is missing fails the open
        ADManagerNative.lastOpenResult = 0;
        // Agent hw maps to adapter "First", which has no class, so the open returns false and
        // records -1.
        assertFalse(manager.startSplashAdapter("hw", "", "", "c", "splash", false));
        assertEquals(-1, ADManagerNative.lastOpenResult);
    }
}
