package com.melrelix.livesdk.commons.net;

/**
 * An event posted on the EventBus when a protocol or a download ends. The tag is the one the
 * request was made with, so a listener can tell its own replies apart.
 */
public class BaseEvent {
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
