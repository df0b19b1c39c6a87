/*
 * Handles a successful billing-environment check for one payment. It first looks the item up in
 * the fee table. If the player's signature is already verified, the purchase starts at once.
 * Otherwise the payment is parked on the agent and the sign-in chain runs, and a login listener
 * resumes the payment once that chain completes.
 */
package com.brilavan.pay.huawei.agents;

import android.app.Activity;

import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.pay.manager.PayParams;

class EnvReadyListener implements OnSuccessListener<IsEnvReadyResult> {
    final HuaweiAgent agent;
    final Activity activity;
    final PayParams payInfo;

    EnvReadyListener(HuaweiAgent agent, PayParams payInfo, Activity activity) {
        this.agent = agent;
        this.payInfo = payInfo;
        this.activity = activity;
    }

    @Override
    public void onSuccess(IsEnvReadyResult result) {
        // A null result, or an id and price pair missing from the fee table, ends here silently,
        // so the caller gets no pay-finish callback for that request.
        if (result != null) {
            LogUtil.d("pay-huawei", "result: " + result.getReturnCode());
            if (this.agent.mFeeInfo.getFeeItem(this.payInfo.getId(), this.payInfo.getPrice()) != null) {
                // payParams must be stored before initJosApps runs: the sign-in failure paths
                // report a failure through agent.payParams, but only while a login listener is
                // also set.
                if (!this.agent.playerSignVerified) {
                    this.agent.payParams = this.payInfo;
                    this.agent.setLoginListener(new PayAfterLoginCallback(this));
                    this.agent.initJosApps(this.activity);
                } else {
                    this.agent.startPurchase(this.activity, this.payInfo);
                }
            }
        }

    }
}
