// Stand-in for Huawei HMS (com.huawei.hms.support.api.client.ResultCallback): told the answer of a PendingResult.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {
    void onResult(R result);
}
