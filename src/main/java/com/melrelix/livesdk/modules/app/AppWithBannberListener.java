package com.melrelix.livesdk.modules.app;

import java.util.List;

/**
 * Told of the featured tab: its banners and a page of its apps.
 */
public interface AppWithBannberListener {

    void onNoNetwork();

    void onErr();

    void getAppWithBannerSucc(int offset, List<AppBanner> bannerList, List<App> appList);
}
