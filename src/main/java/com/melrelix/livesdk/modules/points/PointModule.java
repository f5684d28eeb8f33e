/*
 * Registers the module under the name "Point" and, on init, initialises the PointsManager
 * singleton with the application context.
 */
package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The Point module: its start starts PointsManager.
 */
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
