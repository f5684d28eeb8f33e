package com.melrelix.livesdk.modules.wallpaper;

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
import com.melrelix.livesdk.commons.mydownloadmanager.table.MyDownloadTable;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.modules.StoreManager;
import com.melrelix.livesdk.modules.wallpaper.network.WallpaperGroupProtocol;
import com.melrelix.livesdk.modules.wallpaper.table.WallpaperLocalTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper store: its groups from the server, paged by publish time and cached; the downloads
 * of wallpapers, those on this device, the current one, and setting one as the device's
 * wallpaper.
 */
public class WallpaperManager extends StoreManager {
    private static final Logger NqLog = LogFactory.getLogger("Wallpaper");
    private static final String KEY_CURRENT_WALLPAPER = "current_wallpaper_id";
    private static final String GROUPS_KEY = "groups";

    private static WallpaperManager sInstance;

    private final StoreRequests.ListCache<WallpaperGroup> mCache = new StoreRequests.ListCache<WallpaperGroup>();
    private final PreferenceStore mPrefs = new PreferenceStore();

    /** The download state of one wallpaper: the DownloadListener status. */
    public static class WallpaperStatus extends ItemStatus {
    }

    private WallpaperManager(Context context) {
        super(context);
    }

    public static synchronized WallpaperManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WallpaperManager(context);
        }
        return sInstance;
    }

    /** The store is on until the server turns it off. */
    @Override
    public void init() {
        DownloadPreferences.getInstance().enableByDefault("wallpaper_enable");
    }

    // ---- the store's groups ----

    public List<WallpaperGroup> getWallpaperGroupFromCache() {
        return mCache.get(GROUPS_KEY);
    }

    /** The store has one list of groups, whatever the column. */
    public boolean isCacheExpired(int column) {
        return mCache.isExpired(GROUPS_KEY);
    }

    /** The wallpaper of that id among the cached groups, or null. */
    public Wallpaper getWallpaperFromCache(String id) {
        for (WallpaperGroup group : mCache.get(GROUPS_KEY)) {
            for (Wallpaper w : group.getList()) {
                if (w.getStrId() != null && w.getStrId().equals(id)) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Up to size groups published before publishTime (0: the newest). A later page (more) is
     * added to the cache, a first one replaces it.
     */
    public void getWallpaperGroup(final long publishTime, final int size, final boolean more,
            final WallpaperGroupListener listener) {
        request(listener, new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                Object e = reply.call(new WallpaperGroupProtocol(publishTime, size, reply));
                if (e instanceof WallpaperGroupProtocol.WallpaperGroupSuccEvent) {
                    List<WallpaperGroup> groups = ((WallpaperGroupProtocol.WallpaperGroupSuccEvent) e).groups;
                    mCache.put(GROUPS_KEY, more && publishTime != 0 ? 1 : 0, groups);
                    listener.getGroupSucc(groups);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    // ---- downloads ----

    /**
     * Starts the download of the wallpaper's picture and returns its id, or null. When it is done
     * the wallpaper is kept in WallpaperLocalTable and the SDK's listeners are told.
     */
    public Long downloadWallpaper(final Wallpaper wallpaper) {
        DownloadManager.Request request = new DownloadManager.Request(wallpaper.getStrWallpaperUrl(),
                wallpaper.getStrWallpaperPath(), wallpaper.getStrId(), DownloadManager.TYPE_WALLPAPER, null,
                wallpaper.getStrName());
        NqLog.info("downloadWallpaper " + wallpaper.getStrId() + " from " + wallpaper.getStrWallpaperUrl());
        return download(request, WallpaperLocalTable.LOCAL_WALLPAPER_URI, WallpaperLocalTable.RES_ID, wallpaper,
                new WallpaperDownloadFragment.DownloadWallpaperSucceedEvent(null), new DownloadListener() {
                    @Override
                    public void onChange(String key, long downloadId, boolean isSuccess, int status, long done,
                            long total) {
                        if (isSuccess) {
                            for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
                                listener.onWallpaperDownload(wallpaper);
                            }
                        }
                    }
                });
    }

    public WallpaperStatus getStatus(Wallpaper wallpaper) {
        WallpaperStatus status = new WallpaperStatus();
        status.read(getDownloadInfo(wallpaper.getStrId()), wallpaper.getStrWallpaperPath());
        return status;
    }

    // ---- the wallpapers on this device ----

    /** The downloaded wallpapers whose picture is still there, told on the SDK's thread. */
    public void getLocalWallpapers(final WallpaperListListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
                try {
                    for (Object o : readLocal(WallpaperLocalTable.LOCAL_WALLPAPER_URI)) {
                        if (o instanceof Wallpaper && new File(((Wallpaper) o).getStrWallpaperPath()).exists()) {
                            wallpapers.add((Wallpaper) o);
                        }
                    }
                } catch (Exception e) {
                    NqLog.error(e);
                    listener.onErr();
                    return;
                }
                listener.onGetWallpaperListSucc(wallpapers);
            }
        });
    }

    public Wallpaper cursorToWallpaper(Cursor cursor) {
        Object o = LocalRows.read(cursor);
        return o instanceof Wallpaper ? (Wallpaper) o : null;
    }

    public String getCurrentWallpaperID() {
        return mPrefs.getStringValue(KEY_CURRENT_WALLPAPER);
    }

    public void setCurrentWallpaperID(String wallpaperId) {
        mPrefs.setStringValue(KEY_CURRENT_WALLPAPER, wallpaperId);
    }

    /**
     * Sets the downloaded picture as the device's wallpaper and makes it the current one; notify
     * tells the SDK's listeners.
     */
    public boolean applyWallpaper(Wallpaper wallpaper, boolean notify) {
        File file = new File(wallpaper.getStrWallpaperPath());
        if (!file.exists()) {
            return false;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                android.app.WallpaperManager.getInstance(mContext).setStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            NqLog.error(e);
            return false;
        }
        setCurrentWallpaperID(wallpaper.getStrId());
        if (notify) {
            for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
                listener.onCurrentWallpaperUpdate(wallpaper);
            }
        }
        return true;
    }

    /** Forgets the downloaded wallpaper and deletes its picture. */
    public void deleteWallpaper(Wallpaper wallpaper) {
        new File(wallpaper.getStrWallpaperPath()).delete();
        mContext.getContentResolver().delete(WallpaperLocalTable.LOCAL_WALLPAPER_URI,
                WallpaperLocalTable.RES_ID + "=?", new String[] { wallpaper.getStrId() });
        mContext.getContentResolver().delete(MyDownloadTable.MY_DOWNLOAD_URI, MyDownloadTable.RES_ID + "=?",
                new String[] { wallpaper.getStrId() });
        for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
            listener.onWallpaperDelete(wallpaper);
        }
    }
}
