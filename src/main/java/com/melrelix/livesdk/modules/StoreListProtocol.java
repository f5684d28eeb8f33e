package com.melrelix.livesdk.modules;

import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;

import java.util.List;

/**
 * Gets one page of a store list (apps, themes, fonts): fetch makes the server's call; the page or
 * the failure is posted with the tag.
 */
public abstract class StoreListProtocol<T> extends BaseProtocol {
    private final Logger mLogger;
    private final int mProtocolId;

    protected StoreListProtocol(String logName, int protocolId, Object tag) {
        super();
        mLogger = LogFactory.getLogger(logName);
        mProtocolId = protocolId;
        setTag(tag);
    }

    /** The page from the server. */
    protected abstract List<T> fetch(TLauncherService.Iface client) throws Exception;

    @Override
    protected int getProtocolId() {
        return mProtocolId;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new ListFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            EventBus.getDefault().post(new ListSuccEvent<T>(fetch(client), getTag()));
        } catch (Exception e) {
            mLogger.error(e);
            onError();
        }
    }

    /** The page that the event (this protocol's answer) brings, or null if it is the failure. */
    @SuppressWarnings("unchecked")
    public List<T> listOf(Object event) {
        return event instanceof ListSuccEvent ? ((ListSuccEvent<T>) event).list : null;
    }

    public static class ListSuccEvent<T> extends BaseEvent {
        public List<T> list;

        public ListSuccEvent(List<T> list, Object tag) {
            setTag(tag);
            this.list = list;
        }
    }

    public static class ListFailEvent extends BaseEvent {

        public ListFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
