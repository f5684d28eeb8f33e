package com.melrelix.livesdk.modules.categoryfolder;

/**
 * What category folders on the desktop offer: recommended apps (mode 0 none, 1 or 2 fetched
 * from the store) and a button for more apps of the category in the store.
 */
public class CategoryFolderConfig {
    private final int recommendAppsMode;
    private final boolean getMoreApps;

    public CategoryFolderConfig(int recommendAppsMode, boolean getMoreApps) {
        this.recommendAppsMode = recommendAppsMode;
        this.getMoreApps = getMoreApps;
    }

    public int supportRecommendApps() {
        return recommendAppsMode;
    }

    public boolean supportGetMoreApps() {
        return getMoreApps;
    }
}
