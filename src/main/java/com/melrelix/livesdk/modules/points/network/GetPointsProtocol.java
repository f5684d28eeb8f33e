/*
 * Fetches the user's points balance from the server and reports it on the default EventBus.
 * process() runs under BaseProtocol and asks a launcher Thrift client for the points of
 * getUserInfo(). It then posts a success event holding the balance. Any exception is logged and
 * routed to onError(), which posts a fail event. Both events carry the constructor's tag so the
 * caller can match the reply.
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
 * Gets the user's points balance.
 */
public class GetPointsProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Points");

    public GetPointsProtocol(Object tag) {
        super();
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 4;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new GetPointsFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            TPointsResp resp = client.getPoints(getUserInfo());
            // Only resp.points is forwarded; this protocol does not read the response's respCode.
            EventBus.getDefault().post(new GetPointsSuccEvent(resp.points, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class GetPointsSuccEvent extends BaseEvent {
        public int points;

        public GetPointsSuccEvent(int points, Object tag) {
            setTag(tag);
            this.points = points;
        }
    }

    public class GetPointsFailEvent extends BaseEvent {

        public GetPointsFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
