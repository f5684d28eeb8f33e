/*
 * Activity that joins the Android system to the launcher scene. onCreate builds the widget host
 * and the frame, and nothing reaches the scene until setLauncherScene stores it and starts the
 * model's loader. After that, every model callback that acts checks mScene and forwards to it, and
 * lifecycle events are queued to it through postRunnable. Widget and shortcut picks carry their
 * state in mPendingAddInfo and mPendingAppWidgetId across startActivityForResult round trips. A
 * widget moves through allocate id, bind (maybe via the system's dialog), optional configure
 * activity, then completeAddAppWidget, which hands it to the scene or frees the id.
 */
package com.android.launcher.sdk10;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.milarix.launcher.LauncherCallbacks;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.backends.android.UIAndroidActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The home activity's Android side. It lays out the frame (the Android workspace that holds app
 * widget views, then the GL view), hands the model's results to the scene once the scene arrives
 * through setLauncherScene, and runs the widget pick, create-shortcut, folder rename and app rename
 * flows for the scene.
 */
public abstract class Launcher extends UIAndroidActivity implements LauncherModel.Callbacks {

    private static final String TAG = "Launcher";

    /**
     * Request codes told apart in onActivityResult; the bind and configure codes share one branch
     * there, and create-shortcut has its own.
     */
    private static final int REQUEST_CREATE_SHORTCUT = 1;

    private static final int REQUEST_BIND_APPWIDGET = 11;

    private static final int REQUEST_CREATE_APPWIDGET = 5;

    /** Whether the window insets reserve a navigation bar at the bottom. */
    public static boolean hasNavigationBar;

    /** The configuration handed to the scene when the language changes. */
    public static class ConfigurationInfo {
        public final Configuration configuration;

        public ConfigurationInfo(Configuration configuration) {
            this.configuration = configuration;
        }
    }

    /** Refreshed on resume while a live wallpaper is (or was) active. */
    protected WallpaperController mRefreshTarget;

    /** Sets the system wallpaper (Context.setWallpaper). */
    protected Context wallpaperManager;

    /** The Android workspace: screens of app widget views, paged with the scene's workspace. */
    protected Workspace workspaceListener;

    private LauncherFrameLayout mFrame;

    private BindingCallbacks mAppWidgetHost;

    private LauncherModel mModel;

    private LauncherCallbacks mScene;

    /**
     * Item waiting on an outside activity's answer, holding the target container, screen, cell and
     * span. It is set just before startActivityForResult or binding and cleared when the answer is
     * handled, so only one add can be pending at a time.
     */
    private ItemInfo mPendingAddInfo;

    /**
     * -1 when no widget id is allocated; also used as the id when a result intent carries none.
     */
    private int mPendingAppWidgetId = -1;

    /**
     * Copy of the last configuration seen, kept so onConfigurationChanged can spot a locale
     * change.
     */
    private Configuration mConfiguration;

    /**
     * Subclasses add their GL view to the frame; it is called after the workspace is added, so the
     * GL view sits above it.
     */
    protected abstract void setupGLView(FrameLayout container);

    protected abstract void setupEditTextView(FrameLayout container);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication app = (LauncherApplication) getApplication();
        mModel = app.getModel();
        mConfiguration = new Configuration(getResources().getConfiguration());
        wallpaperManager = getApplicationContext();
        mRefreshTarget = WallpaperController.getInstance();

        // The host must listen to receive widget updates; onDestroy stops it.
        mAppWidgetHost = new BindingCallbacks(this);
        mAppWidgetHost.startListening();

        mFrame = new LauncherFrameLayout(this);
        workspaceListener = new Workspace(this);
        // Added first, so the FrameLayout draws it beneath the GL and edit views added next.
        mFrame.addView(workspaceListener, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setupGLView(mFrame);
        setupEditTextView(mFrame);
        setContentView(mFrame);
    }

    /**
     * The scene is built on the GL thread; from here on the model's results reach it.
     */
    public void setLauncherScene(final LauncherCallbacks scene) {
        // The scene arrives from the GL thread, so mScene is set and the loader started on the UI
        // thread. Because the loader only starts once a scene exists, its results are not dropped
        // by the mScene checks in the callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mScene = scene;
                mModel.startLoader(Launcher.this, true);
            }
        });
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return ((LauncherApplication) getApplication()).getIconCache();
    }

    public BindingCallbacks getAppWidgetHost() {
        return mAppWidgetHost;
    }

    /**
     * The scene reads this value as the navigation bar height (0 when there is none), through
     * SceneHost.getOrientation.
     */
    public int getCurrentScreenIndex() {
        return hasNavigationBar ? SystemBarPrefs.getNavigationBarHeight(this) : 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before setLauncherScene runs, lifecycle events are dropped. The scene is captured in a
        // local so the queued runnable uses the scene current at this moment.
        if (mScene != null) {
            final LauncherCallbacks scene = mScene;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.onResume2();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScene != null) {
            final LauncherCallbacks scene = mScene;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.onPause2();
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only a MAIN intent while the window has focus counts as a home press; with a dialog
        // showing, the window lacks focus and the intent is ignored.
        if (mScene != null && Intent.ACTION_MAIN.equals(intent.getAction()) && hasWindowFocus()) {
            final LauncherCallbacks scene = mScene;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.onHomePressed();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The loader is stopped first so no callbacks arrive during teardown. A failing
        // stopListening is only logged, so super.onDestroy still runs.
        mModel.stopLoader();
        try {
            mAppWidgetHost.stopListening();
        } catch (Exception e) {
            Log.w(TAG, "stopListening failed", e);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The compare must run before mConfiguration is replaced, or it would always see equal
        // locales. Going from English to French gives true, while a rotation alone gives false and
        // binds nothing.
        boolean localeChanged = !newConfig.locale.equals(mConfiguration.locale);
        mConfiguration = new Configuration(newConfig);
        if (localeChanged && mScene != null) {
            // Rebinds the scene's screen with the new configuration.
            mScene.bindLauncherScreen(new ConfigurationInfo(newConfig), this);
        }
    }

    /**
     * Forwarded at once on the caller's thread rather than queued with postRunnable.
     */
    public void onFrameSizeChanged(int w, int h, int oldw, int oldh) {
        if (mScene != null) {
            mScene.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void onFitSystemWindows(final Rect insets) {
        // Set even before a scene exists and read later by getCurrentScreenIndex. For example,
        // bottom inset 48 gives true and 0 gives false.
        hasNavigationBar = insets.bottom > 0;
        if (mScene != null) {
            final LauncherCallbacks scene = mScene;
            // A private copy of the insets is queued, so later changes to the caller's Rect do not
            // reach the scene.
            final Rect bounds = new Rect(insets);
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.onInsetsChanged(bounds);
                    scene.setWorkspaceBounds(bounds);
                }
            });
        }
    }

    /** Applies a wallpaper change that the theme asked for. */
    public void applyWallpaperChange() {
    }

    /** The welcome animation or the loading has ended: the window background is dropped. */
    protected void onLauncherAnimationFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With the frame covering the window, the window background no longer needs
                // drawing beneath it.
                getWindow().setBackgroundDrawable(null);
            }
        });
    }

    /** The scene's half drawer was toggled. */
    protected void onNotifyChanged() {
    }

    /**
     * Asks for the folder's new name; an empty name keeps the old one.
     */
    public void openFolder(final FolderInfo info, float labelY) {
        // The new name is saved right away, and the folder's fields are updated on the queued
        // runnable. refreshTitle then tells FolderInfo2 listeners, and reflectName is what
        // FolderInfo2 writes as its title column.
        askForName(info.title, new NameListener() {
            @Override
            public void onName(final String name) {
                // The folder id becomes the key as text; id 12 gives "12".
                LauncherConfig.setFolderName(Launcher.this, "" + info.id, name);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        info.setTitle(name);
                        info.setReflectName(name);
                        if (info instanceof FolderInfo2) {
                            ((FolderInfo2) info).refreshTitle(true);
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * Asks for the app's new name from the menu's rename row and keeps it under the item's menu
     * key; an empty name keeps the old one. The scene's callback hides the menu when the dialog
     * closes.
     */
    public void performAppMenuAction(final AppMenuInfo info, final Runnable glCallBack) {
        // Assumes the menu row belongs to a ShortcutItemInfo; any other item type throws
        // ClassCastException here.
        final ShortcutItemInfo item = (ShortcutItemInfo) info.itemInfo;
        askForName(item.title, new NameListener() {
            @Override
            public void onName(final String name) {
                // Saved under the item's menu key before the queued runnable updates the title and
                // the icon's label.
                LauncherConfig.setAppRename(Launcher.this, item.getAppMenuKeyNew(), name);
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        item.title = name;
                        ((AppIconView) info.view).getAppName().setString(name);
                    }
                });
            }
        }, new DialogInterface.OnDismissListener() {
            // A dialog dismisses after OK and after cancel alike, so glCallBack runs either way.
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (glCallBack != null) {
                    postRunnable(glCallBack);
                }
            }
        });
    }

    private interface NameListener {
        void onName(String name);
    }

    /** Shows a dialog with the current name; a non-empty new name goes to the listener. */
    private void askForName(final CharSequence current, final NameListener listener,
            final DialogInterface.OnDismissListener onDismiss) {
        // Run on the UI thread because callers may be on the GL thread; dialogs must be built
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText edit = new EditText(Launcher.this);
                edit.setText(current);
                edit.setSelectAllOnFocus(true);
                new AlertDialog.Builder(Launcher.this)
                        .setView(edit)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Trimmed first: " Games " becomes "Games", and "   " becomes
                                // empty and is ignored, so the old name stays.
                                final String name = edit.getText().toString().trim();
                                if (!TextUtils.isEmpty(name)) {
                                    listener.onName(name);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(onDismiss)
                        .show();
            }
        });
    }

    // ---------------------------------------------------------------- widget picks

    public void addComponentWidget(ComponentName provider, long container, int screen,
            int[] cellXY, int[] spanXY) {
        // A blank item only carries the position until the answer or the bind decides what gets
        // added.
        ItemInfo pending = new ItemInfo();
        setPendingPosition(pending, container, screen, cellXY, spanXY);
        // a create-shortcut activity answers with the shortcut; anything else is a widget provider
        Intent createShortcut = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(provider);
        // A non-null result means the component is an activity answering ACTION_CREATE_SHORTCUT;
        // its result returns under REQUEST_CREATE_SHORTCUT.
        if (getPackageManager().resolveActivity(createShortcut, 0) != null) {
            mPendingAddInfo = pending;
            startActivityForResult(createShortcut, REQUEST_CREATE_SHORTCUT);
            return;
        }
        // Type 4 marks an app widget, as listed in ItemInfo.
        pending.itemType = 4;
        bindWidget(provider, pending);
    }

    public void addWidgetProviderItem(WidgetProviderItemInfo info, long container, int screen,
            int[] cellXY, int[] spanXY, int[] result) {
        // The provider item itself is the pending item, so it reaches the scene with its position
        // filled in.
        setPendingPosition(info, container, screen, cellXY, spanXY);
        bindWidget(info.componentName, info);
    }

    public void addResolvedWidgetItem(final ResolvedWidgetItemInfo info, final long container,
            int screen, int[] cellXY, int[] spanXY, int[] result) {
        // No id is bound here; the scene decides through canAddToScreen whether the item fits the
        // container.
        setPendingPosition(info, container, screen, cellXY, spanXY);
        if (mScene != null) {
            final LauncherCallbacks scene = mScene;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.canAddToScreen(info, container);
                }
            });
        }
    }

    private void setPendingPosition(ItemInfo info, long container, int screen, int[] cellXY,
            int[] spanXY) {
        info.container = container;
        info.screen = screen;
        // Cell and span are copied only from arrays of at least two entries; otherwise the item
        // keeps its old values, such as -1 cells on a fresh ItemInfo.
        if (cellXY != null && cellXY.length >= 2) {
            info.cellX = cellXY[0];
            info.cellY = cellXY[1];
        }
        if (spanXY != null && spanXY.length >= 2) {
            info.spanX = spanXY[0];
            info.spanY = spanXY[1];
        }
    }

    /**
     * Binds a new widget id to the provider, asking the user when the system requires it.
     */
    private void bindWidget(ComponentName provider, ItemInfo pending) {
        mPendingAddInfo = pending;
        // The id is allocated before binding; completeAddAppWidget or a failed result in
        // onActivityResult deletes it again.
        mPendingAppWidgetId = mAppWidgetHost.allocateAppWidgetId();
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        // True when binding is allowed without asking. Otherwise the system's bind activity asks
        // the user, and the answer comes back as REQUEST_BIND_APPWIDGET.
        if (manager.bindAppWidgetIdIfAllowed(mPendingAppWidgetId, provider)) {
            configureOrComplete(mPendingAppWidgetId);
        } else {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAppWidgetId);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, provider);
            startActivityForResult(intent, REQUEST_BIND_APPWIDGET);
        }
    }

    private void configureOrComplete(int appWidgetId) {
        AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // A provider with a configure activity gets it launched, and its answer returns as
        // REQUEST_CREATE_APPWIDGET. Without one, the add finishes now as if configuring succeeded.
        if (provider != null && provider.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(provider.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            completeAddAppWidget(RESULT_OK, appWidgetId);
        }
    }

    private void completeAddAppWidget(final int resultCode, final int appWidgetId) {
        // Pending state is cleared before any check, so a failed add does not leak into the next
        // one.
        final ItemInfo pending = mPendingAddInfo;
        mPendingAddInfo = null;
        mPendingAppWidgetId = -1;
        final AppWidgetProviderInfo provider = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        // On any failure the bound id is deleted, so no id stays bound without an item to show it.
        if (resultCode != RESULT_OK || provider == null || pending == null || mScene == null) {
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);
            return;
        }
        final LauncherCallbacks scene = mScene;
        postRunnable(new Runnable() {
            @Override
            public void run() {
                scene.addAppWidget(provider, pending, resultCode, appWidgetId, null);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CREATE_SHORTCUT) {
            final ItemInfo pending = mPendingAddInfo;
            mPendingAddInfo = null;
            // A shortcut is built only from an OK answer that has data and a pending position; any
            // other case adds nothing.
            ShortcutItemInfo info = resultCode == RESULT_OK && data != null && pending != null
                    ? mModel.createShortcutFromInstallIntent(this, data, null) : null;
            if (info != null) {
                // Saved at the pending position and then shown through bindItems as a one-item
                // list.
                LauncherModel.addItemToDatabase(this, info, pending.container, pending.screen,
                        pending.cellX, pending.cellY, false);
                bindItems(new ArrayList<ItemInfo>(Collections.singletonList(info)));
            }
            return;
        }
        if (requestCode == REQUEST_BIND_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
            // The answer's own id extra wins, falling back to mPendingAppWidgetId when the extra
            // or the whole intent is missing.
            int appWidgetId = data != null
                    ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mPendingAppWidgetId)
                    : mPendingAppWidgetId;
            if (resultCode != RESULT_OK) {
                // Cancelled or failed: the allocated id is freed (when one exists) and the pending
                // item dropped.
                if (appWidgetId != -1) {
                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
                }
                mPendingAddInfo = null;
            } else if (requestCode == REQUEST_BIND_APPWIDGET) {
                // The bind was granted, so the flow moves on to the configure step, which may
                // finish at once.
                configureOrComplete(appWidgetId);
            } else {
                completeAddAppWidget(resultCode, appWidgetId);
            }
            return;
        }
        // Other request codes go to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------- LauncherModel.Callbacks

    @Override
    public BindingCallbacks getBindingCallbacks() {
        return mAppWidgetHost;
    }

    @Override
    public void startBinding() {
        // Each model callback below that acts forwards only when a scene exists. Lists and maps
        // are copied, so the scene holds its own collection apart from the model's.
        if (mScene != null) {
            mScene.onAppsLoaded(this);
        }
    }

    @Override
    public void bindItems(ArrayList<ItemInfo> items) {
        if (mScene != null) {
            mScene.onAppsAdded(this, new ArrayList<ItemInfo>(items));
        }
    }

    @Override
    public void bindFolders(HashMap<Long, FolderInfo> folders) {
        if (mScene != null) {
            mScene.onFoldersLoaded(this, new HashMap<Long, FolderInfo>(folders));
        }
    }

    @Override
    public void bindAppWidgets(ArrayList<AppWidgetItemInfo> appWidgets) {
        if (mScene != null) {
            for (AppWidgetItemInfo item : appWidgets) {
                // Widgets reach the scene one call per item.
                mScene.onAppWidgetAdded(this, item);
            }
        }
    }

    @Override
    public void bindLqWidgets(ArrayList<ItemInfo> lqWidgets) {
        // An empty list causes no call to the scene.
        if (mScene != null && !lqWidgets.isEmpty()) {
            mScene.onAppsAdded(this, new ArrayList<ItemInfo>(lqWidgets));
        }
    }

    @Override
    public void finishBindingItems() {
        if (mScene != null) {
            mScene.onWorkspaceLoaded(this);
        }
    }

    @Override
    public void bindAllApps(ArrayList<ItemInfo> apps) {
        if (mScene != null) {
            mScene.onLoaderFinished(this, apps);
        }
    }

    @Override
    public void finishBindingAllApps() {
        if (mScene != null) {
            mScene.onLoaderFinished(this);
        }
    }

    @Override
    public void bindWidgetsAndShortcuts(ArrayList<Object> widgetsAndShortcuts) {
        if (mScene != null) {
            mScene.onDragStateChanged(this, new ArrayList<Object>(widgetsAndShortcuts));
        }
    }

    @Override
    public void bindNativeWidgets(ArrayList<Object> nativeWidgets) {
        if (mScene != null) {
            mScene.onShortcutsChanged(this, new ArrayList<Object>(nativeWidgets));
        }
    }

    @Override
    public void bindAddedApps(ArrayList<ItemInfo> apps, boolean isNewApp) {
        if (mScene != null) {
            mScene.onAppsRemoved(this, new ArrayList<ItemInfo>(apps), isNewApp);
        }
    }

    @Override
    public void bindAddedItems(ArrayList<ItemInfo> added) {
        if (mScene != null) {
            mScene.onItemsRemoved(this, new ArrayList<ItemInfo>(added));
        }
    }

    @Override
    public void bindRemovedPackages(ArrayList<String> removedPackageNames,
            ArrayList<ItemInfo> removedApps, boolean permanent) {
        if (mScene != null) {
            mScene.onPackagesChanged(this, removedPackageNames, removedApps, permanent);
        }
    }

    @Override
    public void bindRemovedWidgetPackages(ArrayList<String> removedPackageNames) {
        if (mScene != null) {
            mScene.onPackagesAdded(this, removedPackageNames);
            mScene.onPackagesRemoved(this, removedPackageNames);
        }
    }

    @Override
    public void finishBindingRemovedPackages(ArrayList<String> removedPackageNames) {
    }

    @Override
    public void bindAppsModified(ArrayList<ItemInfo> apps) {
        if (mScene != null) {
            mScene.onAppsReloaded(this, apps);
        }
    }

    @Override
    public void bindModifiedApps(ArrayList<ItemInfo> apps) {
        if (mScene != null) {
            // The scene receives the changed apps together with the widgets the model finds for
            // those apps.
            mScene.onAppsUpdated(this, apps, mModel.getWidgetsForApps(this, apps));
        }
    }

    @Override
    public void bindWidgetPackagesAdded(ArrayList<String> packageNames) {
        if (mScene != null) {
            // Widgets for the new packages are looked up through the model before being handed
            // over.
            mScene.onWidgetsUpdated(this, mModel.getWidgetsForPackages(this, packageNames));
        }
    }

    @Override
    public void bindWidgetPackagesAddedNoEntrance(ArrayList<String> packageNames) {
        if (mScene != null) {
            // Only the native widgets of the packages are looked up and passed on.
            mScene.onFolderChanged(this, mModel.getNativeWidgetsForPackages(this, packageNames));
        }
    }

    /** The scene's onDestroy records the new wallpaper and redraws it (GL thread). */
    @Override
    public void onWallpaperChanged() {
        if (mScene != null) {
            final LauncherCallbacks scene = mScene;
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    scene.onDestroy();
                }
            });
        }
    }
}
