package com.melrelix.livesdk.commons.prefetch;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Fetching store lists ahead of the store screens. The store managers cache each list when a
 * screen first asks for it, so the module only registers.
 */
public class PrefetchModule extends AbsModule {

    @Override
    public String getName() {
        return "Prefetch";
    }
}
