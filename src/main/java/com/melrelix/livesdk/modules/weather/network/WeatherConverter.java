/*
 * Maps the server's Thrift structs onto the weather models field by field, for the three protocols
 * of this package. toCities and toWeather build fresh lists and never return null lists. toWeather
 * copies the current weather and each forecast, turns the numeric temperatures into text and runs
 * every unit through unitSign.
 */
package com.melrelix.livesdk.modules.weather.network;

import com.nq.interfaces.launcher.TCity;
import com.nq.interfaces.launcher.TCurrentWeather;
import com.nq.interfaces.launcher.TDailyForecast;
import com.nq.interfaces.launcher.TWeatherResp;
import com.melrelix.livesdk.modules.weather.model.City;
import com.melrelix.livesdk.modules.weather.model.CurrentWeather;
import com.melrelix.livesdk.modules.weather.model.DailyForecasts;
import com.melrelix.livesdk.modules.weather.model.DayWeather;
import com.melrelix.livesdk.modules.weather.model.Weather;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's weather structs into the SDK's models. The server names the unit "C" or
 * "F"; the models carry the sign the widget shows and compares, "℃" or "℉".
 */
class WeatherConverter {

    /**
     * Expects a non-null struct; the three fields are copied as they are, an empty id included.
     */
    static City toCity(TCity t) {
        City city = new City();
        city.setCityId(t.getCityId());
        city.setCityName(t.getCityName());
        city.setAdminareas(t.getAdminareas());
        return city;
    }

    static List<City> toCities(List<TCity> list) {
        List<City> cities = new ArrayList<City>();
        if (list != null) {
            for (TCity t : list) {
                cities.add(toCity(t));
            }
        }
        return cities;
    }

    static Weather toWeather(TWeatherResp resp) {
        Weather weather = new Weather();
        weather.setCity(toCity(resp.getCity()));
        TCurrentWeather tc = resp.getCurrentWeather();
        // Skipped when absent, which leaves the Weather's current weather null; GetWeatherProtocol
        // already rejects such answers before it calls here.
        if (tc != null) {
            CurrentWeather current = new CurrentWeather();
            current.setWeatherIcon(tc.getWeatherIcon());
            current.setWeatherText(tc.getWeatherText());
            // Temperatures are kept as text, made by String.valueOf from the server's number.
            current.setTemperature(String.valueOf(tc.getTemperature()));
            current.setTemperatureUnit(unitSign(tc.getTemperatureUnit()));
            weather.setCurrentWeather(current);
        }
        List<DailyForecasts> forecasts = new ArrayList<DailyForecasts>();
        if (resp.getDailyForecasts() != null) {
            for (TDailyForecast td : resp.getDailyForecasts()) {
                DailyForecasts forecast = new DailyForecasts();
                // The date string is stored unparsed; DailyForecasts parses it as yyyy-MM-dd only
                // when it is read, and gives null if it does not fit.
                forecast.setDate(td.getDate());
                forecast.setMaxTemp(String.valueOf(td.getMaxTemp()));
                forecast.setMinTemp(String.valueOf(td.getMinTemp()));
                forecast.setTempUnit(unitSign(td.getTempUnit()));
                DayWeather day = new DayWeather();
                day.setWeatherIcon(td.getDayWeatherIcon());
                forecast.setDay(day);
                forecasts.add(forecast);
            }
        }
        weather.setDailyForecasts(forecasts);
        return weather;
    }

    private static String unitSign(String unit) {
        // The match ignores case, so "F" or "f" gives ℉, and anything else, null and "C" included,
        // gives ℃.
        return "F".equalsIgnoreCase(unit) ? "℉" : "℃";
    }
}
