/*
 * Runs repeatedly while the network is down, and each run reads availability from PayConfigHelper.
 * Once the network is back, it notifies the listener and cancels the stored future to stop further
 * runs. While offline, it re-shows the stored dialog on the main thread if the dialog is set, is
 * not showing, and the game activity is marked as current. The dialog, listener and future are set
 * through setters before scheduling.
 */
package app.pay.huawei;

import android.app.AlertDialog;

import com.brilavan.core.common.utils.ThreadUtil;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import pay.util.PayConfigHelper;

import java.util.concurrent.Future;

public class NetworkDialogTask implements Runnable {
    private String TAG = "pay-huawei-dialog";
    private AlertDialog dialog;
    private NetworkRecoveredListener recoveredListener;
    private Future checkFuture;
    /**
     * Kept between runs only for this check and logging; each run overwrites it.
     */
    private boolean networkConnected;
    /**
     * Refreshed only when a dialog is set; otherwise it keeps its last value.
     */
    private boolean dialogShowing;
    /**
     * Defaults to true, so the dialog can be re-shown until a caller says otherwise.
     */
    private boolean onGameActivity = true;

    public interface NetworkRecoveredListener {
        void onRecovered();
    }

    private void notifyRecovered() {
        if (recoveredListener != null) {
            recoveredListener.onRecovered();
        }
        if (checkFuture != null) {
            checkFuture.cancel(true);
        }
    }

    private void checkNetwork() {
        networkConnected = PayConfigHelper.isNetworkAvailable(CoreManager.getInstance().getActivity());//发送请求时判断当前网络情况
        LogUtil.log(TAG, "检查网络 isConnected =" + networkConnected + " isOnGameActivity = " + onGameActivity);
        if (dialog != null) {
            dialogShowing = dialog.isShowing();//判断已存在的网络弹框是否在显示
            LogUtil.log(TAG, "显示 isShowDialog = " + dialogShowing);
        }
        if (networkConnected) {//有网络情况下
            LogUtil.log(TAG, "恢复网络");
            // Called on every connected run until the future is cancelled, so the listener may
            // fire more than once if no future is set.
            notifyRecovered();
        } else {//无网络情况下
            if (!dialogShowing && dialog != null && onGameActivity) {
                showDialogAgain();
            }
        }
    }

    private void showDialogAgain() {
        // Posted to the main thread because Android dialogs must be shown from the UI thread.
        ThreadUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log(TAG, "无网&&不显示，重新显示");
                dialog.cancel();//网络断开重新显示
                dialog.show();
            }
        });
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setRecoveredListener(NetworkRecoveredListener recoveredListener) {
        this.recoveredListener = recoveredListener;
    }


    /**
     * The earlier future, if any, is cancelled: the task is scheduled again each time the network
     * dialog is started, and only the newest run is cancelled once the network is back.
     */
    public void setCheckFuture(Future checkFuture) {
        if (this.checkFuture != null) {
            this.checkFuture.cancel(true);
        }
        this.checkFuture = checkFuture;
    }

    public void setOnGameActivity(boolean onGameActivity) {
        this.onGameActivity = onGameActivity;
    }

    @Override
    public void run() {
        checkNetwork();
    }
}
