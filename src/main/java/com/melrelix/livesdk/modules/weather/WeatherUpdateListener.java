package com.melrelix.livesdk.modules.weather;

import com.melrelix.livesdk.modules.weather.model.Weather;

/**
 * Told of the new weather of the cities it was registered for, when the SDK refreshes it.
 */
public interface WeatherUpdateListener {
    void onWeatherUpdate(Weather weather);
}
