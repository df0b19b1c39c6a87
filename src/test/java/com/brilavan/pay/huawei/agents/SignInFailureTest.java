/*
 * Checks how the Huawei agent reacts when a step of its sign-in fails: the silent sign-in, the
 * sign-in screen's result, the games init, the player info fetch, and an init that fails while
 * offline. Each test queues a failure code for the next call of one step, builds a fresh
 * AppActivity through start, then polls the main looper until the expected dialog, sign-in screen
 * request or tracked event appears. Dialogs are checked through the latest shown AlertDialog, so
 * the helpers take the previous dialog and wait for a different one. SignInHooks settles agents of
 * earlier tests before each test and clears the queued codes after it.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.*;
import static com.brilavan.pay.huawei.agents.SignInHooks.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ChannelConfig;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.social.SocialManagerNative;
import com.brilavan.tj.TJManager;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.libPay.Huawei.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The sign-in failure branches and their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SignInFailureTest {
    /**
     * Compared exactly with the exit notice dialog's message.
     */
    private static final String EXIT_TIPS = "根据国家规定，进入游戏需实名认证。请退出游戏，前往实名认证后再进入游戏";
    /**
     * Both fields are replaced by every call of start.
     */
    private AppActivity activity;
    private HuaweiAgent agent;

    /**
     * Clears queued failure codes, certification and channel config, so nothing queued by one test
     * is read by the next test's start.
     */
    @After
    public void hooks() {
        SignInHooks.reset();
    }

    @Before
    public void settle() throws Exception {
        SignInHooks.settle();
    }

    private void start(String channel) {
        // The channel config is set before the activity is built so the start reads it; clogin=0
        // always comes first, e.g. "clogin=0;more=1".
        CoreManager.getInstance().setChannelConfig(ChannelConfig.fromString("clogin=0;" + channel));
        // Cleared here so count sees only events tracked from this start on.
        TJManager.getInstance().clearRecentEvents();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The cast fails if the pay manager holds an agent of another class.
        agent = (HuaweiAgent) PayManager.getInstance().getAgent();
    }

    private static int count(String event) {
        // E.g. after two sign-in screen pops since the last clear, count("app_login_ui_pop") is 2.
        return Collections.frequency(TJManager.getInstance().getRecentEvents(), event);
    }

    /** Waits for a new dialog and checks its title and message. */
    private AlertDialog dialog(AlertDialog previous, String title, String message) throws InterruptedException {
        // Polls every 50 ms for up to 10 s, idling the main looper each time; with previous null,
        // any dialog ends the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous, 10);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle().toString());
        assertEquals(message, shadowOf(d).getMessage().toString());
        return d;
    }

    private AlertDialog indulge(AlertDialog previous) throws InterruptedException {
        return dialog(previous, activity.getString(R.string.indulge_title), activity.getString(R.string.indulge_tips));
    }

    private IntentForResult signInScreen() throws InterruptedException {
        // getNextStartedActivityForResult below consumes the request, so a later wait here only
        // passes on a new one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10);
        IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountAuthService.ACTION_SIGN_IN, r.intent.getAction());
        // The sign-in screen must be asked for with the sign-in action and request code 8888.
        assertEquals(8888, r.requestCode);
        return r;
    }

    /** Opens the sign-in screen and hands back its result, read as failing with this code. */
    private void screenResult(int failure, Intent data) throws InterruptedException {
        agent.startSignInIntent(activity);
        IntentForResult r = signInScreen();
        // Queued only after the screen was requested, so it is read when the result is parsed; 0
        // queues no failure, as reset does.
        AccountAuthManager.setNextSignInResultFailure(failure);
        shadowOf(activity).receiveResult(r.intent, Activity.RESULT_OK, data);
        // Runs the work the result handler posted to the main looper.
        idle();
    }

    @Test
    public void silentSignInFailures() throws Exception {
        // With more=0, code 2002 leads to the sign-in screen being requested.
        AccountAuthService.setNextSilentSignInFailure(2002);
        start("more=0");
        signInScreen();
        HuaweiGame.setCertification(-1, 0); // 2002 started the account polling
        waitFor(() -> count("app_realname_pop") == 1, 10);
        // Put back to the default answer before the next start.
        HuaweiGame.setCertification(1, 0);

        AccountAuthService.setNextSilentSignInFailure(7401);
        start("more=1");
        // Kept so the end of the test can prove no later dialog was shown.
        AlertDialog d = indulge(null);

        AccountAuthService.setNextSilentSignInFailure(2005);
        start("more=1");
        signInScreen();
        // With more=1, code 2005 also goes to the sign-in screen and leaves the player sign
        // unverified.
        assertFalse(agent.playerSignVerified);

        AccountAuthService.setNextSilentSignInFailure(7400);
        start("more=1");
        waitFor(() -> count("app_login_succ") == 1, 10);
        // Events were cleared at this start, so both pops were tracked during it before the
        // sign-in succeeded.
        assertEquals(2, count("app_login_ui_pop"));

        // more off: the sign-in is reported as done and a waiting payment fails with the code
        AccountAuthService.setNextSilentSignInFailure(2005);
        start("more=0");
        waitFor(() -> SocialManagerNative.lastLoginStatus == 1, 10);
        // Collects each payment the pay manager reports as finished.
        List<PayParams> finished = new ArrayList<>();
        PayManager.getInstance().setPayResultListener(new PayManager.PayResultListener() {
            public void onPayFinish(PayParams p) {
                finished.add(p);
            }

            public void onReissue(PayParams p) {
            }
        });
        PayParams p = new PayParams();
        p.setId(2);
        p.setPrice(600);
        p.setCode("prireno_demo_coin_6");
        // Queued again for the silent sign-in that the payment sets off.
        AccountAuthService.setNextSilentSignInFailure(2005);
        PayManager.getInstance().pay(activity, p);
        waitFor(() -> !finished.isEmpty(), 10);
        // Result 1 with return code "2005", no sign-in screen requested, and the latest dialog is
        // still the one from the 7401 start.
        assertEquals(1, finished.get(0).getPayResult());
        assertEquals("2005", finished.get(0).getReturnCode());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signInScreenResults() throws Exception {
        start("more=1");
        // A full sign-in first, so each later result comes from a screen opened by
        // startSignInIntent.
        waitFor(() -> count("app_login_succ") == 1, 10);
        screenResult(7021, new Intent());
        AlertDialog exit = dialog(null, "通知", EXIT_TIPS);
        screenResult(7401, new Intent());
        AlertDialog indulge = indulge(exit);

        // With auth=0, the same 7021 brings the login-failed dialog instead of the exit notice.
        CoreManager.getInstance().setChannelConfig(ChannelConfig.fromString("clogin=0;more=1;auth=0"));
        screenResult(7021, new Intent());
        AlertDialog fail = dialog(indulge, "提示", "登录失败，请重新登录");
        fail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // signs in again
        waitFor(() -> count("app_login_ui_pop") == 2, 10);

        screenResult(7400, new Intent()); // inits again, then signs in
        waitFor(() -> count("app_login_ui_pop") == 3, 10);

        screenResult(7021, null); // ignored: the failure stays unread
        assertSame(fail, ShadowAlertDialog.getLatestAlertDialog());
        // Parsing now reads the 7021 still queued from the ignored result, so it fails.
        assertFalse(AccountAuthManager.parseAuthResultFromIntent(new Intent()).isSuccessful());
    }

    @Test
    public void josAppsInitFailures() throws Exception {
        JosAppsClient.setNextInitFailure(7401);
        start("more=1");
        AlertDialog d = indulge(null);
        agent.showIndulgeDialog(activity); // shown once at a time
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());

        JosAppsClient.setNextInitFailure(7400);
        start("more=0");
        waitFor(() -> count("app_login_succ") == 1, 10);

        // Code 7002 with more=0 is only logged: no new dialog and no sign-in screen pop.
        JosAppsClient.setNextInitFailure(7002);
        start("more=0");
        waitFor(() -> logged("status: 7002"), 10);
        // Runs what is still posted, so the dialog check below sees its effects.
        idle();
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, count("app_login_ui_pop"));
    }

    @Test
    public void playerInfoFailures() throws Exception {
        // A failed player info fetch gives the login-failed dialog; its negative button signs in
        // again and the queued 7021 then gives the exit notice.
        PlayersClient.setNextGamePlayerFailure(2005);
        start("more=1");
        AlertDialog fail = dialog(null, "提示", "登录失败，请重新登录");
        assertFalse(agent.playerSignVerified);

        PlayersClient.setNextGamePlayerFailure(7021);
        fail.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog exit = dialog(fail, "通知", EXIT_TIPS);

        // The screen result reads as success (0); the player info fetch after it fails with 7025,
        // which brings the indulge dialog.
        PlayersClient.setNextGamePlayerFailure(7025);
        screenResult(0, new Intent());
        indulge(exit);
    }

    @Test
    public void networkDialogReturnsWhileOfflineAndGoesAfterSignIn() throws Exception {
        start("more=1");
        waitFor(() -> count("app_login_succ") == 1, 10);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        // Kept so the network can be given back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network from here on.
        shadowOf(cm).setActiveNetworkInfo(null);
        JosAppsClient.setNextInitFailure(7002);
        screenResult(7400, new Intent()); // inits again, which fails for want of network
        AlertDialog d = dialog(null, activity.getString(R.string.network_title), activity.getString(R.string.network_tips));
        // The negative button carries the text that opens the settings.
        assertEquals(activity.getString(R.string.network_open), d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(d.isShowing());
        waitFor(d::isShowing, 10); // NetworkDialogTask shows it again while offline
        // Still one pop: no sign-in screen was opened while offline.
        assertEquals(1, count("app_login_ui_pop"));
        JosAppsClient.setNextInitFailure(7002);
        screenResult(7400, new Intent()); // fails offline again: the checker is scheduled a second time

        shadowOf(cm).setActiveNetworkInfo(online);
        waitFor(() -> count("app_login_succ") == 2 && !d.isShowing(), 10); // init again, signed in, dismissed
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
        Thread.sleep(2500); // the checker runs every second: none of its runs is left
        idle();
        // Still two sign-ins after more than two checker periods, so no leftover checker run
        // signed in again.
        assertEquals(2, count("app_login_succ"));
    }
}
