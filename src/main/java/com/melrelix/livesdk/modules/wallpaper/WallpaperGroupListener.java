package com.melrelix.livesdk.modules.wallpaper;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of a page of wallpaper groups of the store.
 */
public interface WallpaperGroupListener extends StoreListener {

    void getGroupSucc(List<WallpaperGroup> list);
}
