/*
 * Weather module of the framework: named "Weather", and its init starts the WeatherManager
 * singleton built from the app context.
 */
package com.melrelix.livesdk.modules.weather;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

public class WeatherModule extends AbsModule {

    @Override
    public String getName() {
        return "Weather";
    }

    @Override
    public void init() {
        WeatherManager.getInstance(AppContext.getContext()).init();
    }
}
