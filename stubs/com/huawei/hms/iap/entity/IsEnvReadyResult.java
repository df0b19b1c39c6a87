// Stand-in for Huawei HMS in-app purchases (com.huawei.hms.iap.entity.IsEnvReadyResult): the store's ready answer.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
    private final int returnCode;

    public IsEnvReadyResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
