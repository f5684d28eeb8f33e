/*
 * Registers the wallpaper feature with the module framework under the name "Wallpaper". When the
 * framework initializes the module, it initializes the WallpaperManager singleton with the
 * application context.
 */
package com.melrelix.livesdk.modules.wallpaper;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The Wallpaper module: its start starts WallpaperManager.
 */
public class WallpaperModule extends AbsModule {

    @Override
    public String getName() {
        return "Wallpaper";
    }

    @Override
    public void init() {
        WallpaperManager.getInstance(AppContext.getContext()).init();
    }
}
