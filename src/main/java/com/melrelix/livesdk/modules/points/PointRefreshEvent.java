package com.melrelix.livesdk.modules.points;

/**
 * Posted when the points balance changed: the points screens read it again.
 */
public class PointRefreshEvent {
}
