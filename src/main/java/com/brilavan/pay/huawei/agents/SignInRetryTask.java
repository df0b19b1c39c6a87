/*
 * Runnable that SilentSignInFailureListener posts to the UI thread to open the sign-in page after
 * a silent sign-in failure with the more flag on.
 */
package com.brilavan.pay.huawei.agents;

class SignInRetryTask implements Runnable {
    final SilentSignInFailureListener outer;

    SignInRetryTask(SilentSignInFailureListener outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.agent.startSignInIntent(this.outer.activity);
    }
}
