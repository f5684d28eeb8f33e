/*
 * Tests WeatherManager's weather, city search, hot city and update listener calls against the
 * local server started before each test. Every asynchronous answer is put on one blocking queue: a
 * Weather, a city list, or the string error. next takes the answers in order and fails if none
 * comes within 20 seconds. Tests therefore read answers in the order the requests were made, and
 * any extra answer would be taken by the next read.
 */
package com.melrelix.livesdk.modules.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.info.DefaultSdkInfo;
import com.melrelix.livesdk.commons.net.StoreStandIn;
import com.melrelix.livesdk.commons.service.PeriodCheckEvent;
import com.melrelix.livesdk.modules.weather.model.City;
import com.melrelix.livesdk.modules.weather.model.DailyForecasts;
import com.melrelix.livesdk.modules.weather.model.Weather;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The weather module as the widget uses it, against the server stand-in on 127.0.0.1
 * (stubs/server, catalogue cities.tsv and weather.tsv) that the tests of the JVM share.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherManagerTest {
    /**
     * Shared by all listeners in a test; LinkedBlockingQueue is unbounded and thread-safe, so
     * callbacks from any thread can add to it.
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
    private WeatherManager manager;

    @Before
    public void startServer() throws Exception {
        // Starts the local server before each test, then sets up AppContext and fetches the
        // weather manager.
        StoreStandIn.up();
        AppContext.init(RuntimeEnvironment.getApplication(), new DefaultSdkInfo());
        manager = WeatherManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private Object next() throws InterruptedException {
        // poll waits at most 20 seconds and returns null on timeout, and the assertion turns that
        // null into a failure named no answer.
        Object answer = answers.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer", answer);
        return answer;
    }

    private final WeatherListener weatherListener = new WeatherListener() {
        @Override
        public void getWeatherSucc(Weather weather) {
            // Success adds the Weather object itself and error adds the string error, so a reader
            // tells them apart by type or by equality.
            answers.add(weather);
        }

        @Override
        public void onErr() {
            answers.add("error");
        }
    };

    @Test
    public void theChosenCitysWeatherComesInDegreesWithFiveDaysFromToday() throws Exception {
        // Asks for city c1002 in English with 5 daily forecasts; the fourth argument is 0.
        manager.getWeather("c1002", "en", 5, 0, weatherListener);
        Weather weather = (Weather) next();

        assertEquals("c1002", weather.getCity().getCityId());
        assertEquals("Paris", weather.getCity().getCityName());
        // today is 9 to 17 degrees and sunny
        assertEquals(1, weather.getCurrentWeather().getWeatherIcon());
        // Temperatures come as strings, and the unit is the Celsius sign.
        assertEquals("13", weather.getCurrentWeather().getTemperature());
        assertEquals("℃", weather.getCurrentWeather().getTemperatureUnit());
        List<DailyForecasts> days = weather.getDailyForecasts();
        assertEquals(5, days.size());
        assertEquals("18", days.get(1).getMaxTemp());
        assertEquals("10", days.get(1).getMinTemp());
        assertEquals(3, days.get(1).getDay().getWeatherIcon());
        // Tomorrow is computed from the device clock, so days.get(1) must be dated the day after
        // the test runs; on the last day of a year, Calendar.add rolls over and both sides read
        // day 1.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), days.get(1).getDate().get(Calendar.DAY_OF_YEAR));
    }

    @Test
    public void noCityIsWhereThePhoneIsAndAnUnknownCityIsAnError() throws Exception {
        // With an empty city id, the answer is London's weather.
        manager.getWeather("", "en", 5, 0, weatherListener);
        assertEquals("London", ((Weather) next()).getCity().getCityName());

        // An id the server does not know, c9999, ends in onErr and the string error.
        manager.getWeather("c9999", "en", 5, 0, weatherListener);
        assertEquals("error", next());
    }

    @Test
    public void searchFindsEveryCityOfTheNameWithItsRegion() throws Exception {
        manager.searchCity("lon", "en", new CityListener() {
            @Override
            public void getCitySucc(List<City> cityList) {
                answers.add(cityList);
            }

            @Override
            public void onErr() {
                answers.add("error");
            }
        });
        @SuppressWarnings("unchecked")
        List<City> cities = (List<City>) next();
        List<String> found = new ArrayList<String>();
        for (City city : cities) {
            // Each city becomes its id, name and region in parentheses, so a single list
            // comparison checks both order and content.
            found.add(city.getCityId() + " " + city.getCityName() + " (" + city.getAdminareas() + ")");
        }
        // The search for lon returns both Londons, with England's c1001 before Ontario's c1004.
        assertEquals(Arrays.asList("c1001 London (England)", "c1004 London (Ontario)"), found);
    }

    @Test
    public void theHotCitiesAreTheOnesTheServerMarks() {
        List<String> names = new ArrayList<String>();
        // getHotCities returns its list directly, with no listener, so this test does not touch
        // the queue.
        for (City city : manager.getHotCities("en")) {
            names.add(city.getCityName());
        }
        assertEquals(Arrays.asList("London", "Paris", "Tokyo"), names);
    }

    @Test
    public void aPeriodCheckTellsEachUpdateListenerOfItsOwnCity() throws Exception {
        final List<String> tokyo = new ArrayList<String>();
        WeatherUpdateListener tokyoListener = new WeatherUpdateListener() {
            @Override
            public void onWeatherUpdate(Weather weather) {
                tokyo.add(weather.getCity().getCityName());
                answers.add(weather);
            }
        };
        WeatherUpdateListener parisListener = new WeatherUpdateListener() {
            @Override
            public void onWeatherUpdate(Weather weather) {
                answers.add("paris listener: " + weather.getCity().getCityName());
            }
        };
        // Tokyo's listener watches c1003; Paris's listener watches c1002 and is removed again
        // before any event is posted.
        manager.registerWeatherUpdateListener(Arrays.asList("c1003"), tokyoListener);
        manager.registerWeatherUpdateListener(Arrays.asList("c1002"), parisListener);
        manager.unregisterWeatherUpdateListener(parisListener);
        try {
            // Posting a PeriodCheckEvent on the default EventBus starts the update, and only the
            // Tokyo listener is expected to answer.
            EventBus.getDefault().post(new PeriodCheckEvent());
            Weather weather = (Weather) next();
            assertEquals("Tokyo", weather.getCity().getCityName());
            assertEquals(18, weather.getCurrentWeather().getWeatherIcon());
            // A one-second poll that returns null shows that the removed Paris listener added
            // nothing.
            assertNull(answers.poll(1, TimeUnit.SECONDS));
            assertEquals(Arrays.asList("Tokyo"), tokyo);
        } finally {
            // The Tokyo listener is removed even when an assertion fails, so it does not stay
            // registered for later tests.
            manager.unregisterWeatherUpdateListener(tokyoListener);
        }
    }
}
