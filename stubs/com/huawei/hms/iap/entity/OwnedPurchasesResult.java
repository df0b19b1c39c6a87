// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.entity.OwnedPurchasesResult): the paid,
// unconsumed purchases (InAppPurchaseData JSON), their signatures and product ids.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class OwnedPurchasesResult {
    private final int returnCode;
    private final List<String> inAppPurchaseDataList;
    private final List<String> inAppSignature = new ArrayList<>();
    private final List<String> itemList = new ArrayList<>();

    public OwnedPurchasesResult(int returnCode, List<String> inAppPurchaseDataList) {
        this.returnCode = returnCode;
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        for (String json : inAppPurchaseDataList) {
            // Each signature here is an empty string, whereas the real store returns a signature
            // for each purchase's data.
            inAppSignature.add("");
            try {
                itemList.add(new InAppPurchaseData(json).getProductId());
            } catch (JSONException e) {
                itemList.add("");
            }
        }
    }

    public int getReturnCode() {
        return returnCode;
    }

    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }

    public List<String> getInAppSignature() {
        return inAppSignature;
    }

    public List<String> getItemList() {
        return itemList;
    }
}
