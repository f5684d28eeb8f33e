package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.modules.points.model.PointsInfo;

/**
 * Told of the points balance.
 */
public interface GetPointsListener {

    void onGetPointsSucc(PointsInfo info);

    void onErr();
}
