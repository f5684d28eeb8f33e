/*
 * Runs one weather request over the Thrift launcher service and posts the outcome on the default
 * EventBus, tagged with the caller's tag. process sends the city id, language, day count and unit
 * in a TWeatherReq and checks the answer. It then converts the answer with
 * WeatherConverter.toWeather and posts a success event. A missing part of the answer, or any
 * exception, leads to onError, which posts a fail event keyed by the city id as asked.
 */
package com.melrelix.livesdk.modules.weather.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TWeatherReq;
import com.nq.interfaces.launcher.TWeatherResp;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.weather.model.Weather;

/**
 * Gets the weather of a city, now and for the coming days. A null or empty city id asks for
 * where the phone is.
 */
public class GetWeatherProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Weather");

    private String mCityId;
    private String mLang;
    /**
     * The day count and unit code go to the server unchanged, with no range check here.
     */
    private int mDays;
    private int mUnit;

    public GetWeatherProtocol(String cityId, String lang, int days, int unit, Object tag) {
        super();
        mCityId = cityId;
        mLang = lang;
        mDays = days;
        mUnit = unit;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 60;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new GetWeatherFailEvent(mCityId, getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            TWeatherResp resp = client.getWeather(getUserInfo(),
                    new TWeatherReq(mCityId == null ? "" : mCityId, mLang, mDays, mUnit));
            // City and current weather must both be present, because toWeather reads the city
            // without a null check; the forecasts may be missing.
            if (resp == null || resp.getCity() == null || resp.getCurrentWeather() == null) {
                onError();
                return;
            }
            EventBus.getDefault().post(new GetWeatherSuccEvent(mCityId, WeatherConverter.toWeather(resp), getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class GetWeatherSuccEvent extends BaseEvent {
        /** The city id as asked for, which may be empty where the answer names a city. */
        public String cityId;
        public Weather weather;

        public GetWeatherSuccEvent(String cityId, Weather weather, Object tag) {
            setTag(tag);
            this.cityId = cityId;
            this.weather = weather;
        }
    }

    public class GetWeatherFailEvent extends BaseEvent {
        public String cityId;

        public GetWeatherFailEvent(String cityId, Object tag) {
            setTag(tag);
            this.cityId = cityId;
        }
    }
}
