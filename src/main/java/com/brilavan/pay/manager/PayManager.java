package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Intent;

import com.brilavan.core.common.utils.LogUtil;

import java.util.UUID;

/**
 * The game's entry for payments. The start gives it the agent (init); the game asks for a
 * payment with pay and hears the results, and the purchases the store delivers late (reissue),
 * through its one PayResultListener.
 */
public class PayManager {
    private static final String TAG = "pay-manager";
    private static PayManager instance;

    private BasePayAgent agent;
    private PayResultListener payResultListener;

    public interface PayResultListener {
        /** The result of a payment asked for with pay (getPayResult: 0 paid, else failed). */
        void onPayFinish(PayParams payParams);

        /** A purchase paid earlier and not delivered then, handed over now. */
        void onReissue(PayParams payParams);
    }

    private PayManager() {
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Keeps the agent and sets it up with the activity; true when it is ready.
     */
    public boolean init(Activity activity, BasePayAgent agent) {
        this.agent = agent;
        if (agent == null) {
            LogUtil.e(TAG, "init: no agent");
            return false;
        }
        boolean ready = agent.init(activity);
        LogUtil.i(TAG, "init: payType = " + agent.getPayType() + " ready = " + ready);
        return ready;
    }

    public BasePayAgent getAgent() {
        return agent;
    }

    public void setPayResultListener(PayResultListener listener) {
        this.payResultListener = listener;
    }

    /**
     * Gives the payment a new order id and its fee item's code (the store's product id), and hands
     * it to the agent. Without an agent the payment fails at once (payResult -2, as an agent not yet
     * ready answers).
     */
    public void pay(Activity activity, PayParams payParams) {
        payParams.setOrderId(UUID.randomUUID().toString().replace("-", ""));
        LogUtil.i(TAG, "pay: " + payParams);
        if (agent == null) {
            payParams.setPayResult(-2);
            payParams.setReason("no pay agent");
            onPayFinish(payParams);
            return;
        }
        FeeInfo.FeeItem item = agent.mFeeInfo == null ? null : agent.mFeeInfo.getFeeItem(payParams.getId(), payParams.getPrice());
        if (item != null) {
            payParams.setCode(item.getCode());
        }
        agent.pay(activity, payParams);
    }

    /**
     * A purchase the store holds paid but not yet delivered (found again by the agent); goes to the
     * game's onReissue.
     */
    public void reissuePay(PayParams payParams) {
        LogUtil.i(TAG, "reissuePay: " + payParams);
        if (payResultListener != null) {
            payResultListener.onReissue(payParams);
        } else {
            LogUtil.e(TAG, "reissuePay: no listener");
        }
    }

    void onPayFinish(PayParams payParams) {
        LogUtil.i(TAG, "onPayFinish: " + payParams);
        if (payResultListener != null) {
            payResultListener.onPayFinish(payParams);
        } else {
            LogUtil.e(TAG, "onPayFinish: no listener");
        }
    }

    public void onResume(Activity activity) {
        if (agent != null) {
            agent.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (agent != null) {
            agent.onPause(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (agent != null) {
            agent.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (agent != null) {
            agent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
