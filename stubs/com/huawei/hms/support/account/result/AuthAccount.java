// Stand-in for Huawei HMS account (com.huawei.hms.support.account.result.AuthAccount): the signed-in local player.
package com.huawei.hms.support.account.result;

public class AuthAccount {
    /** The one local player's account. */
    public static final AuthAccount LOCAL = new AuthAccount("local-player-id-token");

    private final String idToken;

    private AuthAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
