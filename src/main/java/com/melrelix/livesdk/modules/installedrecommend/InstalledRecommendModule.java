package com.melrelix.livesdk.modules.installedrecommend;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Recommendations after an app is installed. The store server of this build serves none, so the module only registers.
 */
public class InstalledRecommendModule extends AbsModule {

    @Override
    public String getName() {
        return "InstalledRecommend";
    }
}
