package com.melrelix.livesdk.commons.moduleframework;

/**
 * A unit of the SDK that ModuleManager registers by name and starts when the SDK starts.
 */
public interface BaseModule {

    String getName();

    boolean isEnabled();

    void init();
}
