package com.melrelix.livesdk;

import android.content.Intent;

import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;

/**
 * The SDK's update listener: registered through LiveSdkManager.registerOnUpdateListener, told of
 * theme, wallpaper and app changes. onApplyTheme is asked to apply a theme and answers whether it
 * did.
 */
public interface OnUpdateListener {

    void onAppStubAdd(App app, Intent intent);

    void onCurrentThemeUpdate(Theme theme);

    void onThemeDownload(Theme theme);

    void onThemeDelete(Theme theme);

    boolean onApplyTheme(Theme theme);

    void onCurrentWallpaperUpdate(Wallpaper wallpaper);

    void onWallpaperDelete(Wallpaper wallpaper);

    void onWallpaperDownload(Wallpaper wallpaper);

    void onAppStubStatusUpdate(App app, AppStatus appStatus);

    void onAppStatusUpdate(App app, AppStatus appStatus);

    void onAppStubFolderAdd(AppStubFolder appStubFolder);

    void onAppStubFolderUpdate(AppStubFolder appStubFolder);
}
