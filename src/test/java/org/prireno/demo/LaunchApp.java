package org.prireno.demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brilavan.standin.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would and prints what the SDK does for ten seconds. Not a test: surefire
 * leaves it out of the default run (README gives the command that runs it).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        ServerStandIn.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 200; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ServerStandIn.stop();
    }
}
