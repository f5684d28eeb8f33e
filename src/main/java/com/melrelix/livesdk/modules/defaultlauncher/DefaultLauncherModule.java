/*
 * Registers default-home-screen handling as "DefaultLauncher"; init creates
 * DefaultLauncherManager's singleton and calls its empty init.
 */
package com.melrelix.livesdk.modules.defaultlauncher;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class DefaultLauncherModule extends AbsModule {

    @Override
    public String getName() {
        return "DefaultLauncher";
    }

    @Override
    public void init() {
        DefaultLauncherManager.getInstance().init();
    }
}
