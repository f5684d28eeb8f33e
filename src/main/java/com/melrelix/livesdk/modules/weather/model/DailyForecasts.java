package com.melrelix.livesdk.modules.weather.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The forecast of one day: lowest and highest temperature with their unit sign, and the daytime
 * weather. The date is set as "yyyy-MM-dd" and read as a Calendar at the start of that day; a
 * date that does not parse reads as null.
 */
public class DailyForecasts implements Serializable {
    private static final long serialVersionUID = 1L;

    private String maxTemp;
    private String minTemp;
    private String tempUnit;
    private DayWeather day;
    private String date;

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    public DayWeather getDay() {
        return day;
    }

    public void setDay(DayWeather day) {
        this.day = day;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Calendar getDate() {
        if (date == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
