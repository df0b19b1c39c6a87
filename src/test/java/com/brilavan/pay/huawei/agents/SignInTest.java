/*
 * Tests the start's sign-in chain with the server answering, the login check with the server
 * stopped, how each certification answer is stored and reported, how many runs AccountCheckTask
 * makes before giving up, and how the channel switches are read. start sets the channel config
 * only when given one, then builds the activity and takes the pay manager's agent. Results are
 * read from the stored account prefs, from events() (only app_ events, splash ones left out), from
 * SocialManagerNative's last login fields, and from the log.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.*;
import static com.brilavan.pay.huawei.agents.SignInHooks.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.pay.huawei.AccountCheckTask;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ChannelConfig;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.social.SocialManagerNative;
import com.brilavan.standin.ServerStandIn;
import com.brilavan.tj.TJManager;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pay.util.PayConfigHelper;

/** The start's sign-in chain, the certification outcomes and the channel switches. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AppActivity activity;
    private HuaweiAgent agent;

    @After
    public void hooks() {
        SignInHooks.reset();
    }

    @Before
    public void settle() throws Exception {
        SignInHooks.settle();
    }

    private void start(String channel) {
        // With null, the config set by SignInHooks.settle stays in place.
        if (channel != null) {
            CoreManager.getInstance().setChannelConfig(ChannelConfig.fromString(channel));
        }
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        agent = (HuaweiAgent) PayManager.getInstance().getAgent();
    }

    /** The sign-in's events: those of the splash ad that the start opens beside it are left out. */
    private static List<String> events() {
        List<String> events = TJManager.getInstance().getRecentEvents();
        // Drops any name not starting with app_ and any starting with app_splash.
        events.removeIf(e -> !e.startsWith("app_") || e.startsWith("app_splash"));
        return events;
    }

    private static void assertStored(String adult, String realname) {
        // "?" as the default tells a missing key apart from any stored value.
        assertEquals(adult, PrefsUtil.getString("huawei_account_adult_status", "?"));
        assertEquals(realname, PrefsUtil.getString("huawei_account_realname_status", "?"));
    }

    @Test
    public void startSignsInAndVerifiesLoginWithServer() throws Exception {
        // Added before the start so the start's owned-purchase query finds it; an empty list
        // afterwards shows it was consumed.
        IapClient.addOwnedPurchase("prireno_demo_coin_12", "payload-owned");
        start(null);
        waitFor(() -> agent.playerSignVerified && logged("PlayerId: " + Player.LOCAL_OPEN_ID), 10); // extra info
        assertEquals(-1, SocialManagerNative.lastLoginType);
        assertEquals(1, SocialManagerNative.lastLoginStatus);
        // Exactly these three events, in this order.
        assertEquals(Arrays.asList("app_login_ui_pop", "app_login_succ", "app_userinfo_post"), events());
        assertStored("1", "1");
        // owned purchases were queried and consumed
        assertTrue(new IapClient().obtainOwnedPurchases(new OwnedPurchasesReq()).getResult()
                .getInAppPurchaseDataList().isEmpty());
    }

    @Test
    public void loginCheckFailsWithServerDown() throws Exception {
        // Stopped before the start, so the login check gets no answer from the server.
        ServerStandIn.stop();
        start(null); // forced login is on
        waitFor(() -> logged("loginResult------"), 10);
        idle();
        // The login status still reads 1, but the player sign stays unverified and the latest
        // dialog shows the login check failure.
        assertFalse(agent.playerSignVerified);
        assertEquals(1, SocialManagerNative.lastLoginStatus);
        assertEquals("登录校验失败，请重新登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void certificationOutcomesStoreAndReport() throws Exception {
        start(null);
        waitFor(() -> events().contains("app_userinfo_post"), 10);
        // {hasAdult, status, adult, realname, listener told, AccountCheckTask's event}
        Object[][] cases = {
                {-1, 0, "-1", "0", null, "app_realname_pop"},
                {0, 0, "0", "1", null, "app_antiaddiction_pop"},
                {1, 0, "1", "1", true, null},
                {2, 0, "-1", "-1", null, null},
                {1, 7001, "-1", "-1", true, null},
                {0, 7001, "-1", "-1", null, null},
        };
        // Each case runs twice: first through AccountCheckTask directly, then through a sign-in
        // screen result.
        for (Object[] c : cases) {
            // Labels assertion messages, e.g. "1/7001".
            String name = c[0] + "/" + c[1];
            HuaweiGame.setCertification((int) c[0], (int) c[1]);
            TJManager.getInstance().clearRecentEvents();
            // Overwritten with a marker so the check below proves this run stored the adult status
            // itself.
            PrefsUtil.putString("huawei_account_adult_status", "x");
            List<Boolean> told = new ArrayList<>();
            AccountCheckTask task = new AccountCheckTask();
            task.setResultListener(told::add);
            // Runs on the test thread; the idle then runs what it posted.
            task.run();
            idle();
            assertStored((String) c[2], (String) c[3]);
            assertEquals(name, c[4] == null ? Arrays.asList() : Arrays.asList(c[4]), told);
            assertEquals(name, c[5] == null ? Arrays.asList() : Arrays.asList(c[5]), events());

            // the same answer after a sign-in screen result, through processAdult
            TJManager.getInstance().clearRecentEvents();
            PrefsUtil.putString("huawei_account_adult_status", "x");
            agent.startSignInIntent(activity);
            Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, new Intent());
            idle();
            assertStored((String) c[2], (String) c[3]);
            List<String> expected = new ArrayList<>();
            // E.g. {0, 0} expects app_antiaddiction_pop then app_userinfo_post, {1, 0} expects
            // only app_userinfo_post, and any 7001 case expects no event.
            if ((int) c[0] == 0 && (int) c[1] != 7001) {
                expected.add("app_antiaddiction_pop");
            }
            if ((int) c[1] != 7001) {
                expected.add("app_userinfo_post");
            }
            assertEquals(name, expected, events());
        }
        // app_realname_pop is tracked once
        HuaweiGame.setCertification(-1, 0);
        TJManager.getInstance().clearRecentEvents();
        new AccountCheckTask().run();
        idle();
        assertEquals(Arrays.asList(), events());
    }

    @Test
    public void pollerGivesUpAfterItsRuns() throws Exception {
        start(null);
        waitFor(() -> events().contains("app_userinfo_post"), 10); // the agent's own poller is done
        // With hasAdult 0, the task gets no final answer and keeps polling.
        HuaweiGame.setCertification(0, 0);
        for (boolean mmc : new boolean[]{true, false}) {
            List<Boolean> told = new ArrayList<>();
            AccountCheckTask task = new AccountCheckTask();
            task.setResultListener(told::add);
            task.setReceivedMmcChannel(mmc);
            // 25 runs with the mmc channel received, 75 without; none of them reports, and the
            // next run reports false.
            for (int i = mmc ? 25 : 75; i > 0; i--) {
                task.run();
            }
            idle();
            assertTrue(told.isEmpty());
            task.run();
            assertEquals(Arrays.asList(false), told);
        }
    }

    @Test
    public void minorWithCloginOffIsNotSignedInAfterTimeout() throws Exception {
        HuaweiGame.setCertification(0, 0);
        long t0 = System.currentTimeMillis();
        start("clogin=0");
        // the poller gives up on its 26th run (the channel config has come), 5 s in
        waitFor(() -> System.currentTimeMillis() - t0 > 6000, 10);
        // After giving up, the start does not sign in directly, stores adult "0", realname "1",
        // and tracks only app_antiaddiction_pop.
        assertTrue(logged("direct login = false"));
        assertStored("0", "1");
        assertEquals(Arrays.asList("app_antiaddiction_pop"), events());
    }

    @Test
    public void switchesAreOnUnlessAnExplicitZero() throws Exception {
        // A switch is off only for the exact value 0: "abc" and an empty value both count as on.
        start("auth=0;indulge=1;clogin=abc;more=");
        waitFor(() -> events().contains("app_userinfo_post"), 10);
        assertFalse(PayConfigHelper.isAuthEnabled());
        assertTrue(PayConfigHelper.isIndulgeEnabled());
        assertTrue(PayConfigHelper.isCloginEnabled());
        assertTrue(PayConfigHelper.isMoreEnabled());

        File xml = new File(activity.getFilesDir(), "EvtevelPrefs.xml");
        try (FileWriter w = new FileWriter(xml)) {
            // The same switches stored in the files dir prefs under MMChnl.
            w.write("<map><MMChnl>auth=1;more=0;clogin=0</MMChnl></map>");
        }
        CoreManager.getInstance().setChannelConfig(ChannelConfig.fromString("clogin=1"));
        assertTrue(PayConfigHelper.isCloginEnabled()); // core's config comes first
        // more is on even though the file says more=0, so the file is not read while the core
        // holds a config.
        assertTrue(PayConfigHelper.isMoreEnabled());
        CoreManager.getInstance().setChannelConfig(null);
        // With the core config cleared, the file's values apply: more and clogin off, auth on, and
        // indulge (absent there) on.
        assertFalse(PayConfigHelper.isMoreEnabled());
        assertFalse(PayConfigHelper.isCloginEnabled());
        assertTrue(PayConfigHelper.isAuthEnabled());
        assertTrue(PayConfigHelper.isIndulgeEnabled());
        assertTrue(xml.delete());
        // With the file gone, more is on again.
        assertTrue(PayConfigHelper.isMoreEnabled());
    }
}
