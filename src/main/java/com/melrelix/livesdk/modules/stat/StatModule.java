/*
 * Registers the action log as Stat; init() opens the database at start-up rather than on the first
 * recorded action.
 */
package com.melrelix.livesdk.modules.stat;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The action log: starts StatManager.
 */
public class StatModule extends AbsModule {

    @Override
    public String getName() {
        return "Stat";
    }

    @Override
    public void init() {
        StatManager.getInstance().init();
    }
}
