// Stand-in for Huawei HMS account (com.huawei.hms.support.account.request.AccountAuthParams): the sign-in
// request; the stand-in service signs the one local player in whatever it asks for.
package com.huawei.hms.support.account.request;

public class AccountAuthParams {
    public static final AccountAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new AccountAuthParams();
}
