package com.melrelix.livesdk.modules.weather;

import com.melrelix.livesdk.commons.preference.PreferenceStore;

/**
 * What the weather module keeps: the unit the user chose and the language of the last request,
 * in which the periodic refresh asks again.
 */
public class WeatherPreference extends PreferenceStore {

    private static final String KEY_FAHRENHEIT = "weather_fahrenheit";
    private static final String KEY_LANG = "weather_lang";

    private static WeatherPreference sInstance = new WeatherPreference();

    private WeatherPreference() {
    }

    public static WeatherPreference getInstance() {
        return sInstance;
    }

    public boolean isFahrenheit() {
        return getBooleanValue(KEY_FAHRENHEIT);
    }

    public void setFahrenheit(boolean fahrenheit) {
        setBooleanValue(KEY_FAHRENHEIT, fahrenheit);
    }

    public String getLang() {
        return getStringValue(KEY_LANG);
    }

    public void setLang(String lang) {
        setStringValue(KEY_LANG, lang);
    }
}
