package com.melrelix.livesdk.modules.tryluck;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The try-your-luck desktop icon, whose creation TryLuckPreference records; this build creates none, so the module only registers.
 */
public class TryLuckModule extends AbsModule {

    @Override
    public String getName() {
        return "TryLuck";
    }
}
