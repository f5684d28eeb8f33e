/*
 * Holds the present-weather fields that WeatherConverter fills from a server answer; a plain
 * serializable bean with no checks, so any field may be null or zero until set.
 */
package com.melrelix.livesdk.modules.weather.model;

import java.io.Serializable;

/**
 * The weather now: an icon number (1 to 44), its text, and the temperature with its unit sign.
 */
public class CurrentWeather implements Serializable {
    private static final long serialVersionUID = 1L;

    private int weatherIcon;
    private String weatherText;
    /**
     * Kept as text, because the converter turns the server's number into a String with
     * String.valueOf.
     */
    private String temperature;
    /**
     * Holds "℃" or "℉", the sign WeatherConverter maps from the server's "C" or "F", not the
     * letter itself.
     */
    private String temperatureUnit;

    public int getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public String getWeatherText() {
        return weatherText;
    }

    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperatureUnit() {
        return temperatureUnit;
    }

    public void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }
}
