package com.melrelix.livesdk.modules.app;

import android.content.Context;
import android.database.Cursor;

import com.melrelix.livesdk.LiveSdkManager;
import com.melrelix.livesdk.OnUpdateListener;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadPreferences;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;
import com.melrelix.livesdk.modules.StoreManager;
import com.melrelix.livesdk.modules.app.network.AppWithBannerProtocol;
import com.melrelix.livesdk.modules.app.network.CategoryAppListProtocol;
import com.melrelix.livesdk.modules.app.table.AppLocalTable;
import com.melrelix.livesdk.utils.DeviceUtils;

import java.util.List;

/**
 * The app store: its lists (featured with banners, charts, categories) from the server, cached
 * by column; the downloads of apps and their state.
 */
public class AppManager extends StoreManager {
    private static final Logger NqLog = LogFactory.getLogger("App");
    private static final int PAGE_SIZE = 24;
    private static final String BANNER_KEY = "banner";

    private static AppManager sInstance;

    private final StoreRequests.ListCache<App> mAppCache = new StoreRequests.ListCache<App>();
    private final StoreRequests.ListCache<AppBanner> mBannerCache = new StoreRequests.ListCache<AppBanner>();

    /** The download state of one app: the DownloadListener status, 6 when it is installed. */
    public static class Status extends ItemStatus {
        public long downloadId;
    }

    private AppManager(Context context) {
        super(context);
    }

    public static synchronized AppManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppManager(context);
        }
        return sInstance;
    }

    /** The store is on until the server turns it off. */
    @Override
    public void init() {
        DownloadPreferences.getInstance().enableByDefault("app_enable");
    }

    public static int getCount(List<App> apps) {
        return apps == null ? 0 : apps.size();
    }

    // ---- lists ----

    public List<AppBanner> getBannerFromCache() {
        return mBannerCache.get(BANNER_KEY);
    }

    public List<App> getAppListFromCache(int column) {
        return mAppCache.get(column);
    }

    public List<App> getAppListFromCache(int column, int category) {
        return mAppCache.get(column + "_" + category);
    }

    public boolean isCacheExpired(int column) {
        return mAppCache.isExpired(column);
    }

    public boolean isCateCacheExpired(String category) {
        return mAppCache.isExpired(categoryKey(category));
    }

    private static String categoryKey(String category) {
        // categories are listed in column 10
        return "10_" + category;
    }

    /** The app of that id among the cached lists, or null. */
    public App getAppFromCache(String id) {
        for (Object key : new Object[] { 8, 3, 4, 112 }) {
            for (App app : mAppCache.get(key)) {
                if (app.getStrId() != null && app.getStrId().equals(id)) {
                    return app;
                }
            }
        }
        return null;
    }

    /** The banners and a page of the featured apps. */
    public void getAppWithBannber(final int column, final int offset, final int size,
            final AppWithBannberListener listener) {
        request(listener, new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                Object e = reply.call(new AppWithBannerProtocol(column, offset, size, reply));
                if (e instanceof AppWithBannerProtocol.AppWithBannerSuccEvent) {
                    AppWithBannerProtocol.AppWithBannerSuccEvent ok = (AppWithBannerProtocol.AppWithBannerSuccEvent) e;
                    mBannerCache.put(BANNER_KEY, 0, ok.banners);
                    mAppCache.put(column, offset, ok.apps);
                    listener.getAppWithBannerSucc(offset, ok.banners, ok.apps);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    /** A page of a chart (column 3 games, 4 apps). */
    public void getAppList(final int column, final int offset, final AppListStoreListener listener) {
        request(listener, new Runnable() {
            @Override
            public void run() {
                List<App> apps = requestAppList(column, offset);
                if (apps != null) {
                    listener.onGetAppListSucc(column, offset, apps);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    /**
     * A page of an app list, asked for here (on the SDK's thread) and cached; null if the server
     * did not answer.
     */
    public List<App> requestAppList(int column, int offset) {
        StoreRequests.Reply reply = new StoreRequests.Reply();
        Object e = reply.call(new AppWithBannerProtocol(column, offset, PAGE_SIZE, reply));
        if (e instanceof AppWithBannerProtocol.AppWithBannerSuccEvent) {
            List<App> apps = ((AppWithBannerProtocol.AppWithBannerSuccEvent) e).apps;
            mAppCache.put(column, offset, apps);
            return apps;
        }
        return null;
    }

    /** A page of the apps of one category. */
    public void getCateApp(final int column, final int offset, final int category, final String pageAidParams,
            final AppCateListListener listener) {
        request(listener, new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                CategoryAppListProtocol protocol = new CategoryAppListProtocol(column, category, offset, PAGE_SIZE,
                        reply);
                List<App> apps = protocol.listOf(reply.call(protocol));
                if (apps != null) {
                    mAppCache.put(column + "_" + category, offset, apps);
                    listener.getCateListSucc(column, offset, apps, pageAidParams);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    // ---- downloads ----

    /**
     * Starts the download of the app's apk and returns its id, or null. When it ends the app is
     * kept in AppLocalTable and the SDK's listeners are told.
     */
    public Long downloadApp(final App app) {
        if (app.getStrAppPath() == null) {
            app.setStrAppPath(App.getAppPath(mContext, app.getStrId()));
        }
        DownloadManager.Request request = new DownloadManager.Request(app.getStrAppUrl(), app.getStrAppPath(),
                app.getStrId(), DownloadManager.TYPE_APP, app.getStrPackageName(), app.getStrName());
        NqLog.info("downloadApp " + app.getStrId() + " from " + app.getStrAppUrl());
        return download(request, AppLocalTable.LOCAL_APP_URI, AppLocalTable.RES_ID, app,
                new AppDownloadFragment.DownloadAppSucceedEvent(null), new DownloadListener() {
                    @Override
                    public void onChange(String key, long downloadId, boolean isSuccess, int status, long done,
                            long total) {
                        AppStatus appStatus = getAppStatus(app);
                        for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
                            listener.onAppStatusUpdate(app, appStatus);
                        }
                    }
                });
    }

    public Status getStatus(App app) {
        Status status = new Status();
        DownloadManager.Info info = getDownloadInfo(app.getStrId());
        if (info != null) {
            status.downloadId = info.id;
            status.read(info, info.destPath);
        }
        if (DeviceUtils.isAppInstalled(mContext, app.getStrPackageName())) {
            status.statusCode = 6;
        }
        return status;
    }

    /** The state as the launcher shows it: the status and the percent done. */
    public AppStatus getAppStatus(App app) {
        Status s = getStatus(app);
        int percent = s.totalBytes > 0 ? (int) (s.downloadedBytes * 100 / s.totalBytes) : 0;
        return new AppStatus(s.statusCode, percent);
    }

    /** The app kept in the cursor's row of AppLocalTable. */
    public App cursorToApp(Cursor cursor) {
        Object o = LocalRows.read(cursor);
        return o instanceof App ? (App) o : null;
    }
}
