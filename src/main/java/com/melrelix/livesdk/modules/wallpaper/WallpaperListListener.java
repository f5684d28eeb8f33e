package com.melrelix.livesdk.modules.wallpaper;

import java.util.List;

/**
 * Told of the wallpapers on this device.
 */
public interface WallpaperListListener {

    void onGetWallpaperListSucc(List<Wallpaper> wallpapers);

    void onErr();
}
