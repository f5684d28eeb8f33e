/*
 * Registers the Active module under this name; starting it only gets the ActiveManager singleton,
 * whose init does nothing.
 */
package com.melrelix.livesdk.modules.activation;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class ActiveModule extends AbsModule {

    @Override
    public String getName() {
        return "Active";
    }

    @Override
    public void init() {
        ActiveManager.getInstance().init();
    }
}
