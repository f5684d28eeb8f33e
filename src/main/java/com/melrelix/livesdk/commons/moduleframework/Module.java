package com.melrelix.livesdk.commons.moduleframework;

/**
 * Base of a module's manager: the module's init starts it.
 */
public abstract class Module {

    public Module() {
    }

    public abstract void init();
}
