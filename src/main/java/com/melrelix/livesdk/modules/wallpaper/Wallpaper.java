/*
 * Holds one store wallpaper: the fields copied from the server's TWallpaperResource, and the local
 * files where its picture, icon and preview are kept. The context is used only to find the storage
 * root. All three paths share one prefix built from that root and the resource id. Values are read
 * through getters, and the class has no setters.
 */
package com.melrelix.livesdk.modules.wallpaper;

import android.content.Context;

import com.melrelix.livesdk.modules.StoreResource;
import com.melrelix.livesdk.utils.FileUtils;
import com.nq.interfaces.launcher.TWallpaperResource;

/**
 * A wallpaper of the store: what the server lists, plus where its picture is kept once
 * downloaded. Its update time is the publish time that pages the groups.
 */
public class Wallpaper extends StoreResource {
    /**
     * Fixed so that Wallpapers serialized earlier can still be read back while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private String strIconPath;
    private String strWallpaperUrl;
    private String strWallpaperPath;
    private String previewPicture;
    private String previewPicturePath;
    private long longUpdateTime;

    /**
     * Leaves every field at its default, null or 0.
     */
    public Wallpaper() {
    }

    public Wallpaper(TWallpaperResource r, Context context) {
        strId = r.getResourceId();
        strName = r.getName();
        strIconUrl = r.getIconUrl();
        strWallpaperUrl = r.getWallpaperUrl();
        previewPicture = r.getPreviewUrl();
        longSize = r.getSize();
        tid = r.getTrackId();
        longUpdateTime = r.getPublishDate();
        // Example: storage root /sdcard and id 42 give /sdcard/LiveStore/wallpaper/42.jpg,
        // 42_icon.jpg and 42_preview.jpg.
        String dir = FileUtils.getStoragePath(context) + "/LiveStore/wallpaper/" + strId;
        strWallpaperPath = dir + ".jpg";
        strIconPath = dir + "_icon.jpg";
        previewPicturePath = dir + "_preview.jpg";
    }

    public String getStrIconPath() {
        return strIconPath;
    }

    public String getStrWallpaperUrl() {
        return strWallpaperUrl;
    }

    public String getStrWallpaperPath() {
        return strWallpaperPath;
    }

    public String getPreviewPicture() {
        return previewPicture;
    }

    public String getPreviewPicturePath() {
        return previewPicturePath;
    }

    public long getLongUpdateTime() {
        return longUpdateTime;
    }
}
