// Stand-in for Huawei HMS game services (com.huawei.hms.support.api.game.HuaweiGame): the game API to connect
// a HuaweiApiClient with, and the real-name query of the one local player: adult (1) with status 0 unless a
// test set another answer. The answer comes on the main thread.
package com.huawei.hms.support.api.game;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

public class HuaweiGame {
    public static final Api GAME_API = new Api("HuaweiGame.API");

    private static int hasAdult = 1;
    private static int statusCode = 0;

    /**
     * Test hook: from now on the real-name query answers hasAdault (1 adult, 0 minor, -1 not
     * verified) with this status code (e.g. 7001); setCertification(1, 0) is the start.
     */
    public static synchronized void setCertification(int hasAdault, int status) {
        hasAdult = hasAdault;
        statusCode = status;
    }

    public static class HuaweiGameApi {
        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(HuaweiApiClient client) {
            synchronized (HuaweiGame.class) {
                return new PendingResult<>(new PlayerCertificationInfo(new Status(statusCode), hasAdult));
            }
        }
    }
}
