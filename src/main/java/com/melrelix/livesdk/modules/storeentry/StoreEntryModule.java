package com.melrelix.livesdk.modules.storeentry;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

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
