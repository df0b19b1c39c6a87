// Stand-in for Huawei HMS in-app purchases (the client of com.huawei.hms.iap.Iap): a local store. The
// environment is ready; a purchase request without a product id fails; a purchase shows the store's
// screen (an activity started for a result) and comes back NOT paid unless a test has called
// setNextPurchasePaid(true); a paid purchase is owned until consumed; owned purchases are empty unless a
// test adds one (addOwnedPurchase). Answers come on the main thread.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class IapClient {
    /** Action of the Intent the purchase screen is started with; extras productId, developerPayload. */
    public static final String ACTION_PURCHASE = "com.huawei.hms.iap.STAND_IN_PURCHASE";
    /** Return code of a purchase that was not paid. */
    public static final int RETURN_CODE_NOT_PAID = 1;
    /** Status code of a purchase request without a product id. */
    public static final int RETURN_CODE_PARAM_ERROR = 60001;

    private static boolean nextPurchasePaid;
    private static PurchaseIntentReq lastPurchase;
    /** Paid, unconsumed purchases: purchase token to InAppPurchaseData JSON. */
    private static final Map<String, String> ownedPurchases = new LinkedHashMap<>();

    /** Test hook: the next purchase result read (parsePurchaseResultInfoFromIntent) is paid, or not. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** Test hook: the store holds a paid, unconsumed purchase of this product with this developer payload. */
    public static synchronized void addOwnedPurchase(String productId, String developerPayload) {
        String token = newToken();
        ownedPurchases.put(token, InAppPurchaseData.toJson(productId, developerPayload, token));
    }

    /** Test hook: back to the start (no owned purchases, next purchase not paid). */
    public static synchronized void reset() {
        nextPurchasePaid = false;
        lastPurchase = null;
        ownedPurchases.clear();
    }

    private static String newToken() {
        return "token." + UUID.randomUUID();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.succeeded(new IsEnvReadyResult(0));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (IapClient.class) {
            return Task.succeeded(new OwnedPurchasesResult(0, new ArrayList<>(ownedPurchases.values())));
        }
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        if (req.getProductId() == null || req.getProductId().isEmpty()) {
            return Task.failed(new IapApiException(new Status(RETURN_CODE_PARAM_ERROR, "product id missing", null)));
        }
        synchronized (IapClient.class) {
            lastPurchase = req;
        }
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.putExtra("productId", req.getProductId());
        intent.putExtra("developerPayload", req.getDeveloperPayload());
        return Task.succeeded(new PurchaseIntentResult(new Status(0, "success", intent)));
    }

    /** The result of the purchase last started (the store remembers the order it showed). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        synchronized (IapClient.class) {
            PurchaseIntentReq purchase = lastPurchase;
            boolean paid = nextPurchasePaid && purchase != null;
            lastPurchase = null;
            nextPurchasePaid = false;
            if (!paid) {
                return new PurchaseResultInfo(RETURN_CODE_NOT_PAID, null, null);
            }
            String token = newToken();
            String json = InAppPurchaseData.toJson(purchase.getProductId(), purchase.getDeveloperPayload(), token);
            ownedPurchases.put(token, json);
            return new PurchaseResultInfo(0, json, "");
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            ownedPurchases.remove(req.getPurchaseToken());
        }
        return Task.succeeded(new ConsumeOwnedPurchaseResult(0));
    }
}
