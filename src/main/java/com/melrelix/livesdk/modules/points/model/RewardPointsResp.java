package com.melrelix.livesdk.modules.points.model;

/**
 * The answer to a reward: respCode 0 given, 1 given before; the balance after it.
 */
public class RewardPointsResp {
    public int respCode;
    public PointsInfo pointInfo;
}
