/*
 * Serializable bean holding only the day's icon number, which WeatherConverter copies from the
 * server's daily forecast.
 */
package com.melrelix.livesdk.modules.weather.model;

import java.io.Serializable;

/**
 * The daytime weather of a forecast day.
 */
public class DayWeather implements Serializable {
    private static final long serialVersionUID = 1L;

    private int weatherIcon;

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }
}
