package com.milarix.launcherframework.wallpaper;

/**
 * Told by WallpaperController of each new wallpaper offset, in pixels, and of the page steps.
 */
public interface WallpaperOffsetListener {
    void onOffsetChanged(float offsetX, float offsetY, float stepX, float stepY);
}
