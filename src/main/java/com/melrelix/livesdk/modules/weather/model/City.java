package com.melrelix.livesdk.modules.weather.model;

import java.io.Serializable;

/**
 * A city the weather is given for. An empty id stands for where the phone is.
 */
public class City implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cityId;
    private String cityName;
    private String adminareas;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * The region the city lies in, which tells apart cities of one name.
     */
    public String getAdminareas() {
        return adminareas;
    }

    public void setAdminareas(String adminareas) {
        this.adminareas = adminareas;
    }
}
