/*
 * Feature descriptor with a fixed id that looks up its module by name from the module manager each
 * time it is asked.
 */
package com.melrelix.livesdk.modules.lqwidget.features;

import com.melrelix.livesdk.commons.moduleframework.AbsFeature;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.moduleframework.ModuleManager;

public class LqWidgetFeature extends AbsFeature {

    @Override
    public int getFeatureId() {
        return 120;
    }

    @Override
    protected AbsModule getModule() {
        // Not cached, so this returns whatever the manager holds at call time.
        return ModuleManager.getInstance().getModule("LQWidget");
    }

}
