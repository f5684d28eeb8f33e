package com.melrelix.livesdk.modules.points.model;

/**
 * The answer to a purchase with points: respCode 0 bought, 1 bought before, 2 not enough points;
 * the balance after it.
 */
public class ConsumePointsResp {
    public int respCode;
    public PointsInfo pointInfo;
}
