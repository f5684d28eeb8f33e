/*
 * Registers the module under the name "Font" and, on init, initialises the FontManager singleton
 * with the application context.
 */
package com.melrelix.livesdk.modules.font;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The Font module: its start starts FontManager.
 */
public class FontModule extends AbsModule {

    @Override
    public String getName() {
        return "Font";
    }

    @Override
    public void init() {
        FontManager.getInstance(AppContext.getContext()).init();
    }
}
