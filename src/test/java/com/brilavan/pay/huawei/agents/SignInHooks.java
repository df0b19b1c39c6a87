package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import app.pay.huawei.HuaweiClientHolder;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.core.kinetic.config.ChannelConfig;
import com.brilavan.social.SocialManagerNative;
import com.brilavan.standin.ServerStandIn;
import com.brilavan.tj.TJManager;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.game.HuaweiGame;

import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** What the sign-in tests share: the stand-ins' answers reset, earlier agents settled, waiting on the main looper. */
final class SignInHooks {
    private SignInHooks() {
    }

    static void reset() {
        AccountAuthService.setNextSilentSignInFailure(0);
        AccountAuthManager.setNextSignInResultFailure(0);
        JosAppsClient.setNextInitFailure(0);
        PlayersClient.setNextGamePlayerFailure(0);
        PlayersClient.setNextExtraInfoFailure(0);
        HuaweiGame.setCertification(1, 0);
        IapClient.reset();
        CoreManager.getInstance().setChannelConfig(null);
    }

    /**
     * Agents of earlier tests live on (singletons, real-time pollers): they sign in now with the default answers,
     * and clogin=0 keeps one whose poller times out later from signing in. The servers stand-in answers the login
     * check, as on a plain start.
     */
    static void settle() throws Exception {
        ServerStandIn.start();
        reset();
        CoreManager.getInstance().setChannelConfig(ChannelConfig.fromString("clogin=0"));
        HuaweiClientHolder.getInstance().connect(CoreManager.getInstance().getActivity());
        ThreadPoolExecutor checks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 100 && (i < 10 || checks.getActiveCount() > 0); i++) {
            Thread.sleep(50);
            idle();
        }
        ShadowLog.clear();
        TJManager.getInstance().clearRecentEvents();
        SocialManagerNative.lastLoginStatus = -1;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier cond, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    static boolean logged(String part) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(part));
    }
}
