/*
 * Holds one featured-tab banner by copying the fields of the server's TNewBannerResource, and it
 * is Serializable so it can be passed along as a whole.
 */
package com.melrelix.livesdk.modules.app;

import com.nq.interfaces.launcher.TNewBannerResource;

import java.io.Serializable;

/**
 * A banner of the featured tab. moduleType says what it opens: 1 an app, 2 a theme, 3 a
 * wallpaper, 4 a link (jumpUrl).
 */
public class AppBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    public int bannerType;
    public int location;
    public int moduleType;
    public int clickActionType;
    public String imageUrl;
    public String resId;
    public String packageName;
    public String name;
    public String jumpUrl;
    public String trackId;

    public AppBanner() {
    }

    public AppBanner(TNewBannerResource r) {
        bannerType = r.getBannerType();
        location = r.getLocation();
        moduleType = r.getModuleType();
        imageUrl = r.getImageUrl();
        resId = r.getResourceId();
        packageName = r.getPackageName();
        name = r.getName();
        jumpUrl = r.getLinkUrl();
        trackId = r.getTrackId();
    }

    /**
     * Builds the same resId_trackId key as StoreResource; a null trackId gives an empty suffix, so
     * resId 7 yields "7_".
     */
    public String getResIdAndTid() {
        return resId + "_" + (trackId == null ? "" : trackId);
    }
}
