/*
 * Runs the launcher's main scene on top of a blurred wallpaper. It builds a home screen, a
 * half-height widget drawer, a config center panel, a folder pager, an install-hint dialog and an
 * app menu, then routes touch, key, scroll, broadcast and SDK events to them. A single int,
 * screenState, chooses what back, menu, home, scroll, fling and snap-back events do, and
 * setScreenState clears the wallpaper whenever it returns to normal. Loader callbacks that change
 * apps, widgets or shortcuts build a new list from a copy of the cached one, then swap it in
 * through a runnable posted with postRunnable. The config center and the app menu's node holder
 * exist only after onLoaderFinished, so earlier events find configCenter null.
 */
package com.milarix.launcher;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.IBinder;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.appmenu.AppMenuDragController;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcher.appmenu.AppMenuListener;
import com.milarix.launcher.appmenu.AppMenuStatusListener;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcher.appmenu.DecorationLayout;
import com.milarix.launcher.appmenu.NodeHolder;
import com.milarix.launcher.lqwidget.LQWidgetManager;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.resource.theme.LQThemeWallpaperReceiver;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.ConfigCenterSettings;
import com.milarix.launcher.views.configcenter.ConfigCenterView;
import com.milarix.launcher.views.configcenter.theme.ThemeConfigView;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperConfigCenter;
import com.milarix.launcher.views.dialog.InstallHintCallback;
import com.milarix.launcher.views.dialog.InstallHintDialog;
import com.milarix.launcher.views.draglayer.DragStateChecker;
import com.milarix.launcher.views.draglayer.ScrollDragLayer;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcher.views.folder.holder.FolderDropBar;
import com.milarix.launcher.views.folder.holder.FolderHolderCallback;
import com.milarix.launcher.views.folder.holder.FolderHolderPager;
import com.milarix.launcher.views.folder.holder.FolderTitleIndicator;
import com.milarix.launcher.views.folder.holder.OperationMenu;
import com.milarix.launcher.views.halfdrawer.HalfDrawerHost;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTab;
import com.milarix.launcher.views.homescreen.CustomHomeScreen;
import com.milarix.launcher.views.iconsign.folder.IconSignFolderIcon;
import com.milarix.launcher.views.iconsign.folder.RecommendFolderView;
import com.milarix.launcher.views.relatedapp.RelatedAppHost;
import com.milarix.launcher.views.relatedapp.RelatedAppInfo;
import com.milarix.launcher.views.relatedapp.RelatedAppManager;
import com.milarix.launcher.views.updateappicon.UpdateAppIconManager;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.font.StrokeTextFactory;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.notification.HomeKeyNotifier;
import com.milarix.launcherframework.scene.BlurWallpaperScene;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.scene.SceneHost;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.utils.LFAndroidWidgetUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.dashbox.UpdateDashIconNotification;
import com.milarix.launcherframework.views.drawer.LFDrawerScreen;
import com.milarix.launcherframework.views.drawer.LFDrawerWidgetView;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.folder.LFFolderIconPreviewIcon;
import com.milarix.launcherframework.views.homescreen.LFHomeScreen;
import com.milarix.launcherframework.views.homescreen.LFHomeScreenCallback;
import com.milarix.launcherframework.views.homescreen.LFHomeScreenCallbackAdapter;
import com.milarix.launcherframework.views.layer.LFViewLayerManager;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.launcherframework.views.welcome.HomeScreenLoadingView;
import com.milarix.launcherframework.views.welcome.WelcomeView;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.virtualkeyboaed.VirtualKeyboardSettings;
import com.milarix.launcherframework.wallpaper.ThemeWallpaperNotifier;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.launcherframework.weathertheme.WeatherLayer;
import com.milarix.launcherframework.weathertheme.WeatherThemeNotifier;
import com.milarix.lqwidget.view.dashwidget.DashWidgetUpdateNotifacation;
import com.milarix.lqwidget.weather.WeatherFullView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.pagectrol.UIPageContainer;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;
import com.melrelix.livesdk.modules.weather.model.Weather;
import com.melrelix.livesdk.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Beyond the scene base class, it receives scroll-phase callbacks from the ScrollDragLayer, engine
 * notifications (weather and the local wallpaper name) through onReceive, and live SDK updates for
 * themes, wallpapers and app stubs.
 */
public class LiveMainScene extends BlurWallpaperScene implements ScrollDragLayer.DragScrollListener,
        UINotificationListener, com.melrelix.livesdk.OnUpdateListener {

    public static float scaleThreshold = 0.15f;
    /**
     * Set only by createHomeScreen, which the superclass constructor calls, so it has no
     * initializer for the same reason given on scrollDragLayer. Most methods still null-check it
     * before use.
     */
    private CustomHomeScreen homeScreenView;
    /**
     * True when the last touch-down began a widget resize. onLongPress reads it so that a long
     * press does not clear the frame being resized.
     */
    private boolean resizing;
    /**
     * Stage coordinates of the touch-down that began a resize. Drag, up and cancel measure their
     * deltas from here. Y is taken as touchDownY minus the current y, so its sign runs opposite to
     * X's.
     */
    private float touchDownX, touchDownY;
    /**
     * scrollDragLayer and homeScreenView are set only in createDragLayer and createHomeScreen. The
     * constructor body already relies on both having run inside super(). Java assigns explicit
     * field initializers after super() returns, so giving either field an initializer would reset
     * it to null.
     */
    private ScrollDragLayer scrollDragLayer;
    /**
     * Holds one of the three SCREEN_STATE constants. onResume2 also handles a value of 0. Only
     * identity matters, never ordering.
     */
    private int screenState = SCREEN_STATE_NORMAL;
    /**
     * Created in the constructor only when the first-delete-empty-folder flag is set. Otherwise it
     * stays null, and getWeatherControl2 returns the workspace's own weather layer.
     */
    private WeatherLayer weatherControl = null;
    /**
     * Six density units converted to pixels. For example, at density 3 this is 18 px.
     * setWorkspaceBounds discards a bottom inset that differs from the navigation bar height by
     * more than this. Being static, it is computed when the class loads, so Gdx.graphics must
     * already exist then.
     */
    private static float allowedRange =
            6.0f *
                    Gdx.graphics.getDensity();
    private ConfigCenterCallback configCenterCallback;
    /**
     * Stays null until the posted runnable in onLoaderFinished creates it. Every config-center
     * path therefore checks for null or runs only in states that need the panel to have been
     * shown.
     */
    private ConfigCenterView configCenter;
    private HalfDrawerHost halfDrawerCallback;
    /**
     * Added to the drag layer hidden, at z order 2, during construction. Its shortcut and widget
     * lists are replaced by the loader callbacks further down.
     */
    private HalfDrawerTab halfDrawerView = null;

    /**
     * Bar shown and hidden through the folder callback's showEnterDesktop and dismissEnterDesktop.
     * Its callback lets it close folders when an item is dragged over the desktop.
     */
    private FolderDropBar folderHolderTop = null;
    /**
     * Read by dragStateProvider. It goes true in onTouchDown only when a resize starts, and false
     * again in onTouchUp or onTouchCancelled.
     */
    private boolean touchDragging = false;
    private FolderHolderCallback folderHolderCallback;
    /**
     * Pager that shows open folders. It counts as open exactly when it has a parent node, because
     * openFolder2 attaches it to the drag layer.
     */
    private FolderHolderPager folderHolder;
    FolderTitleIndicator folderHolderView = null;
    private InstallHintCallback dialogCallback;
    private InstallHintDialog dialog;
    UIPageContainer pageContainer = null;
    /**
     * Length in seconds of the open-folder move animation built in openFolder2.
     */
    private float folderAnimDuration = 0.4f;

    private static final int SCREEN_STATE_NORMAL = 2;
    private static final int SCREEN_STATE_CONFIG_CENTER = 3;
    private static final int SCREEN_STATE_WIDGET_DRAWER = 5;
    /**
     * Last bottom inset passed to checkHeight2, or -1 before the first call. New config centers
     * start at this y, and the folder holder's rock rotation uses it when opening.
     */
    private float oldBottom = -1f;
    /**
     * Inset accepted by setWorkspaceBounds. The 0.1 s timer after loading replays it into
     * checkHeight2, so panels created during loading also receive the offset.
     */
    private float systemBottom = 0;

    /**
     * Created in the constructor and added straight to the scene. Its node holder is set only
     * after loading finishes.
     */
    private AppMenuView appMenu = null;

    @Override
    protected UINode createLoadingView() {
        // In this scene createLoadingView2 returns null, so no loading view is shown.
        return createLoadingView2();
    }

    /**
     * super(sceneCallback) calls the overridden createDragLayer and createHomeScreen, which fill
     * scrollDragLayer and homeScreenView before this body runs. Field initializers such as
     * dragStateProvider and screenReceiver run after super() returns and before this body, so they
     * are ready when used below.
     */
    public LiveMainScene(SceneHost sceneCallback) {
        super(sceneCallback);

        LFUtils.printMemory("MIScene create");
        // Let the drag layer know while a widget is being resized
        scrollDragLayer.setDragChecker(dragStateProvider);

        // widget Drawer
        halfDrawerCallback = createHalfDrawerCallback();
        // The home screen reaches the drawer through this host, for drops, toggles and content
        // nodes. It has to be in place before any drawer gesture is handled.
        homeScreenView.setHalfDrawerCallback(halfDrawerCallback);
        LFUtils.printMemory("mMIHomeScreen");
        halfDrawerView = createHalfDrawer();
        LFUtils.printMemory("initializeHalfWidgetDrawerSreen");
        // Adds the drawer to the drag layer hidden at z order 2, above the config center's 1 and
        // below the folder holder's window layer.
        addHalfDrawer();
        LFUtils.printMemory("mMIHalfWidgetDrawerSreen");

        // config center
        configCenterCallback = createConfigCenterCallback();

        // folder holder
        folderHolderCallback = createFolderHolderCallback();
        // The holder is built here but not attached. openFolder2 attaches it and closeAllFolders
        // closes it, and isFolderHolderOpen2 depends on that attachment.
        folderHolder = createFolderHolder();

        // folder holder top tip
        FolderDropBar.FolderDropBarCallback callBack = createFolderHolderTopCallback();
        folderHolderTop = createFolderHolderTop(callBack);
        LFUtils.printMemory("mFolderHolderTop");

        // dialog
        dialogCallback = createDialogCallback();
        dialog = createDialog();
        // The install-hint dialog is a direct child of the scene, not of the drag layer.
        this.addChild(dialog);
        LFUtils.printMemory("mMiNewInstallAppHintDialog");

        // register listeners
        registerWeatherListener();
        registerScreenReceiver();
        registerUpdateListener();
        registerWallpaperObserver();

        LFUtils.printMemory("MIScene completed");

        // The scene gets its own weather layer on the home screen only with a context and the flag
        // set. This matches getWeatherControl2, which returns this field only under the same flag.
        if (Gdx.cntx != null
                && LauncherConfig.isFirstDeleteEmptyFolderDone((Context) Gdx.cntx.getApplicationContext())) {
            weatherControl = new WeatherLayer(this, homeScreen.getWorkspace());
            if (weatherControl != null) {
                getHomeScreen2().addChild(weatherControl);
            }
        }

        // The app menu is created and attached last. initAppMenuListener then installs listeners
        // on the static AppMenuDragController, which keeps references to this scene.
        appMenu = createAppMenu();
        addAppMenu();
        
        initAppMenuListener();
    }
    
    /**
     * Builds the app-menu listener and hands it, along with an empty status listener, to the
     * static drag controller. open starts uninstalling a shortcut's package. openWithCallback
     * forwards shortcuts to the host and opens folders. close removes the item from its folder or
     * cell layout and from the database. openAnimated and closeAnimated either restore the default
     * icon or folder background, or show the icon picker.
     */
    private void initAppMenuListener() {
        if (appMenu != null) {
            AppMenuListener appMenuListener = new AppMenuListener() {
                @Override
                public void open(final AppMenuInfo info) {
                    if (Gdx.cntx != null) {
                        Context context = (Context) Gdx.cntx.getApplicationContext();
                        if (context != null) {
                            // Only a shortcut with a component name starts the uninstall screen,
                            // for that component's package. Any other item, or a missing context,
                            // does nothing.
                            if (info.itemInfo instanceof ShortcutItemInfo
                                    && ((ShortcutItemInfo) info.itemInfo).getComponentName() != null) {
                                LFActivityUtils.startUninstallActivity(context,
                                        ((ShortcutItemInfo) info.itemInfo).getComponentName()
                                                .getPackageName());
                            }
                        }
                    }
                }

                @Override
                public void openWithCallback(final AppMenuInfo info, final Runnable glCallBack) {
                    if (Gdx.cntx != null) {
                        // Runs on the Android UI thread. A shortcut goes to the host's
                        // runOnAppMenu together with glCallBack. A folder info opens in the holder
                        // and hides the menu.
                        Gdx.cntx.runOnUIThreadSafely(new Runnable() {

                            @Override
                            public void run() {
                                if (info.itemInfo != null && info.itemInfo instanceof ShortcutItemInfo) {
                                    forwardAppMenuCallback(info, glCallBack);
                                }
                                if (info.itemInfo != null && info.itemInfo instanceof FolderInfo2) {
                                    if (folderHolder != null) {
                                        folderHolder.openFolder((FolderInfo2) info.itemInfo);
                                        appMenu.hideMenu(-1);
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void close(final AppMenuInfo info) {
                    if (Gdx.cntx != null) {
                        // View removal is posted to the GL thread. The database delete, dispose
                        // and icon cleanup below run on the calling thread right after the post.
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                // A non-negative container is looked up among the cached folders'
                                // ids. On a match, the item is removed from that folder. In either
                                // case the runnable returns here without touching any cell layout.
                                if (info.itemInfo.container >= 0L) {
                                    android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folders = FolderCacheManager
                                            .getInstance().getFolderIconMap();
                                    Iterator<Map.Entry<FolderInfo2, IFolderIcon>> i$ = folders
                                            .entrySet().iterator();
                                    Map.Entry<FolderInfo2, IFolderIcon> entry;
                                    while (i$.hasNext()) {
                                        entry = i$.next();
                                        if (entry.getKey().id == info.itemInfo.container) {
                                            entry.getKey().removeItem(info.itemInfo, true, false);
                                            break;
                                        }
                                    }
                                    return;
                                }
                                // A desktop item's view sits two levels under its cell layout, so
                                // the grandparent is cast and the icon removed. Afterwards the
                                // weather layer gets onDragEnd.
                                LFCellLayout cellLayout = (LFCellLayout) info.view.getParentNode()
                                        .getParentNode();
                                cellLayout.removeView((AppIconView) info.view);
                                if (getWeatherControl2() != null) {
                                    getWeatherControl2().onDragEnd();
                                }
                            }
                        });

                        Context context = (Context) Gdx.cntx.getApplicationContext();
                        final ItemInfo itemInfo = info.itemInfo;
                        LauncherModel.deleteItemFromDatabase(context, itemInfo);
                        itemInfo.dispose();
                        // For a shortcut, the user-changed-icon flag is cleared and the custom
                        // icon stored under its app menu key is dropped, so a reinstalled item
                        // starts from the default icon.
                        if (info.itemInfo != null && info.itemInfo instanceof ShortcutItemInfo) {
                            IconCache iconCache = ((LauncherApplication) Gdx.cntx
                                    .getApplicationContext()).getIconCache();
                            ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info.itemInfo;
                            shortcutInfo.saveUserChangeSwitch(iconCache, false);
                            iconCache.removePackageIcon(shortcutInfo.getAppMenuKey());
                        }
                    }
                }

                @Override
                public void openAnimated(final AppMenuInfo info, boolean userDefault) {
                    if (userDefault) {
                        if (Gdx.cntx != null) {
                            if (info.itemInfo instanceof ShortcutItemInfo) {
                                IconCache iconCache = ((LauncherApplication) Gdx.cntx
                                        .getApplicationContext()).getIconCache();
                                final ShortcutItemInfo shortcutInfo = (ShortcutItemInfo) info.itemInfo;
                                final UISprite icon = ((AppIconView) info.view).getAppIcon();
                                if (shortcutInfo.getUserChangeSwitch(iconCache)) {
                                    shortcutInfo.saveUserChangeSwitch(iconCache, false);
                                    // loadDefaultIcon returns a texture at once and also takes a
                                    // listener for a later delivery. Both paths set the sprite and
                                    // refresh the matching folder preview, so either arrival is
                                    // shown.
                                    Texture texture = ((ShortcutItemInfo) info.itemInfo)
                                            .loadDefaultIcon(iconCache, new TextureLoadListener() {
                                                @Override
                                                public void onLoadComplete(boolean overlay,
                                                        Texture texture) {
                                                    icon.setTexture(texture);
                                                    applyTextureToFolderPreview(shortcutInfo,
                                                            texture);
                                                }
                                            }, false);
                                    icon.setTexture(texture);
                                    applyTextureToFolderPreview(shortcutInfo, texture);
                                    iconCache.removePackageIcon(shortcutInfo.getAppMenuKey());
                                }
                            }
                        }
                    } else {
                        if (Gdx.cntx != null && (!AppMenuDragController.enabled)) {
                            Activity activity = (Activity) Gdx.cntx.getActivityContext();
                            UpdateAppIconManager.getInstance().showIconPicker(activity, info);
                        }
                    }
                }

                // Only items in a container greater than 0 are looked up. The folder whose id
                // equals the container is found. If its icon is an IconSignFolderIcon, the preview
                // whose item id matches the shortcut gets the texture. The method returns after
                // the first preview is updated.
                private void applyTextureToFolderPreview(ShortcutItemInfo shortcutInfo,
                        Texture texture) {
                    if (shortcutInfo.container > 0L) {
                        android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folders = FolderCacheManager
                                .getInstance().getFolderIconMap();
                        Iterator i$ = folders
                                .entrySet().iterator();
                        Map.Entry<FolderInfo2, IFolderIcon> entry;
                        while (i$.hasNext()) {
                            entry = (Map.Entry<FolderInfo2, IFolderIcon>) i$.next();
                            if (entry.getKey().id == shortcutInfo.container) {
                                IFolderIcon iFolderIcon = entry.getValue();
                                if (iFolderIcon instanceof IconSignFolderIcon) {
                                    IconSignFolderIcon folderIcon = (IconSignFolderIcon) iFolderIcon;
                                    HashMap<Integer, UINode> smallIcon = folderIcon
                                            .refreshUnreadSign();
                                    // The raw iterator variable is reused for the preview map. The
                                    // outer loop is never resumed afterwards, because the code
                                    // returns or breaks right after this inner scan.
                                    i$ = smallIcon.entrySet().iterator();
                                    while (i$.hasNext()) {
                                        Map.Entry<Integer, UINode> entry2 = (Map.Entry<Integer, UINode>) i$.next();
                                        if (entry2.getValue() instanceof LFFolderIconPreviewIcon) {
                                            LFFolderIconPreviewIcon previewIcon = (LFFolderIconPreviewIcon) entry2
                                                    .getValue();
                                            if (previewIcon.getItemInfo().id == shortcutInfo.id) {

                                                previewIcon.setTexture(texture);
                                                return;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                        return;
                    }
                }

                @Override
                public void closeAnimated(AppMenuInfo info, boolean userDefault) {
                    if (userDefault) {
                        if (info.itemInfo instanceof FolderInfo2) {
                            IconCache iconCache = ((LauncherApplication) Gdx.cntx
                                    .getApplicationContext()).getIconCache();
                            FolderInfo2 userFolderInfo = (FolderInfo2) info.itemInfo;
                            AbsFolderIcon icon = (AbsFolderIcon) info.view;
                            if (userFolderInfo.hasUserBackground(iconCache)) {
                                icon.getFolder().updateFolderBackground((Texture) null);
                                iconCache.removePackageIcon(userFolderInfo.getAppMenuKey());
                            }
                        }
                    } else {
                        if (Gdx.cntx != null && (!AppMenuDragController.enabled)) {
                            if (Gdx.cntx != null) {
                                Activity activity = (Activity) Gdx.cntx.getActivityContext();
                                UpdateAppIconManager.getInstance().showIconPicker(activity, info);
                            }
                        }
                    }
                }
            };
            
            // Both callbacks are empty. The controller is given this listener together with the
            // item listener above.
            AppMenuStatusListener appMenuStatusListener = new AppMenuStatusListener() {
                
                @Override
                public void onMenuShown() {
                }
                
                @Override
                public void onMenuHidden() {
                }
            };
            
            AppMenuDragController.setListeners(appMenuListener, appMenuStatusListener);
        }
    }
    
    /**
     * Does nothing when no host callback is set. The glCallBack is passed on for the host to run.
     */
    private void forwardAppMenuCallback(AppMenuInfo info, Runnable glCallBack) {
        if (callback != null) {
            callback.runOnAppMenu(info, glCallBack);
        }
    }
    
    private void addAppMenu() {
        if (appMenu != null) {
            this.addChild(appMenu);
        }
    }

    private AppMenuView createAppMenu() {
        return new AppMenuView();
    }

    private InstallHintCallback createDialogCallback() {
        return new InstallHintCallback() {
            @Override
            public LiveMainScene getHost() {
                return LiveMainScene.this;
            }
        };
    }

    private FolderHolderCallback createFolderHolderCallback() {
        return new FolderHolderCallback() {
            @Override
            public LiveMainScene getLauncher() {
                return LiveMainScene.this;
            }
        };
    }

    private FolderHolderPager createFolderHolder() {
        return new FolderHolderPager(folderHolderCallback);
    }

    private InstallHintDialog createDialog() {
        return new InstallHintDialog(dialogCallback);
    }

    /**
     * Gives the drop bar access to the folder holder, the drag layer and the workspace. The
     * workspace is null while homeScreenView is unset.
     */
    private FolderDropBar.FolderDropBarCallback createFolderHolderTopCallback() {
        return new FolderDropBar.FolderDropBarCallback() {
            @Override
            public FolderHolderPager getFolderHolder() {
                return folderHolder;
            }

            @Override
            public UIDragLayer getDragLayer() {
                return dragLayer;
            }

            @Override
            public void onDragOverDesktop() {
                // closeAllFolders sets folderClosing, and only openFolder2 clears it. Repeated
                // drag-over reports therefore close the folders once per opening.
                if (!folderClosing) {
                    closeAllFolders();
                }
            }

            @Override
            public LFWorkspace getWorkspace() {
                return homeScreenView != null ? homeScreenView.getWorkspace() : null;
            }
        };
    }

    private FolderDropBar createFolderHolderTop(
            FolderDropBar.FolderDropBarCallback callBack) {
        return new FolderDropBar(callBack);
    }

    public InstallHintDialog getDialog() {
        return dialog;
    }

    /**
     * Forwards the folder and its label's y to the host's setPreviewScale. Without a host it does
     * nothing.
     */
    public void showRenameFolderDialog2(FolderInfo folderInfo, float labelY) {
        if (callback != null) {
            callback.setPreviewScale(folderInfo, labelY);
        }
    }

    public int getScreenState() {
        return screenState;
    }

    public FolderHolderPager getFolderHolder() {
        return folderHolder;
    }

    /**
     * With the first-delete-empty-folder flag set, it returns the scene's own layer, or the
     * workspace's if that is null. Otherwise it returns the workspace's layer when a home screen
     * exists. Without a context it returns null. The workspace is cast to MIWorkspace.
     */
    public WeatherLayer getWeatherControl2() {
        WeatherLayer uiWeatherControl = null;
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            if (LauncherConfig.isFirstDeleteEmptyFolderDone(context)) {
                uiWeatherControl = weatherControl;
                if (uiWeatherControl == null) {
                    uiWeatherControl = ((MIWorkspace) (homeScreenView.getWorkspace()))
                            .getWeatherControl();
                }
            } else if (homeScreenView != null) {
                uiWeatherControl = ((MIWorkspace) (homeScreenView.getWorkspace()))
                        .getWeatherControl();
            }
        }
        return uiWeatherControl;
    }

    private void registerWallpaperObserver() {
        // Subscribes this scene's onReceive to the local wallpaper notification name. onReceive
        // acts only on Weather objects.
        UINotificationCenter.getInstance().addObserver(this, this,
                "com.lqlauncher.LocalWallpaper", null);
    }

    private void registerWeatherListener() {
        // Weather updates arrive through onReceive, which maps them to a weather type and applies
        // it on the GL thread.
        WeatherThemeNotifier.registerWeatherListener(this, this);
    }

    private void unregisterWeatherListener() {
        WeatherThemeNotifier.unregisterWeatherListener(this);
    }

    // Listen for the updated data the live SDK pushes
    private void registerUpdateListener() {
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            NQSDKLiveAdapter.registerOnUpdateListener(context, this);
        } else {
            Logger.logError("MIScene", "Warning!! Gdx.cntx is null when onCreateBackground "
                    + "registerOnUpdateListener");
        }
    }

    private void unregisterUpdateListener() {
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            NQSDKLiveAdapter.unregisterOnUpdateListener(context, this);
        } else {
            Logger.logError("MIScene", "Warning!! Gdx.cntx is null when onCreateBackground "
                    + "unregisterOnUpdateListener");
        }
    }

    /**
     * Drops any widget resize frames unless the home screen is disposed, then closes whatever
     * panel or folder is open.
     */
    public void onScreenOff() {
        if (homeScreenView != null && !this.homeScreenView.isDisposed()) {
            homeScreenView.clearAllResizeFrames();
        }
        resetScreenState();
    }

    /**
     * In normal state the home screen gets a back-up event. An open config center is closed and
     * the state set to normal. An open drawer is dismissed through the snap path. In every case an
     * open folder is then closed, with false passed to performCloseFolder.
     */
    private void resetScreenState() {
        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                if (homeScreenView != null) {
                    homeScreenView.onKeyBackUp();
                }
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                if (configCenter != null) {
                    if (screenState == SCREEN_STATE_CONFIG_CENTER) {
                        closeConfigCenter();
                        setScreenState(SCREEN_STATE_NORMAL);
                    }
                }
                break;
            case SCREEN_STATE_WIDGET_DRAWER:
                dismissWidgetDrawer();
                break;
            default:
                break;
        }
        IFolder folder = findOpenFolder();
        if (null != folder) {
            folder.performCloseFolder(false);
        }
    }

    /**
     * Field initializer, so the receiver exists before registerScreenReceiver runs from the
     * constructor. Scene work is posted to the GL thread, while the SDK calls and the unlock-state
     * update run in onReceive itself.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Gdx.graphics != null) {
                // Runs for every received action, before the action is checked, and passes the
                // current screen height.
                VirtualKeyboardSettings.updateUnlockState(context, Gdx.graphics.getHeight());
            }
            final String action = intent.getAction();
            // Screen-off and screen-on each report a numeric action code string to the SDK. Only
            // screen-off also resets the scene, through onScreenOff on the GL thread.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                NQSDKLiveAdapter.onAction(context, 0, "2006",
                        null, 0, null);
                if (Gdx.cntx != null) {
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            onScreenOff();
                        }
                    });
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                NQSDKLiveAdapter.onAction(context, 0, "2005",
                        null, 0, null);
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (Gdx.cntx != null) {
                    Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            if (weatherControl != null) {
                                weatherControl.startEffect();
                            }
                        }
                    });
                }
            }
        }
    };

    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registration goes through the host callback, so without a host the scene receives no
        // screen events.
        if (screenReceiver != null && callback != null) {
            callback.registerReceiver(screenReceiver, filter);
        }
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null && callback != null) {
            callback.unregisterReceiver(screenReceiver);
        }
    }

    /**
     * Saves the current wallpaper color, as a string, to the launcher config on every pause that
     * has a context.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            String wallpaperColor = String.valueOf(WallpaperController.getInstance()
                    .getWallpaperColor());
            LauncherConfig.setOutWallpaperColor(context, wallpaperColor);
        }
    }

    @Override
    protected void setSceneCallback(BlurWallpaperScene.SceneCallback callback) {
        super.setSceneCallback(callback);
    }

    /**
     * Open panels and folders are reset before the superclass lays out the new size. The folder
     * holder is resized here only while detached.
     */
    @Override
    public void resize(int width, int height) {
        resetScreenState();
        super.resize(width, height);
        if (folderHolder.getParentNode() == null) {
            folderHolder.resize(width, height);
        }
    }

    @Override
    public LFTextFactory createTextFactory() {
        return new StrokeTextFactory();
    }

    /**
     * Called from the superclass constructor. The typed reference is kept so that scroll listeners
     * and drag distances can be set later.
     */
    @Override
    public UIDragLayer createDragLayer() {
        scrollDragLayer = new ScrollDragLayer();
        return scrollDragLayer;
    }

    /**
     * Tells the drag layer whether a widget resize drag is in progress, by reporting
     * touchDragging.
     */
    private DragStateChecker dragStateProvider = new DragStateChecker() {
        @Override
        public boolean isActive() {
            return touchDragging;
        }
    };

    @Override
    public LFHomeScreen createHomeScreen() {
        // Called during the superclass constructor. It passes the superclass's home, folder and
        // widget callbacks, and keeps the concrete CustomHomeScreen for calls the base type lacks.
        this.homeScreenView = new CustomHomeScreen(homeCallback, folderCallback, appWidgetCallback);
        return homeScreenView;
    }

    @Override
    protected void attachHomeScreen() {
        super.attachHomeScreen();
    }

    @Override
    public LFDrawerScreen createDrawerScreen() {
        // livewallpager will not need
        return null;
    }

    protected HomeScreenLoadingView createLoadingView2() {
        // livewallpager will not need
        return null;
    }

    @Override
    public WelcomeView createWelcomeView() {
        if (Gdx.cntx != null) {
            Context cntxContext = (Context) Gdx.cntx.getApplicationContext();
            // The welcome view is shown only when the config asks for it. Without a context, null
            // is returned.
            return com.milarix.launcher.config.LauncherConfig.isWelcomeNeeded(cntxContext) ? new WelcomeView() : null;
        } else {
            return null;
        }
    }

    /**
     * Reports the scene's full width and height as X and Y, and supplies the drag layer, for
     * showing related apps.
     */
    private RelatedAppHost relatedAppCallback = new RelatedAppHost() {
        @Override
        public float getX() {
            return LiveMainScene.this.getWidth();
        }

        @Override
        public float getY() {
            return LiveMainScene.this.getHeight();
        }

        @Override
        public UIDragLayer getDragLayer() {
            return LiveMainScene.this.getDragLayer2();
        }
    };

    /**
     * When the manager has no related apps yet, they are requested only if the stored info has a
     * non-empty package name and an app. Otherwise the stored package name is reset.
     */
    @Override
    public void onResume() {
        super.onResume();
        RelatedAppManager relatedMgr = RelatedAppManager.getInstance();
        if (relatedMgr != null && !relatedMgr.hasRelatedApps()) {
            RelatedAppInfo appInfo = relatedMgr.getRelatedAppInfo();
            if (appInfo != null && !StringUtils.isEmpty(appInfo.packageName) && appInfo.app != null) {

                relatedMgr.requestRelatedApps(relatedAppCallback);
            } else {
                relatedMgr.resetPackageName();
            }
        }
    }

    /**
     * The list is changed inside the posted runnable. Apps already in allApps are removed first,
     * so only new ones are bound. lastBoundApps is replaced by a fresh list of them, and they are
     * then added to allApps.
     */
    @Override
    public void onLoaderFinished(AndroidApplication context, final ArrayList<ItemInfo> apps) {
        if (!isDisposed() && callback != null) {
            if (Gdx.cntx != null) {
                context.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        apps.removeAll(allApps);
                        lastBoundApps = new ArrayList<ItemInfo>();
                        for (ItemInfo item : apps) {
                            lastBoundApps.add(item);
                        }
                        if (homeScreenView != null) {
                            homeScreenView.bindAllApplications(lastBoundApps);
                        }
                        allApps.addAll(apps);
                    }
                });
            }
        }
    }

    /**
     * Last batch bound by onLoaderFinished. Each batch replaces it rather than adding to it.
     */
    public ArrayList<ItemInfo> lastBoundApps;

    @Override
    public void onWidgetsUpdated(AndroidApplication context, final ArrayList<Object> widgetsAndShortcuts) {
        if (!isDisposed()) {
            if (callback != null) {
                if (Gdx.cntx != null) {
                    final Context applicationContext = (Context) Gdx.cntx.getApplicationContext();
                    final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos = new ArrayList<ComponentItemInfo>(this.widgetsAndShortcuts);
                    final IconCache iconcache = callback.getLauncherApi();
                    for (Object obj : widgetsAndShortcuts) {
                        addPendingItem(applicationContext, iconcache, obj, widgetsAndShortcutsItemInfos, false);
                    }
                    context.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            LiveMainScene.this.widgetsAndShortcuts.clear();
                            LiveMainScene.this.widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);
                            if (halfDrawerView != null) {
                                halfDrawerView.updateShortcutAndWidgets(LiveMainScene.this.widgetsAndShortcuts);
                            }
                            System.gc();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onShortcutsChanged(AndroidApplication context, final ArrayList<Object> nativeWidgets) {
        if (callback != null) {
            if (Gdx.cntx != null) {
                final Context applicationContext = (Context) Gdx.cntx.getApplicationContext();
                final ArrayList<ResolvedWidgetItemInfo> lqWidgets = new ArrayList<ResolvedWidgetItemInfo>(this.lqWidgets);
                final IconCache iconcache = callback.getLauncherApi();
                for (Object obj : nativeWidgets) {
                    collectLqWidget(applicationContext, iconcache, obj, lqWidgets);
                }
                context.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LiveMainScene.this.lqWidgets.clear();
                        LiveMainScene.this.lqWidgets.addAll(lqWidgets);
                        if (halfDrawerView != null) {
                            halfDrawerView.setLQWidgets(lqWidgets);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onFolderChanged(AndroidApplication context, final ArrayList<Object> nativeWidgets) {
        if (callback != null) {
            if (Gdx.cntx != null) {
                final Context applicationContext = (Context) Gdx.cntx.getApplicationContext();
                final ArrayList<ResolvedWidgetItemInfo> lqWidgets = new ArrayList<ResolvedWidgetItemInfo>(this.lqWidgets);
                final IconCache iconcache = callback.getLauncherApi();
                for (Object obj : nativeWidgets) {
                    collectLqWidget(applicationContext, iconcache, obj, lqWidgets);
                }
                context.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LiveMainScene.this.lqWidgets.clear();
                        LiveMainScene.this.lqWidgets.addAll(lqWidgets);
                        if (halfDrawerView != null) {
                            halfDrawerView.setLQWidgets(lqWidgets);
                            for (ResolvedWidgetItemInfo pendingAddLQWidgetInfo : lqWidgets) {
                                DashWidgetUpdateNotifacation.notifyWidgetUpdated(pendingAddLQWidgetInfo.loadTime + "", pendingAddLQWidgetInfo);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onAppsRemoved(AndroidApplication context, final ArrayList<ItemInfo> apps, final boolean installed) {
        if (isDisposed()) {
            return;
        }

        // call the components on app changed
        apps.removeAll(allApps);
        if (apps.size() > 0) {
            ArrayList<ApplicationInfo2> allAppsList = new ArrayList<ApplicationInfo2>();
            for (ItemInfo item : apps) {
                if (item instanceof ApplicationInfo2) {
                    ApplicationInfo2 app = (ApplicationInfo2) item;
                    String packageName = app.getComponentName().getPackageName();
                    if (UpdateDashIconNotification.hasDashIcon(packageName)) {
                        ShortcutItemInfo info = app.toShortcutInfo();
                        UpdateDashIconNotification.notifyDashIconUpdated(packageName, info);
                    } else {
                        allAppsList.add(app);
                    }
                }
            }
            if (homeScreenView != null) {
                homeScreenView.onBindAppsAdded(allAppsList, installed);

            }
            allApps.addAll(apps);
        }
    }

    @Override
    public void onDragStateChanged(AndroidApplication context, final ArrayList<Object> widgetsAndShortcuts) {
        if (!isDisposed()) {
            if (callback != null) {
                if (Gdx.cntx != null) {
                    final Context applicationContext = (Context) Gdx.cntx.getApplicationContext();
                    final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos = new ArrayList<ComponentItemInfo>(this.widgetsAndShortcuts);
                    final IconCache iconcache = callback.getLauncherApi();
                    for (Object obj : widgetsAndShortcuts) {
                        collectPendingItem(applicationContext, iconcache, obj, widgetsAndShortcutsItemInfos);
                    }
                    try {
                        Collections.sort(widgetsAndShortcutsItemInfos, new LauncherModel.LabelComparator());
                    } catch (IllegalArgumentException ex) {
                        ex.printStackTrace();
                    }
                    context.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            LiveMainScene.this.widgetsAndShortcuts.clear();
                            LiveMainScene.this.widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);
                            if (halfDrawerView != null) {
                                halfDrawerView.updateShortcutAndWidgets(widgetsAndShortcutsItemInfos);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onPackagesAdded(AndroidApplication context, final ArrayList<String> widgetsAndShortcuts) {
        if (!isDisposed()) {
            final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos = new ArrayList<ComponentItemInfo>(this.widgetsAndShortcuts);
            boolean removed = removeWidgetsByPackage(widgetsAndShortcuts, widgetsAndShortcutsItemInfos);
            if (removed) {
                context.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        LiveMainScene.this.widgetsAndShortcuts.clear();
                        LiveMainScene.this.widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);
                        if (halfDrawerView != null) {
                            halfDrawerView.cacheShortcutAndWidgets(LiveMainScene.this.widgetsAndShortcuts);
                            refreshDrawer();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPackagesRemoved(AndroidApplication context, final ArrayList<String> removedPackageNames) {
        if (!isDisposed()) {
            final ArrayList<ResolvedWidgetItemInfo> lqWidgetItemInfos =
                    new ArrayList<ResolvedWidgetItemInfo>(this.lqWidgets);
            boolean removed = removeLiveWidgets(removedPackageNames, lqWidgetItemInfos);
            if (removed) {
                context.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        lqWidgets.clear();
                        lqWidgets.addAll(lqWidgetItemInfos);
                        if (halfDrawerView != null) {
                            halfDrawerView.setAllLQWidgets(lqWidgets);
                            refreshDrawer();
                        }
                    }
                });
            }
        }
    }

    /**
     * Works one package at a time. Matching widgets are collected and removed from the screen by
     * loadTime, then dropped from the list after the inner loop, so the list is not changed while
     * it is being iterated. For example, with ["a"] and widgets from a, a and b, both a widgets
     * go, b stays, and it returns true.
     */
    protected boolean removeLiveWidgets(final ArrayList<String> removedWidgets,
            final ArrayList<ResolvedWidgetItemInfo> allLQWidgetsList) {
        boolean removeBoolean = false;
        ArrayList<Object> removed = new ArrayList<Object>();
        for (String removedWidget : removedWidgets) {
            for (ResolvedWidgetItemInfo shortcutAndWidget : allLQWidgetsList) {
                if (removedWidget.equals(shortcutAndWidget.componentName.getPackageName())) {
                    removed.add(shortcutAndWidget);
                    LQWidgetManager.getInstance().removeLQWidgetFromScreen(
                            shortcutAndWidget.loadTime);
                }
            }
            if (removed.size() > 0) {
                removeBoolean = true;
                allLQWidgetsList.removeAll(removed);
                removed.clear();
            }
        }
        return removeBoolean;
    }

    @Override
    public void onPackagesChanged(AndroidApplication context,
            final ArrayList<String> packageNames, final ArrayList<ItemInfo> appInfos,
            final boolean permanent) {
        if (isDisposed()) {
            return;
        }

        // call the components on components changed
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (homeScreenView != null) {
                    homeScreenView.onBindComponentsRemoved(packageNames, appInfos, permanent);
                }
                final ArrayList<ItemInfo> removes = new ArrayList<ItemInfo>();
                for (ItemInfo info : allApps) {
                    if (info instanceof ApplicationInfo2) {
                        final ApplicationInfo2 appInfo = (ApplicationInfo2) info;
                        if (appInfo.getComponentName() == null) {
                            continue;
                        }
                        final String packageName = appInfo.getComponentName().getPackageName();
                        if (packageNames.contains(packageName)) {
                            removes.add(info);
                        }
                    }
                }
                allApps.removeAll(removes);

            }
        });

    }

    /**
     * Called by onWorkspaceLoaded once the theme is finished. This scene has no loading view to
     * take down, so nothing more starts here.
     */
    @Override
    public void start2() {
    }

    /**
     * The superclass runs first. The posted runnable then finishes setup in order: normal state,
     * delayed removal of empty screens, scroll listener, folder refresh, desktop folders, config
     * center, home-screen binding, app-menu holder, a 0.1 s inset replay, and finally drawer
     * start.
     */
    @Override
    public void onLoaderFinished(final AndroidApplication context) {
        super.onLoaderFinished(context);
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                screenState = SCREEN_STATE_NORMAL;
                if (homeScreen != null) {
                    // after the items that onAppsAdded binds later, whose pages are not empty
                    scheduleOnce(new UITimerTask() {
                        public void run(Object userData, float time) {
                            homeScreen.removeAllEmptyScreen();
                        }
                    }, lastBindDelay);
                }
                // Until this point the ScrollDragLayer has no scroll listener from this class, so
                // swipe phases do not reach the config center or drawer.
                if (dragLayer != null && dragLayer instanceof ScrollDragLayer) {
                    scrollDragLayer.setScrollListener(LiveMainScene.this);
                }
                LFUtils.printMemory("---onFinishBinding---");
                // over a copy: an empty folder disposes itself here and leaves the cache's map,
                // which would make the loop skip the folder after it
                for (FolderInfo2 folderInfo : new ArrayList<FolderInfo2>(FolderCacheManager.getInstance().getFolderIconMap()
                        .keySet())) {
                    if (folderInfo != null) {
                        folderInfo.notifyItemsChanged(false);
                    }
                }
                LFUtils.printMemory("notifyItemsChanged");

                // The holder receives the cache's folder map, so it pages through the same folders
                // that closeAllFolders and the app-menu lookups walk.
                folderHolder.setFolderIconMap(FolderCacheManager.getInstance().getFolderIconMap());
                FolderCacheManager.getInstance().showDesktopFolders(
                        (MIWorkspace) homeScreenView.getWorkspace());

                LFUtils.printMemory("addAllAppsShortCut");

                // config center
                configCenter = createConfigCenter();
                addConfigCenter();
                LFUtils.printMemory("initializeConfigCenter");
                homeScreenView.onFinishBinding(context);

                // appmenu
                NodeHolder appCallBack = createAppMenuCallback();
                appMenu.setCallback(appCallBack);
                LFUtils.printMemory("mAppMenu");

                scheduleOnce(new UITimerTask() {
                    @Override
                    public void run(Object target, float elapsed) {
                        // Replays the accepted inset. The config center created just above, the
                        // drawer, the open folder holder and the menu decoration all receive the
                        // bottom offset.
                        checkHeight2(systemBottom);
                        System.gc();
                        LFUtils.printMemory("onFinishBinding");
                    }
                }, 0.1f);
                if (halfDrawerView != null) {
                    halfDrawerView.start2();
                }
            }
        });
    }

    @Override
    public void onResume2() {
        if (screenState != SCREEN_STATE_NORMAL) {
            if (screenState == 0) {
                homeScreenView.setVisible(true);

                setScreenState(SCREEN_STATE_NORMAL);
            } else if (screenState == SCREEN_STATE_CONFIG_CENTER) {
                closeConfigCenter();
            } else if (screenState == SCREEN_STATE_WIDGET_DRAWER) {
                closeWidgetDrawer();
            }
        }
    }

    @Override
    public void onKeyBackDown() {
        if (isDisposed())
            return;

        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                if (homeScreenView != null) {
                    homeScreenView.onKeyBackDown();
                }
                break;
        }
    }

    @Override
    public void onKeyBackUp() {

        if (isDisposed())
            return;

        // AppMenu> FolderHolder> ConfigCenter/WidgetDrawer
        if (appMenu.start2()) {
            appMenu.dismiss();
        } else if (isFolderHolderOpen2()) {
            OperationMenu temp = folderHolder.getFolderPanel();
            if (temp != null && temp.isMenuShowing()) {
                temp.hide();
            } else {
                closeAllFolders();
            }
        } else {
            if (homeScreenView != null) {
                homeScreenView.clearAllResizeFrames();
            }
            switch (screenState) {
                case SCREEN_STATE_NORMAL:
                    if (homeScreenView != null) {
                        homeScreenView.onKeyBackUp();
                    }
                    break;
                case SCREEN_STATE_CONFIG_CENTER:
                    closeConfigCenter();
                    break;
                case SCREEN_STATE_WIDGET_DRAWER:
                    closeWidgetDrawer();
                    break;
            }
        }
    }

    /**
     * Folders close when there are no params, or when the first param's text is "onTap" or
     * "FolderIsEmpty". Any other first param leaves the folder open.
     */
    public void onFolderTapped(AbsFolder folder, Object... param) {
        if (param == null || param.length <= 0 || "onTap".equals(param[0].toString())
                || "FolderIsEmpty".equals(param[0].toString())) {
            dragLayer.removeDropTarget(folder);
            closeAllFolders();
        }
    }

    private boolean folderClosing = false;

    /**
     * Stops any running open animation, removes every cached folder as a drop target, hides the
     * holder at once (ease 0, opacity 0), shows the home screen again and closes the holder. This
     * undoes what openFolder2 sets up.
     */
    public void closeAllFolders() {
        folderClosing = true;
        if (folderHolder.getNumberOfRunningActions() > 0) {
            folderHolder.stopAllActions();
        }
        android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> folderMap = FolderCacheManager.getInstance().getFolderIconMap();
        Collection<IFolderIcon> values = folderMap.values();
        Iterator<IFolderIcon> iterator = values.iterator();
        while (iterator.hasNext()) {
            IFolderIcon iFolderIcon = iterator.next();
            IFolder iFolder = iFolderIcon.getFolder();
            if (iFolder instanceof AbsFolder) {
                AbsFolder absFolder = (AbsFolder) iFolder;
                dragLayer.removeDropTarget(absFolder);
            }
        }
        folderHolder.easeOutCubic(0);
        folderHolder.setOpacity(0);
        homeScreen.setVisible(true);
        folderHolder.close();
    }

    @Override
    public void onKeyMenuDown() {
        if (isDisposed())
            return;

        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                if (homeScreenView != null && !WeatherFullView.isInWeatherFullView) {
                    homeScreenView.onKeyMenuDown();
                }
                break;
        }
    }

    @Override
    public void onKeyMenuUp() {

        if (isDisposed())
            return;

        if (homeScreenView != null) {
            homeScreenView.clearAllResizeFrames();
        }

        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                if (homeScreenView != null && !WeatherFullView.isInWeatherFullView) {
                    homeScreenView.onKeyMenuUp();
                }
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                closeConfigCenter();
                break;
        }
    }


    /**
     * The holder counts as open while attached to a parent.
     */
    private boolean isFolderHolderOpen2() {
        return folderHolder.getParentNode() != null;
    }

    @Override
    protected boolean onZoomIn() {
        return false;
    }

    @Override
    protected boolean onZoomOut() {
        return false;
    }

    @Override
    public void onHomePressed() {
        if (homeScreenView != null) {
            homeScreenView.clearAllResizeFrames();
        }

        if (appMenu.start2()) {
            appMenu.dismiss();
        }

        HomeKeyNotifier.postHomeKey();

        if (isFolderHolderOpen2()) {
            closeAllFolders();
        } else {
            switch (screenState) {
                case SCREEN_STATE_NORMAL:
                    homeScreenView.onHomePressed();
                    break;
                case SCREEN_STATE_CONFIG_CENTER:
                    closeConfigCenter();
                    break;
                case SCREEN_STATE_WIDGET_DRAWER:
                    closeWidgetDrawer();
                    break;
            }

        }
    }

    @Override
    public void onTap2(float x, float y) {
        switch (screenState) {
            case SCREEN_STATE_CONFIG_CENTER:
                if (configCenter != null) {
                    if (y > configCenter.getY() + configCenter.getHeight()) {
                        // we can tap the blank space of the bottom the
                        // config center,
                        // the same effect with slide back
                        onKeyBackUp();
                        scrollDragLayer.cancelOtherTouchFocus(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onScrollStart(int direct) {
        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                onConfigCenterSwipe(direct);
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                startConfigCenterClose(direct);
                break;
            case SCREEN_STATE_WIDGET_DRAWER:
                startWidgetDrawerClose(direct);
                break;
        }
    }

    @Override
    public void onScrollUpdate(int direct, float value) {
        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                progressConfigCenter(direct, value);
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                progressConfigCenterClose(direct, value);
                break;
            case SCREEN_STATE_WIDGET_DRAWER:
                progressWidgetDrawerClose(direct, value);
                break;
        }
    }

    @Override
    public void onFling2(int direct) {
        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                finishConfigCenterOpen(direct);
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                finishConfigCenterClose(direct);
                break;
            case SCREEN_STATE_WIDGET_DRAWER:
                finishWidgetDrawerClose(direct);
                break;

        }
    }

    @Override
    public void onSnapBack(int direct) {
        switch (screenState) {
            case SCREEN_STATE_NORMAL:
                resolveConfigCenterOpen(direct);
                break;
            case SCREEN_STATE_CONFIG_CENTER:
                resolveConfigCenterClose(direct);
                break;
            case SCREEN_STATE_WIDGET_DRAWER:
                resolveWidgetDrawerSwipe(direct);
                break;
        }
    }

    @Override
    public void onTouchDown(UIInputEvent event, float stageX, float stageY, int pointer, int button) {
        if (homeScreenView != null) {
            resizing = homeScreenView.beginResizeIfPointInRegion(stageX, stageY);
            if (resizing) {
                touchDownX = stageX;
                touchDownY = stageY;
                touchDragging = true;
            } else if (homeScreenView.hasResizeFrames()) {
                homeScreenView.clearAllResizeFrames();
            }
        }
    }

    @Override
    public boolean onLongPress(UIInputEvent event, float stageX, float stageY) {
        // A long press drops resize frames unless this touch began a resize, then proceeds with
        // the superclass's long-press handling.
        if (homeScreenView != null) {
            if (!resizing) {
                homeScreenView.clearAllResizeFrames();
            }
        }
        return super.onLongPress(event, stageX, stageY);
    }

    @Override
    public void onTouchDragged(UIInputEvent event, float stageX, float stageY, int pointer, int button) {
        if (homeScreenView != null) {
            // Previews the resize by the delta from touch-down. For example, down at (100, 500)
            // and now at (130, 460) passes (30, 40).
            homeScreenView.visualizeResizeForDelta(stageX - touchDownX, touchDownY - stageY);
        }
    }

    @Override
    public void onTouchUp(UIInputEvent event, float stageX, float stageY, int pointer, int button) {
        // The superclass handles the release first. The resize is then committed with the same
        // delta formula as the drag, and touchDragging is released.
        super.onTouchUp(event, stageX, stageY, pointer, button);
        if (homeScreenView != null) {
            homeScreenView.commitResizeForDelta(stageX - touchDownX, touchDownY - stageY);
            touchDragging = false;
        }
    }

    @Override
    public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
        // Treated like a release, using the event's stage position, so a cancelled touch still
        // commits the resize and frees the drag layer.
        super.onTouchCancelled(event, pointer, button);
        if (homeScreenView != null) {
            homeScreenView.commitResizeForDelta(event.getStageX() - touchDownX,
                    touchDownY - event.getStageY());
            touchDragging = false;
        }
    }

    @Override
    public boolean onApplyTheme(Theme theme) {
        boolean bTheme = false;
        String themeFilePath = theme.getStrThemePath();
        if (themeFilePath != null && themeFilePath.equals("default")) {
            EFTheme defaultTheme = EFResourceManager.getInstance().getDefaultTheme();
            EFResourceManager.getInstance().applyTheme(defaultTheme);
            bTheme = true;
        } else {
        	Context context = null;
        	if (Gdx.cntx != null) {
        		context = (Context) Gdx.cntx.getApplicationContext();
        	}
            bTheme = EFResourceManager.getInstance().applyNQTheme(themeFilePath, theme.getStrName());
            if (context != null && bTheme && EFResourceManager.getInstance().isWallpaperChange()) {
                // the applied theme changed the wallpaper: announce it
                LQThemeWallpaperReceiver.sendWallpaperChangeBroadcast(context);
                ThemeWallpaperNotifier.notifyThemeWallpaperChanged();
            }
        }

        return bTheme;
    }

    @Override
    public void onCurrentThemeUpdate(Theme arg0) {
    }

    @Override
    public void onCurrentWallpaperUpdate(Wallpaper arg0) {
    }

    @Override
    public void onWallpaperDownload(Wallpaper wallpaper) {
        if (configCenter != null) {
            WallpaperConfigCenter lqWallpaper = configCenter.getLiveWallpaperPage();
            if (lqWallpaper != null) {
                lqWallpaper.getContentView().addDownloadedWallpaper(wallpaper);
            }
        }
    }

    @Override
    public void onWallpaperDelete(Wallpaper wallpaper) {
        if (configCenter != null) {
            WallpaperConfigCenter lqWallpaper = configCenter.getLiveWallpaperPage();
            if (lqWallpaper != null) {
                lqWallpaper.getContentView().removeDeletedWallpaper(wallpaper);
            }
        }
    }

    @Override
    public void onThemeDownload(Theme theme) {
        if (configCenter != null) {
            ThemeConfigView lqThemes = configCenter.getThemePage();
            if (lqThemes != null) {
                lqThemes.getThemeController().addDownloadedTheme(theme);
            }
        }
    }

    @Override
    public void onThemeDelete(Theme theme) {
        if (configCenter != null) {
            ThemeConfigView lqThemes = configCenter.getThemePage();
            if (lqThemes != null) {
                lqThemes.getThemeController().removeDownloadedTheme(theme);
            }
        }
    }

    @Override
    public void onAppStubFolderAdd(AppStubFolder appStubFolder) {
    }

    @Override
    public void onAppStubFolderUpdate(AppStubFolder appStubFolder) {
    }

    /**
     * The folder is also removed from the shared cache, so closeAllFolders, the app-menu lookups
     * and the holder no longer reach it.
     */
    @Override
    public void deleteFolder(FolderInfo folderInfo) {
        super.deleteFolder(folderInfo);
        if (folderInfo instanceof FolderInfo2) {
            FolderInfo2 info = (FolderInfo2) folderInfo;
            FolderCacheManager.getInstance().removeFolder(info);
        }
    }

    @Override
    public IFolderIcon addFolderIcon(FolderInfo2 folderInfo, long container, int screen, int cellX,
            int cellY) {
        return super.addFolderIcon(folderInfo, container, screen, cellX, cellY);
    }

    @Override
    public void onReceive(Object userObject) {
        if (isDisposed()) {
            return;
        }
        if (Gdx.cntx != null) {
            final Context context = (Context) Gdx.cntx.getApplicationContext();
            int effectID = LauncherConfig.getNatureEffectId(context);
            if (userObject != null && userObject instanceof Weather && effectID == -2) {
                Weather weather = (Weather) userObject;
                // The type is stored in weatherIndex. When the first-delete-empty-folder flag is
                // not set, it is also stored in the static default used by weather layers.
                final int weatherIndex = getWeatherType(weather);
                this.weatherIndex = weatherIndex;
                if (!LauncherConfig.isFirstDeleteEmptyFolderDone(context)) {
                    WeatherLayer.defaultWeatherId = weatherIndex;
                }
                // Applied on the GL thread. The scene and layer are checked for disposal again
                // there, since either may be disposed before the runnable runs.
                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDisposed()) {
                            WeatherLayer weatherControl = getWeatherControl2();
                            if (weatherControl != null && !weatherControl.isDisposed()) {
                                weatherControl.setWeather(weatherIndex);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Buckets the current weather icon code into group 0, 1, 2 or 3, and returns -1 for codes not
     * listed. For example, 12 gives 2, 24 gives 3, and 9 gives -1.
     */
    private int getWeatherType(Weather weather) {
        int weatherInt;
        switch (weather.getCurrentWeather().getWeatherIcon()) {
            case 2:
            case 4:
            case 5:
            case 1:
            case 3:
            case 30:
            case 33:
            case 34:
                weatherInt = 0;
                break;
            case 32:
            case 16:
            case 7:
            case 6:
            case 8:
            case 11:
            case 21:
            case 38:
            case 39:
            case 42:
            case 43:
            case 36:
            case 37:
            case 40:
            case 35:
            case 41:
            case 20:
            case 23:
            case 14:
            case 44:
            case 17:
            case 13:
                weatherInt = 1;
                break;
            case 19:
            case 29:
            case 12:
            case 15:
            case 18:
            case 26:
                weatherInt = 2;
                break;
            case 22:
            case 25:
            case 24:
            case 31:
                weatherInt = 3;
                break;
            default:
                weatherInt = -1;
        }
        return weatherInt;
    }

    @Override
    public void openFolder2(final IFolderIcon folderIcon, Object... params) {
        folderClosing = false;
        final IFolder folder = folderIcon.getFolder();
        dragLayer.removeDropTarget(folder);
        dragLayer.addDropTarget(folder);

        folderHolder.removeFromParent();
        folderHolder.setOpacity(1f);
        // The folder's z order keeps the holder above the config center (1) and the half drawer (2)
        // on the drag layer.
        dragLayer.addChild(folderHolder, LFViewLayerManager.VIEW_TYPE_WINDOW_FOLDER);


        UINode node = (UINode) folderIcon;
        // Converted in place by the icon's parent into world coordinates. The animation starts
        // from this point.
        final float[] gdxPos = {node.getX(), node.getY()};
        node.getParentNode().convertToWorldSpace(gdxPos);

        final float fodlerWidth = folderHolder.getWidth();
        final float fodlerHight = folderHolder.getHeight();

        // The move targets the origin over folderAnimDuration. It is wrapped in an ease action
        // whose Bezier curve is read from an asset file.
        final UIMoveToAction moveTo = UIMoveToAction.obtain_2(folderAnimDuration, 0, 0);
        FileHandle fileHandle = UIFileUtils.getInstance().getFile("folder/OpenFolderInterpolator.bin");
        UIAEBezierInterpolator moveInterpolator = new UIAEBezierInterpolator(fileHandle);
        UIEaseInterpolationAction interpolationAction = UIEaseInterpolationAction.obtain(
                moveTo, moveInterpolator);

        moveTo.addListener(new UIAction.UIActionListener() {

            @Override
            public void onActionUpdate(UIAction action, float progress) {
                // Both reduce to (start minus half size) times (1 - progress). For example, with
                // the icon at (300, 600), a 1080x1920 holder and progress 0.5, this gives (-120,
                // -180). At progress 1 it gives (0, 0).
                float folderX = gdxPos[0] * (1 - progress) - (fodlerWidth / 2 - fodlerWidth / 2
                        * progress);
                float folderY = gdxPos[1] * (1 - progress) + (fodlerHight / 2 * progress)
                        - fodlerHight / 2;

                // Starts half a width left of folderX and meets it at progress 1. In the example
                // above it is -120 - 270 = -390.
                float clipX = folderX - (fodlerWidth / 2) * (1 - progress);

                folderHolder.setScale(progress);
                folderHolder.setPosition(folderX, folderY);
                folderHolder.setClippingToBounds(true);
                // Pages below 3 clip a full-width rectangle. From page 3 onwards, the rectangle's
                // width grows as width times progress and its left edge moves in. For example, for
                // 1080 wide at progress 0.5, it starts at 540 - 390 = 150 with width 540.
                if (folderHolder.getCurrentPage() < 3) {
                    folderHolder.setClippingRect(clipX, 0, fodlerWidth, fodlerHight);
                } else {
                    float gapX = fodlerWidth / 4;
                    folderHolder.setClippingRect((4 * gapX) * (1 - progress) + clipX, 0,
                            (4 * gapX) * progress, fodlerHight);
                }
            }

            @Override
            public void onActionStop(UIAction action) {
                // At the end the holder is placed exactly at scale 1 and the origin, with a full
                // clip, whatever the last update left. The folder is cast to RecommendFolderView
                // to start its animation.
                folderHolder.setScale(1f);
                folderHolder.setPosition(0f, 0f);
                folderHolder.setClippingRect(0, 0, fodlerWidth, fodlerHight);
                ((RecommendFolderView) folder).startRecommendAnimation();
            }

            @Override
            public void onActionStart(UIAction action) {
                folderHolder.setOpacity(1f);
                folderHolder.setPosition(gdxPos[0], gdxPos[1]);
            }

        });
        folderHolder.applyRockRotation(oldBottom);
        folder.performOpenFolder(params);

        // Any action still running on the holder, such as an earlier open, is stopped before the
        // new one starts.
        folderHolder.stopAllActions();
        folderHolder.runAction(interpolationAction);

        homeScreen.setVisible(false);

        FolderInfo folderInfo = folder.getItemInfo();
        if (folderInfo instanceof FolderInfo2) {
            FolderInfo2 userFolderInfo = (FolderInfo2) folderInfo;
            // The pager scrolls to this folder's page. The SDK then receives the folder type and
            // title joined by a comma.
            folderHolder.scrollToFolder(userFolderInfo);
            if (Gdx.cntx != null) {
                final Context context = (Context) Gdx.cntx.getApplicationContext();
                // The SDK receives "category,title" with action 1.
                NQSDKLiveAdapter.onCategoryFolderAction(context,
                        userFolderInfo.folderType + "," + userFolderInfo.title,
                        1);
            }
        }

    }

    @Override
    public void closeFolder2(IFolder folder, Object... params) {
        folder.performCloseFolder(params);
    }

    @Override
    public void dispose() {
        super.dispose();
        unregisterUpdateListener();
        unregisterWeatherListener();
        unregisterScreenReceiver();
        FolderCacheManager.getInstance().clearFolders();
    }

    @Override
    public LauncherWidgetNode createWidgetNode(int screen, int cellX, int cellY, AppWidgetItemInfo launcherInfo, Runnable callback) {
        return homeScreen != null ? homeScreen.onBindAppWidget(screen, cellX, cellY, launcherInfo, callback, false) : null;
    }

    @Override
    protected LFAppWidgetCallback createAppWidgetCallback() {
        return new LFAppWidgetCallback() {
            @Override
            public boolean isInterceptTouch() {
                // Widgets lose their touches whenever a panel state is active.
                return getScreenState() != SCREEN_STATE_NORMAL;
            }
        };
    }

    @Override
    protected LFHomeScreenCallback createHomeScreenCallback() {
        return new LFHomeScreenCallbackAdapter() {
            @Override
            public int getIconHeight() {
                // Icon height is reported as iconTextSize and width as iconSize.
                return iconTextSize;
            }

            @Override
            public int getIconWidth() {
                return iconSize;
            }

            @Override
            public boolean isInterceptWorkspaceTouch(Object... params) {
                boolean z = false;
                if (screenState == SCREEN_STATE_CONFIG_CENTER) {
                    closeConfigCenter();
                    z = true;
                }
                return z;
            }

            @Override
            public IFolderIcon addFolder(long container, int screen, int cellX, int cellY,
                    String folderName, Object... params) {
                return createNamedFolderIcon(container, screen, cellX, cellY, folderName);
            }

            @Override
            public IFolderIcon addFolder(long container, int screen, int cellX, int cellY,
                    Object... params) {
                return createFolderIcon(container, screen, cellX, cellY);
            }

            @Override
            public void openFolder(IFolderIcon folderIcon, Object... params) {
                // The params are not passed on.
                openFolder2(folderIcon);
            }

            @Override
            public void closeFolder(Object... params) {
                if (!isDisposed()) {
                    closeOpenFolder(params);
                }
            }

            @Override
            public boolean isFolderOpen(Object... params) {
                return isFolderOpen2();
            }

            @Override
            public void removeFolder(FolderInfo userFolderInfo, Object... params) {
                if (!isDisposed()) {
                    deleteFolder(userFolderInfo);
                }
            }

            @Override
            public void cacheFolder(long id, FolderInfo info, Object... params) {
                // Folder infos are cached by container id, so getFolderInfoByContainer can find a
                // folder later from an item's container.
                folderInfoMap.put(id, info);
            }

            @Override
            public FolderInfo getFolderInfoByContainer(long container, Object... params) {
                return folderInfoMap.get(container);
            }

            @Override
            public IFolder getOpenFolder(Object... params) {
                return findOpenFolder();
            }

            @Override
            public void addAndroidWorkspaceScreen(int totalPage, Object... params) {
                if (callback != null) {
                    callback.sendEvent(totalPage, params);
                }
            }

            @Override
            public void removeAndroidWorkspaceScreen(int screen, Object... params) {
                if (callback != null) {
                    callback.sendLayerEvent(screen, params);
                }
            }

            @Override
            public void removeAndroidWorkspaceScreens(ArrayList<Integer> screens, Object... params) {
                if (callback != null) {
                    callback.updateItemIds(screens, params);
                }
            }

            @Override
            public void removeAndroidWorkspaceWidget(AppWidgetItemInfo appWidgetInfo,
                    Object... params) {
                if (callback != null) {
                    callback.sendEvent(appWidgetInfo, params);
                }
            }

            @Override
            public void initializeAndroidWorkspaceScreen(int currentPage, int totalPage,
                    Object... params) {
                if (callback != null) {
                    callback.sendEvent(currentPage, totalPage, params);
                }
            }

            @Override
            public void initializeAndroidWorkspace(LFWorkspace workspace) {
                if (callback != null) {
                    callback.setWorkspace(workspace);
                }
            }

            @Override
            public void moveAndroidWorkspaceWidget(AppWidgetItemInfo appWidgetInfo, int screen,
                    Object... params) {
                if (callback != null) {
                    callback.sendItemEvent(appWidgetInfo, screen, params);
                }
            }

            @Override
            public IBinder getWindowToken() {
                return callback != null ? callback.getWindowToken() : null;
            }

            @Override
            public int[] getScreenSize() {
                // Without a host, 480 by 800 is returned.
                return callback != null ? callback.getScreenSize() : new int[] {
                        480, 800
                };
            }

            @Override
            public boolean onClickInEmpty(Object... params) {
                return false;
            }

            @Override
            public boolean onLongClickInEmpty(Object... params) {
                if (screenState == SCREEN_STATE_NORMAL) {
                    openWidgetDrawer();
                }
                return true;
            }

            @Override
            public void addAppWidgetFromDrop(WidgetProviderItemInfo info, long container,
                    int screen, int[] cell, int[] span, int[] loc) {
                if (callback != null) {
                    callback.addShortcutItem(info, container, screen, cell, span, loc);
                }

            }

            @Override
            public void addShortcutFromDrop(ComponentName componentName, long container,
                    int screen, int[] cell, int[] loc) {
                if (callback != null) {
                    callback.addAppWidget(componentName, container, screen, cell, loc);
                }

            }

            @Override
            public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo info, long container,
                    int screen, int[] cell, int[] span, int[] loc) {
                if (callback != null) {
                    callback.addWidgetItem(info, container, screen, cell, span, loc);
                }
            }

            @Override
            public boolean isMenuOpen(Object... params) {
                // Counts as open while either the widget drawer or the config center is shown.
                return screenState == SCREEN_STATE_WIDGET_DRAWER
                        || screenState == SCREEN_STATE_CONFIG_CENTER;
            }

            @Override
            public void onOpenMenu(Object... params) {
                // The config center does not open over an open folder holder.
                if (!isFolderHolderOpen()) {
                    openConfigCenter();
                }
            }

            @Override
            public void onCloseMenu(Object... params) {
                if (screenState == SCREEN_STATE_CONFIG_CENTER) {
                    closeConfigCenter();
                } else if (screenState == SCREEN_STATE_WIDGET_DRAWER) {
                    closeWidgetDrawer();
                }
            }

            @Override
            public LFTextFactory getTextFactory() {
                return textFactory;
            }

            @Override
            public boolean isFolderHolderOpen() {
                return isFolderHolderOpen2();
            }

            @Override
            public boolean isFolderHolderTopShow() {
                // Reports the drop bar's own state once it exists, and otherwise the adapter's
                // default.
                return folderHolderTop != null ? folderHolderTop.isShowing()
                        : super.isFolderHolderTopShow();
            }

            @Override
            public AppMenuView getAppMenu() {
                return appMenu;
            }
        };
    }

    @Override
    protected LFFolderCallback createFolderCallback() {
        return new LFFolderCallback() {
            @Override
            public void showRenameFolderDialog(FolderInfo folderInfo, float labelY) {
                if (callback != null) {
                    callback.setPreviewScale(folderInfo, labelY);
                }
            }

            @Override
            public int getIconHeight() {
                return iconTextSize;
            }

            @Override
            public int getIconWidth() {
                return iconSize;
            }

            @Override
            public UIDragLayer getDragLayer() {
                return dragLayer;
            }

            @Override
            public LFHomeScreen getHomeScreen() {
                return homeScreen;
            }

            @Override
            public void removeFolder(FolderInfo userFolderInfo, Object... params) {
                deleteFolder(userFolderInfo);
            }

            @Override
            public void addToWorkspace(ItemInfo info, float[] pos) {
                if (homeScreen != null && homeScreen.getWorkspace() != null) {
                    // Items leaving a folder are placed only when a home screen and its workspace
                    // exist. Otherwise they are not placed.
                    homeScreen.getWorkspace().addInScreen(info, pos);
                }
            }

            @Override
            public void addToHotseat(ItemInfo info, float[] pos) {
                if (homeScreen != null && homeScreen.getHotSeat() != null) {
                    homeScreen.getHotSeat().addInHotseat(info, pos);
                }
            }

            @Override
            public void refreshHotseat(boolean anim) {
                if (homeScreen != null && homeScreen.getHotSeat() != null) {
                    homeScreen.getHotSeat().refreshHotseat(anim);
                }
            }

            @Override
            public void showDropTarget() {
                if (homeScreen != null && homeScreen.getDropTarget() != null) {
                    homeScreen.getDropTarget().setVisible(true);
                }
            }

            @Override
            public void hideDropTarget() {
                if (homeScreen != null && homeScreen.getDropTarget() != null) {
                    homeScreen.getDropTarget().setVisible(false);
                }
            }

            @Override
            public int[] getScreenSize() {
                if (callback != null) {
                    return callback.getScreenSize();
                }
                return new int[] {
                        480, 800
                };
            }

            @Override
            public LFTextFactory getTextFactory() {
                return textFactory;
            }

            @Override
            public LauncherScene getScene() {
                return LiveMainScene.this;
            }

            @Override
            public void showEnterDesktop(Object info) {
                if (folderHolderTop != null)
                    folderHolderTop.show(info);
            }

            @Override
            public void dismissEnterDesktop() {
                if (folderHolderTop != null)
                    folderHolderTop.hide();
            }

            @Override
            public boolean isFolderHolderOpen() {
                return isFolderHolderOpen2();
            }

            @Override
            public com.milarix.launcher.appmenu.AppMenuView getAppMenu() {
                return appMenu;
            }
        };
    }

    @Override
    public void onDestroy() {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        WallpaperInfo wallpaperInfo = wallpaperController.getWallpaperInfo();
        boolean isLiveWallpaper = false;
        if (wallpaperInfo != null) {
            isLiveWallpaper = true;
            NQSDKLiveAdapter.setCurrentWallpaperId(context,
                    "current_wallpaper_livewallpaper");
            ConfigCenterSettings.saveWallpaper(context,
                    "current_wallpaper_livewallpaper");
        }
        IBinder token = null;
        if (callback != null) {
            token = callback.getWindowToken();
        }
        WallpaperController.getInstance().computeWallpaperBrightness();
        WallpaperController.getInstance().notifyWallpaperChange(token, isLiveWallpaper);
        // refresh the wallpaper
        refreshWallpaper();
    }

    private ConfigCenterView createConfigCenter() {
        // The position is not adjusted by the anchor point, and starts at y equal to oldBottom.
        // Later inset changes reach the panel through setBottomOffset in checkHeight2.
        ConfigCenterView configCenter = new ConfigCenterView(configCenterCallback,
                AbsTab.TabLocation.Top,
                AbsTab.CenterLocation.Bottom);
        configCenter.ignoreAnchorPointForPosition(true);
        configCenter.setPosition(0, oldBottom);
        return configCenter;
    }

    private void addConfigCenter() {
        if (configCenter != null) {
            // Added hidden at z order 1, below the drawer at 2 and the folder holder's window
            // layer.
            configCenter.setVisible(false);
            dragLayer.addChild(configCenter, 1);
        }
    }

    @Override
    public void onAppStubAdd(App app, Intent intent) {
    }

    @Override
    public void onAppStubStatusUpdate(App app, AppStatus appStatus) {
    }

    @Override
    public void onAppStatusUpdate(App app, AppStatus appStatus) {
    }

    @Override
    public void setWorkspaceBounds(Rect insets) {
        float bottom = insets.bottom;
        Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "1,"
                + "bottom:" + bottom);
        float systemNavigationBarHeight;
        if (callback != null) {
            Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "2,"
                    + "bottom:" + bottom);
            systemNavigationBarHeight = callback.getOrientation();
            if (systemNavigationBarHeight == -1 || systemNavigationBarHeight == 0) {
                Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "3,"
                        + "bottom:" + bottom + "|| systemNavigationBarHeight:"
                        + systemNavigationBarHeight);
                systemNavigationBarHeight = LFUtils.getSystemNavigationBarHeight();
            }
            Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "4,"
                    + "bottom:" + bottom
                    + "|| systemNavigationBarHeight:" + systemNavigationBarHeight);
        } else {
            Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "5,"
                    + "bottom:" + bottom);
            systemNavigationBarHeight = LFUtils.getSystemNavigationBarHeight();
        }
        Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "6," + "bottom:"
                + bottom + "|| systemNavigationBarHeight:"
                + systemNavigationBarHeight);
        if ((bottom - systemNavigationBarHeight) > allowedRange
                || (systemNavigationBarHeight
                - bottom) > allowedRange) {
            bottom = 0;
        }
        Logger.logInfo("jdoe", "LiveMainScene," + "fitSystemWindows()," + "7," + "bottom:"
                + bottom + "sAllowedRange:" + allowedRange);
        systemBottom = bottom;
        checkHeight2(bottom);
    }

    private HalfDrawerTab createHalfDrawer() {
        // Built in the constructor with the current configCenterCallback and the drawer host,
        // using the same tab and center placement as the config center.
        return new HalfDrawerTab(configCenterCallback, AbsTab.TabLocation.Top,
                AbsTab.CenterLocation.Bottom, halfDrawerCallback);
    }

    private void addHalfDrawer() {
        if (halfDrawerView != null) {
            halfDrawerView.setVisible(false);
            dragLayer.addChild(halfDrawerView, 2);
        }
    }

    private HalfDrawerHost createHalfDrawerCallback() {
        // setContentNode and refresh map to the scene's dialog show and hide hooks. isExpanded
        // follows the folder holder. Drops go to an MIWorkspace only. getDropTarget returns the
        // host's IconCache, or null without a host.
        return new HalfDrawerHost() {

            @Override
            public void setContentNode(UINode parent) {
                onDialogContentShown(parent);
            }

            @Override
            public UINode getContentNode() {
                return getTopNode();
            }

            @Override
            public void refresh() {
                onDialogHidden();
            }

            @Override
            public boolean isExpanded() {
                return LiveMainScene.this.isFolderOpen2();
            }

            @Override
            public void onDropItem(ComponentItemInfo info, float stageX, float stageY,
                    LFDrawerWidgetView widgetView) {
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    if (workspace != null) {
                        if (workspace instanceof MIWorkspace) {
                            ((MIWorkspace) workspace).addInScreenFromHalfDrawer(info, stageX,
                                    stageY, widgetView);
                        }
                    }
                }
            }

            @Override
            public void toggle() {
                if (callback != null) {
                    callback.dispatchEvent();
                }
            }

            @Override
            public HalfDrawerTab getIndicator() {
                return LiveMainScene.this.halfDrawerView;
            }

            @Override
            public IconCache getDropTarget() {
                return callback != null ? callback.getLauncherApi() : null;
            }

        };
    }

    private NodeHolder createAppMenuCallback() {
        // Lets the app menu put its content through the scene's dialog hook and read the scene's
        // top node.
        return new NodeHolder() {

            @Override
            public void setNode(UINode parent) {
                onDialogContentShown(parent);
            }

            @Override
            public UINode getNode() {
                return getTopNode();
            }

        };
    }

    private ConfigCenterCallback createConfigCenterCallback() {
        // Shares the dialog hooks with the drawer host and reports editing while a folder is open.
        // Effect queries fall back to 0 without a home screen.
        return new ConfigCenterCallback() {
            @Override
            public void setContainer(UINode parent) {
                onDialogContentShown(parent);
            }

            @Override
            public void reset() {
                onDialogHidden();
            }

            @Override
            public UINode getContentNode() {
                return getTopNode();
            }

            @Override
            public boolean isEditing() {
                return LiveMainScene.this.isFolderHolderOpen2();
            }

            @Override
            public int getEffectType() {
                int workspaceEffectIDs = 0;
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    workspaceEffectIDs = workspace.getWorkspaceEffectIDs();
                }
                return workspaceEffectIDs;
            }

            @Override
            public int getSelectedEffect() {
                int workspaceDefaultEffectID = 0;
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    workspaceDefaultEffectID = workspace.getWorkspaceDefaultEffectID();
                }
                return workspaceDefaultEffectID;
            }

            @Override
            public void onEffectIdsLoaded(int[] ret) {
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    if (workspace != null) {
                        workspace.setTransitionTypeMapTbl(ret);
                    }
                }
            }

            @Override
            public void setSelectedEffect(int barrelID) {
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    if (workspace != null) {
                        workspace.previewBarrel(barrelID);
                    }
                }
            }

            @Override
            public void onItemTapped(UIView view, UIInputEvent event) {
                // stop a running workspace scroll
                if (homeScreen != null) {
                    LFWorkspace workspace = homeScreen.getWorkspace();
                    if (workspace != null) {
                        if (workspace.isMoving()) {
                            workspace.onTouchCancelled(view, event);
                        }
                    }
                }
            }

            @Override
            public int[] getScreenSize() {
                return callback != null ? callback.getScreenSize() : new int[] {
                        480, 800
                };
            }

            @Override
            public void runOnLayout(Runnable callback) {
                if (screenState == SCREEN_STATE_CONFIG_CENTER) {
                    startConfigCenterClose(-1);
                    closeConfigCenterWithCallback(-1, callback);
                }
            }
        };
    }
    
    /**
     * Calls the platform's status bar service by reflection. Up to API 16 it uses expand, and
     * later expandNotificationsPanel. Any lookup or invocation failure is printed and otherwise
     * ignored.
     */
    public void expandStatusBar() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        try {
            Object service = ((Context) Gdx.cntx.getApplicationContext())
                    .getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
            if (service != null) {
                Method expand;
                if (currentApiVersion <= 16)
                    expand = statusbarManager.getMethod("expand");
                else
                    expand = statusbarManager.getMethod("expandNotificationsPanel");
                expand.setAccessible(true);
                expand.invoke(service);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Widget Drawer manipulations
    public void openWidgetDrawer() {
        if (screenState != SCREEN_STATE_NORMAL)
            return; // only allow to open widget drawer in normal state
        startWidgetDrawerOpen(1);
        finishWidgetDrawerOpen(1);
    }

    public void closeWidgetDrawer() {
        if (screenState != SCREEN_STATE_WIDGET_DRAWER)
            return; // only close the widget drawer while it is open
        startWidgetDrawerClose(-1);
        finishWidgetDrawerClose(-1);
    }
    /**
     * Every return to normal clears the wallpaper through the host. The opening paths reset the
     * wallpaper before showing a panel.
     */
    public void setScreenState(int screenId) {
        this.screenState = screenId;
        if (screenState == SCREEN_STATE_NORMAL) {
            this.callback.clearWallpaper();
        }
    }
    public void dismissWidgetDrawer() {
        // Closes through the drawer's snap path instead of the drag-close path. It sets normal
        // state even when snapTo did not report consuming.
        if (screenState != SCREEN_STATE_WIDGET_DRAWER)
            return; // only dismiss the widget drawer while it is open
        dismissWidgetDrawerAnim(-1);
        setScreenState(SCREEN_STATE_NORMAL);
    }
    /**
     * Only direction 1 opens the drawer. The drag distance becomes the drawer height, so scroll
     * values are measured against it.
     */
    private void startWidgetDrawerOpen(int direct) {
        switch (direct) {
            case 1:
                if (this.callback != null) {
                    this.callback.resetWallpaper();
                }
                if (halfDrawerView != null && scrollDragLayer != null) {
                    scrollDragLayer.setDragDistance(halfDrawerView.getHeight());
                }
                if (halfDrawerView != null) {
                    this.halfDrawerView.jumpTo(direct);
                }
                if (homeScreenView != null) {
                    homeScreenView.startHalfDrawer(direct);
                }
                break;
        }
    }
    private void finishWidgetDrawerOpen(int direct) {
        switch (direct) {
            case 1:
                // Both calls run before the check, so the drawer and the home screen each settle.
                // Either one reporting true enters the drawer state. The drag distance is reset in
                // every case.
                boolean settleDrag = halfDrawerView.settleDrag(direct);
                boolean pHomeScreenConsume = homeScreenView.completeHalfDrawer(direct);
                if (pHomeScreenConsume || settleDrag) {
                    this.setScreenState(SCREEN_STATE_WIDGET_DRAWER);
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }
    /**
     * Only -1 closes. It sets the drag distance to the drawer height and begins moving the drawer
     * and home screen back.
     */
    private void startWidgetDrawerClose(int direct) {
        switch (direct) {
            case -1:
                scrollDragLayer.setDragDistance(halfDrawerView.getHeight());
                this.halfDrawerView.jumpTo(direct);
                this.homeScreenView.startHalfDrawer(direct);
                break;
        }
    }
    private void progressWidgetDrawerClose(int direct, float value) {
        switch (direct) {
            case -1:
                homeScreenView.updateHalfDrawer(direct, value);
                halfDrawerView.dragTo(direct, value);
                break;
        }
    }
    private void finishWidgetDrawerClose(int direct) {
        switch (direct) {
            case -1:
                // The home screen is always completed, but normal state is set only when the
                // drawer reports it settled closed.
                boolean drawerConsume = halfDrawerView.settleDrag(direct);
                homeScreenView.completeHalfDrawer(direct);
                if (drawerConsume) {
                    setScreenState(SCREEN_STATE_NORMAL);
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }
    private void dismissWidgetDrawerAnim(int direct) {
        switch (direct) {
            case -1:
                boolean drawerConsume = halfDrawerView.snapTo(direct);
                homeScreenView.endHalfDrawer(direct);
                if (drawerConsume) {
                    setScreenState(SCREEN_STATE_NORMAL);
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }
    private void resolveWidgetDrawerSwipe(int direct) {
        switch (direct) {
            case -1:
                // endDrag true keeps the drawer open and passes -1 to cancelHalfDrawer. False
                // passes 1 and returns to normal.
                final boolean consume = halfDrawerView.endDrag(direct);
                homeScreenView.cancelHalfDrawer(consume ? -1 : 1);
                if (consume) {
                    setScreenState(SCREEN_STATE_WIDGET_DRAWER);
                } else {
                    setScreenState(SCREEN_STATE_NORMAL);
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }

    // ConfigCenter manipulations
    public void openConfigCenter() {
        // Start and finish run back to back with direction 1, so the panel opens fully in one
        // call.
        if (screenState != SCREEN_STATE_NORMAL) {
            return; // only allow to open config center normal state
        }
        onConfigCenterSwipe(1);
        finishConfigCenterOpen(1);
    }
    public void closeConfigCenter() {
        // Runs the -1 start and finish phases together, through closeConfigCenterWithCallback with
        // no runnable.
        if (screenState != SCREEN_STATE_CONFIG_CENTER) {
            return; // only close the config center while it is open
        }
        startConfigCenterClose(-1);
        finishConfigCenterClose(-1);
    }

    private void onConfigCenterSwipe(int direct) {
        // Direction -1 pulls down the system status bar instead, unless a folder is open.
        // Direction 1 resets the wallpaper, sets the drag distance to the panel height and shows
        // the panel.
        switch (direct) {
            case -1:
                // only expand systembar, when folderholder not open.
                if (!isFolderHolderOpen2()) {
                    expandStatusBar();
                }
                break;
            case 1:
                if (configCenter != null) {
                    this.callback.resetWallpaper();
                    scrollDragLayer.setDragDistance(configCenter.getHeight());
                    configCenter.showFromDirection(direct);
                }
                break;
        }
    }
    private void progressConfigCenter(int direct, float value) {
        switch (direct) {
            case 1:
                if (configCenter != null) {
                    configCenter.slideByDirection(direct, value);
                }
                break;
        }
    }
    private void finishConfigCenterOpen(int direct) {
        switch (direct) {
            case 1:
                if (configCenter != null) {
                    // dismissFromDirection with direction 1 and no runnable reports whether the
                    // panel settled open. Only then does the state change and the SDK receive an
                    // action code.
                    boolean comsume = configCenter.dismissFromDirection(direct, null);
                    if (comsume) {
                        setScreenState(SCREEN_STATE_CONFIG_CENTER);

                        Context context = (Context) com.badlogic.gdx.Gdx.cntx
                                .getApplicationContext();
                        NQSDKLiveAdapter.onAction(context, 0,
                                "2004", null, 0, null);
                    }
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }
    private void resolveConfigCenterOpen(int direct) {
        switch (direct) {
            case 1:
                // State follows tryHideFromDirection. True leaves the config center open, and
                // false returns to normal.
                boolean comsume = configCenter.tryHideFromDirection(direct);
                if (comsume) {
                    setScreenState(SCREEN_STATE_CONFIG_CENTER);
                } else {
                    setScreenState(SCREEN_STATE_NORMAL);
                }
                break;
        }
        scrollDragLayer.resetDragDistance();
    }
    private void startConfigCenterClose(int direct) {
        switch (direct) {
            case -1:
                if (configCenter != null) {
                    scrollDragLayer.setDragDistance(configCenter.getHeight());
                    configCenter.showFromDirection(direct);
                }
                break;
        }
    }
    private void progressConfigCenterClose(int direct, float value) {
        switch (direct) {
            case -1:
                if (configCenter != null) {
                    configCenter.slideByDirection(direct, value);
                }
                break;
        }
    }
    private void finishConfigCenterClose(int direct) {
        final Runnable action = null;
        closeConfigCenterWithCallback(direct, action);
    }

    /**
     * dismissFromDirection receives the runnable. Normal state is set only when it reports the
     * panel consumed the close.
     */
    private void closeConfigCenterWithCallback(int direct, final Runnable action) {
        switch (direct) {
            case -1:
                if (configCenter != null) {
                    boolean consume = configCenter.dismissFromDirection(direct, action);
                    if (consume) {
                        setScreenState(SCREEN_STATE_NORMAL);
                    }
                }
                break;
        }
    }
    private void resolveConfigCenterClose(int direct) {
        switch (direct) {
            case -1:
                boolean comsume = configCenter.tryHideFromDirection(direct);
                if (comsume) {
                    setScreenState(SCREEN_STATE_CONFIG_CENTER);
                } else {
                    setScreenState(SCREEN_STATE_NORMAL);
                }
                break;
        }
    }

    /**
     * -2 until the first weather update arrives, then the latest result of getWeatherType.
     */
    private int weatherIndex = -2;

    /**
     * Turns one provider or resolve entry into a drawer item, unless an item with the same key
     * already exists. isChanged puts new items at the front instead of the end.
     */
    private void addPendingItem(Context context, IconCache iconcache,
            Object widgetObject, ArrayList<ComponentItemInfo> allShortcutAndWidgetsList,
            boolean isChanged) {
        String title;
        if (widgetObject instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo appWidgetProviderInfo = (AppWidgetProviderInfo) widgetObject;
            // Widget providers are added only when the show-all-widgets setting is on. The key is
            // the provider component's string.
            if (context != null && LFUtils.isNeedShowAllWidget(context)) {
                title = appWidgetProviderInfo.provider.toString();
                boolean find = false;
                for (ComponentItemInfo allPendingAddItemInfo : allShortcutAndWidgetsList) {
                    if (allPendingAddItemInfo instanceof WidgetProviderItemInfo) {
                        String addWidgetKey = ((WidgetProviderItemInfo) allPendingAddItemInfo).providerInfo.provider
                                .toString();
                        if (addWidgetKey.equals(title)) {
                            find = true;
                        }
                    }
                }
                if (!find) {
                    int[] span = LFAndroidWidgetUtils.getSpanForWidget(context,
                            appWidgetProviderInfo.provider, appWidgetProviderInfo.minWidth,
                            appWidgetProviderInfo.minHeight);
                    // A widget whose computed span has a zero width or height is not listed.
                    if (span[0] != 0 && span[1] != 0) {
                        ComponentItemInfo pengdingAddItemInfo = new WidgetProviderItemInfo(
                                appWidgetProviderInfo, span[0], span[1]);
                        pengdingAddItemInfo.key = title;
                        if (isChanged) {
                            allShortcutAndWidgetsList.add(0, pengdingAddItemInfo);
                        } else {
                            allShortcutAndWidgetsList.add(pengdingAddItemInfo);
                        }
                    }
                }
            }
        } else if (widgetObject instanceof ResolveInfo) {
            ResolveInfo resolveInfo = (ResolveInfo) widgetObject;
            // Shortcut activities are keyed as package name, a slash and activity name. New ones
            // get their label from the icon cache.
            title = resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;
            ComponentItemInfo pengdingAddItemInfo;
            boolean find = false;
            for (ComponentItemInfo allPendingAddItemInfo : allShortcutAndWidgetsList) {
                if (allPendingAddItemInfo instanceof ResolveShortcutItemInfo) {
                    ActivityInfo activityInfo = ((ResolveShortcutItemInfo) allPendingAddItemInfo).resolveInfo.activityInfo;
                    String activityInfoKey = activityInfo.packageName + "/" + activityInfo.name;
                    if (activityInfoKey.equals(title)) {
                        find = true;
                    }
                }
            }
            if (!find) {
                pengdingAddItemInfo = new ResolveShortcutItemInfo(resolveInfo,
                        iconcache.getLabel(resolveInfo));
                pengdingAddItemInfo.key = title;
                if (isChanged) {
                    allShortcutAndWidgetsList.add(0, pengdingAddItemInfo);
                } else {
                    allShortcutAndWidgetsList.add(pengdingAddItemInfo);
                }
            }
        }
    }

    /**
     * Stores the inset in oldBottom and passes it on. An open drawer is dismissed first, then the
     * home screen, config center, drawer, attached folder holder and menu decoration receive the
     * offset. The null checks let it run before loading has created every panel.
     */
    protected void checkHeight2(float bottom) {
        Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "1,"
                + "mOldBottom:" + oldBottom);
        Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "2,"
                + "mOldBottom:" + oldBottom);
        oldBottom = bottom;
        Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "3,"
                + "mOldBottom:" + oldBottom);
        if (homeScreen != null) {
            Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "4,"
                    + "mOldBottom:" + oldBottom);
            if (screenState == SCREEN_STATE_WIDGET_DRAWER) {
                // close widget drawer
                dismissWidgetDrawer();
            }
            homeScreen.checkHeight(oldBottom);
        }
        if (configCenter != null) {
            Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "5,"
                    + "mOldBottom:" + oldBottom);
            configCenter.setBottomOffset(oldBottom);
        }
        if (halfDrawerView != null) {
            Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "6,"
                    + "mOldBottom:" + oldBottom);
            halfDrawerView.setBottomOffset(oldBottom);
        }
        if (folderHolder != null) {

            Logger.logInfo("jdoe", "LiveMainScene," + "checkHeight()," + "7,"
                    + "mOldBottom:" + oldBottom);
            if (folderHolder.getParentNode() != null) {
                folderHolder.applyRockRotation(oldBottom);
            }
        }

        if (appMenu != null) {
            DecorationLayout decorationDialog = appMenu.getDecorationMenu();
            if (decorationDialog != null) {
                decorationDialog.setTargetOffset(oldBottom);
            }
        }
    }

    /**
     * Folder state is taken to be the same as the holder being attached.
     */
    @Override
    public boolean isFolderOpen2() {
        return isFolderHolderOpen2();
    }
}
