// Stand-in for Huawei HMS game services (the players client of com.huawei.hms.jos.games.Games): answers for the
// one local player (adult, verified) unless a test set a failure code.
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    private static int nextGamePlayerFailure;
    private static int nextExtraInfoFailure;

    /** Test hook: the next getGamePlayer fails with this status code (0: it succeeds). */
    public static synchronized void setNextGamePlayerFailure(int statusCode) {
        nextGamePlayerFailure = statusCode;
    }

    /** Test hook: the next getPlayerExtraInfo fails with this status code (0: it succeeds). */
    public static synchronized void setNextExtraInfoFailure(int statusCode) {
        nextExtraInfoFailure = statusCode;
    }

    public Task<Player> getGamePlayer(boolean isRequirePlayerId) {
        int failure;
        synchronized (PlayersClient.class) {
            failure = nextGamePlayerFailure;
            nextGamePlayerFailure = 0;
        }
        if (failure != 0) {
            return Task.failed(new ApiException(new Status(failure)));
        }
        return Task.succeeded(Player.local());
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        int failure;
        synchronized (PlayersClient.class) {
            failure = nextExtraInfoFailure;
            nextExtraInfoFailure = 0;
        }
        if (failure != 0) {
            return Task.failed(new ApiException(new Status(failure)));
        }
        return Task.succeeded(new PlayerExtraInfo(true, true, Player.LOCAL_OPEN_ID, 0));
    }
}
