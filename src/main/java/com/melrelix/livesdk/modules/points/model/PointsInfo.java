package com.melrelix.livesdk.modules.points.model;

/**
 * The points balance.
 */
public class PointsInfo {
    public int totalPoints;
}
