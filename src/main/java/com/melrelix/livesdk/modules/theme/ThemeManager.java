package com.melrelix.livesdk.modules.theme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.melrelix.livesdk.a;
import com.melrelix.livesdk.b;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadPreferences;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.modules.theme.network.ThemeListProtocol;
import com.melrelix.livesdk.modules.theme.table.ThemeLocalTable;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme store: its lists from the server, cached by column; the downloads of themes, the
 * themes on this device and the current one. A theme is applied by the SDK's listeners (the
 * launcher's scene), or, with none that takes it, through the launcher's change-theme broadcast.
 */
public class ThemeManager extends Module {
    private static final Logger NqLog = LogFactory.getLogger("Theme");
    private static final int PAGE_SIZE = 30;
    private static final String KEY_CURRENT_THEME = "current_theme_id";

    private static ThemeManager sInstance;

    private final Context mContext;
    private final StoreRequests.ListCache<Theme> mCache = new StoreRequests.ListCache<Theme>();
    private final PreferenceStore mPrefs = new PreferenceStore();

    /** The download state of one theme: the DownloadListener status. */
    public static class ThemeStatus {
        public int statusCode;
        public long downloadedBytes;
        public long totalBytes;
    }

    private ThemeManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ThemeManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemeManager(context);
        }
        return sInstance;
    }

    /** The store is on until the server turns it off. */
    @Override
    public void init() {
        DownloadPreferences.getInstance().enableByDefault("theme_enable");
    }

    // ---- the store's lists ----

    public List<Theme> getArrThemeListFromCacheNew(int column) {
        return mCache.get(column);
    }

    public boolean isCacheExpired(int column) {
        return mCache.isExpired(column);
    }

    /** The theme of that id among the cached lists, or null. */
    public Theme getThemeFromCache(String id) {
        for (int column : new int[] { 0, 5 }) {
            for (Theme theme : mCache.get(column)) {
                if (theme.getStrId() != null && theme.getStrId().equals(id)) {
                    return theme;
                }
            }
        }
        return null;
    }

    /** A page of a theme list (column 0 the store, 5 the points themes). */
    public void getThemeList(final int column, final int offset, final ThemeListStoreListener listener) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            listener.onNoNetwork();
            return;
        }
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                Object e = reply.call(new ThemeListProtocol(column, offset, PAGE_SIZE, reply));
                if (e instanceof ThemeListProtocol.ThemeListSuccEvent) {
                    List<Theme> themes = ((ThemeListProtocol.ThemeListSuccEvent) e).themes;
                    mCache.put(column, offset, themes);
                    listener.onGetThemeListSucc(column, offset, themes);
                } else {
                    listener.onErr();
                }
            }
        });
    }

    // ---- downloads ----

    /**
     * Starts the download of the theme's zip and returns its id, or null. When it is done the theme
     * is kept in ThemeLocalTable and the SDK's listeners are told.
     */
    public Long downloadTheme(final Theme theme) {
        DownloadManager.Request request = new DownloadManager.Request();
        request.url = theme.getStrThemeUrl();
        request.destPath = theme.getStrThemePath();
        request.resId = theme.getStrId();
        request.type = DownloadManager.TYPE_THEME;
        request.packageName = theme.getPackName();
        request.name = theme.getStrName();
        request.onEnd = new DownloadListener() {
            @Override
            public void onChange(String key, long downloadId, boolean isSuccess, int status, long done, long total) {
                if (isSuccess) {
                    LocalRows.save(mContext.getContentResolver(), ThemeLocalTable.LOCAL_THEME_URI,
                            ThemeLocalTable.RES_ID, theme.getStrId(), theme.getStrName(), theme.getStrThemePath(), theme);
                    EventBus.getInstance().post(new ThemeDownloadFragment.DownloadThemeSucceedEvent(null));
                    for (b listener : a.a(mContext).getListeners()) {
                        listener.onThemeDownload(theme);
                    }
                }
            }
        };
        NqLog.info("downloadTheme " + theme.getStrId() + " from " + theme.getStrThemeUrl());
        return DownloadManager.getInstance(mContext).download(request);
    }

    public ThemeStatus getStatus(Theme theme) {
        ThemeStatus status = new ThemeStatus();
        DownloadManager.Info info = DownloadManager.getInstance(mContext).getInfoByResId(theme.getStrId());
        if (info != null) {
            status.statusCode = info.status;
            status.downloadedBytes = info.downloadedBytes;
            status.totalBytes = info.totalBytes;
        }
        if (status.statusCode == DownloadManager.STATUS_DONE && !new File(theme.getStrThemePath()).exists()) {
            status.statusCode = DownloadManager.STATUS_NONE;
        }
        return status;
    }

    // ---- the themes on this device ----

    /** The downloaded themes whose zip is still there, told on the SDK's thread. */
    public void getLocalThemes(final ThemeListListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                List<Theme> themes = new ArrayList<Theme>();
                Cursor c = null;
                try {
                    c = mContext.getContentResolver().query(ThemeLocalTable.LOCAL_THEME_URI, null, null, null, null);
                    while (c != null && c.moveToNext()) {
                        Theme theme = cursorToTheme(c);
                        if (theme != null && new File(theme.getStrThemePath()).exists()) {
                            themes.add(theme);
                        }
                    }
                } catch (Exception e) {
                    NqLog.error(e);
                    listener.onErr();
                    return;
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                listener.onGetThemeListSucc(themes);
            }
        });
    }

    public Theme cursorToTheme(Cursor cursor) {
        Object o = LocalRows.read(cursor);
        return o instanceof Theme ? (Theme) o : null;
    }

    public String getCurrentThemeID() {
        return mPrefs.getStringValue(KEY_CURRENT_THEME);
    }

    public void setCurrentThemeID(String themeId) {
        mPrefs.setStringValue(KEY_CURRENT_THEME, themeId);
    }

    /** The built-in theme (path "default", no id) is current while no other is. */
    public boolean isCurrentTheme(Theme theme) {
        String current = getCurrentThemeID();
        if ("default".equals(theme.getStrThemePath())) {
            return TextUtils.isEmpty(current);
        }
        return current != null && current.equals(theme.getStrId());
    }

    /** Applies the downloaded theme of that id; false if it is not on this device. */
    public boolean applyTheme(String themeId) {
        Theme theme = getLocalTheme(themeId);
        return theme != null && applyTheme(theme);
    }

    private Theme getLocalTheme(String themeId) {
        Cursor c = mContext.getContentResolver().query(ThemeLocalTable.LOCAL_THEME_URI, null,
                ThemeLocalTable.RES_ID + "=?", new String[] { themeId }, null);
        try {
            return c != null && c.moveToFirst() ? cursorToTheme(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Applies the theme: the SDK's listeners are asked first; when none takes it, the launcher's
     * change-theme broadcast carries its path. The theme becomes the current one.
     */
    public boolean applyTheme(Theme theme) {
        if (theme == null || TextUtils.isEmpty(theme.getStrThemePath())) {
            return false;
        }
        boolean applied = false;
        for (b listener : a.a(mContext).getListeners()) {
            if (listener.onApplyTheme(theme)) {
                applied = true;
            }
        }
        if (!applied) {
            Intent intent = new Intent("com.lqlauncher.changetheme");
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("theme_path", theme.getStrThemePath());
            mContext.sendBroadcast(intent);
        }
        setCurrentThemeID(theme.getStrId());
        for (b listener : a.a(mContext).getListeners()) {
            listener.onCurrentThemeUpdate(theme);
        }
        return true;
    }
}
