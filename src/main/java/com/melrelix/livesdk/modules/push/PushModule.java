package com.melrelix.livesdk.modules.push;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * Server push messages. The store server of this build sends none, so the module only registers.
 */
public class PushModule extends AbsModule {

    @Override
    public String getName() {
        return "Push";
    }
}
