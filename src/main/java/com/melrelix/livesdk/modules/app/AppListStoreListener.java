package com.melrelix.livesdk.modules.app;

import java.util.List;

/**
 * Told of a page of an app list of the store (the charts).
 */
public interface AppListStoreListener {

    void onNoNetwork();

    void onErr();

    void onGetAppListSucc(int column, int offset, List<App> apps);
}
