// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.entity.OwnedPurchasesReq): asks for the owned purchases.
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
