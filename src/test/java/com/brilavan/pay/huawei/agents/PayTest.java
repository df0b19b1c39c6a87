/*
 * Robolectric tests of HuaweiAgent payments made through PayManager against an IapClient that
 * tests control through reset, setNextPurchasePaid and addOwnedPurchase. setUp starts
 * ServerStandIn and registers a listener that collects finished and reissued results into two
 * lists; tearDown stops the server. Each test then starts AppActivity, which runs the agent's
 * sign-in, and uses waitFor to let background work come back through the main looper. The cases
 * cover payment waiting for sign-in and then a cancelled store result, a paid purchase being
 * consumed and its saved params cleared, an owned purchase reissued at sign-in, payment before
 * init, and a fee item that does not match.
 */
package com.brilavan.pay.huawei.agents;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.manager.PayParams;
import com.brilavan.standin.ServerStandIn;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prireno.demo.AppActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * JUnit builds a new instance for each test, so both lists start empty; the listener fills
     * them.
     */
    private final List<PayParams> finished = new ArrayList<>();
    private final List<PayParams> reissued = new ArrayList<>();
    private AppActivity activity;
    private HuaweiAgent agent;

    @Before
    public void setUp() throws Exception {
        ServerStandIn.start(); // the login check and the pay callback
        ServerStandIn.lastPayCallback = null;
        IapClient.reset();
        // Registered before the activity starts, so a reissue made during the start's sign-in is
        // also caught.
        PayManager.getInstance().setPayResultListener(new PayManager.PayResultListener() {
            @Override
            public void onPayFinish(PayParams p) {
                finished.add(p);
            }

            @Override
            public void onReissue(PayParams p) {
                reissued.add(p);
            }
        });
    }

    @After
    public void tearDown() {
        ServerStandIn.stop();
    }

    private void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The cast holds because the app's PayManager is set up with a HuaweiAgent.
        agent = (HuaweiAgent) PayManager.getInstance().getAgent();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (service answers, sign-in chain on real-time executors) until cond, at most 5 s. */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 100 rounds of 50 ms; it returns without failing, so the caller's next assertion
        // reports a timeout.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Fee item 2 of assets/feedata_huawei.xml, given as the game gives it: id and price, no product code. */
    private static PayParams coin6() {
        PayParams p = new PayParams();
        p.setId(2);
        // The price counts in the match: with 601 instead of 600 no fee item is found.
        p.setPrice(600);
        p.setDesc("60金币");
        return p;
    }

    private IntentForResult storeScreen() {
        // Takes the next store intent, so each test can read it only once; the purchase request
        // code is 4002.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("store screen not started", started);
        assertEquals(IapClient.ACTION_PURCHASE, started.intent.getAction());
        assertEquals(4002, started.requestCode);
        return started;
    }

    private int ownedCount() {
        // Asks IapClient directly; 0 means every purchase was consumed.
        return new IapClient().obtainOwnedPurchases(new OwnedPurchasesReq()).getResult().getInAppPurchaseDataList().size();
    }

    @Test
    public void unpaidPurchaseSignsInFirstThenReportsStoreCode() throws Exception {
        start();
        waitFor(() -> agent.playerSignVerified); // the start's sign-in is over
        // Clears the flag the start set, so the payment below finds the player not yet verified.
        agent.playerSignVerified = false; // as before any sign-in
        PayManager.getInstance().pay(activity, coin6());
        idle();
        // not yet verified: the payment waits for a sign-in and the login check (PayAfterLoginCallback)
        assertNotNull(agent.mlistener);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // mlistener is cleared when the sign-in chain finishes, and the held payment goes on to
        // the store.
        waitFor(() -> agent.mlistener == null);
        assertTrue(agent.playerSignVerified);
        idle();
        IntentForResult store = storeScreen();
        // The product code is taken from the fee data, although the caller gave only id and price.
        assertEquals("prireno_demo_coin_6", store.intent.getStringExtra("productId"));
        assertTrue(finished.isEmpty());

        // Cancelling reports pay result 1 with the store's not-paid return code, and the result
        // keeps id 2 and an order id.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_CANCELED, new Intent());
        idle();
        assertEquals(1, finished.size());
        PayParams r = finished.get(0);
        assertEquals(1, r.getPayResult());
        assertEquals("支付失败", r.getReason());
        assertEquals("" + IapClient.RETURN_CODE_NOT_PAID, r.getReturnCode());
        assertEquals(2, r.getId());
        assertNotNull(r.getOrderId());
    }

    @Test
    public void paidPurchaseIsConsumedAndItsSavedParamsCleared() throws Exception {
        start();
        waitFor(() -> agent.playerSignVerified);
        assertTrue(agent.playerSignVerified);
        PayManager.getInstance().pay(activity, coin6());
        idle();
        IntentForResult store = storeScreen();
        // The developer payload names the prefs file "payparams_<payload>" that holds the params
        // while the purchase is open.
        String payload = store.intent.getStringExtra("developerPayload");
        SharedPreferences sp = activity.getSharedPreferences("payparams_" + payload, Context.MODE_PRIVATE);
        assertEquals("prireno_demo_coin_6", sp.getString("code", null));

        // Makes the store report this purchase as paid when the result comes back.
        IapClient.setNextPurchasePaid(true);
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(1, finished.size());
        assertEquals(0, finished.get(0).getPayResult());
        assertEquals("0", finished.get(0).getReturnCode());
        assertEquals("prireno_demo_coin_6", finished.get(0).getCode());
        assertEquals(0, ownedCount());
        // After consumption the saved params are removed, leaving the prefs file empty.
        assertTrue(sp.getAll().isEmpty());
        assertTrue(reissued.isEmpty());
        // The server callback arrives off the main thread and must carry the order id of the
        // finished payment.
        waitFor(() -> ServerStandIn.lastPayCallback != null);
        assertTrue(ServerStandIn.lastPayCallback.contains(finished.get(0).getOrderId()));
    }

    @Test
    public void ownedPurchaseIsReissuedOnSignIn() throws Exception {
        // Owned before start, so the sign-in finds it; code prireno_demo_coin_12 resolves to fee
        // item 3 at price 1200.
        IapClient.addOwnedPurchase("prireno_demo_coin_12", "payload-restore");
        start();
        waitFor(() -> !reissued.isEmpty());
        assertEquals(1, reissued.size());
        PayParams r = reissued.get(0);
        assertEquals(3, r.getId());
        assertEquals(1200, r.getPrice());
        assertEquals(0, r.getPayResult());
        // The reissued purchase is also consumed, and it is reported only as a reissue, not as a
        // finished payment.
        assertEquals(0, ownedCount());
        assertTrue(finished.isEmpty());
    }

    @Test
    public void paymentBeforeInitEndsWithMinus2() {
        start();
        // A HuaweiAgent that was never initialised reports -2 at once, with no looper run.
        new HuaweiAgent().pay(activity, coin6());
        // Init with a null second argument leaves PayManager unable to pay, and it reports -2 as
        // well.
        PayManager.getInstance().init(activity, null);
        PayManager.getInstance().pay(activity, coin6());
        assertEquals(2, finished.size());
        assertEquals(-2, finished.get(0).getPayResult());
        assertEquals(-2, finished.get(1).getPayResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unknownFeeItemOpensNoStore() {
        start();
        PayParams p = coin6();
        // 601 matches no fee item, so no store opens, the agent keeps no params or listener, and
        // nothing is reported.
        p.setPrice(601);
        PayManager.getInstance().pay(activity, p);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(agent.payParams);
        assertNull(agent.mlistener);
        assertTrue(finished.isEmpty());
    }
}
