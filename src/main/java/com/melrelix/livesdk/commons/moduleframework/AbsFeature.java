package com.melrelix.livesdk.commons.moduleframework;

/**
 * A feature a server switch turns on or off, served by a module; it is on while its module is
 * registered and enabled.
 */
public abstract class AbsFeature {

    public abstract int getFeatureId();

    protected abstract AbsModule getModule();

    public boolean isEnabled() {
        AbsModule module = getModule();
        return module != null && module.isEnabled();
    }
}
