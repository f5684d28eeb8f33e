/*
 * Serializable bean that groups a city with its present weather and forecast list;
 * WeatherConverter.toWeather builds it in one piece, and the weather success event carries it.
 */
package com.melrelix.livesdk.modules.weather.model;

import java.io.Serializable;
import java.util.List;

/**
 * The weather of a city: now, and the forecasts of the coming days, today first.
 */
public class Weather implements Serializable {
    private static final long serialVersionUID = 1L;

    private City city;
    private CurrentWeather currentWeather;
    /**
     * WeatherConverter always sets a list here, which is empty when the server sent no forecasts.
     */
    private List<DailyForecasts> dailyForecasts;

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }

    public List<DailyForecasts> getDailyForecasts() {
        return dailyForecasts;
    }

    public void setDailyForecasts(List<DailyForecasts> dailyForecasts) {
        this.dailyForecasts = dailyForecasts;
    }
}
