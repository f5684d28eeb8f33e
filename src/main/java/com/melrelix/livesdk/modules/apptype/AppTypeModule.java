/*
 * Registers the app-type feature under the name "AppType"; its init hands on to AppTypeManager's
 * singleton.
 */
package com.melrelix.livesdk.modules.apptype;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class AppTypeModule extends AbsModule {

    @Override
    public String getName() {
        return "AppType";
    }

    @Override
    public void init() {
        AppTypeManager.getInstance().init();
    }
}
