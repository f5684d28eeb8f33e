package com.melrelix.livesdk.modules.apprate;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Asking the user to rate the app; this build's screens never ask, so the module only registers.
 */
public class AppRateModule extends AbsModule {

    @Override
    public String getName() {
        return "AppRate";
    }
}
