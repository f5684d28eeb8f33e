package com.melrelix.livesdk.modules.theme;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.melrelix.livesdk.LiveSdkManager;
import com.melrelix.livesdk.OnUpdateListener;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadPreferences;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.modules.StoreManager;
import com.melrelix.livesdk.modules.theme.network.ThemeListProtocol;
import com.melrelix.livesdk.modules.theme.table.ThemeLocalTable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme store: its lists from the server, cached by column; the downloads of themes, the
 * themes on this device and the current one. A theme is applied by the SDK's listeners (the
 * launcher's scene), or, with none that takes it, through the launcher's change-theme broadcast.
 */
public class ThemeManager extends StoreManager {
    private static final Logger NqLog = LogFactory.getLogger("Theme");
    private static final int PAGE_SIZE = 30;
    private static final String KEY_CURRENT_THEME = "current_theme_id";

    private static ThemeManager sInstance;

    private final StoreRequests.ListCache<Theme> mCache = new StoreRequests.ListCache<Theme>();
    private final PreferenceStore mPrefs = new PreferenceStore();

    /** The download state of one theme: the DownloadListener status. */
    public static class ThemeStatus extends ItemStatus {
    }

    private ThemeManager(Context context) {
        super(context);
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
        request(listener, new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                ThemeListProtocol protocol = new ThemeListProtocol(column, offset, PAGE_SIZE, reply);
                List<Theme> themes = protocol.listOf(reply.call(protocol));
                if (themes != null) {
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
        DownloadManager.Request request = new DownloadManager.Request(theme.getStrThemeUrl(), theme.getStrThemePath(),
                theme.getStrId(), DownloadManager.TYPE_THEME, theme.getPackName(), theme.getStrName());
        NqLog.info("downloadTheme " + theme.getStrId() + " from " + theme.getStrThemeUrl());
        return download(request, ThemeLocalTable.LOCAL_THEME_URI, ThemeLocalTable.RES_ID, theme,
                new ThemeDownloadFragment.DownloadThemeSucceedEvent(null), new DownloadListener() {
                    @Override
                    public void onChange(String key, long downloadId, boolean isSuccess, int status, long done,
                            long total) {
                        if (isSuccess) {
                            for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
                                listener.onThemeDownload(theme);
                            }
                        }
                    }
                });
    }

    public ThemeStatus getStatus(Theme theme) {
        ThemeStatus status = new ThemeStatus();
        status.read(getDownloadInfo(theme.getStrId()), theme.getStrThemePath());
        return status;
    }

    // ---- the themes on this device ----

    /** The downloaded themes whose zip is still there, told on the SDK's thread. */
    public void getLocalThemes(final ThemeListListener listener) {
        StoreRequests.execute(new Runnable() {
            @Override
            public void run() {
                List<Theme> themes = new ArrayList<Theme>();
                try {
                    for (Object o : readLocal(ThemeLocalTable.LOCAL_THEME_URI)) {
                        if (o instanceof Theme && new File(((Theme) o).getStrThemePath()).exists()) {
                            themes.add((Theme) o);
                        }
                    }
                } catch (Exception e) {
                    NqLog.error(e);
                    listener.onErr();
                    return;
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
        Object o = readLocal(ThemeLocalTable.LOCAL_THEME_URI, ThemeLocalTable.RES_ID, themeId);
        return o instanceof Theme ? (Theme) o : null;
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
        for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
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
        for (OnUpdateListener listener : LiveSdkManager.getInstance(mContext).getListeners()) {
            listener.onCurrentThemeUpdate(theme);
        }
        return true;
    }
}
