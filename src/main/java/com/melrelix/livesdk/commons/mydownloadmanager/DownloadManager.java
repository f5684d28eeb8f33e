/*
 * Runs the store's downloads, one Task thread each, writing to a .part file beside the destination
 * and renaming it once the whole body has arrived. Every state change goes through update or
 * finish, which write the MyDownloadTable row first and then tell the observers of that id. mTasks
 * holds the tasks whose thread still runs, and its lock is where pause, resume and a pausing task
 * agree. A paused or interrupted download goes on in a fresh Task, which asks the server for the
 * bytes after the .part file's length.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.mydownloadmanager.table.MyDownloadTable;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.receiver.ReceiverEvents;
import com.melrelix.livesdk.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The store's downloads: each one fetched over HTTP on its own thread into its file, kept in
 * MyDownloadTable, its changes told to the observers of its id. Status: 0 none (also after a
 * failure, told with isSuccess false, so that the button offers the download again), 1 pending,
 * 2 running, 3 paused, 5 done.
 */
public class DownloadManager extends Module {
    private static final Logger NqLog = LogFactory.getLogger("DownloadManager");

    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_DONE = 5;

    public static final int TYPE_APP = 0;
    public static final int TYPE_THEME = 1;
    public static final int TYPE_WALLPAPER = 2;
    public static final int TYPE_FONT = 3;

    /**
     * Indexed by request type: TYPE_APP 0 picks show_app_tips and TYPE_FONT 3 picks
     * show_font_tips, so a new type needs its key at the same index.
     */
    private static final String[] TIPS_KEYS = { "show_app_tips", "show_theme_tips", "show_wallpaper_tips",
            "show_font_tips" };

    /**
     * Made once by getInstance; the first caller's context is the one kept.
     */
    private static DownloadManager sInstance;

    private final Context mContext;
    /**
     * Listeners per download id; each list is copy-on-write, so notifyObservers can walk it
     * outside the lock while others register or unregister.
     */
    private final Map<Long, List<DownloadListener>> mObservers = new HashMap<Long, List<DownloadListener>>();
    /**
     * Tasks whose thread is still running, by id; its monitor is also the lock under which pause,
     * resume and a task's exit decide together.
     */
    private final Map<Long, Task> mTasks = new HashMap<Long, Task>();
    /**
     * onEnd listeners of paused downloads, kept until resumeDownload hands them to the new Request
     * so the end is still told once.
     */
    private final Map<Long, DownloadListener> mPausedOnEnd = new HashMap<Long, DownloadListener>();

    /** The state of the whole manager: 0 idle, 1 downloading, 2 apps downloaded and not installed (count). */
    public static class DownloadStatus {
        public int state;
        /**
         * Left 0 unless state is 2.
         */
        public int count;
    }

    /** A download to start: what to fetch, where to, and what it is. */
    public static class Request {
        public String url;
        public String destPath;
        public String resId;
        public int type;
        public String packageName;
        public String name;
        /** told once when the download ends, well or not */
        public DownloadListener onEnd;

        public Request() {
        }

        public Request(String url, String destPath, String resId, int type, String packageName, String name) {
            this.url = url;
            this.destPath = destPath;
            this.resId = resId;
            this.type = type;
            this.packageName = packageName;
            this.name = name;
        }
    }

    /** One row of MyDownloadTable. */
    public static class Info {
        public long id;
        public String resId;
        public int type;
        public String destPath;
        public String packageName;
        public String name;
        public int status;
        public long downloadedBytes;
        /**
         * -1 while the size is unknown: before the response comes, or when the server sends no
         * length.
         */
        public long totalBytes;
    }

    /**
     * Fetches one download on its own thread; paused is set from other threads and read between
     * reads of the stream, hence volatile.
     */
    private class Task implements Runnable {
        final long id;
        final Request request;
        volatile boolean paused;

        Task(long id, Request request) {
            this.id = id;
            this.request = request;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            long done = 0;
            long total = 0;
            try {
                File file = new File(request.destPath);
                // Bytes land in the .part file and reach destPath only after the whole body is
                // read; the .part file stays after a pause or a failure.
                File tmp = new File(request.destPath + ".part");
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                // The task starts from the bytes already in the .part file, e.g. 1000 after an
                // earlier pause.
                done = tmp.exists() ? tmp.length() : 0;
                conn = (HttpURLConnection) new URL(request.url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // With 1000 bytes kept, the request asks for bytes=1000- .
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                // Any other code, such as 404 or 416, ends as a failure through the catch below.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new java.io.IOException("HTTP " + code);
                }
                // 206 means the range was honoured, so the file is appended to; 200 means the
                // whole body comes again, so done goes back to 0 and the .part file is
                // overwritten.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                // The content length counts only the bytes sent now: 1000 kept plus a 4000-byte
                // 206 body gives a total of 5000.
                total = length < 0 ? -1 : done + length;
                update(id, STATUS_RUNNING, done, total);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(tmp, append);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    long lastNotified = 0;
                    while ((n = in.read(buf)) > 0) {
                        // The chunk just read is dropped unwritten on a pause, so the .part length
                        // equals done and the next range starts right after it.
                        if (paused) {
                            synchronized (mTasks) {
                                // Checked again under the mTasks lock, where resumeDownload clears
                                // the flag while the task is still in mTasks: either the resume
                                // wins and the loop goes on, or the task leaves mTasks here and
                                // the resume starts a new Task.
                                if (paused) {
                                    update(id, STATUS_PAUSED, done, total);
                                    mTasks.remove(id);
                                    // The return still runs the finally blocks, closing the
                                    // streams and the connection, and skips finish, so a pause is
                                    // not reported as an end.
                                    mPausedOnEnd.put(id, request.onEnd);
                                    return;
                                }
                            }
                        }
                        out.write(buf, 0, n);
                        done += n;
                        // Progress is told every 32 KiB, e.g. every fourth full 8192-byte buffer,
                        // so the row is not rewritten on each read.
                        if (done - lastNotified >= 32 * 1024) {
                            lastNotified = done;
                            update(id, STATUS_RUNNING, done, total);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // An older file at destPath is removed so that the rename can take its place; a
                // failed rename is reported as a failure.
                if (file.exists()) {
                    file.delete();
                }
                if (!tmp.renameTo(file)) {
                    throw new java.io.IOException("cannot move " + tmp);
                }
                // Total is set to the bytes received, so a download of unknown length ends with
                // done and total equal.
                finish(STATUS_DONE, done, done);
            } catch (Exception e) {
                // Any failure, including a bad HTTP code or a failed rename, ends as STATUS_NONE
                // with the bytes reached.
                NqLog.error(e);
                finish(STATUS_NONE, done, total);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * The task leaves mTasks first, so a resumeDownload called from a listener starts a new
         * Task instead of unpausing this one.
         */
        private void finish(int status, long done, long total) {
            synchronized (mTasks) {
                mTasks.remove(id);
            }
            // the row and the resource's own table are written before anyone is told
            write(id, status, done, total);
            if (status == STATUS_DONE) {
                // A type outside TIPS_KEYS sets no tip.
                if (request.type >= 0 && request.type < TIPS_KEYS.length) {
                    DownloadPreferences.getInstance().setBooleanValue(TIPS_KEYS[request.type], true);
                }
            }
            if (request.onEnd != null) {
                // onEnd is told before the id's observers, with isSuccess true only for
                // STATUS_DONE.
                request.onEnd.onChange(request.resId, id, status == STATUS_DONE, status, done, total);
            }
            notifyObservers(id, status, done, total);
            EventBus.getInstance().post(new DownloadingFragment.RefreshEvent(null));
            EventBus.getInstance().post(new ReceiverEvents.DownloadChangedEvent());
        }
    }

    private DownloadManager(Context context) {
        // Keeps the application context when there is one, rather than the caller's context.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that concurrent first calls make a single instance; the contexts of later
     * calls are ignored.
     */
    public static synchronized DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadManager(context);
        }
        return sInstance;
    }

    /**
     * Downloads cut off when the process ended are shown as paused.
     */
    @Override
    public void init() {
        // No Task survives the process, so such rows would otherwise show running with no thread
        // behind them; as paused they can go through resumeDownload, which continues from the
        // .part file.
        ContentValues values = new ContentValues();
        values.put(MyDownloadTable.STATUS, STATUS_PAUSED);
        mContext.getContentResolver().update(MyDownloadTable.MY_DOWNLOAD_URI, values,
                MyDownloadTable.STATUS + "=? OR " + MyDownloadTable.STATUS + "=?",
                new String[] { String.valueOf(STATUS_PENDING), String.valueOf(STATUS_RUNNING) });
    }

    /**
     * Starts the download (a former one of the same resource is replaced) and returns its id, or
     * null if it could not be recorded.
     */
    public Long download(Request request) {
        // Only the newest row of the resource is checked, since queryOne orders by id descending.
        Info old = getInfoByResId(request.resId);
        if (old != null) {
            // A pending or running download is reused and its id returned rather than started
            // twice; a paused, done or failed row is dropped and the download started over.
            if (old.status == STATUS_RUNNING || old.status == STATUS_PENDING) {
                return old.id;
            }
            // Deleting the row leaves any .part file, so a new request with the same destPath
            // picks up its bytes if the server serves ranges.
            mContext.getContentResolver().delete(MyDownloadTable.MY_DOWNLOAD_URI, MyDownloadTable.ID + "=?",
                    new String[] { String.valueOf(old.id) });
        }
        ContentValues values = new ContentValues();
        values.put(MyDownloadTable.RES_ID, request.resId);
        values.put(MyDownloadTable.TYPE, request.type);
        values.put(MyDownloadTable.URL, request.url);
        values.put(MyDownloadTable.DEST_PATH, request.destPath);
        values.put(MyDownloadTable.PACKAGE_NAME, request.packageName);
        values.put(MyDownloadTable.NAME, request.name);
        values.put(MyDownloadTable.STATUS, STATUS_PENDING);
        values.put(MyDownloadTable.DOWNLOADED_BYTES, 0L);
        values.put(MyDownloadTable.TOTAL_BYTES, -1L);
        Uri uri = mContext.getContentResolver().insert(MyDownloadTable.MY_DOWNLOAD_URI, values);
        if (uri == null) {
            return null;
        }
        // The row id is the last segment of the returned uri, e.g. a uri ending in 42 gives 42.
        long id = Long.parseLong(uri.getLastPathSegment());
        if (id <= 0) {
            return null;
        }
        // Started only after the row exists, since every update writes to it by id.
        start(id, request);
        return id;
    }

    private void start(long id, Request request) {
        Task task = new Task(id, request);
        synchronized (mTasks) {
            // Put in mTasks before the thread starts, so an early pauseDownload finds it.
            mTasks.put(id, task);
        }
        // Resets the progress to 0 even on a resume; the task writes the real offset once its
        // response arrives.
        update(id, STATUS_PENDING, 0, -1);
        new Thread(task, "download-" + id).start();
    }

    public void registerDownloadObserver(long downloadId, DownloadListener listener) {
        synchronized (mObservers) {
            List<DownloadListener> list = mObservers.get(downloadId);
            if (list == null) {
                list = new CopyOnWriteArrayList<DownloadListener>();
                mObservers.put(downloadId, list);
            }
            // Registering the same listener twice has no effect.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterDownloadObserver(long downloadId) {
        synchronized (mObservers) {
            // Drops every listener of the id at once.
            mObservers.remove(downloadId);
        }
    }

    /** Stops telling this listener of the download. */
    public void unregisterDownloadObserver(long downloadId, DownloadListener listener) {
        synchronized (mObservers) {
            List<DownloadListener> list = mObservers.get(downloadId);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void pauseDownload(long downloadId) {
        synchronized (mTasks) {
            Task task = mTasks.get(downloadId);
            if (task != null) {
                // Only raises the flag: the task stops after its next read, so one still waiting
                // for its response keeps going until then. An id without a running task is
                // ignored.
                task.paused = true;
            }
        }
    }

    /** Goes on from the bytes already fetched, if the server serves ranges; else from the start. */
    public void resumeDownload(long downloadId) {
        Info info = getInfo(downloadId);
        // Done downloads are not fetched again, and unknown ids are ignored.
        if (info == null || info.status == STATUS_DONE) {
            return;
        }
        synchronized (mTasks) {
            Task running = mTasks.get(downloadId);
            if (running != null) {
                // Still running: clearing the flag is enough, since the pausing branch in run
                // checks it under the same lock.
                running.paused = false;
                return;
            }
        }
        Request request = new Request();
        // url and name are not in Info, so they are read from the row directly.
        Cursor c = mContext.getContentResolver().query(MyDownloadTable.MY_DOWNLOAD_URI, null,
                MyDownloadTable.ID + "=?", new String[] { String.valueOf(downloadId) }, null);
        try {
            if (c == null || !c.moveToFirst()) {
                return;
            }
            request.url = c.getString(c.getColumnIndex(MyDownloadTable.URL));
            request.name = c.getString(c.getColumnIndex(MyDownloadTable.NAME));
        } finally {
            if (c != null) {
                c.close();
            }
        }
        request.destPath = info.destPath;
        request.resId = info.resId;
        request.type = info.type;
        request.packageName = info.packageName;
        synchronized (mTasks) {
            // Null when the download did not pause in this process, e.g. one marked paused by init
            // after a restart, so such a resume has no onEnd.
            request.onEnd = mPausedOnEnd.remove(downloadId);
        }
        start(downloadId, request);
    }

    /** Whether the resource's download finished. */
    public boolean isDownloaded(String resId) {
        Info info = getInfoByResId(resId);
        // Only the status counts; whether the file still exists is not checked.
        return info != null && info.status == STATUS_DONE;
    }

    public boolean isDownloadCompleted(String resId) {
        return isDownloaded(resId);
    }

    public Info getInfo(long downloadId) {
        return queryOne(MyDownloadTable.ID + "=?", String.valueOf(downloadId));
    }

    /** The latest download of the resource, or null. */
    public Info getInfoByResId(String resId) {
        return queryOne(MyDownloadTable.RES_ID + "=?", resId == null ? "" : resId);
    }

    /** Every download, newest first. */
    public List<Info> getAll() {
        List<Info> list = new ArrayList<Info>();
        Cursor c = mContext.getContentResolver().query(MyDownloadTable.MY_DOWNLOAD_URI, null, null, null,
                MyDownloadTable.ID + " DESC");
        try {
            while (c != null && c.moveToNext()) {
                list.add(toInfo(c));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 1 while something downloads; else 2 with the count of downloaded apps not installed; else 0.
     */
    public DownloadStatus getStatus() {
        DownloadStatus s = new DownloadStatus();
        int notInstalled = 0;
        for (Info info : getAll()) {
            // Any running or pending row returns state 1 at once, before the count is finished.
            if (info.status == STATUS_RUNNING || info.status == STATUS_PENDING) {
                s.state = 1;
                return s;
            }
            // An app counts only when it is done, its file still exists and its package is not
            // installed; e.g. one such app and a paused theme give state 2 with count 1.
            if (info.type == TYPE_APP && info.status == STATUS_DONE && new File(info.destPath).exists()
                    && !DeviceUtils.isAppInstalled(mContext, info.packageName)) {
                notInstalled++;
            }
        }
        if (notInstalled > 0) {
            s.state = 2;
            s.count = notInstalled;
        }
        return s;
    }

    /** Forgets the download and deletes its file. */
    public void deleteDownload(long downloadId) {
        // Pausing first makes a running task stop at its next read instead of writing on into the
        // .part file.
        pauseDownload(downloadId);
        Info info = getInfo(downloadId);
        if (info != null && info.destPath != null) {
            new File(info.destPath).delete();
            // Both the finished file and any partial one are removed.
            new File(info.destPath + ".part").delete();
        }
        mContext.getContentResolver().delete(MyDownloadTable.MY_DOWNLOAD_URI, MyDownloadTable.ID + "=?",
                new String[] { String.valueOf(downloadId) });
        // Observers are dropped without a final call.
        unregisterDownloadObserver(downloadId);
        EventBus.getInstance().post(new DownloadingFragment.RefreshEvent(null));
    }

    private Info queryOne(String selection, String arg) {
        Cursor c = mContext.getContentResolver().query(MyDownloadTable.MY_DOWNLOAD_URI, null, selection,
                new String[] { arg }, MyDownloadTable.ID + " DESC");
        try {
            if (c != null && c.moveToFirst()) {
                return toInfo(c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    private static Info toInfo(Cursor c) {
        Info info = new Info();
        info.id = c.getLong(c.getColumnIndex(MyDownloadTable.ID));
        info.resId = c.getString(c.getColumnIndex(MyDownloadTable.RES_ID));
        info.type = c.getInt(c.getColumnIndex(MyDownloadTable.TYPE));
        info.destPath = c.getString(c.getColumnIndex(MyDownloadTable.DEST_PATH));
        info.packageName = c.getString(c.getColumnIndex(MyDownloadTable.PACKAGE_NAME));
        info.name = c.getString(c.getColumnIndex(MyDownloadTable.NAME));
        info.status = c.getInt(c.getColumnIndex(MyDownloadTable.STATUS));
        info.downloadedBytes = c.getLong(c.getColumnIndex(MyDownloadTable.DOWNLOADED_BYTES));
        info.totalBytes = c.getLong(c.getColumnIndex(MyDownloadTable.TOTAL_BYTES));
        return info;
    }

    /**
     * Every change except the end passes through here: the row is written first and then observers
     * are told, so a listener reading the row sees the new values.
     */
    private void update(long id, int status, long done, long total) {
        write(id, status, done, total);
        notifyObservers(id, status, done, total);
        // Progress updates skip the event, so it fires only on state changes such as pending and
        // paused.
        if (status != STATUS_RUNNING) {
            // the store screens' download header (DownloadStatusView) shows downloading and paused
            EventBus.getInstance().post(new ReceiverEvents.DownloadChangedEvent());
        }
    }

    private void write(long id, int status, long done, long total) {
        ContentValues values = new ContentValues();
        values.put(MyDownloadTable.STATUS, status);
        values.put(MyDownloadTable.DOWNLOADED_BYTES, done);
        values.put(MyDownloadTable.TOTAL_BYTES, total);
        // Matches by id only; an id without a row updates nothing.
        mContext.getContentResolver().update(MyDownloadTable.MY_DOWNLOAD_URI, values, MyDownloadTable.ID + "=?",
                new String[] { String.valueOf(id) });
    }

    private void notifyObservers(long id, int status, long done, long total) {
        List<DownloadListener> list;
        synchronized (mObservers) {
            // Only the lookup is locked; the copy-on-write list can be walked after the lock is
            // released.
            list = mObservers.get(id);
        }
        if (list != null) {
            // The key passed on is the row's resource id, read again for each notification.
            Info info = getInfo(id);
            String key = info == null ? "" : info.resId;
            for (DownloadListener l : list) {
                // isSuccess here is true for every status except STATUS_NONE, unlike onEnd, where
                // it is true only for STATUS_DONE.
                l.onChange(key, id, status != STATUS_NONE, status, done, total);
            }
        }
    }
}
