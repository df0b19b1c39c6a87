package org.prireno.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brilavan.ad.common.AdSdk;
import com.brilavan.ad.common.NativeAdContainer;
import com.brilavan.ad.nat.base.BaseNativeView;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAgentInitialisesAndSplashShows() throws Exception {
        ShadowLog.stream = System.out;
        // The server has to be up before the activity is built, so that requests made during
        // startup find it.
        ServerStandIn.start();
        try {
            Robolectric.buildActivity(AppActivity.class).setup();
            // Runs the work that setup posted to the main looper, so the callbacks it queued have
            // happened before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PayManager.getInstance().getAgent().isInited());
            assertNotNull(PayManager.getInstance().getAgent().mFeeInfo);
            // the natSplash of assets/adconfig.json, over the game
            NativeAdContainer container = AdSdk.getInstance().getContainer();
            // The last child is the one drawn on top, so the splash is expected above the game.
            View splash = container.getChildAt(container.getChildCount() - 1);
            assertTrue(splash instanceof BaseNativeView && splash.isShown());
            // the splash config fetched for a later start
            String body = "";
            // Polls at most 100 times, 50 ms apart (about five seconds). If the config never
            // arrives, body stays "" and the equals check fails.
            for (int i = 0; i < 100 && body.isEmpty(); i++) {
                Thread.sleep(50);
                body = PrefsUtil.getString("evtevel_adCfg2", "config", "");
            }
            assertEquals(new String(Files.readAllBytes(Paths.get("stubs/com/brilavan/standin/splash.json"))), body);
        } finally {
            // Stopping here frees the port even after a failed assert.
            ServerStandIn.stop();
        }
    }
}
