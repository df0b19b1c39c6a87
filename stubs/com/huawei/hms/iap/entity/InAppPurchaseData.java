// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.entity.InAppPurchaseData): one purchase read
// from its JSON (productId, developerPayload, purchaseToken, purchaseState; 0 = paid).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final JSONObject json;

    public InAppPurchaseData(String jsonText) throws JSONException {
        json = new JSONObject(jsonText);
    }

    /** The JSON of a paid purchase, as the stand-in store writes it. */
    public static String toJson(String productId, String developerPayload, String purchaseToken) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", productId);
            json.put("developerPayload", developerPayload);
            json.put("purchaseToken", purchaseToken);
            json.put("purchaseState", 0);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getProductId() {
        return json.optString("productId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return json.optInt("purchaseState", -1);
    }
}
