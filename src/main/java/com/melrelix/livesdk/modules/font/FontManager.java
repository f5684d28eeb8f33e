package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadPreferences;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.commons.ui.TypefaceManager;
import com.melrelix.livesdk.modules.StoreManager;
import com.melrelix.livesdk.modules.font.network.FontListProtocol;
import com.melrelix.livesdk.modules.font.table.FontLocalTable;

import java.io.File;
import java.util.List;

/**
 * The font store: its lists (column 0 featured, 1 hot, 2 the banner) from the server, cached by
 * column; the downloads of fonts and the current font. A font is applied by making it the SDK's
 * typeface and telling the launcher (ChangeFontReceiver), which reads the path back.
 */
public class FontManager extends StoreManager {
    private static final Logger NqLog = LogFactory.getLogger("Font");
    public static final String DEFAULT_FONT_NAME = "Default";
    public static final String DEFAULT_FONT_ID = "defaultId";
    public static final String ACTION_CHANGE_FONT = "com.lqlauncher.changefont";
    private static final String KEY_CURRENT_FONT_ID = "current_font_id";
    private static final String KEY_CURRENT_FONT_PATH = "current_font_path";
    private static final int COLUMN_FEATURED = 0;
    private static final int COLUMN_HOT = 1;
    private static final int COLUMN_BANNER = 2;
    private static final int PAGE_SIZE = 30;

    private static FontManager sInstance;

    private final StoreRequests.ListCache<NqFont> mCache = new StoreRequests.ListCache<NqFont>();
    private final PreferenceStore mPrefs = new PreferenceStore();

    /** The download state of one font: the DownloadListener status. */
    public static class FontStatus extends ItemStatus {
    }

    private FontManager(Context context) {
        super(context);
    }

    public static synchronized FontManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FontManager(context);
        }
        return sInstance;
    }

    /** The store is on until the server turns it off; the current font becomes the SDK's typeface. */
    @Override
    public void init() {
        DownloadPreferences.getInstance().enableByDefault("font_enable");
        String path = getCurrentFontPath();
        if (path != null && new File(path).exists()) {
            TypefaceManager.setDefaultTypeface(Typeface.createFromFile(path));
        }
    }

    // ---- the store's lists ----

    public List<NqFont> getFontListFromCache(int column) {
        return mCache.get(column);
    }

    public boolean isCacheExpired(int column) {
        return mCache.isExpired(column);
    }

    public void getAssociaFontLsit(FontListStoreListener listener) {
        getFontList(COLUMN_FEATURED, listener);
    }

    public void getHotFontList(FontListStoreListener listener) {
        getFontList(COLUMN_HOT, listener);
    }

    public void getBannerList(FontListStoreListener listener) {
        getFontList(COLUMN_BANNER, listener);
    }

    private void getFontList(final int column, final FontListStoreListener listener) {
        request(listener, new Runnable() {
            @Override
            public void run() {
                StoreRequests.Reply reply = new StoreRequests.Reply();
                FontListProtocol protocol = new FontListProtocol(column, 0, PAGE_SIZE, reply);
                final List<NqFont> fonts = protocol.listOf(reply.call(protocol));
                if (fonts != null) {
                    mCache.put(column, 0, fonts);
                }
                // told on the main thread: the banner's listener sets its views at once
                AppContext.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fonts != null) {
                            listener.onGetFontListSucc(column, fonts);
                        } else {
                            listener.onErr();
                        }
                    }
                });
            }
        });
    }

    // ---- downloads ----

    /**
     * Starts the download of the font's file and returns its id, or null. When it is done the font
     * is kept in FontLocalTable.
     */
    public Long downloadFont(final NqFont font) {
        DownloadManager.Request request = new DownloadManager.Request(font.getStrFontUrl(), font.getStrFontPath(),
                font.getStrId(), DownloadManager.TYPE_FONT, null, font.getStrName());
        NqLog.info("downloadFont " + font.getStrId() + " from " + font.getStrFontUrl());
        return download(request, FontLocalTable.LOCAL_FONT_URI, FontLocalTable.RES_ID, font,
                new FontDownloadFragment.DownloadFontSucceedEvent(null), null);
    }

    public FontStatus getStatus(NqFont font) {
        FontStatus status = new FontStatus();
        status.read(getDownloadInfo(font.getStrId()), font.getStrFontPath());
        return status;
    }

    public NqFont cursorToFont(Cursor cursor) {
        Object o = LocalRows.read(cursor);
        return o instanceof NqFont ? (NqFont) o : null;
    }

    // ---- the current font ----

    /** The file of the current font, or null for the built-in one. */
    public String getCurrentFontPath() {
        return mPrefs.getStringValue(KEY_CURRENT_FONT_PATH);
    }

    public boolean isCurrentFont(NqFont font) {
        String current = mPrefs.getStringValue(KEY_CURRENT_FONT_ID);
        if (DEFAULT_FONT_ID.equals(font.getStrId())) {
            return TextUtils.isEmpty(current) || DEFAULT_FONT_ID.equals(current);
        }
        return current != null && current.equals(font.getStrId());
    }

    /**
     * Shows the text in the font, when its file is on this device; local asks for the built-in
     * font where the font has none.
     */
    public void setTypeface(NqFont font, TextView textView, boolean local) {
        String path = font.getStrFontPath();
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            textView.setTypeface(Typeface.createFromFile(path));
        } else if (local) {
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /** Applies the downloaded font of that id; false if it is not on this device. */
    public boolean applyFont(String fontId) {
        Object o = readLocal(FontLocalTable.LOCAL_FONT_URI, FontLocalTable.RES_ID, fontId);
        return o instanceof NqFont && applyFont((NqFont) o);
    }

    /**
     * Makes the font the current one (the built-in font has the id "defaultId") and tells the
     * launcher, whose ChangeFontReceiver reads the path back through getCurrentFontPath.
     */
    public boolean applyFont(NqFont font) {
        String path = null;
        Typeface typeface = null;
        if (!DEFAULT_FONT_ID.equals(font.getStrId())) {
            path = font.getStrFontPath();
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                return false;
            }
            typeface = Typeface.createFromFile(path);
        }
        mPrefs.setStringValue(KEY_CURRENT_FONT_ID, font.getStrId());
        mPrefs.setStringValue(KEY_CURRENT_FONT_PATH, path);
        TypefaceManager.setDefaultTypeface(typeface);
        Intent intent = new Intent(ACTION_CHANGE_FONT);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        return true;
    }
}
