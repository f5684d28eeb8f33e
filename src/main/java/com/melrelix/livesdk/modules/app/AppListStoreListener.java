package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of a page of an app list of the store (the charts).
 */
public interface AppListStoreListener extends StoreListener {

    void onGetAppListSucc(int column, int offset, List<App> apps);
}
