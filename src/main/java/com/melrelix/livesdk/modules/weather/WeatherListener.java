package com.melrelix.livesdk.modules.weather;

import com.melrelix.livesdk.modules.weather.model.Weather;

/**
 * Answer to one weather request.
 */
public interface WeatherListener {
    void getWeatherSucc(Weather weather);

    void onErr();
}
