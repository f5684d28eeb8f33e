package com.melrelix.livesdk.modules.weather;

import android.content.Context;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.service.PeriodCheckEvent;
import com.melrelix.livesdk.modules.weather.model.City;
import com.melrelix.livesdk.modules.weather.network.GetHotCitiesProtocol;
import com.melrelix.livesdk.modules.weather.network.GetWeatherProtocol;
import com.melrelix.livesdk.modules.weather.network.SearchCityProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The weather of the SDK: forecasts, hot cities and city search from the server, each request on
 * the SDK's background thread and answered to its listener there. It keeps the cities each update
 * listener was registered for, refreshes them at every period check and tells their listeners of
 * the new weather; it keeps the unit the user chose and the language last asked in.
 */
public class WeatherManager extends Module {
    private static final int DAYS = 5;
    private static final int UNIT_CELSIUS = 0;
    /** The tag of the periodic refresh's requests. */
    private static final Object UPDATE = new Object();

    private static WeatherManager sInstance;

    private final Map<WeatherUpdateListener, List<String>> mUpdateListeners =
            new LinkedHashMap<WeatherUpdateListener, List<String>>();
    private final Map<String, List<City>> mHotCities = new HashMap<String, List<City>>();

    public static synchronized WeatherManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WeatherManager();
        }
        return sInstance;
    }

    private WeatherManager() {
        EventBus.getDefault().register(this);
    }

    @Override
    public void init() {
    }

    /**
     * Registers the listener for the weather of these cities (an empty id: where the phone is).
     * A listener already registered keeps its cities until it is unregistered.
     */
    public void registerWeatherUpdateListener(List<String> cityIds, WeatherUpdateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mUpdateListeners) {
            if (!mUpdateListeners.containsKey(listener)) {
                List<String> ids = new ArrayList<String>();
                if (cityIds != null) {
                    for (String id : cityIds) {
                        ids.add(id == null ? "" : id);
                    }
                }
                mUpdateListeners.put(listener, ids);
            }
        }
    }

    public void unregisterWeatherUpdateListener(WeatherUpdateListener listener) {
        synchronized (mUpdateListeners) {
            mUpdateListeners.remove(listener);
        }
    }

    /**
     * @param unit 0 Celsius, 1 Fahrenheit
     */
    public void getWeather(String cityId, String lang, int days, int unit, WeatherListener listener) {
        WeatherPreference.getInstance().setLang(lang);
        ExecutorHelper.getHandler().post(new GetWeatherProtocol(cityId, lang, days, unit, listener));
    }

    /**
     * The hot cities in that language; asked of the server once, then kept. Null when the server
     * could not be asked.
     */
    public List<City> getHotCities(String lang) {
        synchronized (mHotCities) {
            if (!mHotCities.containsKey(lang)) {
                new GetHotCitiesProtocol(lang, this).run();
            }
            List<City> cities = mHotCities.get(lang);
            return cities == null ? null : new ArrayList<City>(cities);
        }
    }

    public void searchCity(String keyword, String lang, CityListener listener) {
        ExecutorHelper.getHandler().post(new SearchCityProtocol(keyword, lang, listener));
    }

    public void setFahrenheit(boolean fahrenheit) {
        WeatherPreference.getInstance().setFahrenheit(fahrenheit);
    }

    public boolean isFahrenheit() {
        return WeatherPreference.getInstance().isFahrenheit();
    }

    /**
     * Refreshes the weather of every city an update listener waits for.
     */
    public void onEvent(PeriodCheckEvent event) {
        List<String> cityIds = new ArrayList<String>();
        synchronized (mUpdateListeners) {
            for (List<String> ids : mUpdateListeners.values()) {
                for (String id : ids) {
                    if (!cityIds.contains(id)) {
                        cityIds.add(id);
                    }
                }
            }
        }
        String lang = WeatherPreference.getInstance().getLang();
        for (String id : cityIds) {
            ExecutorHelper.getHandler().post(new GetWeatherProtocol(id, lang, DAYS, UNIT_CELSIUS, UPDATE));
        }
    }

    public void onEvent(GetWeatherProtocol.GetWeatherSuccEvent event) {
        if (event.getTag() instanceof WeatherListener) {
            ((WeatherListener) event.getTag()).getWeatherSucc(event.weather);
        } else if (event.getTag() == UPDATE) {
            String cityId = event.cityId == null ? "" : event.cityId;
            List<WeatherUpdateListener> listeners = new ArrayList<WeatherUpdateListener>();
            synchronized (mUpdateListeners) {
                for (Map.Entry<WeatherUpdateListener, List<String>> entry : mUpdateListeners.entrySet()) {
                    if (entry.getValue().contains(cityId)) {
                        listeners.add(entry.getKey());
                    }
                }
            }
            for (WeatherUpdateListener listener : listeners) {
                listener.onWeatherUpdate(event.weather);
            }
        }
    }

    public void onEvent(GetWeatherProtocol.GetWeatherFailEvent event) {
        if (event.getTag() instanceof WeatherListener) {
            ((WeatherListener) event.getTag()).onErr();
        }
    }

    public void onEvent(GetHotCitiesProtocol.GetHotCitiesSuccEvent event) {
        if (event.getTag() == this) {
            synchronized (mHotCities) {
                mHotCities.put(event.lang, event.cities);
            }
        }
    }

    public void onEvent(SearchCityProtocol.SearchCitySuccEvent event) {
        if (event.getTag() instanceof CityListener) {
            ((CityListener) event.getTag()).getCitySucc(event.cities);
        }
    }

    public void onEvent(SearchCityProtocol.SearchCityFailEvent event) {
        if (event.getTag() instanceof CityListener) {
            ((CityListener) event.getTag()).onErr();
        }
    }
}
