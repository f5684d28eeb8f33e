package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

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
