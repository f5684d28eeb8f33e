package com.melrelix.livesdk.commons.moduleframework;

/**
 * Base of the SDK's modules: a name, on by default, and an init that starts the module's
 * managers.
 */
public abstract class AbsModule implements BaseModule {

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void init() {
    }
}
