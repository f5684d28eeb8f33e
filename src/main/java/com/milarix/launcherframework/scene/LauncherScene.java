/*
 * Abstract base scene of the launcher's UI tree. Its constructor builds the root view, drag layer,
 * dialog window, home screen, drawer and loading view through overridable create/attach hooks,
 * then registers for keypad input and captures gestures on the root. Loader callbacks from the
 * launcher model arrive through the LauncherCallbacks methods; most of them prepare or copy their
 * data on the calling thread and pass the UI change to context.postRunnable, where the shared
 * lists are swapped and the home screen or drawer is rebound. Folder state lives in the static
 * folderInfoMap, which the folder load callback and the folder helpers fill and dispose() clears.
 * Subclasses supply the home screen, the three callbacks, start2 and the zoom actions.
 */
package com.milarix.launcherframework.scene;

import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.IBinder;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.Launcher;
import com.android.launcher.sdk10.LauncherModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.math.Vector2;
import com.milarix.doubulelock.LiveNewFeatureActivity;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.config.TopAppsManager;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.notification.KeyedNotifier;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.utils.LFAndroidWidgetUtils;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.drawer.LFDrawerScreen;
import com.milarix.launcherframework.views.folder.FolderAnimationListener;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.homescreen.LFHomeScreen;
import com.milarix.launcherframework.views.homescreen.LFHomeScreenCallback;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.layer.LFViewLayerManager;
import com.milarix.launcherframework.views.welcome.WelcomeAnimationListener;
import com.milarix.launcherframework.views.welcome.WelcomeView;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.window.LFWindowNotification;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.launcher.LauncherCallbacks;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UIKeypadListener;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIScene;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 主场景
 */
public abstract class LauncherScene extends UIScene implements LauncherCallbacks,
        FolderAnimationListener, UIGestureListener, UIKeypadListener {

    /**
     * Cleared when the welcome view is shown and set as soon as onLoaderFinished runs.
     */
    protected boolean touchBlocked = false;

    /**
     * Becomes true on the render thread once onWorkspaceLoaded has finished applying the theme,
     * just before start2 runs.
     */
    protected boolean themeApplied = false;

    protected boolean dataLoaded = false;

    /**
     * Widget providers and shortcut activities offered by the drawer. Updaters never edit this
     * list in place on the calling thread. They work on a copy and replace its contents inside a
     * posted runnable, so the field is only mutated on the render thread.
     */
    protected ArrayList<ComponentItemInfo> widgetsAndShortcuts = new ArrayList<ComponentItemInfo>(10);
    /**
     * Resolved widget entries built by collectLqWidget, replaced wholesale in the same
     * copy-then-swap way by onShortcutsChanged.
     */
    protected ArrayList<ResolvedWidgetItemInfo> lqWidgets = new ArrayList<ResolvedWidgetItemInfo>(10);

    /**
     * Items already bound into the drawer. Incoming lists are filtered with removeAll against it
     * so the same item is not bound twice, and new items are appended after binding.
     */
    protected ArrayList<ItemInfo> allApps = new ArrayList<ItemInfo>(10);

    /**
     * App widgets already given to the home screen by onAppWidgetAdded; contains() on it skips a
     * repeat of the same item.
     */
    protected ArrayList<ItemInfo> boundAppWidgets = new ArrayList<ItemInfo>(10);

    /**
     * Items already handed to onBindNativeAppsWidget; onAppsBound drops these from each new batch
     * before binding.
     */
    protected ArrayList<ItemInfo> nativeAppWidgets = new ArrayList<ItemInfo>(10);

    protected ArrayList<ItemInfo> pendingItems = new ArrayList<ItemInfo>(10);

    /**
     * Host of the scene: it supplies the window token, the icon cache and wallpaper clearing, and
     * is released in dispose. Several callbacks return early while it is null.
     */
    protected SceneHost callback;
    protected WallpaperController wallpaperController;

    protected LFHomeScreenCallback homeCallback;
    protected LFFolderCallback folderCallback;
    protected LFAppWidgetCallback appWidgetCallback;
    protected LFTextFactory textFactory;

    protected WelcomeView welcomeView;
    protected UIView root;
    private UIView dialogWindow;
    protected UIDragLayer dragLayer;
    protected LFHomeScreen homeScreen;
    protected LFDrawerScreen drawerScreen;

    protected UINode loadingView;
    /**
     * Folder infos keyed by folder id. The map is static, so every scene instance reads and writes
     * the same one. onFoldersLoaded replaces its contents, addFolderIcon and deleteFolder add and
     * remove single entries, and dispose clears it.
     */
    public static HashMap<Long, FolderInfo> folderInfoMap = new HashMap<Long, FolderInfo>(1);

    /**
     * Sprite scaled by the folder open/close animation callbacks; its texture is disposed together
     * with the scene.
     */
    protected UISprite folderIconSprite;
    /**
     * Origin of folderIconSprite before an open animation moved it, restored when the open fails
     * or the close finishes.
     */
    protected float savedOriginX;
    protected float savedOriginY;
    /**
     * Scale at the start of a close animation; the close update shrinks from this value.
     */
    private float savedFolderScale;
    protected float touchSlopX;
    protected float touchSlopY;

    protected int iconSize;
    protected int iconTextSize;
    private long lastZoomTime;
    /**
     * Minimum pinch distance change, in pixels once the constructor scales it by display density;
     * for example, density 2.75 gives (int) 13.75 = 13.
     */
    private int zoomThreshold=5;

    /**
     * Time of the last bind start, set at construction and when the folder batch of onAppsAdded is
     * bound.
     */
    private long lastBindTime = 0;
    /** Seconds after which the last item that onAppsAdded staggered is bound. */
    protected float lastBindDelay;

    // Shows or hides the dialog content posted through LFWindowNotification
    private UINotificationListener dialogListener = new UINotificationListener() {
        // Expects a HashMap with "window_state" (Boolean). When that is true, the map must also
        // hold "window_width" and "window_height" (Float) and "content_view" (UINode). Any other
        // object is ignored, and a missing key unboxes null and throws.
        @Override
        public void onReceive(Object userObject) {
            if (userObject instanceof HashMap) {
                HashMap<String, Object> map = (HashMap<String, Object>) userObject;
                boolean showDialog = (Boolean) map.get("window_state");
                if (showDialog) {
                    float width = (Float) map.get("window_width");
                    float height = (Float) map.get("window_height");
                    UINode contentView = (UINode) map.get("content_view");
                    // The content is named "dialog" too, but the check below looks directly under
                    // root, where only the window (named "dialog" in createDialogWindow) is added.
                    contentView.setName("dialog");
                    // A dialog that is already attached is left as it is: a second show request
                    // while one is showing changes nothing, and its content is not used.
                    if (root.getChildByName("dialog") == null) {
                        dialogWindow.removeAllChildren();
                        dialogWindow.addChild(contentView);
                        dialogWindow.setSize(width, height);
                        // Placed at the scene centre; createDialogWindow turned off
                        // ignoreAnchorPointForPosition, so this position is measured at the
                        // window's anchor point rather than its corner.
                        dialogWindow.setPosition(LauncherScene.this.getWidth() / 2.0f,
                                LauncherScene.this.getHeight() / 2.0f);
                        // The hook runs before the window is attached to root, so subclasses see
                        // the content while it is still detached.
                        onDialogContentShown(contentView);
                        // Added at the dialog layer of LFViewLayerManager, which orders it among
                        // root's other layered children.
                        root.addChild(dialogWindow, LFViewLayerManager.VIEW_TYPE_WINDOW_DIALOG);
                    }
                } else if (root.getChildByName("dialog") != null) {
                    dialogWindow.removeAllChildren();
                    dialogWindow.setSize(0.0f, 0.0f);
                    onDialogHidden();
                    root.removeChild(dialogWindow);
                }
            }
        }
    };

    private int orientation;

    /**
     * Order matters here: root must exist before attachDragLayer adds to it, and the drag layer
     * must exist before the home screen, drawer and loading view are attached to it. The
     * overridable create methods run inside this superclass constructor, so a subclass's own field
     * initializers have not yet run when they are called. The constructor throws when Gdx.cntx is
     * null because the context is needed for density, config and resources.
     */
    protected LauncherScene(SceneHost sceneCallback) {
        LFUtils.printMemory("LauncherScene create");
        lastBindTime =System.currentTimeMillis();
        if(Gdx.cntx==null){
            throw new RuntimeException("Gdx.cntx must be not null when init launcher scene");
        }
        wallpaperController = WallpaperController.getInstance();
        Context ctx = (Context) Gdx.cntx.getApplicationContext();
        if (ctx != null) {
            LFUtils.initIsQCOM(ctx);
            // Scales the base threshold of 5 by density once; it is not rescaled on later resizes.
            zoomThreshold=(int) (zoomThreshold*ctx.getResources().getDisplayMetrics().density);
        }
        LFUtils.printMemory("initIsQCOM");
        callback = sceneCallback;
        homeCallback = createHomeScreenCallback();
        folderCallback = createFolderCallback();
        appWidgetCallback = createAppWidgetCallback();
        initIconSize();
        textFactory = createTextFactory();
        LFUtils.printMemory("mTextFactory");
        // The welcome view is created and shown only on the first run, and the flag is cleared
        // right away so later launches skip it. It is added to the scene before root exists, at
        // the highest z-order.
        if (LauncherConfig.isFirstRunShow(ctx)) {
            welcomeView = createWelcomeView();
            showWelcome();
            LauncherConfig.setFirstRunShow(ctx, false);
        }
        root = createRootView(this);
        attachRoot();
        LFUtils.printMemory("mRoot");
        dragLayer = createDragLayer();
        attachDragLayer();
        LFUtils.printMemory("mDragLayer");
        dialogWindow = createDialogWindow();
        attachDialogListener();
        LFUtils.printMemory("mDialogWindow");
        homeScreen = createHomeScreen();
        attachHomeScreen();
        LFUtils.printMemory("mHomeScreen");
        drawerScreen = createDrawerScreen();
        attachDrawerScreen();
        LFUtils.printMemory("mDrawerScreen");
        loadingView = createLoadingView();
        attachLoadingView();
        LFUtils.printMemory("mHomeScreenLoadingView");
        // The base refreshWallpaper does nothing; a subclass override runs here after all views
        // exist.
        refreshWallpaper();
        LFUtils.printMemory("UIStage.getInstance()");
        // Keypad events go to this scene's keypad listener methods, and gestures on root are
        // captured by the gesture methods below.
        UIStage.getInstance().getKeypadDispatcher().addListener(this);
        LFUtils.printMemory("mRoot");
        root.setOnGestureCaptureListener(this);
        LFUtils.printMemory("mLockReceiver");
        // Saved here and read again in resize.
        orientation = LFScreenOrientaionUtils.getOrientation();
        LFUtils.printMemory("LauncherScene completed");
    }

    /**
     * The base returns null; subclasses may return their topmost node.
     */
    public UINode getTopNode() {
        return null;
    }

    public LFHomeScreen getHomeScreen2() {
        return homeScreen;
    }

    /**
     * Only direct children of the drag layer are checked, in child order, and the first IFolder
     * whose info reports opened is returned. A folder view nested elsewhere is not found. Returns
     * null when there is no drag layer, for example after dispose.
     */
    public IFolder findOpenFolder() {
        if (dragLayer != null) {
            ArrayList<UINode> children = dragLayer.getChildren();
            int count = children.size();

            for (int i = 0; i < count; i++) {
                UINode node = children.get(i);

                if (node instanceof IFolder) {
                    IFolder folder = (IFolder) node;
                    if (folder.getItemInfo().isOpened()) {
                        return folder;
                    }
                }
            }
        }

        return null;
    }

    /**
     * findOpenFolder already filters on isOpened, so this is true exactly when it finds a folder.
     */
    public boolean isFolderOpen2() {
        IFolder folder = findOpenFolder();

        return folder != null && folder.getItemInfo().isOpened();
    }

    public UIDragLayer getDragLayer2(){
        return dragLayer;
    }

    protected LFTextFactory createTextFactory() {
        return new LFTextFactory();
    }

    /**
     * Notifies the wallpaper controller with the host's window token, or with null when there is
     * no host, then runs the refreshWallpaper hook.
     */
    @Override
    public void onDestroy() {
        IBinder window = null;
        if(callback != null) {
            window = callback.getWindowToken();
        }
        WallpaperController.getInstance().onWallpaperChanged(window);
        refreshWallpaper();
    }

    /**
     * The touch and gesture callbacks from here through onPinch do nothing at this level, and
     * onLongPress does not consume the event; subclasses override what they need.
     */
    @Override
    public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {

    }

    @Override
    public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {

    }

    @Override
    public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {

    }

    @Override
    public void onTouchCancelled(UIInputEvent event, int pointer, int button) {

    }

    @Override
    public void onTap(UIInputEvent event, float x, float y, int count, int button) {

    }

    @Override
    public boolean onLongPress(UIInputEvent event, float x, float y) {
        return false;
    }

    @Override
    public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {

    }

    @Override
    public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY) {

    }


    @Override
    public void onPinch(UIInputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {

    }

    /**
     * Runs on the caller's thread and only sorts the items; all binding is posted or scheduled.
     * Each item goes to one of five groups: LQWidgetInfo items, FolderInfo items, desktop items on
     * the current page, desktop items on other pages, and hotseat items. Items in any other
     * container are not bound.
     */
    @Override
    public void onAppsAdded(AndroidApplication context, final ArrayList<ItemInfo> apps) {
        // This block runs only while the first empty-folder cleanup is not done, or while the
        // stored version code equals -999. In that case, the first shortcut whose reflectName
        // equals the fixed name is handed to TopAppsManager without a view and removed from apps,
        // so it is never bound to the workspace. The break means at most one is removed.
        if (!LauncherConfig.isFirstDeleteEmptyFolderDone(context)||LauncherConfig.getAppVersionCode(context)==-999) {
            Iterator<ItemInfo> iterator = apps.iterator();
            while (iterator.hasNext()){
                ItemInfo itemInfo = iterator.next();
                if(itemInfo instanceof ShortcutItemInfo){
                    ShortcutItemInfo shortcutInfo= (ShortcutItemInfo) itemInfo;
                    if(shortcutInfo.reflectName!=null&&shortcutInfo.reflectName.equals("qbyymi")){
                        TopAppsManager.getInstance().putItemView(shortcutInfo,null);
                        iterator.remove();
                        break;
                    }
                }
            }
        }
        ArrayList<ItemInfo> workspaceItems = new ArrayList<>();
        ArrayList<ItemInfo> hotseatItems = new ArrayList<>();
        ArrayList<ItemInfo> workspaceItemsInCurrentPage = new ArrayList<>();
        ArrayList<ItemInfo> folders = new ArrayList<>();
        ArrayList<ItemInfo> widgets = new ArrayList<>();
        // The page shown now counts as the current page; the configured default screen is used
        // only when no workspace exists yet.
        int homeScreenIndex = LauncherConfig.getDefaultScreen(context);
        if(homeScreen!=null&&homeScreen.getWorkspace()!=null){
            homeScreenIndex= homeScreen.getWorkspace().getCurrentPage();
        }

        for(int i =0, size = apps.size();i<size;i++){
            ItemInfo item = apps.get(i);
            if(item instanceof LQWidgetInfo){
                widgets.add(item);
            }else if(item instanceof FolderInfo){
                folders.add(item);
            }else {
                // -100: desktop, -101: hotseat
                if(item.container==-100L){
                    // Desktop items are split by page, so the visible page is bound in one posted
                    // batch and the other pages are spread over timer ticks.
                    if(item.screen==homeScreenIndex){
                        workspaceItemsInCurrentPage.add(item);
                    }else{
                        workspaceItems.add(item);
                    }
                }else if(item.container==-101L){
                    hotseatItems.add(item);
                }
            }
        }

        // The three posted runnables run in post order on the render thread: folders, then the
        // hotseat, then the visible page. Each one checks isDisposed because the scene may be
        // disposed before it runs, which leaves homeScreen null.
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(!isDisposed()) {
                    lastBindTime = System.currentTimeMillis();
                    homeScreen.onBindItemInWorkspace(folders);
                }
            }

        });
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(!isDisposed()) {
                    homeScreen.onBindItemInHotseat(hotseatItems);
                }
            }

        });
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                // The loop stops as soon as the scene is disposed partway through the batch.
                for(int i =0, size = workspaceItemsInCurrentPage.size();i<size && !isDisposed();i++){
                    ItemInfo workspaceItem = workspaceItemsInCurrentPage.get(i);
                    homeScreen.onBindItemInWorkspace(workspaceItem);
                }
            }

        });

        // Off-page items are staggered 0.02 s apart, so the fifth item (i = 4) waits 0.08 s.
        for(int i =0, size = workspaceItems.size();i<size;i++){
            final ItemInfo item = workspaceItems.get(i);
            float delayTime = 0.02f*i;
                scheduleOnce(new UITimerTask() {
                    public void run(Object userData, float time) {
                        homeScreen.onBindItemInWorkspace(item);
                    }
                }, delayTime);
        }
        // Widgets are staggered more widely, 0.1 s apart, so the third widget (i = 2) waits 0.2 s.
        for(int i =0, size = widgets.size();i<size;i++){
            final ItemInfo item = widgets.get(i);
            float delayTime = 0.1f*i;
            scheduleOnce(new UITimerTask() {
                public void run(Object userData, float time) {
                    homeScreen.onBindItemInWorkspace(item);
                }
            }, delayTime);
        }
        // The later of the two stagger spans; for example, 10 off-page items and 3 widgets give
        // max(0.2, 0.3) = 0.3 s, and no items at all give 0.
        lastBindDelay = Math.max(0.02f * workspaceItems.size(), 0.1f * widgets.size());

    }

    @Override
    public void onZoom(UIInputEvent event, float initialDistance, float distance) {
        // Pinches are ignored while a drag is in progress; otherwise other touch targets lose
        // focus to the root's gesture listener.
        if(!dragLayer.isDragging()){
            root.cancelOtherTouchFocus(root.getOnGestureCaptureListener());
            // One-second cooldown: a zoom fires only if lastZoomTime is more than 1000 ms ago.
            // lastZoomTime starts at 0, so the first pinch always passes this test.
            if(System.currentTimeMillis()-1000>lastZoomTime){
                // Spreading beyond the threshold zooms in, and pinching in by more than the
                // threshold zooms out. The two tests exclude each other, so one event triggers at
                // most one action. With a threshold of 13, going from 200 to 220 px zooms in,
                // while 200 to 210 does nothing. The results of onZoomIn and onZoomOut are not
                // used.
                if (distance > initialDistance&&distance-initialDistance>zoomThreshold) {
                    lastZoomTime = System.currentTimeMillis();
                    if (onZoomIn()) {
                    }
                }
                if (distance < initialDistance&&initialDistance - distance>zoomThreshold) {
                    lastZoomTime = System.currentTimeMillis();
                    if (onZoomOut()) {
                    }
                }
            } else if(System.currentTimeMillis()-lastZoomTime<1000*60){
                //快速多次使用PinchZoom防止重复进入
                lastZoomTime = System.currentTimeMillis();
            }
        }
    }


    /**
     * Performs the spread action; onZoom ignores the returned flag.
     */
    protected abstract boolean onZoomIn();

    protected abstract boolean onZoomOut();


    @Override
    public void onAppsLoaded(AndroidApplication context) {
        context.postRunnable(new Runnable() {
            @Override
            public void run() {

                if (homeScreen != null) {
                    homeScreen.onStartBinding();
                }

            }
        });
    }

    @Override
    public void onFoldersLoaded(AndroidApplication context, final HashMap<Long, FolderInfo> folders) {
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(!isDisposed()) {
                    folderInfoMap.clear();
                    LauncherScene.folderInfoMap.putAll(folders);
                }
            }
        });
    }

    @Override
    public void onWorkspaceLoaded(final AndroidApplication context) {

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if(!isDisposed()) {
                    themeApplied = true;
                    EFResourceManager.getInstance().finishApplyTheme();
                    if(LauncherConfig.isShowNewFeature(context)){
                        context.startActivity(new Intent(context,LiveNewFeatureActivity.class));
                    }
                    start2();
                }
            }
        });

    }

    @Override
    public void onAppWidgetAdded(AndroidApplication context, final AppWidgetItemInfo item) {
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (!isDisposed()&&!boundAppWidgets.contains(item)) {
                    homeScreen.onBindAppWidget(item);
                    boundAppWidgets.add(item);
                }
            }
        });
    }

    @Override
    public void onItemsRemoved(AndroidApplication context, final ArrayList<ItemInfo> apps) {
        if (isDisposed() || callback == null || Gdx.cntx == null) {
            return;
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                apps.removeAll(allApps);
                for (ItemInfo itemInfo : apps) {
                    if (itemInfo instanceof ApplicationInfo2) {
                        ApplicationInfo2 app = (ApplicationInfo2) itemInfo;
                        // -200: drawer
                        app.container = -200L;
                    }
                }

                if (drawerScreen != null) {
                    drawerScreen.onBindAllApplications(apps);
                }

                allApps.addAll(apps);
            }
        });
    }

    @Override
    public void onAppsRemoved(AndroidApplication context, final ArrayList<ItemInfo> apps,
                              final boolean installed) {
        if (isDisposed()) {
            return;
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                apps.removeAll(allApps);

                if (apps.size() > 0) {
                    if (drawerScreen != null) {
                        drawerScreen.onBindAppsAdded(apps, installed);
                        refreshDrawer();
                    }

                    allApps.addAll(apps);
                }
            }
        });
    }

    @Override
    public void onAppsReloaded(AndroidApplication context, final ArrayList<ItemInfo> apps) {
        if (isDisposed()) {
            return;
        }
        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                for (int i = 0, size = apps.size(); i < size; i++) {
                    ItemInfo item = apps.get(i);
                    if (item instanceof ApplicationInfo2) {
                        ApplicationInfo2 app = (ApplicationInfo2) item;
                        Intent intent = app.intent;
                        LFUtils.toIntentString(intent);
                        ComponentName cn = app.getComponentName();
                        if (cn != null) {
                            KeyedNotifier.postUpdateNotification(cn.toString());
                        }
                    }

                }

            }

        });

    }

    @Override
    public void onPackagesChanged(AndroidApplication context, final ArrayList<String> packageNames,
                                  final ArrayList<ItemInfo> appInfos, final boolean permanent) {
        if (isDisposed()) {
            return;
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (homeScreen != null) {
                    homeScreen.onBindComponentsRemoved(packageNames, appInfos, permanent);
                }

                if (drawerScreen != null) {
                    drawerScreen.onBindComponentsRemoved(packageNames, appInfos, permanent);
                    refreshDrawer();
                }
            }

        });

    }

    @Override
    public void onWidgetsUpdated(AndroidApplication context, final ArrayList<Object> widgets) {
        if (isDisposed() || callback == null || Gdx.cntx == null) {
            return;
        }

        Context ctx = (Context) Gdx.cntx.getApplicationContext();
        final ArrayList<ComponentItemInfo> widgetsAndShortcut =
                new ArrayList<ComponentItemInfo>(widgetsAndShortcuts);
        // The host's launcher API serves as the icon cache that labels shortcut entries.
        final IconCache iconCache = callback.getLauncherApi();
        for (Object widget : widgets) {
            collectPendingItem(ctx, iconCache, widget, widgetsAndShortcut);
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                widgetsAndShortcuts.clear();
                widgetsAndShortcuts.addAll(widgetsAndShortcut);

                if (drawerScreen != null) {
                    drawerScreen.onBindAppWidgets(widgetsAndShortcut);
                }
            }
        });
    }

    @Override
    public void onShortcutsChanged(AndroidApplication context, ArrayList<Object> widgets) {
        if (callback == null || Gdx.cntx == null) {
            return;
        }

        Context ctx = (Context) Gdx.cntx.getApplicationContext();
        final ArrayList<ResolvedWidgetItemInfo> lqWidgetList =
                new ArrayList<ResolvedWidgetItemInfo>(lqWidgets);
        final IconCache iconCache = callback.getLauncherApi();
        for (Object widget : widgets) {
            collectLqWidget(ctx, iconCache, widget, lqWidgetList);
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                lqWidgets.clear();
                lqWidgets.addAll(lqWidgetList);

                if (drawerScreen != null) {
                }
            }
        });
    }

    @Override
    public void onAppsBound(AndroidApplication context, final ArrayList<ItemInfo> appWidgets) {
        context.postRunnable(new Runnable() {
            @Override
            public void run() {

                if (!isDisposed()) {
                    appWidgets.removeAll(nativeAppWidgets);

                    if (appWidgets.size() > 0) {
                        homeScreen.onBindNativeAppsWidget(appWidgets);
                        nativeAppWidgets.addAll(appWidgets);
                    }
                }
            }
        });
    }

    @Override
    public void onDragStateChanged(AndroidApplication context, final ArrayList<Object> items) {
        if (isDisposed() || callback == null || Gdx.cntx == null) {
            return;
        }

        Context ctx = (Context) Gdx.cntx.getApplicationContext();
        final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos =
                new ArrayList<ComponentItemInfo>(widgetsAndShortcuts);
        final IconCache iconcache = callback.getLauncherApi();

        for (Object item : items) {
            collectPendingItem(ctx, iconcache, item, widgetsAndShortcutsItemInfos);
        }
        try {
            Collections.sort(widgetsAndShortcutsItemInfos, new LauncherModel.LabelComparator());
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                widgetsAndShortcuts.clear();
                widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);

                if (drawerScreen != null) {
                    drawerScreen.onBindAppWidgets(widgetsAndShortcutsItemInfos);
                }
            }
        });
    }

    @Override
    public void onAppsUpdated(AndroidApplication context, final ArrayList<ItemInfo> apps,
                              final ArrayList<Object> items) {
        if (isDisposed() || callback == null || Gdx.cntx == null) {
            return;
        }

        Context ctx = (Context) Gdx.cntx.getApplicationContext();
        final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos =
                new ArrayList<ComponentItemInfo>(widgetsAndShortcuts);
        final IconCache iconcache = callback.getLauncherApi();

        removeUpdatedWidgets(items, widgetsAndShortcutsItemInfos);

        for (Object item : items) {
            collectPendingItem(ctx, iconcache, item, widgetsAndShortcutsItemInfos);
        }

        // Set just before sorting. This sort has no catch around it, so an exception from the
        // comparator reaches the caller and nothing is posted.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

        Collections.sort(widgetsAndShortcutsItemInfos, new LauncherModel.LabelComparator());

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                widgetsAndShortcuts.clear();
                widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);

                if (drawerScreen != null) {
                    // Rebinds from the shared field, which by this point holds the swapped-in
                    // list.
                    drawerScreen.onBindPackagesChanged(widgetsAndShortcuts);
                    refreshDrawer();
                }
            }
        });
    }

    public void refreshDrawer() {
        if (drawerScreen != null) {
            drawerScreen.onRefreshDrawer();
        }
    }

    @Override
    public void onPackagesAdded(AndroidApplication context, final ArrayList<String> packagesList) {
        if (isDisposed()) {
            return;
        }

        final ArrayList<ComponentItemInfo> widgetsAndShortcutsItemInfos =
                new ArrayList<ComponentItemInfo>(widgetsAndShortcuts);
        boolean removeBoolean = removeWidgetsByPackage(packagesList, widgetsAndShortcutsItemInfos);

        if (removeBoolean) {
            context.postRunnable(new Runnable() {
                @Override
                public void run() {
                    widgetsAndShortcuts.clear();
                    widgetsAndShortcuts.addAll(widgetsAndShortcutsItemInfos);

                    if (drawerScreen != null) {
                        drawerScreen.onBindPackagesChanged(widgetsAndShortcuts);
                        refreshDrawer();
                    }
                }
            });
        }
    }

    @Override
    public void onOpenFolderAnimatonStart() {
        if (folderIconSprite != null) {
            savedOriginX = folderIconSprite.getOriginX();
            savedOriginY = folderIconSprite.getOriginY();

            float x = folderIconSprite.getX();
            float y = folderIconSprite.getY();

            float orginX = x + Gdx.graphics.getWidth() / 2;
            float orginY = y + Gdx.graphics.getHeight() / 2;

            folderIconSprite.setOrigin(orginX, orginY);
        }
    }

    @Override
    public void onOpenFolderAnimatonUpdate(float value) {
        if (folderIconSprite != null) {
            folderIconSprite.setScale(1.0f + 0.2f * value);
        }
    }

    @Override
    public void onOpenFolderAnimatonStop(boolean isSucceed) {
        if (folderIconSprite != null) {
            // A completed open keeps the moved origin and the 1.2 scale until the folder closes; a
            // failed open snaps straight back to scale 1 and the saved origin.
            if (isSucceed) {
                folderIconSprite.setScale(1.2f);
            } else {
                folderIconSprite.setScale(1.0f);
                folderIconSprite.setOrigin(savedOriginX, savedOriginY);
            }
        }
    }

    @Override
    public void onCloseFolderAnimatonStart() {
        if (folderIconSprite != null) {
            // Saved so the shrink starts from whatever scale the open left, which is 1.2 after a
            // completed open.
            savedFolderScale = folderIconSprite.getScale();
        }
    }

    @Override
    public void onCloseAnimatonUpdate(float value) {
        if (folderIconSprite != null) {
            // Starting from 1.2, value 0.5 gives 1.1 and value 1 gives 1.0.
            folderIconSprite.setScale(savedFolderScale - 0.2f * value);
        }
    }

    @Override
    public void onCloseAnimatonStop() {
        // Scale and origin are both reset whatever the saved scale was, so the close always ends
        // in the resting state.
        if (folderIconSprite != null) {
            folderIconSprite.setScale(1.0f);
            folderIconSprite.setOrigin(savedOriginX, savedOriginY);
        }
    }

    @Override
    public void onLoaderFinished(AndroidApplication context) {
        // Set at once on the calling thread; the wallpaper is cleared later on the render thread,
        // and only when a host is present.
        touchBlocked = true;

        context.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.clearWallpaper();
                }
            }
        });
    }

    @Override
    public void animateItemMove(ShortcutItemInfo info, long container, int screen, int[] cellXY,
                                           int[] touchXY, boolean workspaceLocked, int cellX, int cellY, Runnable callback) {
        // Same as relocateItem; nothing is animated at this level.
        relocateItem(info, container, screen, cellXY, touchXY, workspaceLocked, cellX, cellY, callback);
    }

    @Override
    public void relocateItem(ShortcutItemInfo info, long container, int screen, int[] cellXY,
                                        int[] touchXY, boolean workspaceLocked, int cellX, int cellY, Runnable callback) {
        if (homeScreen != null) {
            homeScreen.onCompleteAddShortcut(info, container, screen, cellXY, touchXY, workspaceLocked, cellX, cellY, callback);
        }
    }

    @Override
    public LauncherWidgetNode createWidgetNode(int screen, int cellX, int cellY,
                                                          final AppWidgetItemInfo launcherInfo, Runnable callback) {
        if (homeScreen != null) {
            // Returns null when there is no home screen; the final false argument is passed as it
            // stands to onBindAppWidget.
            return homeScreen.onBindAppWidget(screen, cellX, cellY, launcherInfo, callback, false);
        }

        return null;
    }

    @Override
    public void onItemAdded(AndroidApplication context, ShortcutItemInfo info) {
        // Adds to the desktop container (-100) with screen and cells of -1 and null position
        // arrays, leaving placement to onCompleteAddShortcut. This runs directly on the calling
        // thread and is not posted.
        if (homeScreen != null) {
            homeScreen.onCompleteAddShortcut(info, -100L, -1, null, null, false, -1, -1, null);
        }
    }

    @Override
    public void bindLauncherScreen(final Launcher.ConfigurationInfo configuration, AndroidApplication context) {
        // The configuration is not read; any call with a context posts a language-changed
        // notification to the render thread.
        if(context != null) {
            context.postRunnable(new Runnable() {
                @Override
                public void run() {
                    LanguageNotifier.postLanguageChanged();
                }
            });
        }
    }

    /**
     * Called on the render thread at the end of onWorkspaceLoaded, after the theme is applied.
     */
    @Override
    public abstract void start2();

    @Override
    public void onPause2() {

    }

    @Override
    public void onResume2() {
        // Resume works like a home press and only one branch acts. An open folder is closed first,
        // with true as its parameter. Otherwise a shown drawer gets onHomePressed, and failing
        // that a visible home screen does.
        if (isFolderOpen2()) {
            closeOpenFolder(true);
        } else if (isDrawerShown() && drawerScreen != null) {
            drawerScreen.onHomePressed();
        } else if (homeScreen != null && homeScreen.isVisible()) {
            homeScreen.onHomePressed();
        }
    }

    @Override
    public boolean addAppWidget(AppWidgetProviderInfo pendingWidgetInfo, ItemInfo pendingAddInfo,
                                           int resultCode, int appWidgetId, Runnable callback) {
        // The placement methods from here on forward to the home screen. While it is absent, for
        // example after dispose, they return false or null.
        if (homeScreen != null) {
            return homeScreen.onCompletePickWidget(pendingWidgetInfo, pendingAddInfo, resultCode, appWidgetId, callback);
        }

        return false;
    }

    @Override
    public boolean canAddToScreen(ItemInfo pendingAddInfo, long appWidgetId) {
        if (homeScreen != null) {
            return homeScreen.onCompletePickLQWidget(pendingAddInfo, appWidgetId);
        }

        return false;
    }

    @Override
    public boolean findVacantCell(long container, int screen, int[] cellXY, int spanX, int spanY) {
        if (homeScreen != null) {
            return homeScreen.findCellForSpan(container, screen, cellXY, spanX, spanY);
        }

        return false;
    }

    @Override
    public int[] findSpanForItem(final long container, final int screen, final int touchX, final int touchY,
                                            final int minSpanX, final int minSpanY, final int spanX, final int spanY,
                                            final int[] cellXY, final int[] finalSpan) {
        if (homeScreen != null) {
            return homeScreen.findNearestVacantArea(container, screen, touchX, touchY, minSpanX, minSpanY, spanX, spanY, cellXY, finalSpan);
        }

        return null;
    }

    @Override
    public void moveItemToCell(long container, int screen, int cellX, int cellY , boolean insertAtFirst ,
                               int intersectX , int intersectY , final Runnable callback) {
        // Only creates a default-named folder icon at the given cell; insertAtFirst and the
        // intersect coordinates are not used. The callback then runs synchronously, even when no
        // icon view was made.
        createFolderIcon(container, screen, cellX, cellY);

        if(callback != null){
            callback.run();
        }
    }

    @Override
    public void dispose() {
        // Runs only once. The hook comes first so subclasses can still reach their views.
        // References are then nulled, so later callbacks that check isDisposed or null do nothing.
        // Clearing the static folder map also empties it for any other scene instance.
        if (!isDisposed()) {
            onBeforeDispose();

            if (callback != null) {
                callback.release();
            }

            textFactory = null;
            root = null;
            dialogWindow = null;
            dragLayer = null;
            homeScreen = null;
            drawerScreen = null;
            loadingView = null;

            if (folderIconSprite != null) {
                // The sprite's texture is disposed here, so it must not be shared with nodes that
                // outlive the scene.
                folderIconSprite.getTexture().dispose();
                folderIconSprite = null;
            }

            folderInfoMap.clear();
            EFResourceManager.getInstance().disposeAllTexture();
            super.dispose();
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    }

    @Override
    public void onInsetsChanged(Rect insets) {
    }

    /** 禁用输入响应 */
    public void onDisableInput() {
        // Touch and keypad are switched together; once root has been nulled by dispose, this and
        // enableInput do nothing.
        if (root != null) {
            root.disableTouch();
            root.disableKeypad();
        }
    }

    /** 使能输入响应 */
    public void enableInput() {
        if (root != null) {
            root.enableTouch();
            root.enableKeypad();
        }
    }

    @Override
    public void resize(int width, int height) {
        // Actions running on the scene and the drag layer are stopped, any touch focus on root is
        // cancelled, and the orientation is read again for the new size.
        setSize(width, height);
        stopAllActions();

        if (root != null) {
            root.setSize(width, height);
            root.cancelOtherTouchFocus(null);
        }

        if (dragLayer != null) {
            dragLayer.stopAllActions();
            dragLayer.setSize(width, height);
        }
        orientation = LFScreenOrientaionUtils.getOrientation();
    }

    public void onDialogContentShown(UINode parent) {
    }

    public void onDialogHidden() {
    }

    protected void initIconSize() {
        // Both sizes take the same value from the icon manager; subclasses can override this to
        // set them separately.
        iconSize = iconTextSize = LFIconManager.getInstance().getIconTextIconSize();
    }

    protected UIView createRootView(LauncherScene scene) {
        // The default root is a plain touch-enabled view; the scene argument is not used here.
        UIView root = new UIView();
        root.enableTouch();

        return root;
    }

    protected void attachRoot() {
        if (root != null) {
            addChild(root);
        }
    }

    protected UIDragLayer createDragLayer() {
        return new UIDragLayer();
    }

    protected void attachDragLayer() {
        // Requires root to be set already, because the drag layer becomes its child.
        if (dragLayer != null) {
            root.addChild(dragLayer);
        }
    }

    protected UIView createDialogWindow() {
        // Starts detached and with zero size; dialogListener sizes, positions and attaches it. Its
        // name is what the listener looks for under root.
        UIView dialogWindow = new UIView();
        dialogWindow.enableTouch();
        dialogWindow.setName("dialog");
        dialogWindow.ignoreAnchorPointForPosition(false);
        dialogWindow.setSize(0.0f, 0.0f);

        return dialogWindow;
    }

    protected void attachDialogListener() {
        // Registers with LFWindowNotification so that posted dialog notifications reach
        // dialogListener.
        if (dialogListener != null) {
            LFWindowNotification.registerDialogWindow(this, dialogListener, null);
        }
    }

    protected void attachHomeScreen() {
        // Requires the drag layer: the home screen is given the scene and the drag layer and then
        // becomes a child of the drag layer.
        if (homeScreen != null) {
            homeScreen.setScene(this);
            homeScreen.setDragLayer(dragLayer);
            dragLayer.addChild(homeScreen);
        }
    }

    /**
     * The base returns null, so there is no drawer unless a subclass provides one; the drawer
     * callbacks check for null.
     */
    public LFDrawerScreen createDrawerScreen() {
        return null;
    }


    protected void attachDrawerScreen() {
        // The drawer starts hidden and shares the drag layer with the home screen.
        if (drawerScreen != null) {
            drawerScreen.setVisible(false);
            drawerScreen.setScene(this);
            drawerScreen.setDragLayer(dragLayer);
            dragLayer.addChild(drawerScreen);
        }
    }

    /** Hides the drawer again, as it starts. */
    public void exitDrawer() {
        if (drawerScreen != null) {
            drawerScreen.setVisible(false);
        }
    }

    /**
     * The base returns null, in which case the first-run welcome display does nothing.
     */
    public WelcomeView createWelcomeView() {
        return null;
    }

    /**
     * 显示向导界面
     */
    public void showWelcome() {
        if (welcomeView != null) {
            // Touch is unblocked while the welcome view itself ignores touch; the
            // Integer.MAX_VALUE z-order keeps it above everything added to the scene.
            touchBlocked = false;
            welcomeView.disableTouch();
            addChild(welcomeView, Integer.MAX_VALUE);
            welcomeView.startAnimation();
        }
    }

    /**
     * The base returns null; a view supplied by a subclass is added to the drag layer already
     * visible.
     */
    protected UINode createLoadingView() {
        return null;
    }


    protected void attachLoadingView() {
        if (loadingView != null) {
            loadingView.setVisible(true);
            dragLayer.addChild(loadingView);
        }
    }

    /**
     * Called at the start of dispose, while the views are still set.
     */
    protected void onBeforeDispose() {
    }

    public void refreshWallpaper() {
    }

    /**
     * Called from the constructor before the drawer is created; many callbacks assume a non-null
     * result.
     */
    public abstract LFHomeScreen createHomeScreen();

    public void setWelcomeListener(WelcomeAnimationListener listener) {
        // Without a welcome view, the listener's onAnimationStop fires at once, so callers receive
        // the stop callback either way. The listener must not be null in that case.
        if (welcomeView != null) {
            welcomeView.setWelcomeAnimationListener(listener);
        } else {
            listener.onAnimationStop();
        }
    }

    public IFolderIcon createFolderIcon(long container, int screen, int cellX, int cellY) {
        // Returns null without a context; otherwise it creates a folder named with the default
        // folder-name string.
        if (Gdx.cntx == null) {
            return null;
        }

        Context context = (Context) Gdx.cntx.getApplicationContext();
        IFolderIcon folderIcon = createNamedFolderIcon(container, screen, cellX, cellY,
                LFR.getString(context, R.string.folder_default_name));

        return folderIcon;
    }

    public IFolderIcon createNamedFolderIcon(long container, int screen, int cellX, int cellY,
                                             String folderName) {
        // The visible title is the default folder-name resource whenever a context exists;
        // folderName becomes the title only when there is none. folderName is always stored as the
        // reflect name, and the folder type is set to -1.
        FolderInfo2 folderInfo = new FolderInfo2();

        if (Gdx.cntx == null) {
            folderInfo.setTitle((CharSequence) folderName);
        } else {
            Context context = (Context) Gdx.cntx.getApplicationContext();

            folderInfo.setTitle((CharSequence) context.getResources().getString(R.string.folder_default_name));
        }

        folderInfo.setReflectName(folderName);
        folderInfo.setFolderType(-1);

        return addFolderIcon(folderInfo, container, screen, cellX, cellY);
    }

    public IFolderIcon addFolderIcon(FolderInfo2 folderInfo, long container, int screen, int cellX,
                                     int cellY) {
        // Writes the position into the info and creates a view only for desktop or hotseat
        // containers. The info is registered in folderInfoMap under its id in every case, so other
        // containers return null yet stay registered. Those two containers require homeScreen.
        folderInfo.screen = screen;
        folderInfo.cellX = cellX;
        folderInfo.cellY = cellY;

        IFolderIcon node = null;

        // -100: desktop, -101: hotseat
        if(container == -100L || container == -101L){
            node = homeScreen.addFolder(folderInfo,container,screen,cellX,cellY);
        }
        folderInfoMap.put(folderInfo.id, folderInfo);

        return node;
    }

    public void deleteFolder(FolderInfo folderInfo) {
        ((FolderInfo2) folderInfo).dispose();
        folderInfoMap.remove(folderInfo.id);

        if (Gdx.cntx != null) {
            Context ctx = (Context) Gdx.cntx.getApplicationContext();

            if (ctx != null) {
                LauncherModel.deleteFolderFromDatabase(ctx, folderInfo);
            }
        }
    }

    public void openFolder2(IFolderIcon folderIcon, Object... params) {
        IFolder folder = folderIcon.getFolder();

        // The folder is removed as a drop target before being added, so repeated opens do not
        // register it twice.
        dragLayer.removeDropTarget(folder);
        dragLayer.addDropTarget(folder);

        // A UIView folder is moved from its parent into the drag layer at the folder window layer,
        // where findOpenFolder scans, and only then opened with params. Other IFolder types are
        // only registered as drop targets.
        if (folder instanceof UIView) {
            UIView view = (UIView) folder;

            view.removeFromParent();
            dragLayer.addChild(view, LFViewLayerManager.VIEW_TYPE_WINDOW_FOLDER);
            folder.performOpenFolder(params);
        }
    }

    public void closeFolder2(IFolder folder, Object... params) {
        folder.performCloseFolder(params);
    }

    public void closeOpenFolder(Object... params) {
        // Does nothing when no folder is open.
        IFolder folder = findOpenFolder();

        if (folder != null) {
            closeFolder2(folder, params);
        }
    }

    public static FolderInfo getFolderInfo(long container) {
        // Looks up the static map by id, so a container value that is a folder id yields that
        // folder; unknown ids, including the desktop and hotseat values, give null.
        FolderInfo info = folderInfoMap.get(container);

        return (info == null) ? null : info;
    }

    public void collectPendingItem(final Context ctx, final IconCache iconCache, Object widget,
                                   ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
        // Adds one entry for an AppWidgetProviderInfo or a ResolveInfo to the given list, unless
        // an entry of the same kind with the same key is already there; other objects are ignored.
        String key;
        if (widget instanceof AppWidgetProviderInfo) {
            AppWidgetProviderInfo providerInfo = (AppWidgetProviderInfo) widget;

            // Provider widgets are added only when LFUtils.isNeedShowAllWidget allows it.
            if (LFUtils.isNeedShowAllWidget(ctx)) {
                // The key is the provider's ComponentName.toString(), compared only against
                // WidgetProviderItemInfo entries.
                key = providerInfo.provider.toString();
                boolean bool = false;
                for (ComponentItemInfo allPendingAddItemInfo : allShortcutAndWidgetsList) {
                    if (allPendingAddItemInfo instanceof WidgetProviderItemInfo) {
                        String addWidgetKey =
                                ((WidgetProviderItemInfo) allPendingAddItemInfo).providerInfo.provider
                                        .toString();

                        if (addWidgetKey.equals(key)) {
                            bool = true;
                        }
                    }
                }

                if (!bool) {
                    int[] spans =
                            LFAndroidWidgetUtils.getSpanForWidget(ctx, providerInfo.provider,
                                    providerInfo.minWidth, providerInfo.minHeight);

                    // A widget whose computed span is 0 in either direction is skipped; spans {4,
                    // 0}, for example, add nothing.
                    if ((spans[0] != 0) && (spans[1] != 0)) {
                        ComponentItemInfo pengdingAddItemInfo =
                                new WidgetProviderItemInfo(providerInfo, spans[0], spans[1]);
                        pengdingAddItemInfo.key = key;
                        allShortcutAndWidgetsList.add(pengdingAddItemInfo);
                    }
                }
            }
        } else if (widget instanceof ResolveInfo) {
            ResolveInfo resolveInfo = (ResolveInfo) widget;
            // Shortcut activities are keyed as "package/activityName", for example
            // "com.example/com.example.Shortcut", and matched only against ResolveShortcutItemInfo
            // entries.
            key =
                    resolveInfo.activityInfo.packageName + "/" + resolveInfo.activityInfo.name;

            boolean bool = false;

            for (ComponentItemInfo allPendingAddItemInfo : allShortcutAndWidgetsList) {
                if (allPendingAddItemInfo instanceof ResolveShortcutItemInfo) {
                    ActivityInfo activityInfo =
                            ((ResolveShortcutItemInfo) allPendingAddItemInfo).resolveInfo.activityInfo;
                    String activityInfoKey =
                            activityInfo.packageName + "/" + activityInfo.name;

                    if (activityInfoKey.equals(key)) {
                        bool = true;
                    }
                }
            }

            if (!bool) {
                ComponentItemInfo pengdingAddItemInfo =
                        new ResolveShortcutItemInfo(resolveInfo, iconCache.getLabel(resolveInfo));
                pengdingAddItemInfo.key = key;
                allShortcutAndWidgetsList.add(pengdingAddItemInfo);
            }
        }
    }

    protected void collectLqWidget(Context applicationContext, IconCache iconCache, Object widget,
            ArrayList<ResolvedWidgetItemInfo> lqWidgetList) {
        // Only ResolveInfo objects are handled. An entry counts as already present only if it is a
        // ResolveShortcutItemInfo with the same "package/activityName" key.
        if (widget instanceof ResolveInfo) {
            ResolveInfo info = (ResolveInfo) widget;
            String key = info.activityInfo.packageName + "/" + info.activityInfo.name;
            boolean bool = false;

            for (ComponentItemInfo allPendingAddItemInfo : lqWidgetList) {
                if (allPendingAddItemInfo instanceof ResolveShortcutItemInfo) {
                    ActivityInfo activityInfo =
                            ((ResolveShortcutItemInfo) allPendingAddItemInfo).resolveInfo.activityInfo;
                    String activityInfoKey =
                            activityInfo.packageName + "/" + activityInfo.name;

                    if (activityInfoKey.equals(key)) {
                        bool = true;
                    }
                }
            }

            if (!bool) {
                try {
                    ResolvedWidgetItemInfo pengdingAddLQWidgetInfo = new ResolvedWidgetItemInfo();
                    pengdingAddLQWidgetInfo.title = iconCache.getLabel(info);
                    pengdingAddLQWidgetInfo.key = key;
                    pengdingAddLQWidgetInfo.componentName =
                            new ComponentName(info.activityInfo.packageName, info.activityInfo.name);

                    ApplicationInfo applicationInfo =
                            applicationContext.getPackageManager().getApplicationInfo(
                                    info.activityInfo.packageName,
                                    PackageManager.GET_META_DATA);
                    // Gdx.cntx must provide an Activity here, since its package name decides which
                    // widgets are accepted.
                    Activity act = (Activity) Gdx.cntx.getActivityContext();
                    String packageName = act.getPackageName();

                    // Only widgets from the host's own package or from one other fixed package are
                    // added; others are dropped without notice.
                    if (applicationInfo.packageName.equals(packageName)
                            || applicationInfo.packageName.equals("com.widget.musicwidget")) {
                        // Spans and id come from the package's manifest meta-data, and
                        // Bundle.getInt gives 0 for a missing key; the id is stored in loadTime.
                        int spanX = applicationInfo.metaData.getInt("spanX");
                        int spanY = applicationInfo.metaData.getInt("spanY");
                        long widgetId = applicationInfo.metaData.getInt("widget_id");

                        pengdingAddLQWidgetInfo.spanX = spanX;
                        pengdingAddLQWidgetInfo.spanY = spanY;
                        pengdingAddLQWidgetInfo.resolveInfo = info;
                        pengdingAddLQWidgetInfo.loadTime = widgetId;
                        // Two known classes may then override these values from bundled resources.
                        applyWidgetSpan(info.activityInfo.name, pengdingAddLQWidgetInfo);
                        lqWidgetList.add(pengdingAddLQWidgetInfo);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that cannot be found is logged and skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    // Overrides the spans and id with the values of a bundled int-array resource, if any
    private void applyWidgetSpan(String className, final ResolvedWidgetItemInfo pendingAddLQWidgetInfo) {
        if (Gdx.cntx != null) {
            Context ctx = (Context) Gdx.cntx.getApplicationContext();
            int arrayValue = getWidgetArrayResId(className);

            // Only a positive resource id is read; the array holds spanX, spanY, and then the id
            // stored in loadTime.
            if (arrayValue > 0) {
                int[] params = ctx.getResources().getIntArray(arrayValue);
                pendingAddLQWidgetInfo.spanX = params[0];
                pendingAddLQWidgetInfo.spanY = params[1];
                pendingAddLQWidgetInfo.loadTime = params[2];
            }
        }
    }

    private int getWidgetArrayResId(String className) {
        // Returns -1 for any class without a bundled array, which applyWidgetSpan then skips.
        if (className.equals("com.milarix.lqwidget.clear.ClearPluginMain")) {
            return R.array.com_milarix_lqwidget_clear_clearpluginmain;
        } else if (className.equals("com.milarix.lqwidget.weather.WeatherPlugMain")) {
            return R.array.com_milarix_lqwidget_weather_weatherplugmain;
        } else {
            return -1;
        }
    }

    protected void removeUpdatedWidgets(ArrayList<Object> widgetsAndShortcuts,
                                                ArrayList<ComponentItemInfo> allWidgetAndShortcuts) {
        ArrayList<Object> removed = new ArrayList<Object>();
        AppWidgetProviderInfo appWidgetProviderInfo;
        Object allWidgetAndShortcut;

        // For each updated item, entries whose component package and class names both equal the
        // item's are collected. AppWidgetProviderInfo items are compared by their provider, and
        // ResolveInfo items by their application package name and activity name.
        for (Object item : widgetsAndShortcuts) {
            for (int i = 0; i < allWidgetAndShortcuts.size(); i++) {
                if (item instanceof AppWidgetProviderInfo) {
                    appWidgetProviderInfo = (AppWidgetProviderInfo) item;
                    allWidgetAndShortcut = allWidgetAndShortcuts.get(i);

                    if (allWidgetAndShortcut instanceof WidgetProviderItemInfo) {
                        if (appWidgetProviderInfo.provider != null
                                && appWidgetProviderInfo.provider.getPackageName() != null
                                && appWidgetProviderInfo.provider.getClassName() != null
                                && appWidgetProviderInfo.provider.getPackageName().equals(
                                ((WidgetProviderItemInfo) allWidgetAndShortcut).componentName
                                        .getPackageName())
                                && appWidgetProviderInfo.provider.getClassName().equals(
                                ((WidgetProviderItemInfo) allWidgetAndShortcut).componentName
                                        .getClassName())) {
                            removed.add(allWidgetAndShortcut);
                        }
                    } else if (allWidgetAndShortcut instanceof ResolveShortcutItemInfo) {
                        if (appWidgetProviderInfo.provider != null
                                && appWidgetProviderInfo.provider.getPackageName() != null
                                && appWidgetProviderInfo.provider.getClassName() != null
                                && appWidgetProviderInfo.provider.getPackageName().equals(
                                ((ResolveShortcutItemInfo) allWidgetAndShortcut).componentName
                                        .getPackageName())
                                && appWidgetProviderInfo.provider.getClassName().equals(
                                ((ResolveShortcutItemInfo) allWidgetAndShortcut).componentName
                                        .getClassName())) {
                            removed.add(allWidgetAndShortcut);
                        }
                    }
                } else if (item instanceof ResolveInfo) {
                    ResolveInfo resolveInfo = (ResolveInfo) item;
                    allWidgetAndShortcut = allWidgetAndShortcuts.get(i);

                    if (allWidgetAndShortcut instanceof WidgetProviderItemInfo) {
                        if (resolveInfo.activityInfo.applicationInfo != null
                                && resolveInfo.activityInfo.applicationInfo.packageName != null
                                && resolveInfo.activityInfo.name != null
                                && resolveInfo.activityInfo.applicationInfo.packageName
                                .equals(((WidgetProviderItemInfo) allWidgetAndShortcut).componentName
                                        .getPackageName())
                                && resolveInfo.activityInfo.name
                                .equals(((WidgetProviderItemInfo) allWidgetAndShortcut).componentName
                                        .getClassName())) {
                            removed.add(allWidgetAndShortcut);
                        }
                    } else if (allWidgetAndShortcut instanceof ResolveShortcutItemInfo) {
                        if (resolveInfo.activityInfo != null
                                && resolveInfo.activityInfo.applicationInfo.packageName != null
                                && resolveInfo.activityInfo.name != null
                                && resolveInfo.activityInfo.applicationInfo.packageName
                                .equals(((ResolveShortcutItemInfo) allWidgetAndShortcut).componentName
                                        .getPackageName())
                                && resolveInfo.activityInfo.name
                                .equals(((ResolveShortcutItemInfo) allWidgetAndShortcut).componentName
                                        .getClassName())) {
                            removed.add(allWidgetAndShortcut);
                        }
                    }
                }
            }

            // Removal waits until the index scan for this item is done so the loop does not skip
            // elements; clearing removed keeps each pass to the current item's matches.
            if (removed.size() > 0) {
                allWidgetAndShortcuts.removeAll(removed);
                removed.clear();
            }
        }
    }

    protected boolean removeWidgetsByPackage(ArrayList<String> removedWidgets,
                                                     ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
        boolean removeBoolean = false;
        String key;
        Object allWidgetAndShortcut;
        ArrayList<Object> removed = new ArrayList<Object>();

        // Removes every entry whose component package equals one of the given names, so
        // "com.example" drops both its widgets and its shortcuts.
        for (String removedWidget : removedWidgets) {
            for (int i = 0; i < allShortcutAndWidgetsList.size(); i++) {
                allWidgetAndShortcut = allShortcutAndWidgetsList.get(i);

                if (allWidgetAndShortcut instanceof WidgetProviderItemInfo) {
                    key =
                            ((WidgetProviderItemInfo) allWidgetAndShortcut).componentName
                                    .getPackageName();

                    if (removedWidget.equals(key)) {
                        removed.add(allWidgetAndShortcut);
                    }
                } else if (allWidgetAndShortcut instanceof ResolveShortcutItemInfo) {
                    key =
                            ((ResolveShortcutItemInfo) allWidgetAndShortcut).componentName
                                    .getPackageName();

                    if (removedWidget.equals(key)) {
                        removed.add(allWidgetAndShortcut);
                    }
                }
            }

            if (removed.size() > 0) {
                removeBoolean = true;
                allShortcutAndWidgetsList.removeAll(removed);
                removed.clear();
            }
        }

        // True if any pass removed at least one entry, which decides whether onPackagesAdded posts
        // a rebind.
        return removeBoolean;
    }


    /**
     * These three are called from the constructor before any view exists, so they cannot rely on
     * root, the drag layer or the screens.
     */
    protected abstract LFHomeScreenCallback createHomeScreenCallback();

    protected abstract LFFolderCallback createFolderCallback();

    protected abstract LFAppWidgetCallback createAppWidgetCallback();

    public boolean isDrawerShown() {
        // The base reports the drawer as never shown, so onResume2 skips the drawer branch unless
        // a subclass overrides this.
        return false;
    }
}
