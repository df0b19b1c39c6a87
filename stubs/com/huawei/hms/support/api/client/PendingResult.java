// Stand-in for Huawei HMS (com.huawei.hms.support.api.client.PendingResult): an answer the stand-in service
// already knows; the callback hears it later on the main thread, as from the real service.
package com.huawei.hms.support.api.client;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
