/*
 * Registers the App module; starting it creates the AppManager singleton from the application
 * context and runs its init, which turns the store on by default.
 */
package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The App module: its start starts AppManager.
 */
public class AppModule extends AbsModule {

    @Override
    public String getName() {
        return "App";
    }

    @Override
    public void init() {
        AppManager.getInstance(AppContext.getContext()).init();
    }
}
