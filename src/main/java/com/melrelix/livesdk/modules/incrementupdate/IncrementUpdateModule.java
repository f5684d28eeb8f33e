package com.melrelix.livesdk.modules.incrementupdate;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The app's own update (IncrementUpdateManager); RegularUpdateManager asks for the check.
 */
public class IncrementUpdateModule extends AbsModule {

    @Override
    public String getName() {
        return "IncrementUpdate";
    }

    @Override
    public void init() {
        IncrementUpdateManager.getInstance().init();
    }
}
