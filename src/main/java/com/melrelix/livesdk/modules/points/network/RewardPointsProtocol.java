/*
 * Asks the server to credit the points of the app with the given track id and reports the result
 * on the default EventBus. process() runs under BaseProtocol: it opens a launcher Thrift client
 * and calls rewardPoints with the user info and the track id. It then posts a success event with
 * the server's respCode and resulting balance. An exception is logged and handed to onError(),
 * which posts a fail event. Both events carry the constructor's tag for matching.
 */
package com.melrelix.livesdk.modules.points.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TPointsResp;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;

/**
 * Asks for the reward of the app with this track id, given once per user.
 */
public class RewardPointsProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Points");

    /**
     * The track id sent to rewardPoints; it is set once, in the constructor.
     */
    private String mTrackId;

    public RewardPointsProtocol(String trackId, Object tag) {
        super();
        mTrackId = trackId;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 5;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new RewardPointsFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            TPointsResp resp = client.rewardPoints(getUserInfo(), mTrackId);
            // Every reply that arrives without an exception, whatever its respCode, is posted as a
            // success event.
            EventBus.getDefault().post(new RewardPointsSuccEvent(resp.respCode, resp.points, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    /** respCode: 0 done, 1 done before, 2 not enough points, 3 no such resource; points: the balance after it. */
    public class RewardPointsSuccEvent extends BaseEvent {
        public int respCode;
        public int points;

        public RewardPointsSuccEvent(int respCode, int points, Object tag) {
            setTag(tag);
            this.respCode = respCode;
            this.points = points;
        }
    }

    public class RewardPointsFailEvent extends BaseEvent {

        public RewardPointsFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
