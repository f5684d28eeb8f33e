package com.melrelix.livesdk.commons.eventbus;

/**
 * The SDK's event bus: greenrobot's default bus, reached as getDefault or getInstance.
 * Subscribers receive events in their onEvent(X) methods.
 */
public class EventBus {
    private static final EventBus sInstance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return sInstance;
    }

    public static EventBus getInstance() {
        return sInstance;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
