/*
 * Repeatedly checks whether the Huawei account lacks real-name certification, only to record an
 * analytics event. Each run sends at most one certification request through the shared client, and
 * canTrack blocks new requests until an answer arrives. An uncertified answer records the event
 * once and cancels the stored future; any other answer allows another request on the next run. The
 * future is also cancelled after 300 runs.
 */
package app.pay.huawei;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import java.util.concurrent.Future;

public class RealNameTrackTask implements Runnable {
    private String TAG = "pay-huawei";
    /**
     * Doubles as the in-flight guard: it is false while a request is pending and after an
     * uncertified answer.
     */
    private boolean canTrack = true;
    private int runCount;
    private Future trackFuture;

    /**
     * 检查实名认证
     */
    private void checkRealName() {
        boolean connected = HuaweiClientHolder.getInstance().isConnected();
        LogUtil.log(TAG, "checkRealName connected = " + connected);
        if (connected && canTrack) {
            // Cleared before sending; if the callback returns early on a null result, it stays
            // false and no later request is sent.
            canTrack = false;
            HuaweiGame.HuaweiGameApi.getPlayerCertificationInfo(HuaweiClientHolder.getInstance()
                    .getApiClient())
                    .setResultCallback(new ResultCallback<PlayerCertificationInfo>() {
                        @Override
                        public void onResult(PlayerCertificationInfo playerCertificationInfo) {
                            if (playerCertificationInfo == null)
                                return;
                            if (playerCertificationInfo.getStatus() == null)
                                return;
                            handleCertificationInfo(playerCertificationInfo);
                        }
                    });
        }
    }

    private void handleCertificationInfo(PlayerCertificationInfo playerCertificationInfo) {
        int hasAdult = playerCertificationInfo.hasAdault();
        int stateCode = playerCertificationInfo.getStatus().getStatusCode();
        LogUtil.log(TAG, "TrackRunnable account hasAdult = " + hasAdult);
        LogUtil.log(TAG, "TrackRunnable account statusCode = " + stateCode);
        // For example, status 7001 with hasAdult -1, or hasAdult 0 or 1 with any status,
        // re-enables requests.
        if (stateCode == 7001 || hasAdult != -1) {
            canTrack = true;
        } else {//未认证
            canTrack = false;
            // Shares the stored flag with AccountCheckTask, so an event already recorded by either
            // task is not recorded again.
            if (!PrefsUtil.getBoolean("huawei_is_track_real_name_event", false)) {
                PrefsUtil.putBoolean("huawei_is_track_real_name_event", true);
                LogUtil.log(TAG, "-track app_realname_pop");
                TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_realname_pop");
            }
            cancelFuture();
        }
    }

    private void cancelFuture() {
        if (trackFuture != null)
            trackFuture.cancel(true);
    }

    public void setTrackFuture(Future trackFuture) {
        this.trackFuture = trackFuture;
    }

    @Override
    public void run() {
        checkRealName();
        // Counted after the check, so the future is cancelled at the end of the 300th run; with no
        // future set, nothing is cancelled.
        runCount++;
        if (runCount >= 300) {
            cancelFuture();
        }
    }
}
