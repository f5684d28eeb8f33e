package com.melrelix.livesdk.modules.wallpaper;

import java.util.List;

/**
 * Told of a page of wallpaper groups of the store.
 */
public interface WallpaperGroupListener {

    void onNoNetwork();

    void onErr();

    void getGroupSucc(List<WallpaperGroup> list);
}
