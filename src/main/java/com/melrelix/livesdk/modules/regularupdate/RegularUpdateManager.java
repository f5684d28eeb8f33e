package com.melrelix.livesdk.modules.regularupdate;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.info.AppState;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.service.PeriodCheckEvent;
import com.melrelix.livesdk.commons.system.SystemClock2;
import com.melrelix.livesdk.modules.incrementupdate.IncrementUpdateManager;

/**
 * The daily refresh: at a period check, once a day has passed since the last one, it asks the
 * server for a new version of the app.
 */
public class RegularUpdateManager extends Module {
    private static RegularUpdateManager sInstance;

    public static synchronized RegularUpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new RegularUpdateManager();
        }
        return sInstance;
    }

    private RegularUpdateManager() {
    }

    @Override
    public void init() {
        EventBus.getInstance().register(this);
    }

    public void onEvent(PeriodCheckEvent event) {
        if (AppState.shouldRegularUpdate(AppContext.getContext())) {
            regularUpdate(false);
        }
    }

    /**
     * @param force asked for by the app, not by the period check
     */
    public void regularUpdate(boolean force) {
        AppState.setLastRegularUpdate(SystemClock2.getInstance().currentTimeMillis());
        IncrementUpdateManager.getInstance().checkUpdate();
    }
}
