// Stand-in for Huawei HMS game services (com.huawei.hms.support.api.game.PlayerCertificationInfo): the
// player's real-name answer: hasAdault 1 adult, 0 minor, -1 not verified; with the call's Status.
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Status;

public class PlayerCertificationInfo {
    private final Status status;
    private final int hasAdult;

    public PlayerCertificationInfo(Status status, int hasAdult) {
        this.status = status;
        this.hasAdult = hasAdult;
    }

    public Status getStatus() {
        return status;
    }

    public int hasAdault() {
        return hasAdult;
    }
}
