package com.melrelix.livesdk.modules.theme;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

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
