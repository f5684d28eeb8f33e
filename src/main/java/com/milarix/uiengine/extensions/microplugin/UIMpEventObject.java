/*
 * Base class for plugin framework events. It records which listener kind an event is for:
 * framework (0), bundle (1) or service (2).
 */
package com.milarix.uiengine.extensions.microplugin;

public class UIMpEventObject {

    public static final int REQ_FWK_EVT = 0;

    public static final int REQ_BND_EVT = 1;

    public static final int REQ_SVC_EVT = 2;

    /**
     * Any int is accepted; the subclasses here pass REQ_FWK_EVT or REQ_SVC_EVT.
     */
    private final int requestType;

    public UIMpEventObject(int requestType) {
        this.requestType = requestType;
    }

    public int getRequestType() {
        return requestType;
    }

}
