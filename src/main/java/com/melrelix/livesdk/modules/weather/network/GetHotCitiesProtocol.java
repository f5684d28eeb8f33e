/*
 * Runs one hot-cities request over the Thrift launcher service and reports the outcome on the
 * default EventBus. process asks the server for cities in mLang, converts them with
 * WeatherConverter.toCities and posts a success event. Any exception is logged and turned into a
 * fail event through onError. Both events carry the language and the caller's tag, so a subscriber
 * can match an answer to its request.
 */
package com.melrelix.livesdk.modules.weather.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.weather.model.City;

import java.util.List;

/**
 * Gets the hot cities, the ones the city picker offers first, named in a language.
 */
public class GetHotCitiesProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Weather");

    private String mLang;

    public GetHotCitiesProtocol(String lang, Object tag) {
        super();
        mLang = lang;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        // Fixed id of this request type; the weather and city search protocols use 60 and 62.
        return 61;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new GetHotCitiesFailEvent(mLang, getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            // A null list from the server becomes an empty list, so the success event's cities
            // field is never null.
            List<City> cities = WeatherConverter.toCities(client.getHotCities(getUserInfo(), mLang));
            EventBus.getDefault().post(new GetHotCitiesSuccEvent(mLang, cities, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class GetHotCitiesSuccEvent extends BaseEvent {
        public String lang;
        public List<City> cities;

        public GetHotCitiesSuccEvent(String lang, List<City> cities, Object tag) {
            setTag(tag);
            this.lang = lang;
            this.cities = cities;
        }
    }

    public class GetHotCitiesFailEvent extends BaseEvent {
        public String lang;

        public GetHotCitiesFailEvent(String lang, Object tag) {
            setTag(tag);
            this.lang = lang;
        }
    }
}
