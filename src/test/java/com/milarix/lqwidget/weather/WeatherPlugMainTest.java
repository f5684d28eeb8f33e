/*
 * Checks that the weather plug-in's onCreate, given only an LQParseWidgetInfo, returns a
 * WeatherHSLQWidgetView.
 */
package com.milarix.lqwidget.weather;

import static org.junit.Assert.assertTrue;

import com.android.launcher.sdk10.LauncherApplication;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.lqwidget.WidgetHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The weather plug-in's entry point as LQWidgetUtils calls it: with the widget's info alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class WeatherPlugMainTest {

    @After
    public void leave() {
        // Pairs with the WidgetHost the test builds.
        WidgetHost.leave();
    }

    @Test
    public void theWeatherEntryPointMakesTheWidgetFromItsInfoAlone() {
        // The host is built only for what its construction sets up; the instance itself is never
        // used.
        new WidgetHost();
        Object weather = new WeatherPlugMain().onCreate(new LQParseWidgetInfo(10011, "weather"));
        assertTrue(weather instanceof WeatherHSLQWidgetView);
    }
}
