/*
 * Registers the theme feature with the module framework under the name "Theme". When the framework
 * initializes the module, it initializes the ThemeManager singleton with the application context.
 */
package com.melrelix.livesdk.modules.theme;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The Theme module: its start starts ThemeManager.
 */
public class ThemeModule extends AbsModule {

    @Override
    public String getName() {
        return "Theme";
    }

    @Override
    public void init() {
        ThemeManager.getInstance(AppContext.getContext()).init();
    }
}
