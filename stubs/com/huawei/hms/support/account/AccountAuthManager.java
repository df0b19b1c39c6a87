// Stand-in for Huawei HMS account (com.huawei.hms.support.account.AccountAuthManager): hands out the sign-in
// service and reads the sign-in screen's result: the one local player, unless a test set a failure code.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthManager {
    private static int nextSignInResultFailure;

    /** Test hook: the next sign-in screen result read fails with this status code (0: it succeeds). */
    public static synchronized void setNextSignInResultFailure(int statusCode) {
        nextSignInResultFailure = statusCode;
    }

    public static AccountAuthService getService(Activity activity, AccountAuthParams params) {
        return new AccountAuthService();
    }

    /** Already complete when returned (isSuccessful/getResult/getException answer at once). */
    public static Task<AuthAccount> parseAuthResultFromIntent(Intent data) {
        int failure;
        synchronized (AccountAuthManager.class) {
            failure = nextSignInResultFailure;
            nextSignInResultFailure = 0;
        }
        if (failure != 0) {
            return Task.failed(new ApiException(new Status(failure)));
        }
        return Task.succeeded(AuthAccount.LOCAL);
    }
}
