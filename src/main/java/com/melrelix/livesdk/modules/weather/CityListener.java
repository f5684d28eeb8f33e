package com.melrelix.livesdk.modules.weather;

import com.melrelix.livesdk.modules.weather.model.City;

import java.util.List;

/**
 * Answer to a city search.
 */
public interface CityListener {
    void getCitySucc(List<City> cityList);

    void onErr();
}
