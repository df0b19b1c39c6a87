// Stand-in for Huawei HMS account (com.huawei.hms.support.account.service.AccountAuthService): silent sign-in
// of the one local player (succeeds unless a test set a failure code), and the sign-in screen's Intent.
package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

public class AccountAuthService {
    /** Action of the Intent the sign-in screen is started with. */
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.STAND_IN_SIGN_IN";

    private static int nextSilentSignInFailure;

    /** Test hook: the next silentSignIn fails with this status code (0: it succeeds). */
    public static synchronized void setNextSilentSignInFailure(int statusCode) {
        nextSilentSignInFailure = statusCode;
    }

    public Task<AuthAccount> silentSignIn() {
        int failure;
        synchronized (AccountAuthService.class) {
            failure = nextSilentSignInFailure;
            nextSilentSignInFailure = 0;
        }
        if (failure != 0) {
            return Task.failed(new ApiException(new Status(failure)));
        }
        return Task.succeeded(AuthAccount.LOCAL);
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
