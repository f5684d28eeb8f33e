package com.melrelix.livesdk.modules.batterypush;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Battery-saving tips pushed by the server. The store server of this build sends none, so the module only registers.
 */
public class BatteryPushModule extends AbsModule {

    @Override
    public String getName() {
        return "BatteryPush";
    }
}
