// Stand-in for Huawei HMS game services (com.huawei.hms.jos.games.player.Player): the one local player, with
// a sign and its time stamp for the login check.
package com.huawei.hms.jos.games.player;

public class Player {
    public static final String LOCAL_PLAYER_ID = "local-player";
    public static final String LOCAL_OPEN_ID = "local-open-id";

    private final String playerId;
    private final String openId;
    private final String playerSign;
    private final String signTs;
    private final int level;

    private Player(String playerId, String openId, String playerSign, String signTs, int level) {
        this.playerId = playerId;
        this.openId = openId;
        this.playerSign = playerSign;
        this.signTs = signTs;
        this.level = level;
    }

    /** The local player, signed now. */
    public static Player local() {
        String ts = String.valueOf(System.currentTimeMillis());
        // The sign is plain text built from the time stamp, not a signature a server could verify
        // as the real one is.
        return new Player(LOCAL_PLAYER_ID, LOCAL_OPEN_ID, "local-sign-" + ts, ts, 1);
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Player{playerId=" + playerId + ", openId=" + openId + ", level=" + level + ", signTs=" + signTs + "}";
    }
}
