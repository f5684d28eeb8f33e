package com.android.launcher.sdk10;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.content.IntentFilter;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.iconcache.IconCacheHelper;
import com.milarix.launcherframework.iconcache.IconChangeCacheHelper;
import com.milarix.launcherframework.utils.LFFolderNameTypeManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.wallpaper.WallpaperController;

/**
 * Builds the process-wide parts of the launcher: resources, icon manager, wallpaper controller,
 * folder name types, the icon cache and the model, which listens for package, external storage
 * and wallpaper changes.
 */
public class LauncherApplication extends Application {

    private IconCache mIconCache;

    private LauncherModel mModel;

    private LauncherProvider mLauncherProvider;

    @Override
    public void onCreate() {
        super.onCreate();
        EFResourceManager.setupResourceManager(this);
        IconCacheHelper iconCacheHelper = new IconCacheHelper(this, IconCacheHelper.DB_NAME,
                IconCacheHelper.DB_VERSION);
        LFIconManager.setupIconManager(this, iconCacheHelper);
        WallpaperController.init(this);
        LFFolderNameTypeManager.setupFolderNameData(this);

        mIconCache = new IconCache(this, iconCacheHelper, new IconChangeCacheHelper(this));
        mModel = new LauncherModel(this, mIconCache);

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        registerReceiver(mModel, filter);
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(mModel, filter);
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    void setLauncherProvider(LauncherProvider provider) {
        mLauncherProvider = provider;
    }

    /**
     * The provider registers itself when it is created; a host that creates providers on first
     * use gets it created here.
     */
    public LauncherProvider getLauncherProvider() {
        if (mLauncherProvider == null) {
            ContentProviderClient client = getContentResolver()
                    .acquireContentProviderClient(LauncherContract.FavoritesContract.notifyUri);
            if (client != null) {
                mLauncherProvider = (LauncherProvider) client.getLocalContentProvider();
                client.close();
            }
        }
        return mLauncherProvider;
    }
}
