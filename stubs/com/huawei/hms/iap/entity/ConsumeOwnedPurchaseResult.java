// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult): the consume answer.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
    private final int returnCode;

    public ConsumeOwnedPurchaseResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
