/*
 * Runnable that SilentSignInFailureListener posts to the UI thread when the more flag is off and
 * the status is 2002; it logs, then opens the sign-in page.
 */
package com.brilavan.pay.huawei.agents;

import com.brilavan.core.common.utils.LogUtil;

class SignInRetryLoggedTask implements Runnable {
    final SilentSignInFailureListener outer;

    SignInRetryLoggedTask(SilentSignInFailureListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        LogUtil.i("pay-huawei", "getSignInIntent login");
        this.outer.agent.startSignInIntent(this.outer.activity);
    }
}
