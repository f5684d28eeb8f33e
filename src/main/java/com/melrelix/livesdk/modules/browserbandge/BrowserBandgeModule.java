package com.melrelix.livesdk.modules.browserbandge;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Badges on the browser icon. The store server of this build serves none, so the module only registers.
 */
public class BrowserBandgeModule extends AbsModule {

    @Override
    public String getName() {
        return "BrowserBandge";
    }
}
