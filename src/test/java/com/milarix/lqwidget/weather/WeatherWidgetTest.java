package com.milarix.lqwidget.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.launcher.sdk10.LauncherApplication;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.DefaultSdkInfo;
import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.lqwidget.WidgetHost;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weather widget (id 10011) as the workspace makes it, with the weather from the server
 * stand-in: it shows where the phone is, a tap on the clock sets an alarm, and the desktop
 * setting's °F switch turns its temperature to Fahrenheit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class WeatherWidgetTest {

    @After
    public void leave() {
        WidgetHost.leave();
    }

    private static CurrentWeatherView front(WeatherHSLQWidgetView widget) throws Exception {
        Field current = WeatherHSLQWidgetView.class.getDeclaredField("mCurrentWeatherView");
        current.setAccessible(true);
        return (CurrentWeatherView) current.get(widget);
    }

    private static String temperature(WeatherHSLQWidgetView widget) throws Exception {
        WeatherPart part = front(widget).getWeatherPart();
        Field label = WeatherPart.class.getDeclaredField("mTemperatureDes");
        label.setAccessible(true);
        return ((UITextLabelTTF) label.get(part)).getString();
    }

    /** The temperature the face shows, after waiting a while for the expected one. */
    private static String shownTemperature(WidgetHost host, WeatherHSLQWidgetView widget, String expected)
            throws Exception {
        for (int i = 0; i < 100 && !expected.equals(temperature(widget)); i++) {
            Thread.sleep(20);
            host.device.frames(1);
        }
        return temperature(widget);
    }

    @Test
    public void itShowsTheWeatherHereItsClockSetsAnAlarmAndItTurnsToFahrenheit() throws Exception {
        StoreStandIn.up();
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app, new DefaultSdkInfo());
        WidgetHost host = new WidgetHost();

        LFAppWidgetHostView view = host.show(new LQWidgetInfo(10011L, "weather"), 384, 256);
        assertNotNull(view);
        WeatherHSLQWidgetView widget = (WeatherHSLQWidgetView) view.getChildren().get(0);

        // no city chosen yet: the server answers for where the phone is (London, 6 to 12 °C)
        SharedPreferences saved = app.getSharedPreferences("weather", 0);
        for (int i = 0; i < 100 && !"London".equals(saved.getString("weather_cityname_key", null)); i++) {
            Thread.sleep(50);
            host.device.frames(1);
        }
        assertEquals("London", saved.getString("weather_cityname_key", null));
        // the face shows the weather once it has read what was saved
        assertEquals("9℃", shownTemperature(host, widget, "9℃"));

        // a tap on the clock of the front face
        host.device.takeStarted();
        host.tapMiddle(front(widget).getClockPart().getClock());
        host.device.frames(2);
        host.device.follow();
        List<Intent> started = host.device.takeStarted();
        assertTrue(started.toString(), started.stream().anyMatch(i -> "android.intent.action.SET_ALARM".equals(i.getAction())));

        // what the desktop settings do when °F is switched on
        NQSDKLiveAdapter.setWeatherUnitToFah(app, true);
        app.sendBroadcast(new Intent(WeatherHSLQWidgetView.TEMPERATURE_UNIT_CHANGE));
        assertEquals("48℉", shownTemperature(host, widget, "48℉"));
    }
}
