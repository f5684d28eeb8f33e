package com.melrelix.livesdk.commons.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.info.DefaultSdkInfo;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.network.AppWithBannerProtocol;
import com.melrelix.livesdk.modules.points.GetThemeListTag;
import com.melrelix.livesdk.modules.points.network.GetThemeListProtocol;
import com.melrelix.livesdk.modules.storeassociation.network.AssociateResourcesProtocol;
import com.melrelix.livesdk.modules.theme.Theme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The store protocols, each run as the store screens' managers run them, against the server
 * stand-in on 127.0.0.1 (stubs/server) that the tests of the JVM share. The pool keeps the first
 * address it is given, so the stand-in always listens there; the server-down test takes it down
 * and brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreProtocolsTest {
    private final List<Object> events = new ArrayList<Object>();
    private final Object subscriber = new Subscriber(events);

    public static class Subscriber {
        private final List<Object> events;

        Subscriber(List<Object> events) {
            this.events = events;
        }

        public void onEvent(AppWithBannerProtocol.AppWithBannerSuccEvent e) { events.add(e); }
        public void onEvent(AppWithBannerProtocol.AppWithBannerFailEvent e) { events.add(e); }
        public void onEvent(GetThemeListProtocol.GetThemeListSuccessEvent e) { events.add(e); }
        public void onEvent(GetThemeListProtocol.GetThemeListFailEvent e) { events.add(e); }
        public void onEvent(AssociateResourcesProtocol.GetAssociateResourcesSuccEvent e) { events.add(e); }
        public void onEvent(AssociateResourcesProtocol.GetAssociateResourcesFailEvent e) { events.add(e); }
    }

    @Before
    public void startServer() throws Exception {
        StoreStandIn.up();
        AppContext.init(RuntimeEnvironment.getApplication(), new DefaultSdkInfo());
        EventBus.getDefault().register(subscriber);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(subscriber);
    }

    private <T> T onlyEvent(Class<T> type) {
        assertEquals(1, events.size());
        return type.cast(events.get(0));
    }

    @Test
    public void appWithBannerBringsTheAskedColumnPageAndOrderedBanners() {
        Object tag = new Object();
        new AppWithBannerProtocol(8, 2, 3, tag).run();

        AppWithBannerProtocol.AppWithBannerSuccEvent e =
                onlyEvent(AppWithBannerProtocol.AppWithBannerSuccEvent.class);
        assertSame(tag, e.getTag());
        assertEquals(8, e.column);
        assertEquals(2, e.offset);
        // column 8 lists all six apps; this page is its third to fifth
        List<String> names = new ArrayList<String>();
        for (App app : e.apps) {
            names.add(app.getStrName());
        }
        assertEquals(List.of("Clock", "Racer", "Paint"), names);
        // banner types 1,1,0 at locations 0,1,1 come back as (1,0), (1,1), (0,1)
        assertEquals(3, e.banners.size());
        assertEquals(0, e.banners.get(0).location);
        assertEquals(1, e.banners.get(1).location);
        assertEquals(0, e.banners.get(2).bannerType);
    }

    @Test
    public void themeListGivesThePointsThemesAndAnEmptyPageFails() {
        GetThemeListTag first = new GetThemeListTag();
        first.offset = 0;
        new GetThemeListProtocol(first).run();
        GetThemeListProtocol.GetThemeListSuccessEvent ok =
                onlyEvent(GetThemeListProtocol.GetThemeListSuccessEvent.class);
        assertSame(first, ok.getTag());
        List<String> ids = new ArrayList<String>();
        for (Theme theme : ok.list) {
            ids.add(theme.getStrId());
        }
        assertEquals(List.of("t2", "t3"), ids);

        events.clear();
        GetThemeListTag past = new GetThemeListTag();
        past.offset = 30;
        new GetThemeListProtocol(past).run();
        assertSame(past, onlyEvent(GetThemeListProtocol.GetThemeListFailEvent.class).getTag());
    }

    @Test
    public void associateResourcesOfAnAppAndOfAnUnknownOne() {
        new AssociateResourcesProtocol(AssociateResourcesProtocol.TYPE_APP, "a2", "chess").run();
        AssociateResourcesProtocol.GetAssociateResourcesSuccEvent ok =
                onlyEvent(AssociateResourcesProtocol.GetAssociateResourcesSuccEvent.class);
        assertEquals(AssociateResourcesProtocol.TYPE_APP, ok.type);
        assertEquals("chess", ok.getTag());
        // a2 is shown with the app a4 and the theme t2
        assertEquals(2, ok.list.size());

        events.clear();
        new AssociateResourcesProtocol(AssociateResourcesProtocol.TYPE_THEME, "nothing", "none").run();
        AssociateResourcesProtocol.GetAssociateResourcesFailEvent fail =
                onlyEvent(AssociateResourcesProtocol.GetAssociateResourcesFailEvent.class);
        assertEquals(AssociateResourcesProtocol.TYPE_THEME, fail.type);
    }

    @Test
    public void serverDownEndsInTheFailEvent() throws Exception {
        // one request first, so that the pool holds a connection the server then drops
        new AppWithBannerProtocol(8, 0, 24, "before").run();
        assertNotNull(onlyEvent(AppWithBannerProtocol.AppWithBannerSuccEvent.class));
        events.clear();

        StoreStandIn.down();
        try {
            Object tag = new Object();
            new AppWithBannerProtocol(8, 0, 24, tag).run();
            assertSame(tag, onlyEvent(AppWithBannerProtocol.AppWithBannerFailEvent.class).getTag());

            // and a fresh connection is refused
            events.clear();
            new AppWithBannerProtocol(8, 0, 24, "again").run();
            assertEquals("again", onlyEvent(AppWithBannerProtocol.AppWithBannerFailEvent.class).getTag());
        } finally {
            StoreStandIn.up();
            // a connection that another request left in the pool is dead too; a request that
            // fails on it drops it (BaseProtocol), so ask until one goes through
            for (int i = 0; i < 10; i++) {
                events.clear();
                new AppWithBannerProtocol(8, 0, 24, "after").run();
                if (!events.isEmpty() && events.get(0) instanceof AppWithBannerProtocol.AppWithBannerSuccEvent) {
                    break;
                }
            }
        }
        assertNotNull(onlyEvent(AppWithBannerProtocol.AppWithBannerSuccEvent.class));
    }
}
