package com.melrelix.livesdk.modules.activation;

import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.modules.stat.StatManager;

/**
 * Launches of apps from the desktop, recorded as actions of type 2 for the statistics.
 */
public class ActiveManager extends Module {
    private static final int TYPE_ACTIVE = 2;
    private static ActiveManager sInstance;

    public static synchronized ActiveManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActiveManager();
        }
        return sInstance;
    }

    private ActiveManager() {
    }

    @Override
    public void init() {
    }

    /**
     * @param addNew     where the app was started from
     * @param iconFolder the kind of icon it was started from
     */
    public void onActiveApp(String packageName, int addNew, int iconFolder) {
        StatManager.getInstance().onAction(TYPE_ACTIVE, "", packageName, addNew, String.valueOf(iconFolder));
    }
}
