package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of a page of a category of the app store.
 */
public interface AppCateListListener extends StoreListener {

    void getCateListSucc(int column, int offset, List<App> apps, String pageAidParams);
}
