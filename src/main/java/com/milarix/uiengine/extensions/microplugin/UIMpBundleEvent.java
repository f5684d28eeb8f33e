package com.milarix.uiengine.extensions.microplugin;

public class UIMpBundleEvent extends UIMpEventObject {

    /**
     * Types are distinct powers of two, as the framework posts them.
     */
    public static final int INSTALLED = 1;

    public static final int STARTED = 2;

    public static final int STOPPED = 4;

    public static final int UPDATED = 8;

    public static final int UNINSTALLED = 16;

    public static final int RESOLVED = 32;

    public static final int UNRESOLVED = 64;

    public static final int STARTING = 128;

    public static final int STOPPING = 256;

    private final int type;

    private final UIMpBundle bundle;

    public UIMpBundleEvent(final int type, final UIMpBundle bundle) {
        // Bundle events always carry REQ_BND_EVT as their request type.
        super(REQ_BND_EVT);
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
