/*
 * Buys a store resource with points on the server and reports the outcome on the default EventBus.
 * process() runs under BaseProtocol: it opens a launcher Thrift client and sends the user info
 * with the resource id. It then posts a success event carrying the server's respCode and balance.
 * Any exception in that call is logged and turned into a fail event by onError(). Both events
 * carry the tag given to the constructor, so a subscriber can tell its own request's reply from
 * others'.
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
 * Buys the theme with this id with points, once per user.
 */
public class ConsumePointsProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Points");

    /**
     * The resource id sent as the second argument of consumePoints; it is set once, in the
     * constructor.
     */
    private String mResId;

    public ConsumePointsProtocol(String resId, Object tag) {
        super();
        mResId = resId;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        // The id handed to BaseProtocol; the sibling protocols use 4 and 5.
        return 6;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new ConsumePointsFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            TPointsResp resp = client.consumePoints(getUserInfo(), mResId);
            // A non-zero respCode still arrives as a success event; only an exception leads to the
            // fail event.
            EventBus.getDefault().post(new ConsumePointsSuccEvent(resp.respCode, resp.points, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    /** respCode: 0 done, 1 done before, 2 not enough points, 3 no such resource; points: the balance after it. */
    public class ConsumePointsSuccEvent extends BaseEvent {
        public int respCode;
        public int points;

        public ConsumePointsSuccEvent(int respCode, int points, Object tag) {
            setTag(tag);
            this.respCode = respCode;
            this.points = points;
        }
    }

    public class ConsumePointsFailEvent extends BaseEvent {

        public ConsumePointsFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
