package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

public class PointModule extends AbsModule {

    @Override
    public String getName() {
        return "Point";
    }

    @Override
    public void init() {
        PointsManager.getInstance(AppContext.getContext()).init();
    }
}
