/*
 * Polls the Huawei account's real-name certification as a repeatedly run task. It turns the answer
 * into stored status strings, analytics events and a callback. Each run asks the shared
 * HuaweiClientHolder whether it is connected; the first connected run sends one certification
 * request, and its result updates the adult and real-name preference keys. An adult account
 * reports true, while a timeout or exception reports false; reporting also cancels the stored
 * future, which is what stops further runs. Set the listener and future before scheduling, or
 * results go nowhere and polling is never cancelled.
 */
package app.pay.huawei;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.game.HuaweiGame;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.PrefsUtil;
import com.brilavan.core.kinetic.api.CoreManager;
import com.brilavan.tj.TJManager;

import pay.util.PayConfigHelper;

import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * 轮询检查华为账号的实名认证信息，并按结果记录状态
 */
public class AccountCheckTask implements Runnable {
    private String TAG = "pay-huawei";
    private int currentTimes = 0; //轮询次数
    private boolean realNameChecked = false;//是否已经检查过了实名认证
    private boolean receivedMmcChannel;//请求中是否接收到了mmc渠道的标志
    private Future checkFuture;//当前任务的引用
    /**
     * Receives true for an adult account and false on timeout or error; may be null.
     */
    private CheckResultListener resultListener;

    public interface CheckResultListener {
        void onResult(boolean realName);
    }

    /**
     * 检查实名认证
     */
    private void checkRealName() {
        boolean connected = HuaweiClientHolder.getInstance().isConnected();//判断当前发送请求时是否可连接
        LogUtil.log(TAG, "checkRealName connected = " + connected);
        if (connected) {
            if (!realNameChecked) {//获取一次实名认证信息
                // Sent only while no request has been made yet; the answer is handled in the
                // callback, not in this run.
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
            // Set on any connected run, whether or not a callback ever arrives, so each task sends
            // at most one request; after a null result, only the timeouts end polling.
            realNameChecked = true;
        }
    }

    private void handleCertificationInfo(PlayerCertificationInfo playerCertificationInfo) {
        int hasAdult = playerCertificationInfo.hasAdault();
        int stateCode = playerCertificationInfo.getStatus().getStatusCode();
        LogUtil.log(TAG, "PlayerCertificationInfo account hasAdult = " + hasAdult);
        LogUtil.log(TAG, "PlayerCertificationInfo account statusCode = " + stateCode);
        switch (hasAdult) {
            case -1://没有认证
                PrefsUtil.putString("huawei_account_adult_status", "-1");
                PrefsUtil.putString("huawei_account_realname_status", "0");
                // The pop event is tracked once, guarded by a stored flag that RealNameTrackTask
                // also reads and sets.
                if (!PrefsUtil.getBoolean("huawei_is_track_real_name_event", false)) {
                    PrefsUtil.putBoolean("huawei_is_track_real_name_event", true);
                    LogUtil.log(TAG, "-track app_realname_pop");
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_realname_pop");
                }
                break;
            case 0://认证且未成年
                if (stateCode != 7001) {
                    PrefsUtil.putString("huawei_account_adult_status", "0");
                    PrefsUtil.putString("huawei_account_realname_status", "1");
                    // playable is 1 when isCloginEnabled is false, and 0 when it is true.
                    boolean canOpenLogin = !PayConfigHelper.isCloginEnabled();
                    int playable = canOpenLogin ? 1 : 0;
                    HashMap<String, String> param = new HashMap<>();
                    param.put("playable", String.valueOf(playable));
                    LogUtil.log(TAG, "-track app_antiaddiction_pop");
                    TJManager.getInstance().event(CoreManager.getInstance().getContext(), "app_antiaddiction_pop", param);
                }
                break;
            case 1://认证且成年
                LogUtil.log(TAG, "是成年账号，直接登录");
                PrefsUtil.putString("huawei_account_adult_status", "1");
                PrefsUtil.putString("huawei_account_realname_status", "1");
                // Only this branch reports success; a minor or uncertified account waits for a
                // timeout.
                notifyResult(true);
                break;
            default:
                PrefsUtil.putString("huawei_account_adult_status", "-1");
                PrefsUtil.putString("huawei_account_realname_status", "-1");
                break;
        }
        // Runs after the switch and overrides it. For example, with hasAdult 1 and status 7001,
        // case 1 writes "1" to both keys and notifies true, and then both keys become "-1".
        if (stateCode == 7001) {
            PrefsUtil.putString("huawei_account_adult_status", "-1");
            PrefsUtil.putString("huawei_account_realname_status", "-1");
        }
    }

    private void notifyResult(boolean realName) {
        if (resultListener != null)
            resultListener.onResult(realName);
        if (checkFuture != null)
            checkFuture.cancel(true);
    }

    public void setResultListener(CheckResultListener listener) {
        this.resultListener = listener;
    }

    public void setCheckFuture(Future checkFuture) {
        this.checkFuture = checkFuture;
    }

    public void setReceivedMmcChannel(boolean receivedMmcChannel) {
        this.receivedMmcChannel = receivedMmcChannel;
    }

    @Override
    public void run() {
        try {
            LogUtil.log(TAG, "run mCurrentTimes = " + currentTimes + " isReceiveMMCChanel = " + receivedMmcChannel);
            checkRealName();
            // currentTimes is checked before it is incremented, so with the mmc flag the task
            // gives up on its 26th run, and without it on its 76th.
            if (receivedMmcChannel && currentTimes >= 25) {//default:mmc请求回调成功标志位为false,currentTimes=0
                notifyResult(false);
            }
            if (currentTimes >= 75) {
                LogUtil.log(TAG, "最大超时，根据渠道登录开关进行登录");
                notifyResult(false);
            }
            currentTimes++;
        } catch (Exception e) {
            // Any exception in a run ends polling with false.
            notifyResult(false);
            LogUtil.log(TAG, "AccountRunnable e =" + e.getMessage());
        }
    }
}
