package com.brilavan.pay.huawei.agents;

class PayAfterLoginCallback implements HuaweiAgent.LoginListener {
    final EnvReadyListener outer;

    PayAfterLoginCallback(EnvReadyListener outer) {
        this.outer = outer;
    }

    @Override
    public void onLoginComplete() {
        this.outer.agent.mLastClickTime = 0; // the payment that waited for the sign-in is not a second click
        this.outer.agent.pay(this.outer.activity, this.outer.payInfo);
    }
}
