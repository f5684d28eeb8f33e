package com.melrelix.livesdk.modules.wallpaper;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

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
