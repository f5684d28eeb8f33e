/*
 * Empty implementation of two SDK listener interfaces, so a subclass can override just the
 * callbacks it cares about and inherit no-ops for the rest. Each void callback does nothing, and
 * onApplyTheme returns false.
 */
package com.milarix.launcher.nqsdk;

import android.content.Intent;

import com.melrelix.livesdk.OnUpdateListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.daily.DailyListListener;
import com.melrelix.livesdk.modules.gamefolder_v2.AdvertisementListListener;
import com.melrelix.livesdk.modules.locker.Locker;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;

import java.util.List;

public class NQSDKUpdateObserverAdapter implements OnUpdateListener,AdvertisementListListener {

	@Override
	public void onAppStubAdd(App app, Intent intent) {
	}

	@Override
	public void onCurrentThemeUpdate(Theme theme) {
	}

	@Override
	public void onThemeDownload(Theme theme) {
	}

	@Override
	public void onThemeDelete(Theme theme) {
	}

	@Override
	public boolean onApplyTheme(Theme theme) {
        // A subclass that really applies themes must override this, because the inherited answer
        // is always false.
        return false;
	}

	@Override
	public void onCurrentWallpaperUpdate(Wallpaper wallpapaer) {
	}

  	@Override
	public void onWallpaperDelete(Wallpaper wallpaper) {
	}
	
	@Override
	public void onWallpaperDownload(Wallpaper wallpaper) {
	}

    public void onLockerDeleted(Locker locker) {
	}
	
	public void onLockerDownload(Locker locker) {
	}
        
	@Override
	public void onAppStubStatusUpdate(App app, AppStatus appStatus) {
	}

	@Override
	public void onAppStatusUpdate(App app, AppStatus appStatus) {
	}

    public void onDailyListUpdate(DailyListListener listener){
        
    }

	@Override
	public void onAppStubFolderAdd(AppStubFolder appStubFolders) {
	}

	@Override
	public void onAppStubFolderUpdate(AppStubFolder appStubFolders) {
	}
    
    //推广应用的回调
	@Override
	public void getAdvertisementListSucc(List<App> list) {
	}

	/**
	 * Failure counterpart of getAdvertisementListSucc; a no-op here, so errors are silently
	 * dropped unless a subclass overrides it.
	 */
	@Override
	public void onErr() {
	}
}
