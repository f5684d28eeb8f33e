/*
 * Keeps the launcher's in-memory model of desktop items, folders, widgets, the all-apps list and
 * the widget pickers. It loads them from the favorites content provider and the PackageManager on
 * the single "launcher-loader" worker thread, then hands them to a Callbacks object through
 * mDeferredHandler. startWorkspaceLoader queues a WorkspaceLoaderTask that only loads. startLoader
 * queues a LoaderTask that loads whatever is not yet flagged as loaded and then binds it; both
 * tasks run one after another on sWorker, so after a workspace task the loader task mostly binds
 * cached data. Package broadcasts become PackageUpdateTasks that edit the all-apps model and post
 * add, change and remove bindings. Static helpers queue favorites-table writes on the same worker,
 * so the writes apply in the order they were posted.
 */
package com.android.launcher.sdk10;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.milarix.engine.framework.util.ReflectionHelper;
import com.milarix.launcher.allapplication.AppStartTimeManager;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetManager;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.utils.LFChangeLanguageUtil;
import com.milarix.launcherframework.utils.LFFolderNameTypeManager;
import com.milarix.launcherframework.utils.LFHideAppUtils;
import com.milarix.launcherframework.utils.LFUnavailableAppUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.hotseat.LFHotseatManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.uiengine.utils.UINotificationCenter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.net.URISyntaxException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;


/**
 * Acts both as the model shared by the loader tasks and as the BroadcastReceiver for package,
 * external-storage and wallpaper broadcasts. mLock guards the task references, the callbacks check
 * and resetLoadedState, while the tasks set the loaded flags and fill the item collections
 * directly on the worker thread.
 */
public class LauncherModel extends BroadcastReceiver {

    /**
     * Application used as the Context by PackageUpdateTask for package queries and for recent-app
     * writes.
     */
    private final LauncherApplication mApp;

    /**
     * Monitor for replacing mLoaderTask and mWorkspaceTask, for resetting the loaded flags and for
     * the current-callbacks test in getCallbacksIfCurrent.
     */
    private final Object mLock = new Object();

    /**
     * Receives every binding Runnable, so callbacks are invoked from this handler rather than
     * directly from the worker thread; the binding steps are posted here in the sequence the
     * callbacks expect.
     */
    private DeferredHandler mDeferredHandler = new DeferredHandler();

    /**
     * Pending or running load-only task; startWorkspaceLoader stops the previous one before
     * replacing it, and the task clears this field when it reaches its end without being stopped.
     */
    protected WorkspaceLoaderTask mWorkspaceTask;

    /**
     * One background thread shared by every model instance. Loader tasks, package updates and all
     * database writes queue on it, so none of them run at the same time as each other.
     */
    private static final HandlerThread sWorkerThread = new HandlerThread(
            "launcher-loader");
    static {
        // Started once when the class loads, so sWorker can take this thread's Looper in the next
        // static initializer; HandlerThread.getLooper waits until the looper exists.
        sWorkerThread.start();
    }

    /**
     * Handler on the worker's Looper: posted work runs in post order, and postDelayed work
     * (package updates before all apps load, periodic widget refreshes) runs when its delay
     * expires.
     */
    private static final Handler sWorker = new Handler(
            sWorkerThread.getLooper());

    static final ArrayList<Runnable> sPendingRunnables = new ArrayList<Runnable>();

    /**
     * Icon and label cache shared with AppsModel and with the shortcut builders below.
     */
    private IconCache mIconCache;

    /**
     * The current load-and-bind task; startLoader stops it before posting a replacement, and the
     * task sets this field to null itself when it finishes.
     */
    private LoaderTask mLoaderTask;


    /**
     * Wall-clock time of the latest workspace query, set at the start of loadWorkspaceItems.
     */
    private long mLastWorkspaceLoadTime = 0;

    /**
     * Set when loadWorkspaceItems finishes without a stop; while true, later tasks reuse
     * mWorkspaceItems and only refresh their icons. resetLoadedState clears it.
     */
    private boolean mWorkspaceLoaded;
    /**
     * Set after queryAllApps finishes; PackageUpdateTask clears it through resetLoadedState, and
     * while it is false runOnWorker delays package tasks by 3 seconds.
     */
    private boolean mAllAppsLoaded;
    /**
     * Set once the widget picker list is first filled. No code here sets it back to false, so
     * later LoaderTasks bind the cached list and only WidgetsLoaderTask refreshes it.
     */
    private boolean mWidgetsLoaded;
    /**
     * Same one-time rule for the plugin list in mNativeWidgets.
     */
    private boolean mNativeWidgetsLoaded;

    /**
     * Items bound as the workspace: applications, shortcuts, dash items and folders whose
     * container is -100 or -101. loadWorkspaceItems rebuilds it, and queryAllApps reads it to
     * decide which apps are already placed.
     */
    final ArrayList<ItemInfo> mWorkspaceItems = new ArrayList<ItemInfo>();
    /**
     * Host app widgets kept during loading; only rows in container -100 whose cells are free end
     * up here.
     */
    final ArrayList<AppWidgetItemInfo> mAppWidgets = new ArrayList<AppWidgetItemInfo>();
    /**
     * Folders keyed by row id. A child row can create its folder's entry before the folder's own
     * row is read, so both paths go through getOrCreateFolder and share one object.
     */
    final HashMap<Long, FolderInfo> mFolders = new HashMap<Long, FolderInfo>();
    /**
     * Widgets of item type 8 placed in container -100.
     */
    final ArrayList<ItemInfo> mLqWidgets = new ArrayList<ItemInfo>();

    /**
     * Installed launchable activities, plus the added, updated and removed lists that
     * PackageUpdateTask and bindAllAppsByBatch drain.
     */
    private AppsModel mAllAppsList;
    /**
     * Installed widget providers (when config allows) and shortcut-creating activities, sorted by
     * label on first load.
     */
    final ArrayList<Object> mWidgetsAndShortcuts = new ArrayList<Object>();
    /**
     * Activities that answer the plugin action, filled by loadNativeWidgetList.
     */
    final ArrayList<Object> mNativeWidgets = new ArrayList<Object>();

    /**
     * Held weakly so the model does not keep a destroyed launcher alive; each queued bind checks
     * that the same object is still registered before calling it.
     */
    private WeakReference<Callbacks> mCallbacks;

    /**
     * Workspace item count of the first bindWorkspace in the process. It is written only while
     * still zero, so an empty first workspace lets a later bind set it.
     */
    private static int sDefaultWorkspaceCount = 0;

    /**
     * Projection for dash icon table queries; loadDashInfo reads these columns by name.
     */
    private String[] sLoadColumns = { "intent",
            "appUrl",
            "categoryOne",
            "categoryTwo",
            "className",
            "description",
            "iconUrl",
            "localTime",
            "packageName",
            "rate",
            "size",
            "sourceType",
            "titleName",
            "version",
            "icon",
            "resId" };


    /**
     * Mobile country code from the application's configuration at the time the model was built.
     */
    protected int mMcc;

    /**
     * Receiver of all model output. A full load calls startBinding, bindItems, bindFolders,
     * bindAppWidgets, bindLqWidgets and finishBindingItems, then bindAllApps,
     * bindWidgetsAndShortcuts, bindNativeWidgets and finishBindingAllApps; package changes use the
     * added, modified and removed methods.
     */
    public static interface Callbacks {
        public void bindItems(ArrayList<ItemInfo> apps);

        /**
         * permanent is true only for op 3, a removal that is not a replacement; removals caused by
         * unavailable external storage pass false.
         */
        public void bindRemovedPackages(ArrayList<String> removedPackageNames, ArrayList<ItemInfo> removedApps, boolean permanent);

        /**
         * isNewApp is true only for op 1, a fresh install.
         */
        public void bindAddedApps(ArrayList<ItemInfo> apps, boolean isNewApp);

        public void bindFolders(HashMap<Long, FolderInfo> folders);

        public void bindAppWidgets(ArrayList<AppWidgetItemInfo> appWidgets);

        public void bindAllApps(ArrayList<ItemInfo> apps);

        public void bindAppsModified(ArrayList<ItemInfo> apps);

        public void bindWidgetsAndShortcuts(
                final ArrayList<Object> widgetsAndShortcuts);

        public void bindNativeWidgets(final ArrayList<Object> nativeWidgets);

        public void startBinding();

        public void bindLqWidgets(ArrayList<ItemInfo> lqWidgets);

        public void finishBindingItems();

        /**
         * Called together with bindWidgetPackagesAddedNoEntrance when a package update changed no
         * app entries.
         */
        public void bindWidgetPackagesAdded(final ArrayList<String> packageNames);

        public void onWallpaperChanged();

        public void bindAddedItems(ArrayList<ItemInfo> added);

        public void finishBindingAllApps();

        public void bindWidgetPackagesAddedNoEntrance(final ArrayList<String> packageNames);

        public void bindModifiedApps(ArrayList<ItemInfo> apps);

        /**
         * Supplies allocateAppWidgetId, which loadWorkspaceItems uses to get fresh ids for widgets
         * that must be bound again.
         */
        public BindingCallbacks getBindingCallbacks();

        public void bindRemovedWidgetPackages(ArrayList<String> removedPackageNames);

        public void finishBindingRemovedPackages(ArrayList<String> removedPackageNames);
    }

    /**
     * One full load-and-bind pass run on sWorker. stop() sets mStopped, and each stage checks it,
     * so a replaced task quits between stages and skips the binds that remain. Subclasses reuse
     * the load steps with their own run methods.
     */
    private class LoaderTask implements Runnable {
        /**
         * Set to null at the end of run so the finished task no longer keeps the context.
         */
        protected Context mContext;

        /**
         * Checked between cursor rows and between stages, so the current row or step still
         * completes after stop() is called.
         */
        protected boolean mStopped;

        /**
         * True for a load made during a launcher start; it selects default thread priority, and
         * startLoader passes it on to a task that replaces this one.
         */
        protected boolean mIsLaunching;


        LoaderTask(Context context, boolean isLaunching) {
            mContext = context;
            mIsLaunching = isLaunching;
        }

        boolean isLaunching() {
            return mIsLaunching;
        }

        /**
         * Reads the database only on the first pass. A stop during the read leaves
         * mWorkspaceLoaded false, so the next task reloads everything; on later passes the cached
         * items only have their icons checked again.
         */
        protected void loadWorkspace() {
            if (!mWorkspaceLoaded) {
                LFUtils.printMemory("loadWorkspace-------------------------------->>>>开始");
                loadWorkspaceItems();
                LFUtils.printMemory("loadWorkspace--------------------------------<<<<结束");
                if (mStopped) {
                    return;
                }
                mWorkspaceLoaded = true;
            } else {
               for (ItemInfo info : mWorkspaceItems) {
                   if (info instanceof ApplicationInfo2) {
                       ApplicationInfo2 appInfo = (ApplicationInfo2) info;
                       appInfo.applyDefaultIcon();
                   } else if (info instanceof ShortcutItemInfo) {
                       ShortcutItemInfo appInfo = (ShortcutItemInfo) info;
                       appInfo.checkIcon();
                   }
                }
            }
        }

        /**
         * First stage of run: load, then bind; nothing is posted if the task was stopped while
         * loading.
         */
        private void loadAndBindWorkspace() {
            Log.d("Launcher.Model", "loadAndBindWorkspace mWorkspaceLoaded=" + mWorkspaceLoaded);

            LFUtils.printMemory("onlyLoadWorkspace----之前");
            loadWorkspace();
            LFUtils.printMemory("onlyLoadWorkspace----之后");

            if (mStopped) {
                return;
            }

            bindWorkspace();
        }

        /**
         * Posts finishBindingAllApps after every other bind of this pass, so it reaches the
         * launcher last.
         */
        private void bindLoadFinished() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Log.w("Launcher.Model", "LoaderTask running with no launcher");
                return;
            }

            // The callbacks are captured now and compared again when the runnable runs, so a
            // launcher registered in the meantime receives nothing from this task.
            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.finishBindingAllApps();
                    }
                }
            });
        }

        /**
         * Runs the stages in order: workspace, all apps, widget picker, plugin widgets, finish.
         * Each stage starts only if no stop was seen before it. bindLoadFinished is reached only
         * when the plugin stage started, and its runnable does nothing once the task is stopped.
         */
        @Override
        public void run() {
            synchronized (mLock) {
                // Launch loads run at default priority and other loads at background priority, so
                // reloads take less CPU from foreground work.
                android.os.Process.setThreadPriority(mIsLaunching ? android.os.Process.THREAD_PRIORITY_DEFAULT
                        : android.os.Process.THREAD_PRIORITY_BACKGROUND);
            }

            Log.d("Launcher.Model", "step 1: loading workspace");
            loadAndBindWorkspace();

            if (!mStopped) {
                Log.d("Launcher.Model", "step 2: loading all apps");
                loadAllAppsInBatches();

                if (!mStopped) {
                    loadWidgets();

                    if (!mStopped) {
                        loadNativeWidgetsAll();

                        bindLoadFinished();
                        synchronized (mLock) {
                            // A launch load leaves the worker at default priority when it ends.
                            if (mIsLaunching) {
                                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
                            }
                        }
                    }
                }
            }

            mContext = null;

            synchronized (mLock) {
                // Clears the field only if no newer task has replaced this one, so the latest task
                // started by startLoader stays reachable for stop().
                if (mLoaderTask == this) {
                    mLoaderTask = null;
                }
            }

            // A stopped run requests garbage collection at once; a full run requests it through
            // postIdle, behind the binds it has just posted.
            if (mStopped) {
                mDeferredHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                    }
                });
            } else {
                mDeferredHandler.postIdle(new Runnable() {
                    @Override
                    public void run() {
                        System.gc();
                    }
                });
            }
        }

        /**
         * Marks the task stopped and wakes any thread waiting on the task's monitor; run sees the
         * flag at its next check.
         */
        public void stop() {
            synchronized (this) {
                mStopped = true;
                this.notify();
            }
        }

        /**
         * Returns the live callbacks only if this task has not been stopped and the registered
         * callbacks are still the object captured when the bind was queued; otherwise returns
         * null, so stale binds are dropped.
         */
        Callbacks getCallbacksIfCurrent(Callbacks oldCallbacks) {
            synchronized (mLock) {
                if (mStopped) {
                    return null;
                }

                if (mCallbacks == null) {
                    return null;
                }

                final Callbacks callbacks = mCallbacks.get();
                if (callbacks != oldCallbacks) {
                    return null;
                }
                if (callbacks == null) {
                    Log.w("Launcher.Model", "no mCallbacks");
                    return null;
                }

                return  callbacks;
            }
        }

        /**
         * Marks the cells an item covers in occupied[screen][x][y] and reports whether the item
         * fits. Items outside container -100 always succeed and occupy nothing. Every cell is
         * checked before any is marked, so a rejected item leaves no partial marks. Example: cellX
         * 3 with spanX 2 on a 4-column grid reaches index 4; the out-of-bounds exception is caught
         * and the item is rejected, just as one overlapping an earlier item is.
         */
        private boolean placeItemInCells(ItemInfo[][][] occupied,
                ItemInfo item) {
            int screen = item.screen;

            // Only items on the desktop take up cells
            if (item.container != -100L) {
                return true;
            }
            for (int i = item.cellX; i < (item.cellX + item.spanX); i++) {
                for (int j = item.cellY; j < (item.cellY + item.spanY); j++) {
                    try {
                        if (occupied[screen][i][j] != null) {
                            Log.e("Launcher.Model", "Error loading shortcut " + item
                                    + " into cell (" + screen + "-"
                                    + item.screen + ":" + i + "," + j
                                    + ") occupied by " + occupied[screen][i][j]);
                            return false;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return false;
                    }
                }
            }
            for (int i = item.cellX; i < (item.cellX + item.spanX); i++) {
                for (int j = item.cellY; j < (item.cellY + item.spanY); j++) {
                    occupied[screen][i][j] = item;
                }
            }
            return true;
        }

        /**
         * Rebuilds mWorkspaceItems, mAppWidgets, mFolders and mLqWidgets from the favorites table
         * one row at a time. Each row becomes an item, is placed in the occupancy grid and, when
         * it fits, is stored in its collection. Drawer rows, unresolvable rows and rows that do
         * not fit are collected as ids and deleted in one statement after the cursor closes. A
         * failure on one row is logged and the loop continues with the next.
         */
        protected void loadWorkspaceItems() {
            LFUtils.printMemory("start load workspace");

            mLastWorkspaceLoadTime = System.currentTimeMillis();

            final ContentResolver contentResolver = mContext.getContentResolver();
            final PackageManager manager = mContext.getPackageManager();
            final AppWidgetManager widgets = AppWidgetManager.getInstance(mContext);
            final boolean isSafeMode = manager.isSafeMode();

            // Asks the provider to load the default favorites if needed. True means this pass
            // reads freshly written defaults, which turns on the hotseat intent remapping and the
            // forced widget rebinding below.
            boolean loadDefault = mApp.getLauncherProvider().loadDefaultFavoritesIfNecessary(0);
            System.out.println("loadDefault   ----"+loadDefault);

            // Cleared first so a reload does not append to the previous pass's contents.
            mWorkspaceItems.clear();
            mAppWidgets.clear();
            mFolders.clear();
            mLqWidgets.clear();
            // Accumulates "_id in (" followed by comma-separated ids; the prefix is eight
            // characters long, which the length test after the loop relies on.
            final com.badlogic.gdx.utils.StringBuilder itemsToRemove = new com.badlogic.gdx.utils.StringBuilder("_id in (");

            // Grid sizes in the order Array.newInstance takes them: screens, columns, rows, which
            // gives occupied[screen][cellX][cellY].
            final int[] cellXY = new int[3];
            final int numCols = LFWorkspaceConfigManager.getDefaultCellCountX(mContext);
            final int numRows = LFWorkspaceConfigManager.getDefaultCellCountY(mContext);
            final int numScreens = LFWorkspaceConfigManager.getDefaultMaxScreenCount(mContext);
            cellXY[0] = numScreens;
            cellXY[1] = numCols;
            cellXY[2] = numRows;
            ItemInfo[][][] occupied = (ItemInfo[][][]) Array.newInstance(ItemInfo.class, cellXY);

            // Reads every favorites row with no selection or ordering, so conflicts follow cursor
            // order: the first row to claim a cell keeps it.
            Cursor c = contentResolver.query(LauncherContract.FavoritesContract.notifyUri,
                    null, null, null, null);
            if (c != null) {
                try {
                    int idIndex = c.getColumnIndexOrThrow("_id");
                    int intentIndex = c.getColumnIndexOrThrow("intent");
                    int titleIndex = c.getColumnIndexOrThrow("title");
                    int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
                    int iconIndex = c.getColumnIndexOrThrow("icon");
                    int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
                    int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
                    int containerIndex = c.getColumnIndexOrThrow("container");
                    int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                    int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
                    int screenIndex = c.getColumnIndexOrThrow("screen");
                    int cellXIndex = c.getColumnIndexOrThrow("cellX");
                    int cellYIndex = c.getColumnIndexOrThrow("cellY");
                    int spnaXIndex = c.getColumnIndexOrThrow("spanX");
                    int spanYIndex = c.getColumnIndexOrThrow("spanY");

                    ShortcutItemInfo info = null;

                    String[] hotseatArray = null;
                    int hotseatSize = 0;
                    // Hotseat intents are needed only when defaults were just loaded; otherwise
                    // hotseatSize stays 0 and the remapping loop never runs.
                    if (loadDefault && LFHotseatManager.getInstance() != null) {
                        hotseatArray = LFHotseatManager.getInstance().queryHotseatIcons();
                        if(hotseatArray != null) {
                            hotseatSize = hotseatArray.length;
                        }
                    }

                    // A stop request ends the loop between rows; rows not yet read are neither
                    // loaded nor deleted.
                    while (!mStopped && c.moveToNext()) {
                        long start = System.currentTimeMillis();
                        // A row that yields no item must not reuse the previous row's item.
                        info = null;
                        try {
                            int itemType = c.getInt(itemTypeIndex);
                            String intentDescription;
                            Intent intent;
                            int container;
                            long id;
                            switch (itemType) {
                                // -999: dash item, 0: application, 1: shortcut
                                case -999:
                                case 0:
                                case 1:
                                    // Rows with an empty or unparsable intent are skipped without
                                    // being queued for deletion.
                                    intentDescription = c.getString(intentIndex);
                                    if (TextUtils.isEmpty(intentDescription)) {
                                        break;
                                    }

                                    try {
                                        intent = Intent.parseUri(intentDescription, 0);
                                    } catch (URISyntaxException e) {
                                        break;
                                    }

                                    boolean updateDatabase = false;

                                    container = c.getInt(containerIndex);

                                    // items in the drawer are not kept
                                    if (container == -200) {
                                        // Drawer rows are queued for deletion before any item is
                                        // built for them.
                                        long drawId = c.getLong(idIndex);
                                        itemsToRemove.append(drawId).append(",");
                                        break;
                                    }
                                    // Applications go through the package lookup. When it returns
                                    // null, the row is still recorded as an unavailable app with
                                    // its position; because info stays null, the row id is then
                                    // added to the delete list.
                                    if (itemType == 0) {
                                        info = createShortcutInfoFromCursorIndices(
                                                manager, intent, mContext,
                                                c,
                                                iconIndex,
                                                titleIndex,
                                                iconTypeIndex,
                                                iconPackageIndex,
                                                iconResourceIndex,
                                                container);
                                        if (info != null) {
                                            info.intent = intent;
                                            LFUnavailableAppUtils.save(mContext, info);
                                        } else {
                                            ApplicationInfo2 appInfo = new ApplicationInfo2();
                                            appInfo.packageName = c.getString(titleIndex);
                                            appInfo.container = container;
                                            appInfo.screen = c.getInt(screenIndex);
                                            appInfo.cellX = c.getInt(cellXIndex);
                                            appInfo.cellY = c.getInt(cellYIndex);
                                            appInfo.intent = intent;
                                            LFUnavailableAppUtils.save(mContext, appInfo);
                                        }
                                    } else if (itemType == -999) {
                                        info = createDashInfo(c,
                                                mContext,
                                                iconTypeIndex,
                                                iconPackageIndex,
                                                iconResourceIndex,
                                                iconIndex,
                                                titleIndex,
                                                intent);
                                    } else {
                                    	// For shortcut rows of a fresh default load, an intent
                                    	// string that matches hotseat entry i is replaced, first
                                    	// by the component the hotseat manager gives for slot i,
                                    	// else by one derived from the current intent for that
                                    	// slot. Either way updateDatabase is set, so the new
                                    	// intent is written back after placement. The loop stops
                                    	// at the first matching slot.
                                    	if (loadDefault) {
                                    		LFHotseatManager hotseatManager = LFHotseatManager.getInstance();
                                    		for (int i = 0; i < hotseatSize; i++) {
                                    			String hotseatItem = hotseatArray[i];
                                    			if (intentDescription.equals(hotseatItem)) {
                                    				System.out.println("intentDescription------"+(intentDescription));
                                    				Intent hotseatIntent = hotseatManager.queryComponentName(manager, i);
                                    				System.out.println("hotseatIntent------"+(hotseatIntent));
                                    				if (hotseatIntent != null) {
                                    					intent = hotseatIntent;
                                    					updateDatabase = true;
                                    					ApplicationInfo2 appInfo = new ApplicationInfo2();
                                    					appInfo.container = container;
                                    					appInfo.packageName = c.getString(titleIndex);
                                    					appInfo.screen = c.getInt(screenIndex);
                                    					appInfo.cellX = c.getInt(cellXIndex);
                                    					appInfo.cellY = c.getInt(cellYIndex);
                                    					appInfo.intent = intent;
                                    					LFUnavailableAppUtils.save(mContext, appInfo);
                                    					break;
                                    				}
                                    				// If this lookup also returns null, intent becomes
                                    				// null, no item is built and the row id is queued
                                    				// for deletion.
                                    				intent = hotseatManager.queryComponentName(manager, intent, i);
                                    				System.out.println("intent------"+(intent));
                                    				if (intent != null) {
                                    					updateDatabase = true;
                                    					ApplicationInfo2 appInfo = new ApplicationInfo2();
                                    					appInfo.container = container;
                                    					appInfo.packageName = c.getString(titleIndex);
                                    					appInfo.screen = c.getInt(screenIndex);
                                    					appInfo.cellX = c.getInt(cellXIndex);
                                    					appInfo.cellY = c.getInt(cellYIndex);
                                    					appInfo.intent = intent;
                                    					LFUnavailableAppUtils.save(mContext, appInfo);
                                    				}
                                    				break;
                                    			}
                                    		}
                                    	}

                                        if (intent != null) {
                                            info = createShortcutInfoFromCursor(
                                                    manager, c,
                                                    mContext,
                                                    iconTypeIndex,
                                                    iconPackageIndex,
                                                    iconResourceIndex,
                                                    iconIndex,
                                                    titleIndex,
                                                    intent);
                                        }
                                    }

                                    // Steps shared by every built item: launch flags, naming,
                                    // position, the unavailable-app record and grid placement.
                                    if (info != null) {

                                    	// Intents of the MAIN/LAUNCHER form get NEW_TASK and
                                    	// RESET_TASK_IF_NEEDED, so a launch from the home screen
                                    	// brings up the app's task.
                                    	if (info.intent.getAction() != null
                            					&& info.intent.getCategories() != null
                            					&& info.intent.getAction().equals("android.intent.action.MAIN")
                            					&& info.intent.getCategories().contains("android.intent.category.LAUNCHER")) {
                                    		info.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        }

                                        loadIconExtras(mContext, info, c, iconIndex);
                                        info.reflectName = c.getString(titleIndex);
                                        info.id = c.getLong(idIndex);
                                        // Title order: the user rename under the new menu key,
                                        // then the rename under the old key, then the localized
                                        // form of the stored title, and finally the name
                                        // LFChangeLanguageUtil derives from the component.
                                        String name = LauncherConfig.getAppRename(
                                                mContext.getApplicationContext(),
                                                info.getAppMenuKeyNew());
                                        if (TextUtils.isEmpty(name)) {
                                            name = LauncherConfig.getAppRename(
                                                    mContext.getApplicationContext(),
                                                    info.getAppMenuKey());
                                        }
                                        if (TextUtils.isEmpty(name)) {
                                        	name = LFChangeLanguageUtil.getTitleByDeclaredField(
                                                    mContext,
                                                    c.getString(titleIndex),
                                                    true);
                                        }
                                        if (!TextUtils.isEmpty(name)) {
                                        	info.title = name;
                                        } else {
                                        	LFChangeLanguageUtil.componentNameGetAppName(info, mContext);
                                        }
                                        info.container = container;
                                        info.screen = c.getInt(screenIndex);
                                        info.cellX = c.getInt(cellXIndex);
                                        info.cellY = c.getInt(cellYIndex);

                                        LFUnavailableAppUtils.save(mContext, info);

                                        // The first item that isBlacklistedShortcut accepts
                                        // becomes the shared add button in LFUtils; later matches
                                        // leave it as it is.
                                        if (isBlacklistedShortcut(info) && LFUtils.getAddBtn() == null) {
                                            LFUtils.addBtn = new ShortcutItemInfo();
                                            LFUtils.setAddBtn(info);
                                        }
                                        // A rejected item's row is deleted; the write-back of a
                                        // remapped intent happens only after the item has been
                                        // placed.
                                        if (!placeItemInCells(occupied, info)) {
                                            itemsToRemove.append(info.id).append(",");
                                        } else {
                                        	if (updateDatabase){
                                        		LauncherModel.updateItemInDatabase(mContext, info);
                                        	}
                                            // Containers -100 and -101 go to the workspace list
                                            // and -200 is dropped. Any other value is taken as a
                                            // folder id, which creates the folder entry early if
                                            // the folder's own row comes later.
                                            switch (container) {
                                            case -200:
                                                break;
                                            case -101:
                                            case -100:
                                                mWorkspaceItems.add(info);
                                                break;
                                            default:
                                            	FolderInfo2 folderInfo = getOrCreateFolder(mFolders, container);
                                            	// A folder whose own container is -200 skips a child
                                            	// with the same flattened component as one it
                                            	// already holds, so such a folder keeps one entry
                                            	// per app.
                                            	boolean isAlrealdyInDrawerFolder = false;
                                            	if (folderInfo.container == -200L) {
                                            		for (ItemInfo itemInfo : folderInfo.getContents()) {
                                            			if (itemInfo instanceof ShortcutItemInfo
                                            					&& ((ShortcutItemInfo) itemInfo).getComponentName() != null
                                            					&& ((ShortcutItemInfo) itemInfo).getComponentName().flattenToString().equals(info.getComponentName().flattenToString())) {
                                            				isAlrealdyInDrawerFolder = true;
                                            			}
                                            		}
                                            	}
                                            	if (!isAlrealdyInDrawerFolder) {
                                            		folderInfo.add(info, true, false);
                                            	}
                                                break;
                                            }
                                        }
                                    } else {
                                        id = c.getLong(idIndex);
                                        itemsToRemove.append(id).append(",");
                                    }
                                    break;

                                // folder
                                case 2:
                                    // The folder may already exist from child rows read earlier;
                                    // that object is reused, so those children stay in it.
                                    long folderId = c.getLong(idIndex);
                                    FolderInfo2 wfolderInfo = getOrCreateFolder(mFolders, folderId);

                                    // The name key comes from config for this id and falls back to
                                    // the stored title when config returns an empty string; it
                                    // drives both the folder type and the localized title.
                                    String folderNamekey = LauncherConfig.getDefaultFolderNameKey(mContext,"" + folderId);
                                    if ("".equals(folderNamekey)) {
                                        folderNamekey = c.getString(titleIndex);
                                    }

                                    // getFolderType wraps the key in underscores and yields -1
                                    // when the lookup throws.
                                    int typeCode = getFolderType(mContext,
                                            folderNamekey,
                                            folderId);

                                    // A non-empty custom name becomes both title and reflectName;
                                    // otherwise the title is localized from the key and the key
                                    // itself becomes reflectName.
                                    String folderName = LauncherConfig.getFolderName(mContext, "" + folderId);
                                    if (!folderName.equals("")) {
                                        wfolderInfo.title = folderName;
                                        wfolderInfo.reflectName = folderName;
                                    } else {
                                        wfolderInfo.title = LFChangeLanguageUtil.getTitleByDeclaredField(
                                                mContext,
                                                folderNamekey,
                                                true);
                                        wfolderInfo.reflectName = folderNamekey;
                                    }

                                    wfolderInfo.id = folderId;
                                    container = c.getInt(containerIndex);
                                    wfolderInfo.container = container;
                                    wfolderInfo.screen = c.getInt(screenIndex);
                                    wfolderInfo.cellX = c.getInt(cellXIndex);
                                    wfolderInfo.cellY = c.getInt(cellYIndex);
                                    wfolderInfo.folderType = typeCode;

                                    // A rejected folder row is deleted; its FolderInfo2 was
                                    // already put into mFolders by getOrCreateFolder.
                                    if (!placeItemInCells(occupied, wfolderInfo)) {

                                        Log.i("FolderDebug", "folderInfo placement info.type=" + wfolderInfo.folderType+" title="+ wfolderInfo.title);
                                        itemsToRemove.append(folderId).append(",");
                                    } else {
                                        // Only folders in containers -100 and -101 join
                                        // mWorkspaceItems; folders in other containers are
                                        // reachable through mFolders alone.
                                        switch (container) {
                                        case -101:
                                        case -100:
                                            mWorkspaceItems.add(wfolderInfo);
                                            break;
                                        }
                                        mFolders.put(wfolderInfo.id,
                                                wfolderInfo);
                                    }

                                    break;

                                // app widget
                                case 4:
                                	 	int appWidgetId = c.getInt(appWidgetIdIndex);
                                	 	id = c.getLong(idIndex);
                                	 	boolean widgetIdChange = false;
                                        AppWidgetProviderInfo provider = widgets.getAppWidgetInfo(appWidgetId);

                                        // A widget is bound again when the system does not know
                                        // the stored id or when defaults were just loaded. This
                                        // needs a live launcher to allocate the new id; without
                                        // one the provider stays as found, and a missing provider
                                        // leads to deletion below.
                                        if (provider == null || loadDefault) {
                                            Callbacks oldCb = mCallbacks.get();
                                            if (oldCb != null) {
                                                 appWidgetId = oldCb.getBindingCallbacks().allocateAppWidgetId();

                                                 widgetIdChange = true;
                                                 provider = null;

                                                 final String intentString = c.getString(intentIndex);

                                                 if (!TextUtils.isEmpty(intentString)) {
                                                         AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                                                         ComponentName widgetCn = ComponentName.unflattenFromString(intentString);
                                                         // bindAppWidgetIdIfAllowed is called by reflection.
                                                         // A null result falls back to
                                                         // LFUtils.bindAppWidgetId, and a Boolean result is
                                                         // used directly.
                                                         Object result = ReflectionHelper.invokeMethodWithArgs(
                                                                 appWidgetManager,
                                                                 "bindAppWidgetIdIfAllowed",
                                                                 new Class[] { Integer.TYPE, ComponentName.class },
                                                                 new Object[] { appWidgetId, widgetCn });

                                                         boolean state = false;
                                                         if (result == null) {
                                                        	 state = LFUtils.bindAppWidgetId(appWidgetManager, appWidgetId, widgetCn);
                                                         } else if (result instanceof Boolean) {
                                                                 state = (Boolean) result;
                                                         }

		                                                // When a bound provider declares a configure
		                                                // activity, provider is cleared, so the row is
		                                                // deleted below unless the device is in safe mode.
		                                                if (state) {
			                                                provider = AppWidgetManager.getInstance(mContext).getAppWidgetInfo(appWidgetId);

			                                                if (provider.configure != null) {
			                                                        provider = null;
			                                                }
		                                                } else if (LauncherConfig.allowBindWidgetDialog(mContext)) {
			                                                provider = new AppWidgetProviderInfo();
			                                                provider.provider = widgetCn;
		                                                 }
                                                 }
                                            }
                                        }

                                       // Outside safe mode, a widget with no provider, no provider
                                       // component or no provider package is queued for deletion.
                                       if (!isSafeMode
                                                && (provider == null
                                                        || provider.provider == null ||
                                                        provider.provider.getPackageName() == null)) {
                                            String log = "Deleting widget that isn't installed anymore: id="
                             				+ id + " appWidgetId=" + appWidgetId;
                                            Log.e("Launcher.Model", log);
                                            itemsToRemove.append(id).append(",");
                                        } else  {

                                                AppWidgetItemInfo appWidgetInfo = new AppWidgetItemInfo(
                                                		appWidgetId, provider.provider);
                                                appWidgetInfo.id = id;
                                                appWidgetInfo.screen = c.getInt(screenIndex);
                                                appWidgetInfo.cellX = c.getInt(cellXIndex);
                                                appWidgetInfo.cellY = c.getInt(cellYIndex);
                                                appWidgetInfo.spanX = c.getInt(spnaXIndex);
                                                appWidgetInfo.spanY = c.getInt(spanYIndex);
                                                appWidgetInfo.cellHeight = provider.minHeight;
                                                appWidgetInfo.cellWidth = provider.minWidth;

                                                // Widgets outside container -100 are skipped without
                                                // being queued, so those rows stay in the table.
                                                if (c.getInt(containerIndex) != -100) {
                                                    Log.e("Launcher.Model", "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                                    break;
                                                }
                                                appWidgetInfo.container = c.getInt(containerIndex);

                                                if (!placeItemInCells(occupied, appWidgetInfo)) {
                                                	itemsToRemove.append(id).append(",");
                                                } else {
                                                	// A newly allocated id is written back only after
                                                	// the widget is placed, so the row then refers to
                                                	// the id that was just bound.
                                                	if (widgetIdChange)
                                                		LauncherModel.updateItemInDatabase(mContext, appWidgetInfo);

                                                    mAppWidgets.add(appWidgetInfo);
                                                }
                                        }
                                    break;

                                // lq widget
                                case 8:
                                    // Type 8 rows need a parseable intent; its component gives the
                                    // widget's package and class, and the appWidgetId column gives
                                    // its id.
                                    intentDescription = c.getString(intentIndex);
                                    if (TextUtils.isEmpty(intentDescription)) {
                                        break;
                                    }
                                    try {
                                        intent = Intent.parseUri(intentDescription, 0);
                                    } catch (URISyntaxException e) {
                                        break;
                                    }
                                    id = c.getLong(idIndex);
                                    int cn = c.getInt(appWidgetIdIndex);
                                    LQWidgetInfo lqWidgetInfo = new LQWidgetInfo(
                                            cn, c.getString(titleIndex));

                                    lqWidgetInfo.name = LFChangeLanguageUtil.getTitleByDeclaredField(
                                            mContext,
                                            c.getString(titleIndex),
                                            true);
                                    lqWidgetInfo.reflectName = c.getString(titleIndex);
                                    lqWidgetInfo.id = id;
                                    lqWidgetInfo.screen = c.getInt(screenIndex);
                                    lqWidgetInfo.cellX = c.getInt(cellXIndex);
                                    lqWidgetInfo.cellY = c.getInt(cellYIndex);
                                    lqWidgetInfo.spanX = c.getInt(spnaXIndex);
                                    lqWidgetInfo.spanY = c.getInt(spanYIndex);
                                    lqWidgetInfo.packageName = intent.getComponent()
                                            .getPackageName();
                                    lqWidgetInfo.className = intent.getComponent()
                                            .getClassName();

                                    container = c.getInt(containerIndex);
                                    if (container != -100) {
                                        Log.e("Launcher.Model", "Widget found where container != CONTAINER_DESKTOP -- ignoring!");
                                        break;
                                    }
                                    lqWidgetInfo.container = container;
                                    // A placed widget's id is also registered with
                                    // LQWidgetManager; a rejected widget's row is deleted.
                                    if (!placeItemInCells(occupied, lqWidgetInfo)) {
                                    	itemsToRemove.append(id).append(",");
                                    } else {
                                    	 mLqWidgets.add(lqWidgetInfo);
                                         LQWidgetManager.getInstance().addLQWidgetId(
                                                 lqWidgetInfo.appWidgetId);
                                    }

                                    break;
                                 default:
                                     break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Launcher.Model", "Desktop items loading interrupted:" + e.getMessage());
                        }
                        Log.e("Launcher.Model",""+(System.currentTimeMillis()-start));
                    }
                } finally {
                    // The hotseat manager is released only on default loads, the only case in
                    // which it was queried.
                    if (loadDefault) {
                    	LFHotseatManager.disposeHotseatManager();
                    }
                    if (c != null) {
                        c.close();
                    }
                }

                // A length above 8 means at least one id follows the "_id in (" prefix. The
                // trailing comma is cut and ")" appended, so "_id in (5,9," becomes "_id in
                // (5,9)". The delete goes through the silent URI.
                if (itemsToRemove.length > 8) {
                    String string = itemsToRemove.substring(0, itemsToRemove.length - 1);
                    contentResolver.delete(LauncherContract.FavoritesContract.silentUri, string + ")", null);
                }
            }
        }

        /**
         * Posts the workspace binding sequence. Each step checks again that the captured callbacks
         * are current when it runs, so a launcher swapped in partway through receives none of the
         * remaining steps. The lists handed over are the model's own collections, not copies.
         */
        protected void bindWorkspace() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Log.w("Launcher.Model", "LoaderTask running with no launcher");
                return;
            }

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.startBinding();
                    }
                }
            });

            int total = mWorkspaceItems.size();
            if (sDefaultWorkspaceCount == 0) {
                sDefaultWorkspaceCount = total;
            }

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                    	LFUtils.printMemory("--------bind Items in LauncherModel---------");
                        callbacks.bindItems(mWorkspaceItems);
                    }
                }
            });

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindFolders(mFolders);
                    }
                }
            });

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindAppWidgets(mAppWidgets);
                    }
                }
            });

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.bindLqWidgets(mLqWidgets);
                    }
                }
            });

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                    if (callbacks != null) {
                        callbacks.finishBindingItems();
                    }
                }
            });
        }

        /**
         * Second stage: fill the app list or reuse it, then bind the apps that are not already
         * placed.
         */
        private void loadAllAppsInBatches() {
            loadAllAppsList();

            if (mStopped) {
                return;
            }

            bindAllAppsByBatch();
        }

        /**
         * Queries installed apps only once; later passes keep the list and apply default icons to
         * the pending addedItems only.
         */
        protected void loadAllAppsList() {

            if (!mAllAppsLoaded) {
                queryAllApps();

                if (mStopped) {
                    return;
                }

                mAllAppsLoaded = true;
            } else {
                for (ApplicationInfo2 appInfo : mAllAppsList.addedItems) {
                    appInfo.applyDefaultIcon();
                }
            }
        }

        /**
         * Hands the pending addedItems to bindAllApps and replaces them with an empty list, so a
         * later pass or PackageUpdateTask does not bind the same apps again. The callbacks are
         * resolved here on the worker, and the posted runnable only tests them for null.
         */
        private void bindAllAppsByBatch() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Log.w("Launcher.Model","LoaderTask running with no launcher (loadAllAppsByBatch)");
                return;
            }

            final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
            final ArrayList<ItemInfo> added = new ArrayList<ItemInfo>(
                    mAllAppsList.addedItems);
            mAllAppsList.addedItems = new ArrayList<ApplicationInfo2>();

            mDeferredHandler.post(new Runnable() {
                @Override
                public void run() {
                    final long start = SystemClock.uptimeMillis();
                    if (callbacks != null) {
                        callbacks.bindAllApps(added);
                        Log.d("Launcher.Model", "bound " + added.size() + " apps in "
                                + (SystemClock.uptimeMillis() - start) + "ms");
                    } else {
                        Log.i("Launcher.Model","not binding apps: no Launcher activity");
                    }
                }
            });
        }

        /**
         * Builds mAllAppsList from every MAIN/LAUNCHER activity. N starts at Integer.MAX_VALUE so
         * the first iteration runs and performs the query. batchSize is then set to N, so one
         * inner pass handles all N apps and the outer loop ends. A null or empty result returns
         * with the list cleared.
         */
        private void queryAllApps() {
            final long loadTime = SystemClock.uptimeMillis();
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            final PackageManager packageManager = mContext.getPackageManager();
            List<ResolveInfo> apps = null;

            int N = Integer.MAX_VALUE;

            int startIndex;
            int i = 0;
            int batchSize = -1;
            while (i < N && !mStopped) {
                if (i == 0) {
                    mAllAppsList.clear();
                    final long qiaTime = SystemClock.uptimeMillis();
                    apps = packageManager.queryIntentActivities(mainIntent, 0);
                    Log.d("Launcher.Model","queryIntentActivities took "+ (SystemClock.uptimeMillis() - qiaTime)+ "ms");
                    if (apps == null) {
                        return;
                    }
                    N = apps.size();
                    Log.d("Launcher.Model", "queryIntentActivities got " + N + " apps");
                    if (N == 0) {

                        return;
                    } else {
                        // Seeds the recent-apps table from this result; insertRecentApps does that
                        // only once, under its preference flag.
                        insertRecentApps(mContext, apps);
                        final long bindTime = SystemClock.uptimeMillis();
                        Log.d("Launcher.Model", "onInsertRecentApps took " + (bindTime - loadTime) + "ms");
                    }
                    batchSize = N;

                    final long sortTime = SystemClock.uptimeMillis();
                    Log.d("Launcher.Model", "sort took " + (SystemClock.uptimeMillis() - sortTime) + "ms");
                }

                final long t2 = SystemClock.uptimeMillis();

                startIndex = i;
                ArrayList<ApplicationInfo2> notAdded = new ArrayList<ApplicationInfo2>();
                // Copy, so findWorkspaceItem can remove matched desktop items without changing
                // mWorkspaceItems.
                ArrayList<ItemInfo> workspaceItems = new ArrayList<ItemInfo>(mWorkspaceItems);

                for (int j = 0; i < N && j < batchSize; j++) {
                    ResolveInfo resolveInfo = apps.get(i);
                    // Hidden packages are left out of the model entirely, and so are the
                    // launcher's own activities unless config shows its icon.
                    if (LFHideAppUtils.needHideApplication(mContext, apps.get(i).activityInfo.packageName)) {
                        i++;
                        continue;
                    }
                    if (!LauncherConfig.isShowOwnIcon(mContext) && resolveInfo.activityInfo.packageName.equals(mContext.getPackageName())) {
                        i++;
                        continue;
                    }
                    // An activity already on the workspace or in a folder is still added to the
                    // model, taking the shortcut's title and intent when the match is a shortcut.
                    // It is also recorded in notAdded, so it is not bound again as a new app.
                    ItemInfo info = findWorkspaceItem(workspaceItems, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                    if (info != null) {
                        CharSequence title = "unknown";
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        if (info instanceof ShortcutItemInfo) {
                            title = ((ShortcutItemInfo) info).title;
                            intent = ((ShortcutItemInfo) info).intent;
                        }
                        ApplicationInfo2 application = new ApplicationInfo2(mContext, packageManager, resolveInfo, mIconCache, false);
                        application.title = title;
                        application.intent = intent;
                        notAdded.add(application);
                        mAllAppsList.addItem(application);
                    } else {
                        ApplicationInfo2 application = new ApplicationInfo2(mContext, packageManager, resolveInfo, mIconCache);
                        Log.d("LoaderDebug", "not in workspace");
                        mAllAppsList.addItem(application);
                    }
                    i++;
                }
                workspaceItems.clear();

                // addedItems becomes every model item minus the notAdded entries;
                // bindAllAppsByBatch later binds exactly this list.
                ArrayList<ApplicationInfo2> added = new ArrayList<ApplicationInfo2>();
                added.addAll(mAllAppsList.items);
                added.removeAll(notAdded);
                mAllAppsList.addedItems = added;
                final long t3 = SystemClock.uptimeMillis();
                Log.d("Launcher.Model", "batch of " + (i - startIndex) + " icons processed"
                        + " in " + (t3 - t2) + "ms");
            }
            Log.d("Launcher.Model", "cached all " + N + " apps in "
                    + (SystemClock.uptimeMillis() - loadTime) + "ms");
        }

        /**
         * Third stage: fill the widget picker list on the first pass only, then bind a copy of it.
         */
        protected void loadWidgets() {
            loadWidgetsAndShortcuts();

            if (mStopped) {
                return;
            }

            bindWidgets();
        }

        protected void bindWidgets() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Log.w("Launcher.Model", "LoaderTask running with no launcher (loadAllAppsByBatch)");
                return;
            }

            // A copy of the shared list is bound, so WidgetsLoaderTask's later clear and refill
            // does not change what the launcher holds.
            final ArrayList<Object> widgetsAndShortcuts = new ArrayList<Object>(mWidgetsAndShortcuts);
            final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
            mDeferredHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.bindWidgetsAndShortcuts(widgetsAndShortcuts);
                        } else {
                            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
                        }
                    }
                });
        }

        /**
         * Uses the label-sorted list from getWidgetsAndShortcuts.
         */
        protected void loadWidgetsAndShortcuts() {
            if (!mWidgetsLoaded) {
                mWidgetsAndShortcuts.clear();
                mWidgetsAndShortcuts.addAll(getWidgetsAndShortcuts(mContext));
                mWidgetsLoaded = true;
            }
        }

        /**
         * Fourth stage: fill and bind the plugin widget list.
         */
        private void loadNativeWidgetsAll() {
            loadNativeWidgetList();

            if (mStopped) {
                return;
            }

            bindNativeWidgets();
        }

        protected void loadNativeWidgetList() {
            if (!mNativeWidgetsLoaded) {
                LFUtils.printMemory("loadNativeWidgets--begin");
                mNativeWidgets.clear();
                mNativeWidgets.addAll(getNativeWidgets(mContext));
                mNativeWidgetsLoaded = true;
                LFUtils.printMemory("loadNativeWidgets--end");
            }
        }

        private void bindNativeWidgets() {
            final Callbacks oldCallbacks = mCallbacks.get();
            if (oldCallbacks == null) {
                Log.w("Launcher.Model", "LoaderTask running with no launcher (loadAllAppsByBatch)");
                return;
            }

            // Hands over mNativeWidgets itself rather than a copy.
            final ArrayList<Object> nativeWidgets = mNativeWidgets;
            final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
            mDeferredHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.bindNativeWidgets(nativeWidgets);
                        } else {
                            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
                        }
                    }
                });
        }
    }

    /**
     * Orders items by title with the default locale's Collator, so titles sort by language rules
     * rather than by char code. As a raw Comparator it casts both arguments, so any element that
     * is not a ComponentItemInfo throws ClassCastException.
     */
    public static class LabelComparator implements Comparator {
        private Collator mCollator;

        public LabelComparator() {
            mCollator = Collator.getInstance();
        }

        @Override
        public int compare(Object a, Object b) {
            return compareLabels((ComponentItemInfo) a, (ComponentItemInfo) b);
        }

        public final int compareLabels(ComponentItemInfo a,
                ComponentItemInfo b) {
            String labelA;
            String labelB;

            labelA = a.title;
            labelB = b.title;

            return mCollator.compare(labelA, labelB);
        }
    }

    /**
     * Orders the picker list, which mixes AppWidgetProviderInfo and ResolveInfo entries, by label
     * after LFUtils.trimAllSpace, using the default locale's Collator. ResolveInfo labels are
     * loaded from the PackageManager on every comparison.
     */
    public static class WidgetComparator implements Comparator<Object> {
        private Collator mCollator;
        private PackageManager mPackageManager;

        public WidgetComparator(PackageManager pm) {
            mPackageManager = pm;
            mCollator = Collator.getInstance();
        }

        @Override
        public final int compare(Object a, Object b) {
            String labelA;
            if (a instanceof AppWidgetProviderInfo) {
            	labelA = ((AppWidgetProviderInfo) a).label;
			} else {
				labelA = ((ResolveInfo)a).loadLabel(mPackageManager).toString();
			}

            labelA = LFUtils.trimAllSpace(labelA);

            String labelB;
            if (b instanceof AppWidgetProviderInfo) {
            	labelB = ((AppWidgetProviderInfo) b).label;
            } else {
            	labelB = ((ResolveInfo)b).loadLabel(mPackageManager).toString();
            }
            labelB = LFUtils.trimAllSpace(labelB);
            return mCollator.compare(labelA, labelB);
        }
    }


    /**
     * Applies a package change. Operations: 1 added, 2 changed, 3 removed,
     * 4 unavailable on external storage, 5 available on external storage.
     */
    private class PackageUpdateTask implements Runnable {
        /**
         * Chooses which AppsModel method runs and whether the removal callbacks treat the packages
         * as permanently gone.
         */
        int mOp;

        String[] mPackages;

        public PackageUpdateTask(int op, String[] packages) {
            mOp = op;
            mPackages = packages;
        }

        /**
         * Applies the operation to mAllAppsList. Only when the list was non-empty does it flag the
         * workspace and apps for reload and post bindings for whatever the model recorded as
         * added, updated or removed. With an empty model the task returns without touching flags
         * or callbacks.
         */
        @Override
        public void run() {
            final Context context = mApp;
            final String[] packages = mPackages;
            final int N = packages.length;
            switch (mOp) {
            case 1: {
                if (mAllAppsList.size() != 0) {
                    for (int i = 0; i < N; i++) {
                        Log.d("Launcher.Model", "mAllAppsList.addPackage " + packages[i]);
                        mAllAppsList.addPackage(context, packages[i]);
                    }
                } else {
                    return;
                }

                break;
            }
            case 2:
            case 5: {
                if (mAllAppsList.size() != 0) {
                    for (int i = 0; i < N; i++) {
                        Log.d("Launcher.Model", "mAllAppsList.updatePackage " + packages[i]);
                        mAllAppsList.updatePackage(context, packages[i]);
                    }
                } else {
                    return;
                }
                break;
            }
            case 3:
            case 4: {
                if (mAllAppsList.size() != 0) {
                    for (int i = 0; i < N; i++) {
                        Log.d("Launcher.Model", "mAllAppsList.removePackage " + packages[i]);
                        mAllAppsList.removePackage(packages[i]);
                    }
                } else {
                    return;
                }
            }
            }

            // Clearing both flags makes the next LoaderTask query the database and the package
            // list again instead of binding cached data.
            resetLoadedState(true, true);

            ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
            final ArrayList<ItemInfo> modified = new ArrayList<ItemInfo>();
            final ArrayList<ItemInfo> removedApps = new ArrayList<ItemInfo>();
            // The model's change lists are drained into local lists, so each change is delivered
            // only once.
            if (mAllAppsList.addedItems.size() > 0) {
                added.addAll(mAllAppsList.addedItems);
                mAllAppsList.addedItems.clear();
            }
            if (mAllAppsList.updatedItems.size() > 0) {
                modified.addAll(mAllAppsList.updatedItems);
                mAllAppsList.updatedItems.clear();
            }
            if (mAllAppsList.removedItems.size() > 0) {
                removedApps.addAll(mAllAppsList.removedItems);
                mAllAppsList.removedItems.clear();
            }
            Callbacks callbacks = null;
            if (mCallbacks != null) {
                callbacks = mCallbacks.get();
            }
            if (callbacks == null) {
                Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
            } else {
                // Removal callbacks run for op 3 and whenever the model removed entries, for
                // example with op 4. The whole package array is reported as removed, and the
                // recent-app rows of those packages are deleted first.
                if (mOp == 3 || !removedApps.isEmpty()) {
                    final boolean permanent = mOp == 3;
                    final Callbacks removedCallbacks = callbacks;
                    final ArrayList<String> removedPackageNames = new ArrayList<String>(Arrays.asList(packages));
                    mDeferredHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          Callbacks currentCallbacks;
                          if (mCallbacks != null) {
                              currentCallbacks = mCallbacks.get();
                          } else {
                              currentCallbacks = null;
                          }
                          // The callbacks are compared when the runnable runs, so a launcher
                          // recreated since posting does not receive stale removals.
                          if (removedCallbacks == currentCallbacks && currentCallbacks != null) {
                              removeRecentApps(context, packages);
                              removedCallbacks.bindRemovedPackages(
                                      removedPackageNames,
                                      removedApps,
                                      permanent);
                              removedCallbacks.bindRemovedWidgetPackages(removedPackageNames);
                              removedCallbacks.finishBindingRemovedPackages(removedPackageNames);
                          }
                      }

                      // Deletes the recent-apps rows of each package name; it runs from the
                      // deferred handler, not from sWorker.
                      private void removeRecentApps(Context context,
                              String[] packages) {
                          for (int i = 0; i < packages.length; i++) {
                              ContentResolver recentappCr = context
                                      .getContentResolver();
                              recentappCr.delete(LauncherContract.RecentContract.contentUri,
                                      "packageName = ?",
                                      new String[] { packages[i] });
                          }
                      }

                    });
                }

                // The added packages are also stored as recent apps before the two add callbacks
                // run.
                if (!added.isEmpty()) {
                    final boolean isNewApp = mOp == 1;
                    final Callbacks addedCallbacks = callbacks;
                    final ArrayList<ItemInfo> addedFinal = added;
                    mDeferredHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (addedCallbacks == mCallbacks.get()) {
                                addRecentPackages(context, packages);
                                addedCallbacks.bindAddedApps(addedFinal, isNewApp);
                                addedCallbacks.bindAddedItems(addedFinal);
                            }
                        }
                    });
                }
                if (!modified.isEmpty()) {
                    final Callbacks modifiedCallbacks = callbacks;
                    final ArrayList<ItemInfo> modifiedFinal = modified;
                    mDeferredHandler.post(new Runnable() {
                      @Override
                      public void run() {
                          if (modifiedCallbacks == mCallbacks.get()) {
                              modifiedCallbacks.bindAppsModified(modifiedFinal);
                              modifiedCallbacks.bindModifiedApps(modifiedFinal);
                          }
                      }
                    });
                }

                // An update other than op 3 that changed no app entries is treated as a widget
                // package with no launcher entry, and the launcher is told to refresh widget
                // packages instead.
                if (added.isEmpty() && modified.isEmpty()
                        && removedApps.isEmpty() && mOp != 3) {
                    Log.e("Launcher.Model", "Widget is installed and this widget has not main launcher entrance!");
                    final Callbacks addCallbacks = callbacks;
                    final ArrayList<String> addPackageNames = new ArrayList<String>(Arrays.asList(packages));
                    mDeferredHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (addCallbacks == mCallbacks.get()) {
                                addCallbacks.bindWidgetPackagesAdded(addPackageNames);
                                addCallbacks.bindWidgetPackagesAddedNoEntrance(addPackageNames);
                            }
                        }
                    });
                }
            }
        }
    }


    /**
     * Builds the all-apps model on the shared icon cache; loading starts only through
     * startWorkspaceLoader or startLoader.
     */
    LauncherModel(LauncherApplication app, IconCache iconCache) {
        mApp = app;
        mAllAppsList = new AppsModel(iconCache);
        mIconCache = iconCache;
        final Resources res = app.getResources();
        final Configuration config = res.getConfiguration();
        mMcc = config.mcc;
    }


    /**
     * Sets the item's position, assigns a fresh id from the provider unless the current id counts
     * as special, and queues the insert on sWorker. The id is set before returning, so callers can
     * use it at once although the row is written later. Dash items also get their detail row
     * inserted into the dash icon table. notify selects the notifying URI or the silent one.
     */
    public static void addItemToDatabase(Context context, final ItemInfo item,
            final long container, final int screen, final int cellX,
            final int cellY, final boolean notify) {
        item.container = container;
        item.cellX = cellX;
        item.cellY = cellY;
        item.screen = screen;

        if (item instanceof DashInfo) {
        	addDashInfoToDatabase(context, (DashInfo)item);
        }

        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();
        item.onAddToDatabase(values);

        LauncherApplication app = (LauncherApplication) context.getApplicationContext();
        if (!LauncherContract.FavoritesContract.isSpecialItemId(item
                .id)) {
            item.id = app.getLauncherProvider().generateNewId();
        }
        values.put("_id", item.id);

        String packageName = null;
        String className = null;

        // Only LQ widgets pass a package and class to updateValuesWithCoordinates; every other
        // item passes null for both.
        if (item instanceof LQWidgetInfo) {
            LQWidgetInfo widgetInfo = (LQWidgetInfo) item;
            packageName = widgetInfo.packageName;
            className = widgetInfo.className;
        }
        item.updateValuesWithCoordinates(values, item.cellX, item.cellY,
                packageName, className);
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.insert(notify ? LauncherContract.FavoritesContract.notifyUri
                                : LauncherContract.FavoritesContract.silentUri, values);
            }
        });
    }


    /**
     * Packs the low 8 bits of container, screen, cellX and cellY into one int, from the high byte
     * down. Example: container -100 (low byte 0x9C), screen 2 and cell (3,4) give 0x9C020304,
     * which is a negative int. Values above 255 wrap, so keys stay distinct only for small values.
     */
    public static int packCellKey(long container, int screen, int localCellX, int localCellY, int sizeX, int sizeY){
        return (((int)container & 0xff) << 24) | ((screen & 0xff) << 16) | ((localCellX & 0xff) << 8) | (localCellY & 0xff);
    }

    /**
     * Updates the item object at once and queues a row update of container, screen and cells on
     * sWorker; spans are not written.
     */
    public static void updateItemLocationInDatabase(Context context,
            final ItemInfo item, final long container, final int screen,
            final int cellX, final int cellY) {
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;

        final Uri uri = LauncherContract.FavoritesContract.buildItemUri(
                item.id, false);
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        values.put("container",
                item.container);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("screen", item.screen);

        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        });
    }

    /**
     * Writes the new spans and cells together with the item's current container; the screen column
     * is left unchanged.
     */
    public static void updateItemCellsInDatabase(Context context,
            final ItemInfo item, int cellX, int cellY, int spanX, int spanY) {
        item.spanX = spanX;
        item.spanY = spanY;
        item.cellX = cellX;
        item.cellY = cellY;

        final Uri uri = LauncherContract.FavoritesContract.buildItemUri(
                item.id, false);
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        values.put("container",
                item.container);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        });
    }

    /**
     * Logs the move, then sets cells, spans and screen on the item and writes them with the
     * container the item already holds.
     */
    public static void modifyItemInDatabase(Context context,
            final ItemInfo item, final long container, final int screen,
            final int cellX, final int cellY, final int spanX, final int spanY) {
        String transaction = "DbDebug    Modify item in db, id: "
                + item.id
                + " ("
                + item.container
                + ", "
                + item.screen
                + ", "
                + item.cellX
                + ", "
                + item.cellY
                + ") --> ("
                + container
                + ", "
                + screen
                + ", "
                + cellX
                + ", "
                + cellY + ")";
        Log.d("Launcher.Model", transaction);

        item.cellX = cellX;
        item.cellY = cellY;
        item.spanX = spanX;
        item.spanY = spanY;
        item.screen = screen;

        final Uri uri = LauncherContract.FavoritesContract.buildItemUri(
                item.id, false);
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        values.put("container",
                item.container);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("spanX", item.spanX);
        values.put("spanY", item.spanY);
        values.put("screen", item.screen);

        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        });
    }

    /**
     * Rewrites the whole row from the item's current fields; loading uses it after an intent was
     * remapped or a widget id was reallocated.
     */
    public static void updateItemInDatabase(Context context,
            final ItemInfo item) {
        final Uri uri = LauncherContract.FavoritesContract.buildItemUri(
                item.id, false);
        final ContentResolver cr = context.getContentResolver();
        final ContentValues values = new ContentValues();
        item.onAddToDatabase(values);
        item.updateValuesWithCoordinates(values, item.cellX, item.cellY, null,
                null);

        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.update(uri, values, null, null);
            }
        });
    }

    /**
     * Dispatches by container: a target of -1 does nothing, an item whose container is -1 is
     * inserted with notification, an item in -200 is left untouched, and any other item gets its
     * location updated.
     */
    public static void moveItemInDatabase(Context context, ItemInfo item,
            long container, int screen, int cellX, int cellY) {
        if (container != -1L) {
            if (item.container == -1L) {
                addItemToDatabase(context, item, container, screen, cellX, cellY, true);
            } else if (item.container != -200L) {

                updateItemLocationInDatabase(context, item, container, screen, cellX, cellY);
            }
        }
    }

    public static void deleteItemFromDatabase(Context context, final ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = LauncherContract.FavoritesContract.buildItemUri(item.id, false);

        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
            }
        });
    }

    /**
     * In one queued runnable, deletes the folder row and then, through the silent URI, every row
     * whose container equals the folder id.
     */
    public static void deleteFolderFromDatabase(Context context,final FolderInfo info) {
        final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = LauncherContract.FavoritesContract.buildItemUri(info.id, false);

        sWorker.post(new Runnable() {
            @Override
            public void run() {
                cr.delete(uriToDelete, null, null);
                cr.delete(LauncherContract.FavoritesContract.silentUri, "container="+info.id, null);
            }
        });
    }


    /**
     * Queues deletion of the package's rows in the dash icon table.
     */
    public static void deleteShortcutsByPackage(Context context,String packageName) {
    	final ContentResolver cr = context.getContentResolver();
        final Uri uriToDelete = LauncherContract.DashIconContract.contentUri;
    	final String[] selectionArgs=new String[]{packageName};
    	 sWorker.post(new Runnable() {
             @Override
             public void run() {
                 cr.delete(uriToDelete, "packageName=?", selectionArgs);
             }
         });

    }

    /**
     * Copies the dash item's details into ContentValues and queues an insert into the dash icon
     * table. The icon blob is included only for a bitmap that exists and has not been recycled.
     */
    public static void addDashInfoToDatabase(final Context context, final DashInfo item) {
    	final ContentValues values = new ContentValues();

    	values.put("intent",item.dashIntent.toUri(0));
    	values.put("appUrl",item.strAppUrl);
    	values.put("categoryOne",item.strCategory1);
    	values.put("categoryTwo",item.strCategory2);
    	values.put("className",item.className);
    	values.put("description",item.strDescription);
    	values.put("iconUrl",item.strIconUrl);
    	values.put("localTime",item.longLocalTime);
    	values.put("packageName",item.packageName);
    	values.put("rate",item.floatRate);
    	values.put("size",item.longSize);
    	values.put("sourceType",item.intSourceType);
    	values.put("titleName",item.title.toString());
    	values.put("version",item.strVersion);
    	values.put("resId", item.resId);

        Bitmap bitmap = item.getIcon();
        if (bitmap != null && !bitmap.isRecycled()){
		 	byte[] bitmapByte = ItemInfo.flattenBitmap(bitmap);
		 	values.put("icon",bitmapByte);
        }

    	final ContentResolver cr = context.getContentResolver();

    	sWorker.post(new Runnable() {
            @Override
            public void run() {
            	cr.insert(LauncherContract.DashIconContract.contentUri, values);
            }
        });
    }

    /**
     * Looks up a folder type by the key wrapped as "___key___"; any exception yields -1.
     */
    private int getFolderType(Context context, String folderNameKey, long id) {
        int type;
        try {
            type = LFFolderNameTypeManager.getsTypeByFolderName(context, "___" + folderNameKey + "___");
        } catch (Exception e) {
            e.printStackTrace();
            type = -1;
        }
        return type;
    }

    /**
     * Builds a DashInfo with a localized title and the raw stored title as reflectName, then fills
     * the rest from the dash icon row of the intent's package. It returns null when that table has
     * no usable row.
     */
    private DashInfo createDashInfo(Cursor cursor,
            Context context,
            int iconTypeIndex,
            int iconPackageIndex,
            int iconResourceIndex,
            int iconIndex,
            int titleIndex,
            Intent intent) {
        DashInfo info = new DashInfo();
        info.title = LFChangeLanguageUtil.getTitleByDeclaredField(context, cursor.getString(titleIndex));
        info.intent = intent;
        info.reflectName = cursor.getString(titleIndex);
        String packageName = intent.getComponent().getPackageName();
        return loadDashInfo(packageName, context, info);
    }

    /**
     * Fills the dash item from the first stored row of the package that has an intent.
     * Returns null when no such row exists or reading fails.
     */
    private DashInfo loadDashInfo(String packageName, Context context, DashInfo info) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] selectionArgs = new String[] { packageName };
        Cursor cursor = contentResolver.query(LauncherContract.DashIconContract.contentUri,
                sLoadColumns, "packageName=?", selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                String intentDescription = cursor.getString(cursor.getColumnIndex("intent"));
                if (TextUtils.isEmpty(intentDescription)) {
                    continue;
                }
                Intent intent = null;
                // An unparsable intent leaves the dash intent null, but the other fields are still
                // filled and the info is returned.
                try {
                    intent = Intent.parseUri(intentDescription, 0);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                info.setDashIntent(intent);
                info.floatRate = cursor.getFloat(cursor.getColumnIndex("rate"));
                info.intSourceType = cursor.getInt(cursor.getColumnIndex("sourceType"));
                info.longLocalTime = cursor.getLong(cursor.getColumnIndex("localTime"));
                info.packageName = cursor.getString(cursor.getColumnIndex("packageName"));
                info.strAppUrl = cursor.getString(cursor.getColumnIndex("appUrl"));
                info.strCategory1 = cursor.getString(cursor.getColumnIndex("categoryOne"));
                info.strCategory2 = cursor.getString(cursor.getColumnIndex("categoryTwo"));
                info.strDescription = cursor.getString(cursor.getColumnIndex("description"));
                info.strIconUrl = cursor.getString(cursor.getColumnIndex("iconUrl"));
                info.strVersion = cursor.getString(cursor.getColumnIndex("version"));
                info.resId = cursor.getString(cursor.getColumnIndex("resId"));
                byte[] bitmapByte = cursor.getBlob(cursor.getColumnIndex("icon"));
                if (bitmapByte != null) {
                    info.setIcon(decodeIcon(bitmapByte));
                }
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Seeds the recent-apps table once, guarded by the is_exist_recent preference, which is set
     * after the attempt whatever its outcome.
     */
    private void insertRecentApps(Context applicationContext,
            List<ResolveInfo> apps) {
        SharedPreferences sharedPreferences = applicationContext
                .getSharedPreferences("com.milarix.launcher3_preferences",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean isExist = sharedPreferences.getBoolean("is_exist_recent",
                false);
        if (!isExist) {

            List<ResolveInfo> resolveInfos = apps;
            List<PackageInfo> packageInfos = new ArrayList<PackageInfo>();
            List<String> savePkgStrings = new ArrayList<String>();
            List<PackageInfo> apps_12_temps = new ArrayList<PackageInfo>();
            List<String> apps_12_package_name = new ArrayList<String>();

            PackageManager packageManager = applicationContext.getPackageManager();
            PackageInfo temPackageInfo = null;
            // Keeps one PackageInfo per distinct package and leaves out the launcher itself;
            // packages that are no longer found are skipped.
            for (int i = 0; i < resolveInfos.size(); i++) {
                try {
                    temPackageInfo = packageManager.getPackageInfo(resolveInfos.get(i).activityInfo.packageName, PackageManager.GET_META_DATA);
                    if (temPackageInfo != null
                            && !savePkgStrings.contains(temPackageInfo.packageName)
                            && !temPackageInfo.packageName.equals(applicationContext.getPackageName())) {
                        savePkgStrings.add(temPackageInfo.packageName);
                        packageInfos.add(temPackageInfo);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Sorted newest install first, then the first 12 are taken. With fewer than 12
            // packages the list stays empty and nothing is inserted; the preference is set either
            // way.
            Collections.sort(packageInfos, getFirstInstallTimeComparator());

            if (packageInfos.size() >= 12) {
                apps_12_temps = packageInfos.subList(0, 12);
            }

            for (int i = 0; i < apps_12_temps.size(); i++) {
                apps_12_package_name.add(apps_12_temps.get(i).packageName);
            }
            // The reversal puts the oldest of the 12 first, so rows are inserted from oldest to
            // newest. Example: installs at times 1 to 20 sort to 20..9, and reversal gives 9..20.
            Collections.reverse(apps_12_package_name);

          addRecentPackages(applicationContext, apps_12_package_name.toArray(new String[apps_12_package_name.size()]));

            editor.putBoolean("is_exist_recent", true);
            editor.commit();
        }
    }

    /**
     * Stores the packages as recent apps, dropping the oldest entry once 12 are kept.
     */
    private void addRecentPackages(final Context context, String[] packages) {
        // Each package gets its own ContentValues, with its first install time unless the package
        // is not found, and its own queued runnable. On the worker, when exactly 12 rows exist,
        // the row with the smallest installTime is deleted before the insert, which keeps the
        // table at 12. The runnables run one at a time, so each one sees the previous insert.
        for (int i = 0; i < packages.length; i++) {
            final ContentValues values = new ContentValues();
            values.put("packageName",
                    packages[i]);
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(
                                packages[i],
                                PackageManager.GET_META_DATA);
                PackageInfo packageInfo = packageManager
                        .getPackageInfo(applicationInfo.packageName,
                                PackageManager.GET_META_DATA);
                values.put("installTime",
                        packageInfo.firstInstallTime);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            sWorker.post(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        ContentResolver recentappCr = context
                                .getContentResolver();
                        cursor = recentappCr.query(
                                LauncherContract.RecentContract.contentUri,
                                null, null, null,
                                "installTime ASC");
                        if (cursor.getCount() == 12 && cursor.moveToFirst()) {
                            int _idColumnIndex = cursor
                                    .getColumnIndex("_id");
                            String _id = cursor.getString(_idColumnIndex);
                            recentappCr
                                    .delete(LauncherContract.RecentContract.contentUri,
                                            "_id = " + _id ,
                                            null);
                        }
                        cursor.moveToLast();
                        recentappCr.insert(
                                LauncherContract.RecentContract.contentUri,
                                values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops any loader and workspace task, registers the callbacks and queues a
     * WorkspaceLoaderTask that loads without binding. The callbacks must be a Launcher, which also
     * serves as the task's Context; any other type throws ClassCastException. A startLoader call
     * posted afterwards finds the data loaded and mostly binds.
     */
    public void startWorkspaceLoader(Callbacks callbacks) {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stop();
            }
            if (mWorkspaceTask != null) {
                mWorkspaceTask.stop();
            }
            mCallbacks = new WeakReference<Callbacks>(callbacks);
            Launcher launcher = (Launcher) callbacks;
            mWorkspaceTask = new WorkspaceLoaderTask(launcher, true);
            // Raises the worker's Java thread priority; LoaderTask.run later sets the
            // process-level thread priority itself.
            sWorkerThread.setPriority(Thread.MAX_PRIORITY);
            sWorker.post(mWorkspaceTask);
        }

    }

    /**
     * Maps broadcasts to PackageUpdateTask ops: CHANGED gives 2; ADDED gives 1, or 2 when
     * replacing; REMOVED gives 3 unless replacing, in which case nothing is queued. Empty package
     * names, hidden packages and the launcher itself return early, without the final broadcast.
     * External-storage lists map to 5 and 4 and are dropped as a whole if any entry is hidden or
     * is the launcher. Every path that reaches the end, wallpaper changes included, sends
     * ALL_APPLICATION_APP_LIST_CHANGE.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Callbacks callbacks = null;
        Log.d("Launcher.Model", "onReceive intent=" + intent);

        final String action = intent.getAction();

        if (Intent.ACTION_PACKAGE_CHANGED.equals(action)
                || Intent.ACTION_PACKAGE_REMOVED.equals(action)
                || Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            final String packageName = intent.getData()
                    .getSchemeSpecificPart();
            final boolean replacing = intent.getBooleanExtra(
                    Intent.EXTRA_REPLACING, false);

            int op = 0;

            if (packageName == null || packageName.length() == 0) {
                return;
            }

            if (LFHideAppUtils.needHideApplication(context, packageName)) {
                return;
            }

            if (packageName.equals(context.getPackageName())) {
                return;
            }

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
                op = 2;
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                    op = 3;
                }
            } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            	// For two specific package names, installs and replacements also post a
            	// notification through UINotificationCenter under the dash widget key.
            	if (packageName.equals("com.lqwidget.group") || packageName.equals("com.widget.musicwidget")) {
            		UINotificationCenter.getInstance().postNotification(
            				"com.milarix.launcher.dashwidget", packageName);
            	}
                if (!replacing) {
                    op = 1;
                } else {
                    op = 2;
                }
            }

            if (op != 0) {
                runOnWorker(new PackageUpdateTask(op, new String[] { packageName }));
            }

            // After a real uninstall, the app's start-time records and any user rename are also
            // removed.
            if (op == 3) {
                AppStartTimeManager.getInstance(context.getApplicationContext())
                .removeByPackage(packageName, null );
                LauncherConfig.removeAppRename(
                        context.getApplicationContext(),
                        packageName);
            }

        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
            final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            for (String pkg : packages) {
                if (LFHideAppUtils.needHideApplication(context, pkg)) {
                    return;
                }
                if (pkg.equals(context.getPackageName())) {
                    return;
                }
            }
            runOnWorker(new PackageUpdateTask(5, packages));
        } else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {

        	final String[] packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
            for (String pkg : packages) {
                if (LFHideAppUtils.needHideApplication(context, pkg)) {
                    return;
                }
                if (pkg.equals(context.getPackageName())) {
                    return;
                }
            }
            runOnWorker(new PackageUpdateTask(4, packages));
        } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(action)) {
            if (mCallbacks != null) {
                callbacks = mCallbacks.get();
            }

            if (callbacks != null) {
                callbacks.onWallpaperChanged();
            }
        }
        context.sendBroadcast(new Intent("ALL_APPLICATION_APP_LIST_CHANGE"));
    }

    /**
     * Requires live callbacks; otherwise nothing is queued. Any running LoaderTask is stopped and
     * its launching flag carried over. A new task is then posted, followed by three
     * WidgetsLoaderTasks at 60, 120 and 180 seconds, each of which rebinds the widget list if its
     * size changed.
     */
    public void startLoader(Context context, boolean isLaunching) {
        synchronized (mLock) {

            Log.d("Launcher.Model", "startLoader isLaunching=" + isLaunching);

            LFUtils.printMemory("startLoader");
            if (mCallbacks != null && mCallbacks.get() != null) {


                if (mLoaderTask != null) {
                    isLaunching = isLaunching || mLoaderTask.isLaunching();
                    mLoaderTask.stop();
                }
                mLoaderTask = new LoaderTask(context, isLaunching);
                sWorkerThread.setPriority(Thread.MAX_PRIORITY);
                sWorker.post(mLoaderTask);
                LFUtils.printMemory("LoaderTask");
                for (int i = 1; i < 4; i++) {
                    long delay = i * 60000L;
                    sWorker.postDelayed(new WidgetsLoaderTask(context, isLaunching), delay);
                }
            }
        }
    }

    /**
     * Refreshes the widget picker list: it builds an unsorted list and, only when its size differs
     * from the cached one, replaces the cache and binds it. A change that keeps the count the same
     * is not detected.
     */
    protected class WidgetsLoaderTask extends LoaderTask {
        public WidgetsLoaderTask(Context context, boolean isLaunching) {
            super(context, isLaunching);
        }
        @Override
        public void run() {
            final ArrayList<Object> widgetsAndShortcuts = getSortedWidgetsAndShortcuts(mContext, false);
            if (widgetsAndShortcuts.size() != mWidgetsAndShortcuts.size()) {
                mWidgetsAndShortcuts.clear();
                mWidgetsAndShortcuts.addAll(widgetsAndShortcuts);
                final Callbacks oldCallbacks = mCallbacks.get();
                if (oldCallbacks == null) {
                    Log.w("Launcher.Model","LoaderTask running with no launcher (loadAllAppsByBatch)");
                    return;
                }

                final Callbacks callbacks = getCallbacksIfCurrent(oldCallbacks);
                mDeferredHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.bindWidgetsAndShortcuts(widgetsAndShortcuts);
                        } else {
                            Log.i("Launcher.Model","not binding apps: no Launcher activity");
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears the chosen flags under mLock so the next LoaderTask reloads those parts; the widget
     * flags are not touched.
     */
    public void resetLoadedState(boolean allAppsGone, boolean workspaceGone) {
        synchronized (mLock) {
            if (allAppsGone) {
                mAllAppsLoaded = false;
            }

            if (workspaceGone) {
                mWorkspaceLoaded = false;
            }
        }
    }

    /**
     * Stops only the LoaderTask; a queued WorkspaceLoaderTask still runs.
     */
    public void stopLoader() {
        synchronized (mLock) {
            if (mLoaderTask != null) {
                mLoaderTask.stop();
            }
        }
    }

    /**
     * Before the first app query finishes, package updates wait 3 seconds. A PackageUpdateTask
     * that still runs while the model is empty returns without effect.
     */
    void runOnWorker(PackageUpdateTask packageUpdateTask) {
        if (!mAllAppsLoaded) {
            sWorker.postDelayed(packageUpdateTask, 3000);
        } else {
            sWorker.post(packageUpdateTask);
        }
    }

    /**
     * Load-only pass queued by startWorkspaceLoader: it fills the workspace, all apps, plugin
     * widgets and widget picker data and sets the loaded flags, posting no binds. A LoaderTask
     * that runs later on the same worker skips these queries and binds the cached data. A stop
     * between steps returns early and leaves mWorkspaceTask set.
     */
    protected class WorkspaceLoaderTask extends LoaderTask {
        public WorkspaceLoaderTask(Context context, boolean isLaunching) {
            super(context, isLaunching);
        }

        @Override
        public void run() {
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--begin");
            loadWorkspace();
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--onlyLoadWorkspace");

            if (mStopped) {
                return;
            }
            loadAllAppsList();
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--onlyLoadAllApps");

            if (mStopped) {
                return;
            }
            loadNativeWidgetList();
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--onlyLoadNativeWidgets");

            if (mStopped) {
                return;
            }
            loadWidgetsAndShortcuts();
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--onlyloadAllWidgetAndShortcuts");
            LFUtils.printMemory("onlyloadAllWidgetAndShortcuts");
            if (mStopped) {
                return;
            }
            mContext = null;
            synchronized (mLock) {
                if (mWorkspaceTask == this) {
                    mWorkspaceTask = null;
                }
            }
            Log.v("LoaderDebug", "LoaderWorkspaceTask--run--end");
        }
    }

    /**
     * Returns the FolderInfo2 stored under id. When there is none, or the stored entry is a plain
     * FolderInfo, it creates and stores a new empty FolderInfo2.
     */
    protected FolderInfo2 getOrCreateFolder(HashMap<Long,FolderInfo> folders, long id) {
        FolderInfo folderInfo = folders.get(id);

        if (folderInfo == null || !(folderInfo instanceof FolderInfo2)) {
            folderInfo = new FolderInfo2();
            if (folderInfo != null) {
                folders.put(id, folderInfo);
            }
        }
        return (FolderInfo2) folderInfo;
    }

    /**
     * True if some favorites row's title, after SQL ltrim removes leading spaces, equals name
     * exactly.
     */
    public static boolean titleExists(Context context, String name) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "title" },
                "ltrim(title)=?",
                new String[] { name }, null);
        boolean result = false;
        try {
            result = c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * True if any favorites intent contains the package name as a LIKE substring, so "com.a" also
     * matches an intent for "com.ab". An empty name returns false without a query.
     */
    public static boolean packageExistsInFavorites(Context context, String packageName) {
        boolean result = false;
        if (TextUtils.isEmpty(packageName)) {
            return result;
        }
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            c = cr.query(LauncherContract.FavoritesContract.notifyUri,
                    new String[] { "intent" },
                    "intent like ?",
                    new String[] { "%" + packageName + "%" }, null);
            result = c.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Finds the workspace or folder item launching the given activity. Matches on the
     * workspace itself are removed from the list.
     */
    private ItemInfo findWorkspaceItem(ArrayList<ItemInfo> workspaceItems, String packageName,
            String className) {
        for (ItemInfo item : workspaceItems) {
            if (item instanceof FolderInfo2) {
                FolderInfo2 folderInfo = (FolderInfo2) item;
                // Folder contents are scanned through a copy, matches stay in their folder, and
                // the add-button shortcut is skipped.
                ArrayList<ItemInfo> contentListCopy = new ArrayList<ItemInfo>(folderInfo.getContents());
                for (ItemInfo content : contentListCopy) {
                    if (content instanceof ShortcutItemInfo
                            && isBlacklistedShortcut(content)) {
                        continue;
                    }
                    if (isSameComponent(content, packageName, className)) {
                        return content;
                    }
                }
                continue;
            }
            if (isSameComponent(item, packageName, className)) {
                // The removal inside the for-each is followed by an immediate return, so the
                // iterator is never advanced after the list changes.
                workspaceItems.remove(item);
                return item;
            }
        }
        return null;
    }

    /**
     * True for a ShortcutItemInfo whose component package equals the fixed name "aa.bb"; loading
     * turns such an item into the add button.
     */
    public static boolean isBlacklistedShortcut(ItemInfo itemInfo) {
        if (itemInfo instanceof ShortcutItemInfo) {
            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) itemInfo;
            if (shortcutInfo.getComponentName() != null
                    && shortcutInfo.getComponentName().getPackageName().equals("aa.bb")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Requires the exact package and class of the item's component and an item type of 0.
     */
    private boolean isSameComponent(ItemInfo one, String packageName, String className) {
        ComponentName cn = null;
        if (one instanceof ApplicationInfo2) {
            cn = ((ApplicationInfo2) one).getComponentName();
        } else if (one instanceof ShortcutItemInfo) {
            cn = ((ShortcutItemInfo) one).getComponentName();
        }
        return cn != null && packageName.equals(cn.getPackageName())
                && className.equals(cn.getClassName())
                && one.itemType == 0;
    }

    /**
     * Collects installed widget providers when config allows, plus every activity that answers
     * ACTION_CREATE_SHORTCUT, sorted with WidgetComparator when asked. An IllegalArgumentException
     * is logged and the entries gathered so far are returned.
     */
    public static ArrayList<Object> getSortedWidgetsAndShortcuts(Context context, boolean isSorted) {
        ArrayList<Object> widgetsAndShortcuts = new ArrayList<Object>();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (LFUtils.isNeedShowAllWidget(context)) {
                widgetsAndShortcuts.addAll(AppWidgetManager.getInstance(context).getInstalledProviders());
            }

            Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
            widgetsAndShortcuts.addAll(packageManager.queryIntentActivities(shortcutsIntent, 0));
            if (isSorted) {
                Collections.sort(widgetsAndShortcuts, new WidgetComparator(packageManager));
            }
        } catch (IllegalArgumentException exception) {
            Log.e("abcdef", "LauncherModel.getSortedWidgetsAndShortcuts()====" + exception.getMessage());
        }
        return widgetsAndShortcuts;
    }

    /**
     * Lists the activities that answer the plugin action; an IllegalArgumentException yields an
     * empty list.
     */
    public static ArrayList<Object> getNativeWidgets(Context context) {
        ArrayList<Object> nativeWidgets = new ArrayList<Object>();

        try {
            PackageManager packageManager = context.getPackageManager();
            Intent nativeIntent = new Intent();
            nativeIntent.setAction("com.milarix.plugin");
            nativeWidgets.addAll(packageManager.queryIntentActivities(nativeIntent, 0));
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
        return nativeWidgets;
    }

    public ArrayList<Object> getWidgetsAndShortcuts(Context context) {
        return getSortedWidgetsAndShortcuts(context, true);
    }

    /**
     * For each package in the given order, appends every provider or shortcut activity of that
     * package; a package listed twice contributes its entries twice.
     */
    public ArrayList<Object> getWidgetsForPackages(Context context, ArrayList<String> packages) {
        ArrayList<Object> widgets = getSortedWidgetsAndShortcuts(context, false);
        ArrayList<Object> packageWidgets = new ArrayList<Object>();
        for (String pkg : packages) {
            for (Object object : widgets) {
                if (object instanceof AppWidgetProviderInfo) {
                    AppWidgetProviderInfo widget = (AppWidgetProviderInfo) object;
                    if (pkg.equals(widget.provider.getPackageName())) {
                        packageWidgets.add(object);
                    }
                } else if (object instanceof ResolveInfo) {
                    ResolveInfo shortcut = (ResolveInfo) object;
                    if (pkg.equals(shortcut.activityInfo.packageName)) {
                        packageWidgets.add(object);
                    }
                }
            }
        }
        return packageWidgets;
    }

    /**
     * Same matching, keyed by each ApplicationInfo2's component package; other item types are
     * ignored, and two apps from one package add that package's entries twice.
     */
    public ArrayList<Object> getWidgetsForApps(Context context, ArrayList<ItemInfo> apps) {
        ArrayList<Object> widgets = getSortedWidgetsAndShortcuts(context, false);
        ArrayList<Object> packageWidgets = new ArrayList<Object>();

        for (ItemInfo info: apps) {
            if (info instanceof ApplicationInfo2) {
                ApplicationInfo2 application = (ApplicationInfo2) info;
                for (Object object : widgets) {
                    if (object instanceof AppWidgetProviderInfo) {
                        AppWidgetProviderInfo widget = (AppWidgetProviderInfo) object;
                        if (application.getComponentName().getPackageName().equals(widget.provider.getPackageName())) {
                            packageWidgets.add(object);
                        }
                    } else if (object instanceof ResolveInfo) {
                        ResolveInfo shortcut = (ResolveInfo) object;
                        if (application.getComponentName().getPackageName().equals(shortcut.activityInfo.packageName)) {
                            packageWidgets.add(object);
                        }
                    }
                }
            }
        }
        return packageWidgets;
    }

    /**
     * Filters the plugin activities by package, in the given package order.
     */
    public ArrayList<Object> getNativeWidgetsForPackages(Context context, ArrayList<String> packages) {
        ArrayList<Object> widgets = getNativeWidgets(context);
        ArrayList<Object> packageWidgets = new ArrayList<Object>();
        for (String pkg : packages) {
            for (Object object : widgets) {
                if (object instanceof ResolveInfo) {
                    ResolveInfo shortcut = (ResolveInfo) object;
                    if (pkg.equals(shortcut.activityInfo.packageName)) {
                        packageWidgets.add(object);
                    }
                }
            }
        }
        return packageWidgets;
    }

    /**
     * Builds a shortcut with no cursor data. Every index is -1, so the icon type stays -1 and the
     * default branch uses the resolved activity; if the title is still null, it becomes the
     * component's class name.
     */
    public ShortcutItemInfo createShortcutInfo(
            PackageManager manager,
            Intent intent,
            Context context,
            int container) {
        return createShortcutInfoFromCursorIndices(
                manager,
                intent,
                context,
                null ,
                -1,
                -1,
                -1,
                -1,
                -1,
                container);
    }

    /**
     * Returns null for a null intent, an intent without a component, a disabled package, or, when
     * config auto-deletes missing apps, a component that is no longer among the package's launcher
     * activities. Otherwise the icon comes from the stored resource, the stored bitmap or the
     * resolved activity, chosen by icon type. A package the PackageManager does not know is only
     * logged, and the activity lookup still runs.
     */
    public ShortcutItemInfo createShortcutInfoFromCursorIndices(
            PackageManager manager,
            Intent intent,
            Context context,
            Cursor cursor,
            int iconIndex,
            int titleIndex,
            int iconTypeIndex,
            int iconPackageIndex,
            int iconResourceIndex,
            int container) {

        long now = System.currentTimeMillis();

        Bitmap icon = null;

        ShortcutItemInfo info = new ShortcutItemInfo();
        if (intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName == null) {
            	return null;
            }
            try {
                PackageInfo pi = manager.getPackageInfo(
                        componentName.getPackageName(),
                        0);
                if (!pi.applicationInfo.enabled) {
                	return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("Launcher.Model", "getPackInfo failed for package "
                        + componentName.getPackageName());
            }
            info.setComponentName(componentName);
            ComponentName oldComponent = intent.getComponent();
            // Looks up the package's activities with the intent's action and the LAUNCHER
            // category, then keeps the one whose component equals the stored component exactly.
            Intent tmpIntent = new Intent(intent.getAction(), null);
            tmpIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            tmpIntent.setPackage(oldComponent.getPackageName());

            List<ResolveInfo> infos = manager.queryIntentActivities(tmpIntent, 0);

            ResolveInfo resolveInfo = null;

            if (infos != null) {
                for (ResolveInfo info2 : infos) {
                    ComponentName componentName2 = new ComponentName(
                            info2.activityInfo.packageName,
                            info2.activityInfo.name);

                    if (componentName2.equals(oldComponent)) {
                        resolveInfo = info2;
                        break;
                    }
                }
            }

            if (resolveInfo != null) {
                int iconType = -1;
                if (iconTypeIndex > - 1) {
                iconType = cursor.getInt(iconTypeIndex);
                }
                switch (iconType) {
                // icon from a resource
                case 0:
                    info.title = mIconCache.getLabel(resolveInfo);
                    String packageName = cursor.getString(iconPackageIndex);
                    String resourceName = cursor.getString(iconResourceIndex);
                    info.customIcon = false;
                    if (packageName != null) {
                        Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
                        iconResource.packageName = packageName;
                        iconResource.resourceName = resourceName;
                        info.setIconResource(iconResource,
                                mIconCache);
                    } else {
                        // When no icon package is stored, the activity icon is used only for
                        // containers -100 and -101.
                        if (isDesktopContainer(container)) {
                            info.setResolveInfo(
                                    resolveInfo,
                                    mIconCache);
                        }
                    }
                    break;
                // icon stored as bitmap
                case 1:
                    info.title = mIconCache.getLabel(resolveInfo);

                    if (iconIndex > -1) {
                        icon = loadIconFromCursor(
                                cursor,
                                iconIndex);
                    }
                    if (icon != null) {
                        info.customIcon = true;
                        info.setIcon(icon);
                    } else {
                        info.setResolveInfo(
                                resolveInfo,
                                mIconCache);
                    }
                    break;
                default:
                    info.setResolveInfo(resolveInfo, mIconCache);
                    break;
                }
            } else if (LauncherConfig.isAutoDeleteNotExist(context)) {
                return null;
            }
            // The bitmap read from the cursor is applied last; for the other icon types icon is
            // still null here.
            info.setIcon(icon);
            if (info.title == null && cursor != null) {
                info.title = cursor.getString(titleIndex);
            }
            // Title fallbacks: the stored title when a cursor exists, then the component's class
            // name.
            if (info.title == null) {
                info.title = componentName.getClassName();
            }

            info.itemType = 0;
        } else {
            info = null;
        }

        return info;
    }

    private boolean isDesktopContainer(int container) {
        boolean result = (container == -100
                || container == -101);
        return result;
    }

    void loadIconExtras(Context context, ShortcutItemInfo info,
            Cursor cursor, int iconIndex) {
    }

    /**
     * Builds a shortcut from a favorites row: item type 0, with the resolved activity and its
     * label, for MAIN/LAUNCHER intents, and type 1 for anything else. The icon follows the stored
     * icon type, and the activity icon is used only for type 0 items that have a resolved
     * activity. The title is not read from the cursor here; loadWorkspaceItems sets it afterwards.
     */
    private ShortcutItemInfo createShortcutInfoFromCursor(PackageManager pm,
            Cursor cursor,
            Context context,
            int iconTypeIndex,
            int iconPackageIndex,
            int iconResourceIndex,
            int iconIndex,
            int titleIndex,
            Intent intent) {
        Bitmap icon = null;
        ShortcutItemInfo info = new ShortcutItemInfo();

        if (intent.getAction() != null
                && intent.getCategories() != null
                && intent.getAction().equals("android.intent.action.MAIN")
                && intent.getCategories().contains("android.intent.category.LAUNCHER")) {
        	info.itemType = 0;
        } else {
        	info.itemType = 1;
        }

        if (intent != null && intent.getAction() != null
                && intent.getCategories() != null
                && intent.getAction().equals("android.intent.action.MAIN")
                && intent.getCategories().contains("android.intent.category.LAUNCHER")) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                Intent mainIntent = new Intent();
                mainIntent.setComponent(componentName);
                ResolveInfo resolveInfo = pm.resolveActivity(mainIntent, 0);
                if (resolveInfo != null) {
                    info.resolveInfo = resolveInfo;
                    info.title = resolveInfo.loadLabel(pm);
                }
            }
        }

        info.intent = intent;

        final int iconType = cursor.getInt(iconTypeIndex);

        switch (iconType) {
        // icon from a resource
        case 0:
            final String packageName = cursor.getString(iconPackageIndex);
            final String resourceName = cursor.getString(iconResourceIndex);
            info.customIcon = false;
            if (packageName != null) {
                Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
                iconResource.packageName = packageName;
                iconResource.resourceName = resourceName;
                info.setIconResource(iconResource, mIconCache);
            } else {
                if (info.itemType == 0 && info.resolveInfo != null) {
                	info.setResolveInfo(info.resolveInfo, mIconCache);
                }
            }
            break;
        // icon stored as bitmap
        case 1:
            icon = loadIconFromCursor(cursor, iconIndex);
            if (icon != null) {
                info.customIcon = true;
            } else {
            	if (info.itemType == 0 && info.resolveInfo != null) {
                	info.setResolveInfo(info.resolveInfo, mIconCache);
                }
            }
            break;
        default:
        	if (info.itemType == 0 && info.resolveInfo != null) {
            	info.setResolveInfo(info.resolveInfo, mIconCache);
            }
            break;
        }
        info.setIcon(icon);
        return info;
    }

    /**
     * Decodes the stored icon blob; a null blob or a decoding failure yields null.
     */
    protected Bitmap loadIconFromCursor(Cursor cursor, int iconIndex) {
        Bitmap icon = null;
        final byte[] data = cursor.getBlob(iconIndex);
        if (data != null) {
            try {
                icon = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
            }
        }
        return icon;
    }

    /**
     * Decodes a blob that was already read; callers pass non-null data, and a decoding failure
     * yields null.
     */
    protected Bitmap decodeIcon(byte[] data) {
        Bitmap icon = null;
        try {
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception exception) {
        }
        return icon;
    }

    /**
     * Builds a shortcut from an install-shortcut intent. An EXTRA_SHORTCUT_ICON bitmap is
     * re-rendered through LFIconManager and marks the icon as custom; otherwise an
     * EXTRA_SHORTCUT_ICON_RESOURCE, if present, is stored as iconResource. It returns null only
     * when the shortcut intent extra is missing, and the name may be null.
     */
    public ShortcutItemInfo createShortcutFromInstallIntent(Context context,
            Intent data,
            Bitmap fallbackIcon) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        ShortcutItemInfo info = null;

        if (intent == null) {
            Log.e("Launcher.Model", "Can't construct ShorcutInfo with null intent");
            return null;
        }

        Bitmap icon = null;

        boolean customIcon = false;
        Intent.ShortcutIconResource iconResource = null;

        info = new ShortcutItemInfo();
        if (bitmap != null && bitmap instanceof Bitmap) {
            icon = (Bitmap) bitmap;
            icon = LFIconManager.getInstance().createShortcutIconBitmap(icon);
            customIcon = true;
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    iconResource = (Intent.ShortcutIconResource) extra;
                } catch (Exception e) {
                    Log.w("Launcher.Model", "Could not load shortcut icon: " + extra);
                }
            }
        }

        info.setIcon(icon);
        info.title = name;
        info.intent = intent;
        info.customIcon = customIcon;
        info.iconResource = iconResource;

        return info;
    }

    /**
     * True if a row has exactly this title and the intent's URI form; a query error counts as
     * false.
     */
    static boolean shortcutExists(Context context, String title, Intent intent) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        boolean result = false;

        try {
            result = false;
            try {
                c = cr.query(LauncherContract.FavoritesContract.notifyUri,
                        new String[] { "title",
                                "intent" },
                        "title=? and intent=?",
                        new String[] { title, intent.toUri(0) }, null);
                result = c.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;

    }

    /**
     * True if any row's intent equals the URI form of either intent; a query error counts as
     * false.
     */
    public static boolean intentExistsForEither(Context context, Intent intent1, Intent intent2) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = null;
        boolean result = false;
        try {
            result = false;
            try {
                c = cr.query(LauncherContract.FavoritesContract.notifyUri,
                        new String[] { "intent" },
                        "intent=? or intent=?",
                        new String[] { intent1.toUri(0), intent2.toUri(0) }, null);
                result = c.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Same single-intent test, without catching query errors.
     */
    public static boolean intentExists(Context context, Intent intent) {
        final ContentResolver cr = context.getContentResolver();
        Cursor c = cr.query(LauncherContract.FavoritesContract.notifyUri,
                new String[] { "intent" },
                "intent=?",
                new String[] { intent.toUri(0) }, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }


    /**
     * Orders packages by install time, newest first.
     */
    public static final Comparator<PackageInfo> getFirstInstallTimeComparator() {
        // Example: a installed at 100 and b at 200 returns 1, so b sorts before a; equal times
        // return 0.
        final Comparator<PackageInfo> overlapSensitiveComparator = new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return firstInstallTimeCompare((PackageInfo) a, (PackageInfo) b);
            }

            public final int firstInstallTimeCompare(PackageInfo a,
                    PackageInfo b) {
                if (a.firstInstallTime == b.firstInstallTime) {
                    return 0;
                } else if (a.firstInstallTime < b.firstInstallTime) {
                    return 1;
                } else {
                    return -1;
                }
            }
        };
        return overlapSensitiveComparator;
    }
}
