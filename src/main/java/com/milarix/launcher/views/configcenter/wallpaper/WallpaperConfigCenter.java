package com.milarix.launcher.views.configcenter.wallpaper;

import com.milarix.launcher.configcenter.ConfigCenterContent;
import com.milarix.launcher.configcenter.ConfigCenterTab;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;

/**
 * 壁纸设置
 */
public class WallpaperConfigCenter extends ConfigCenterTab {

    /**
     * Assigned only in createContent; stays null until the base class asks for content.
     */
    private WallpaperConfigCenterView contentView;

    /**
     * Build a WallpaperConfig instance.
     *
     * @param callback The config center callback.
     */
    public WallpaperConfigCenter(ConfigCenterCallback callback, WallpaperResourcesAdapter resourcesAdapter) {
        super(callback, resourcesAdapter);

        // contentView has no field initializer, so a value set while super() ran is kept. If
        // createContent was not called during super(), this is null and the adapter is not passed on.
        if (contentView != null) {
            contentView.setResourceAdapter(resourcesAdapter);

        }


    }

    public WallpaperConfigCenterView getContentView() {
        return contentView;
    }

    @Override
    protected ConfigCenterContent createContent() {
        contentView = new WallpaperConfigCenterView(callback);
        return contentView;
    }

    /**
     * Has an effect only once createContent has created the view.
     */
    public void refreshContent() {
        if (contentView != null) {
            contentView.ensureInitialized();
        }
    }

    public void clearContent() {
    }

    /**
     * Releasing does not free the view; it only refreshes the current wallpaper shown.
     */
    public void releaseContent() {
        if (contentView != null) {
            contentView.refreshCurrentWallpaper();
        }
    }

}
