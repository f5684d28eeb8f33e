package com.melrelix.livesdk.modules.font;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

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
