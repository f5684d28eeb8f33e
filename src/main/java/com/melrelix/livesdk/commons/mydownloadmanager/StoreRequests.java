package com.melrelix.livesdk.commons.mydownloadmanager;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * How the store's managers ask the server: a protocol is run on the SDK's background thread with
 * a Reply as its tag, and the event it posts with that tag is its answer. Lists are cached by
 * column for an hour.
 */
public class StoreRequests {
    public static final long CACHE_TIME = 60 * 60 * 1000L;

    /** The tag of one request: catches the event the protocol posts for it. */
    public static class Reply {
        private Object event;

        public void onEvent(Object e) {
            if (e instanceof BaseEvent && ((BaseEvent) e).getTag() == this) {
                event = e;
            }
        }

        /** Runs the protocol (made with this as its tag) here and returns its event, or null. */
        public Object call(BaseProtocol protocol) {
            event = null;
            EventBus.getDefault().register(this);
            try {
                protocol.run();
            } finally {
                EventBus.getDefault().unregister(this);
            }
            return event;
        }
    }

    public static void execute(Runnable task) {
        ExecutorHelper.getHandler().post(task);
    }

    /** Lists kept by key, each with the time it came. */
    public static class ListCache<T> {
        private final Map<Object, List<T>> lists = new HashMap<Object, List<T>>();
        private final Map<Object, Long> times = new HashMap<Object, Long>();

        /** The cached list (a copy), empty if none. */
        public synchronized List<T> get(Object key) {
            List<T> list = lists.get(key);
            return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        }

        /** Offset 0 replaces the list, a later page is added to it. */
        public synchronized void put(Object key, int offset, List<T> page) {
            List<T> list = lists.get(key);
            if (offset == 0 || list == null) {
                list = new ArrayList<T>();
                lists.put(key, list);
                times.put(key, System.currentTimeMillis());
            }
            list.addAll(page);
        }

        public synchronized boolean isExpired(Object key) {
            Long time = times.get(key);
            return time == null || System.currentTimeMillis() - time > CACHE_TIME;
        }
    }
}
