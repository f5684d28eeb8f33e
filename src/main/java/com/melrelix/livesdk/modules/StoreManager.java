package com.melrelix.livesdk.modules;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.commons.mydownloadmanager.table.LocalRows;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the store's managers (apps, themes, wallpapers, fonts) share: the application context, the
 * requests to the server, the downloads of their resources and the rows of their local tables.
 */
public abstract class StoreManager extends Module {
    protected final Context mContext;

    /** The download state of one resource: the DownloadListener status. */
    public static class ItemStatus {
        public int statusCode;
        public long downloadedBytes;
        public long totalBytes;

        /** Takes the download's state (none without one); a done download whose file is gone is none. */
        public void read(DownloadManager.Info info, String path) {
            if (info != null) {
                statusCode = info.status;
                downloadedBytes = info.downloadedBytes;
                totalBytes = info.totalBytes;
            }
            if (statusCode == DownloadManager.STATUS_DONE && !new File(path).exists()) {
                statusCode = DownloadManager.STATUS_NONE;
            }
        }
    }

    protected StoreManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Runs the request on the SDK's thread; without a network the listener is told so instead. */
    protected void request(StoreListener listener, Runnable request) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            listener.onNoNetwork();
            return;
        }
        StoreRequests.execute(request);
    }

    protected DownloadManager.Info getDownloadInfo(String resId) {
        return DownloadManager.getInstance(mContext).getInfoByResId(resId);
    }

    /**
     * Starts the download and returns its id, or null. When it is done the resource is kept in its
     * local table and doneEvent posted; then, well done or not, then (if any) is told.
     */
    protected Long download(final DownloadManager.Request request, final Uri table, final String idColumn,
            final Serializable resource, final Object doneEvent, final DownloadListener then) {
        request.onEnd = new DownloadListener() {
            @Override
            public void onChange(String key, long downloadId, boolean isSuccess, int status, long done, long total) {
                if (isSuccess) {
                    LocalRows.save(mContext.getContentResolver(), table, idColumn, request.resId, request.name,
                            request.destPath, resource);
                    EventBus.getInstance().post(doneEvent);
                }
                if (then != null) {
                    then.onChange(key, downloadId, isSuccess, status, done, total);
                }
            }
        };
        return DownloadManager.getInstance(mContext).download(request);
    }

    /** The resource kept in the local table's row of that id, or null. */
    protected Object readLocal(Uri table, String idColumn, String resId) {
        Cursor c = mContext.getContentResolver().query(table, null, idColumn + "=?", new String[] { resId }, null);
        try {
            return c != null && c.moveToFirst() ? LocalRows.read(c) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** The resources kept in all the local table's rows (null for a row that cannot be read). */
    protected List<Object> readLocal(Uri table) {
        List<Object> resources = new ArrayList<Object>();
        Cursor c = mContext.getContentResolver().query(table, null, null, null, null);
        try {
            while (c != null && c.moveToNext()) {
                resources.add(LocalRows.read(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return resources;
    }
}
