package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.modules.points.model.RewardPointsResp;

/**
 * Told of the points an app gave.
 */
public interface RewardPointsListener {

    void onRewardSucc(RewardPointsResp resp);

    void onErr();
}
