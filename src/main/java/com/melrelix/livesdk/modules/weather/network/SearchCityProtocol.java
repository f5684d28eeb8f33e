/*
 * Runs one city-name search over the Thrift launcher service and reports the outcome on the
 * default EventBus. process sends the keyword and language, converts the answer with
 * WeatherConverter.toCities and posts a success event. Any exception is logged, and onError posts
 * a fail event. Both events carry the keyword and the caller's tag, so a subscriber can match an
 * answer to the search it started.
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
 * Searches the cities whose name holds a keyword.
 */
public class SearchCityProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Weather");

    private String mKeyword;
    private String mLang;

    /**
     * The keyword and language are passed on as given, null or empty included.
     */
    public SearchCityProtocol(String keyword, String lang, Object tag) {
        super();
        mKeyword = keyword;
        mLang = lang;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 62;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new SearchCityFailEvent(mKeyword, getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            // A null server list becomes an empty one, so a search with no match still posts a
            // success event with an empty list rather than a fail event.
            List<City> cities = WeatherConverter.toCities(client.searchCity(getUserInfo(), mKeyword, mLang));
            EventBus.getDefault().post(new SearchCitySuccEvent(mKeyword, cities, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class SearchCitySuccEvent extends BaseEvent {
        public String keyword;
        public List<City> cities;

        public SearchCitySuccEvent(String keyword, List<City> cities, Object tag) {
            setTag(tag);
            this.keyword = keyword;
            this.cities = cities;
        }
    }

    public class SearchCityFailEvent extends BaseEvent {
        public String keyword;

        public SearchCityFailEvent(String keyword, Object tag) {
            setTag(tag);
            this.keyword = keyword;
        }
    }
}
