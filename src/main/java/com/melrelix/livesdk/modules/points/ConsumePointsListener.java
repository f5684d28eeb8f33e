package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.modules.points.model.ConsumePointsResp;

/**
 * Told of a purchase with points: respCode 0 bought, 1 bought before, else not enough points.
 */
public interface ConsumePointsListener {

    void onComsumeSucc(ConsumePointsResp resp);

    void onErr();
}
