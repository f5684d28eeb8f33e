/*
 * Registers the daily update module as RegularUpdate; init() starts RegularUpdateManager, which
 * then subscribes to period checks.
 */
package com.melrelix.livesdk.modules.regularupdate;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class RegularUpdateModule extends AbsModule {

    @Override
    public String getName() {
        return "RegularUpdate";
    }

    @Override
    public void init() {
        RegularUpdateManager.getInstance().init();
    }
}
