package com.melrelix.livesdk.modules.app;

import java.util.List;

/**
 * Told of a page of a category of the app store.
 */
public interface AppCateListListener {

    void onNoNetwork();

    void onErr();

    void getCateListSucc(int column, int offset, List<App> apps, String pageAidParams);
}
