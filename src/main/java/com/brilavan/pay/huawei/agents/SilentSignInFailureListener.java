/*
 * Decides what follows a failed silent sign-in, based on the status code and the more flag. Code
 * 2002 also starts the agent's real-name polling, and 907135003 does nothing further. With the
 * more flag on, 7400 reruns init, 7401 shows the indulge dialog, and any other code opens the
 * sign-in page. With it off, only 2002 opens the page; any other code tells the game login
 * succeeded and fails any waiting payment.
 */
package com.brilavan.pay.huawei.agents;

import android.app.Activity;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hms.common.ApiException;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.api.CoreManager;

import pay.util.PayConfigHelper;

class SilentSignInFailureListener implements OnFailureListener {
    final Activity activity;
    final HuaweiAgent agent;

    SilentSignInFailureListener(HuaweiAgent agent, Activity activity) {
        this.agent = agent;
        this.activity = activity;
    }

    @Override
    public void onFailure(Exception e) {
        // Exceptions that are not an ApiException get no handling here.
        if (e instanceof ApiException) {
            int statusCode = ((ApiException) e).getStatusCode();
            LogUtil.e("pay-huawei", "silent sign in fail, status: " + statusCode);
            if (statusCode == 2002) {
                this.agent.startAccountPolling();
            }

            if (statusCode != 907135003) {
                if (PayConfigHelper.isMoreEnabled()) {
                    if (statusCode == 7400) {
                        this.agent.initJosApps(CoreManager.getInstance().getActivity());
                    } else if (statusCode == 7401) {
                        this.agent.dismissNetworkDialog();
                        this.agent.showIndulgeDialog(CoreManager.getInstance().getActivity());
                    } else {
                        this.agent.playerSignVerified = false;
                        this.agent.dismissNetworkDialog();
                        // The sign-in page, which calls startActivityForResult, is started through
                        // the activity's UI thread.
                        this.activity.runOnUiThread(new SignInRetryTask(this));
                    }
                } else if (statusCode == 2002) {
                    this.agent.playerSignVerified = false;
                    this.agent.dismissNetworkDialog();
                    this.activity.runOnUiThread(new SignInRetryLoggedTask(this));
                } else {
                    this.agent.notifySocialLoginSuccess();
                    // A waiting payment is failed only when a login listener is set and a payment
                    // is in flight. It is then cleared so it is not reported twice.
                    if (this.agent.mlistener != null && this.agent.payParams != null) {
                        this.agent.payParams.setPayResult(1);
                        this.agent.payParams.setReason("\u652f\u4ed8\u5931\u8d25");
                        this.agent.payParams.setReturnCode("" + statusCode);
                        this.agent.onPayFinish(this.agent.payParams);
                        this.agent.payParams = null;
                    }
                }
            }

        }
    }
}
