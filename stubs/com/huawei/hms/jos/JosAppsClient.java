// Stand-in for Huawei HMS game services (the init client of com.huawei.hms.jos.JosApps): init succeeds unless
// a test set a failure code.
package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class JosAppsClient {
    private static int nextInitFailure;

    /** Test hook: the next init fails with this status code (0: it succeeds). */
    public static synchronized void setNextInitFailure(int statusCode) {
        nextInitFailure = statusCode;
    }

    public Task<Void> init(AppParams appParams) {
        int failure;
        synchronized (JosAppsClient.class) {
            failure = nextInitFailure;
            nextInitFailure = 0;
        }
        if (failure != 0) {
            return Task.failed(new ApiException(new Status(failure)));
        }
        return Task.succeeded(null);
    }
}
