/*
 * Names the module StoreEntry for the module framework and passes its init() call straight on to
 * StoreEntryManager's singleton.
 */
package com.melrelix.livesdk.modules.storeentry;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The StoreEntry module: its start starts StoreEntryManager.
 */
public class StoreEntryModule extends AbsModule {

    @Override
    public String getName() {
        return "StoreEntry";
    }

    @Override
    public void init() {
        StoreEntryManager.getInstance().init();
    }
}
