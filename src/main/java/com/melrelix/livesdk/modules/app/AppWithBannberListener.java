package com.melrelix.livesdk.modules.app;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of the featured tab: its banners and a page of its apps.
 */
public interface AppWithBannberListener extends StoreListener {

    void getAppWithBannerSucc(int offset, List<AppBanner> bannerList, List<App> appList);
}
