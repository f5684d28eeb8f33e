package com.melrelix.livesdk.modules.lqwidget;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The desktop widgets the store offers; LqWidgetFeature finds it by this name.
 */
public class LqWidgetModule extends AbsModule {

    @Override
    public String getName() {
        return "LQWidget";
    }
}
