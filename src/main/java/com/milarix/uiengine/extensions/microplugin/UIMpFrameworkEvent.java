/*
 * Framework event carrying a type code and the bundle it concerns. The constructor fixes the
 * request type to REQ_FWK_EVT.
 */
package com.milarix.uiengine.extensions.microplugin;

public class UIMpFrameworkEvent extends UIMpEventObject {

    /**
     * The type codes are distinct powers of two, each on its own bit; e.g. STARTED | STOPPED gives
     * 5.
     */
    public static final int STARTED = 1;

    public static final int ERROR = 2;

    public static final int STOPPED = 4;

    public static final int STOPPED_UPDATE = 8;

    private final int type;

    private final UIMpBundle bundle;

    public UIMpFrameworkEvent(final int type, final UIMpBundle bundle) {
        super(REQ_FWK_EVT);
        this.type = type;
        this.bundle = bundle;
    }

    public UIMpBundle getBundle() {
        return bundle;
    }

    public int getType() {
        return type;
    }
}
