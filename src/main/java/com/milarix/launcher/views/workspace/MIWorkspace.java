/*
 * Drives the launcher's home-screen pages: it builds icon, folder and widget views for cells,
 * finishes drag-and-drop moves, adds and prunes blank pages, and draws per-page backboard sprites
 * while pages are spread apart for editing or the half drawer. Its layout comes from the theme
 * file mi_workspace.xml, which parseWorkspaceXML reads before parseWorkspaceCellLayout derives
 * cell and icon rectangles. On first bind, apps are sent to NQSDKLiveAdapter.getAppType, and
 * AppTypeResultListener files each typed app into a type folder before refreshFolderPosLayout
 * reorders the folders. Shared fields such as isInstall, mAddPage and the return counters link
 * these callbacks, and view work is posted to the GL thread.
 */
package com.milarix.launcher.views.workspace;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.Launcher;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcher.LiveMainScene;
import com.milarix.launcher.appmenu.AppMenuDragController;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.launcher.lqwidget.PFPluginFactory;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.views.dashbox.DashIconView;
import com.milarix.launcher.views.dialog.InstallHintDialog;
import com.milarix.launcher.views.draglayer.ScrollDragLayer;
import com.milarix.launcher.views.droptarget.DropTargetPrefs;
import com.milarix.launcher.views.folder.DefaultFolderIcon;
import com.milarix.launcher.views.folder.holder.FolderCacheManager;
import com.milarix.launcher.views.halfdrawer.HalfWidgetDrawer;
import com.milarix.launcher.views.homescreen.CustomHomeScreen;
import com.milarix.launcher.views.iconsign.folder.FolderUnreadSignIcon;
import com.milarix.launcher.views.iconsign.folder.IconSignFolderIcon;
import com.milarix.launcher.views.relatedapp.RelatedAppManager;
import com.milarix.launcherframework.android.LqDeviceAdminReceiver;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.config.TopAppsManager;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.utils.LFChangeLanguageUtil;
import com.milarix.launcherframework.utils.LFFolderNameTypeManager;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.utils.LFUnavailableAppUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.drawer.LFDrawerWidgetView;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.KKFolderFocusAnimation;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.iconsign.AppIconSignView;
import com.milarix.launcherframework.views.iconsign.LFIconSignManager;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceConfigManager;
import com.milarix.launcherframework.views.workspace.LFWorkspaceTempCellView;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.launcherframework.weathertheme.WeatherLayer;
import com.milarix.launcherframework.weathertheme.WeatherThemeNotifier;
import com.milarix.lqwidget.clear.DynamicClear;
import com.milarix.lqwidget.view.dashwidget.DashWidgetCallBack;
import com.milarix.lqwidget.view.dashwidget.DashWidgetView;
import com.milarix.lqwidget.weather.WeatherHSLQWidgetView;
import com.milarix.lqwidget.weather.WeatherHSLQWidgetViewCallback;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.melrelix.livesdk.modules.apptype.AppTypeListener;
import com.melrelix.livesdk.modules.apptype.model.AppTypeInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import lf.launcher.R;

public class MIWorkspace extends LFWorkspace {
    protected static final String TAG = "LFWorkspace";
    public static final float BIND_APP_DELAY_TIME = 0.3f;
    
    /**
     * Created once in the constructor and handed to every WeatherHSLQWidgetView built in
     * createWidgetView, so all weather widgets register and drop their broadcast receivers through
     * the same application-context calls.
     */
    private WeatherHSLQWidgetViewCallback mWeatherHSLQWidgetViewCallback;
    
    private final float HALF_DRAWABLE_EDIT_MODE_SCALE = 0.2F;
    /**
     * Used as an exact child name, not as a prefix: the backboard methods find a page's backboard
     * sprite with getChildByName on this string, so a sprite added under any other name would be
     * duplicated on the next pass.
     */
    private final String BACKBOARD_PREFIX = "backboard_prefix_";
    /**
     * Names the per-page add grid; the cached mAddBackground carries it too, and every clone added
     * to a page is renamed to it so later lookups on that page can find and remove it.
     */
    private final String BACKBOARD_ADD = "backboard_add";
    
    // Xml
    private XmlReader.Element mElement;
    /**
     * Both file names come from mi_workspace.xml on the first parseWorkspaceXML call; a null panel
     * file makes every backboard method return without touching the pages.
     */
    private String mNewInstallFile;
    private String mPanelIconRegionNormalFile;
    // Image
    private Texture mPanelIconRegionNormal;
    /**
     * Decoded lazily from a drawable by onCreateNewInstallEffect and shared by every new-install
     * sprite; it is rebuilt whenever its GL handle is not positive and released in dispose.
     */
    private Texture mNewInstallTexture;

    // Add
    private UINode mAddBackground;
    /**
     * Blank page appended by addTempNewPage while editing or opening the half drawer; doAddPage
     * keeps it as the last page, and onRemoveHalfDrawerAddScreen drops it again if nothing was
     * placed on it.
     */
    private LFCellLayout mAddPage;
    
    // Setting
    private float mOriginY;
    /**
     * Origin and centre heights set by setupPortraitLayout; onExitHalfDrawerEditMode restores
     * mOriginY after edit mode moved the origin to 0.8 of the height.
     */
    private float mCenterY;
    /**
     * Set by openEditAnimation and cleared by closeEditAnimation; the can methods read it so an
     * open is not repeated before a close.
     */
    private boolean isInEditAnimation;

    /**
     * When true, drag start and end skip the edit animation and the temporary page, drops keep the
     * current transition effect, and findBestPosition inserts pages through doAddPage so the blank
     * page stays last.
     */
    private boolean mIsInHalfDrawerMode;
    /**
     * Texture for the add grid; makeEditAddBackground returns null while this is null, so every
     * caller checks this field before cloning the grid.
     */
    private TextureRegion mWorkspaceEditBackgroundAdd;

    /**
     * Progress threshold for onWorkspaceToHalfDrawerUpdate: entering adds backboards at 0.35 or
     * more, and leaving removes them at 0.65 (1 minus 0.35) or more.
     */
    private static final float ADD_BACKGROUND_VALUE = 0.35f;

    /**
     * The two widget callbacks are built before the admin objects; the DevicePolicyManager and the
     * admin ComponentName are kept for the double-tap screen lock in onClickInEmptyWithXy.
     */
    public MIWorkspace(LFWorkspaceCallback workspaceCallback,
            LFFolderCallback folderCallback,
            LFAppWidgetCallback appWidgetCallback) {
        super(workspaceCallback, folderCallback, appWidgetCallback);
        
        mDashWidgetCallBack = onCreateDashWidgetCallBack();
        mWeatherHSLQWidgetViewCallback = onCreateWeatherHSLQWidgetViewCallback();
        
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }
        
        mManager = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        mComponentName = new ComponentName(context, LqDeviceAdminReceiver.class);
    }
    
    /**
     * Both methods fetch the application context on each call, so a receiver is registered and
     * unregistered on the same context; unregister must receive the same receiver instance that
     * was registered.
     */
    private WeatherHSLQWidgetViewCallback onCreateWeatherHSLQWidgetViewCallback() {
        return new WeatherHSLQWidgetViewCallback() {

            @Override
            public void weatherRegisterSceneReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
                Context context = (Context) Gdx.cntx.getApplicationContext();
                if(context != null){
                    context.registerReceiver(receiver, intentFilter);
                }
            }

            @Override
            public void weatherUnregisterSceneReceiver(BroadcastReceiver receiver) {
                Context context = (Context) Gdx.cntx.getApplicationContext();
                if(context != null){
                    context.unregisterReceiver(receiver);
                }
            }

        };
    }

    /**
     * Only LQWidgetInfo items get a view; anything else returns null. The appWidgetId picks the
     * branch: 10010 builds a DynamicClear sized from the cell metrics, 10011 a weather view, and
     * any other id first tries a plugin loaded from the widget's package APK. Each child gets a
     * centre anchor and is placed at half its own size, so a 200 by 100 child sits at (100, 50)
     * and covers the host from its origin.
     */
    @Override
    protected LFAppWidgetHostView createWidgetView(ItemInfo iteminfo) {
        LFAppWidgetHostView view = null;
        if (iteminfo instanceof LQWidgetInfo) {            
            LQWidgetInfo widgetInfo = (LQWidgetInfo) iteminfo;
            Context context = (Context) Gdx.cntx.getApplicationContext();
            view = new LFAppWidgetHostView(mAppWidgetCallback);
            if (widgetInfo.appWidgetId == 10010L) {
                DynamicClear clear = new DynamicClear(widgetInfo, mCellWidth, mCellHeight, mTextFontSize,
                        mIconRectangle, mTextRectangle, getTextFactory());
                view.addChild(clear);
                clear.ignoreAnchorPointForPosition(false);
                clear.setAnchorPoint(0.5f, 0.5f);
                clear.setPosition(clear.getWidth() / 2, clear.getHeight() / 2);
                view.setItemInfo(iteminfo);
                clear.setItemInfo(iteminfo);
                // Only this branch names the host view, using DynamicClear.NAME, so the clear
                // widget can be found by name later.
                view.setName(DynamicClear.NAME);
            } else if (widgetInfo.appWidgetId == 10011L) {
                // The long widget id is narrowed to int for the parse info; 10011 fits without
                // loss.
                LQParseWidgetInfo lqWidgetInfo = new LQParseWidgetInfo((int) widgetInfo.appWidgetId, widgetInfo.name);
                
                WeatherHSLQWidgetView weather = new WeatherHSLQWidgetView(lqWidgetInfo, mWeatherHSLQWidgetViewCallback);
                view.addChild(weather);
                weather.ignoreAnchorPointForPosition(false);
                weather.setAnchorPoint(0.5f, 0.5f);
                weather.setPosition(weather.getWidth() / 2, weather.getHeight() / 2);
                view.setItemInfo(iteminfo);
                weather.setItemInfo(iteminfo);
            } else {
                LQWidgetPluginView pluginView = (LQWidgetPluginView) PFPluginFactory.makePluginFromApk(context,
                        widgetInfo.packageName);
                // With no plugin from the APK, only id 1000854 falls back to a DashWidgetView
                // wired to the home screen's dash click listener; every other id ends with a null
                // view.
                if (pluginView == null) {
                    if (widgetInfo.appWidgetId == 1000854L) {
                        DashWidgetView widgetView = new DashWidgetView(widgetInfo, mDashWidgetCallBack);
                        widgetView.setOnClickListener(CustomHomeScreen.dashClickListener);
                        view.addChild(widgetView);
                        widgetView.ignoreAnchorPointForPosition(false);
                        widgetView.setAnchorPoint(0.5f, 0.5f);
                        widgetView.setPosition(widgetView.getWidth() / 2, widgetView.getHeight() / 2);
                        view.setItemInfo(iteminfo);
                        widgetView.setItemInfo(iteminfo);
                    } else {
                        // Null reports that no view could be made; replaceWithTrueWidget turns
                        // this into a failure toast.
                        view = null;
                    }
                } else {
                    view.addChild(pluginView);
                    pluginView.ignoreAnchorPointForPosition(false);
                    pluginView.setAnchorPoint(0.5f, 0.5f);
                    pluginView.setPosition(pluginView.getWidth() / 2, pluginView.getHeight() / 2);
                    view.setItemInfo(iteminfo);
                    pluginView.setItemInfo(iteminfo);
                }
            }
        }
        return view;
    }

    /**
     * Each call returns a new sprite, and all of them share one texture. The texture is rebuilt
     * when it is missing or its handle is not positive, and the decoded bitmap's hashCode string
     * serves as its key in EFResourceManager.
     */
    @Override
    public UINode onCreateNewInstallEffect() {
        if(mNewInstallTexture == null || mNewInstallTexture.getTextureObjectHandle() <= 0) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            Context context = null;
            if(Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
                Bitmap installBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_workspace_new_install);
                mNewInstallTexture = resourceManager.updateTexture(installBitmap.hashCode() + "", installBitmap);
                if(mNewInstallTexture != null) {
                    return new UISprite(mNewInstallTexture);
                }
            }            
        }
        return new UISprite(mNewInstallTexture);
    }

    /**
     * Fired while a dragged item hovers at the left edge. The target page is recorded even without
     * a drag, but the page snaps only during a drag, with effect 0 forced so the move is plain;
     * from page 2 it snaps to page 1 over 0.55.
     */
    @Override
    public void onScrollLeft() {
        if (super.isVisibleFromRoot() && isInWorkspaceArea() && mCurrentPage >= 0) {
            mNextScreen = mCurrentPage - 1;
            if (mDragLayer.isDragging()) {
                setTransitionEffect(0);
                initTransitionEffect(getTransitionEffect());
                snapToPage(mNextScreen, 0.55f);
            }
        }
    }

    /**
     * Mirror of onScrollLeft: during a drag it snaps from the current page to the next one, for
     * example page 1 to page 2, with effect 0 and the same 0.55 duration.
     */
    @Override
    public void onScrollRight() {
        if (super.isVisibleFromRoot() && isInWorkspaceArea() && mCurrentPage < getPageCount()) {
            mNextScreen = mCurrentPage + 1;
            if (mDragLayer.isDragging()) {
                setTransitionEffect(0);
                initTransitionEffect(getTransitionEffect());
                snapToPage(mNextScreen, 0.55f);
            }
        }
    }

    /**
     * Empty pages are pruned only while more than one page exists, so a workspace left with a
     * single empty page keeps it.
     */
    @Override
    protected void removeAppItems(ArrayList<UINode> removes) {
        super.removeAppItems(removes);
        if(getPageCount() > 1){
            removeAllEmptyScreen();
        }
    }

    /**
     * Handles the end of a drag. It shows the icon's unread sign and decoration again and lets the
     * callback end its drop-target animation. It then either disposes the source cell when the
     * item left successfully, or puts the node back into its page when the drop failed, was
     * cancelled or the target kept the cell. Finally it restores the page effect and prunes blank
     * pages for moves started here.
     */
    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject dragObject, boolean isFlingToDelete,
            boolean success) {
        if (dragObject.mDragNode instanceof AppIconSignView) {
            AppIconSignView appIconSignView = (AppIconSignView) dragObject.mDragNode;
            appIconSignView.showUreadSign();
        }
        if (dragObject.mDragNode instanceof AppIconView) {
            AppIconView appIcon = (AppIconView) dragObject.mDragNode;
            appIcon.showDecorationIcon();
        }
        
        // Drop targets that keep the dragged cell, through needRemoveDragCell, make this false;
        // any other target leaves it true.
        boolean needRemoveDragCell = true;
        if(target instanceof LFAbsDropTarget) {
            LFAbsDropTarget dropTarget = (LFAbsDropTarget) target;
            needRemoveDragCell = dropTarget.needRemoveDragCell();
        }

        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDropCompleted();
            mWorkspaceCallback.playDropTargetOutAnimation(true);
        }
        
        // Removal needs both a successful drop and a target that lets the cell go; the same flag
        // gates the blank-page pruning further down.
        boolean shouldRemove = success && needRemoveDragCell;
        
        UICellView dragCellView = null;
        // Moves to another target drop the view from its old page and dispose it; a successful
        // drop onto this workspace itself does nothing in this branch.
        if (target != null && shouldRemove && !dragObject.mCancelled) {
            if (target != this && dragObject.mDragNode != null) {
                if(dragObject.mDragNode instanceof UICellView) {
                    dragCellView = (UICellView) dragObject.mDragNode;
                    UICellLayout cellLayout = getParentCellLayoutForView(dragCellView);
                    if(cellLayout != null) {
                        if(dragCellView != null) {
                            cellLayout.removeView(dragCellView);
                        }
                    }
                    dragCellView.dispose();
                    dragCellView = null;
                }
            }
        } else {
            // Failed or cancelled path: the node goes back to the page named by its item's screen
            // field, and its cells are marked occupied again so later searches do not reuse them.
            if (dragObject.mDragInfo != null) {
                if (dragObject.mDragInfo instanceof ItemInfo) {
                    ItemInfo itemInfo = (ItemInfo) dragObject.mDragInfo;
                    UICellLayout cellLayout = (UICellLayout) this.getPageAt(itemInfo.screen);
                    if(cellLayout != null) {
                        cellLayout.onDropChild(dragObject.mDragNode);
                        if(dragObject.mDragNode != null && dragObject.mDragNode instanceof UICellView) {
                            dragCellView = (UICellView) dragObject.mDragNode;
                            cellLayout.markCellsAsOccupiedForView(dragCellView);
                            dragObject.mDragNode.setVisible(true);
                        }
                    } else {
                        // Without a page for the saved screen the view has nowhere to return, so
                        // it is detached from its layout, or from its parent when no layout holds
                        // it, and disposed.
                        if(dragObject.mDragNode != null) {
                            if(dragObject.mDragNode instanceof UICellView) {
                                dragCellView = (UICellView) dragObject.mDragNode;
                                UICellLayout dragNodeCellLayout = getParentCellLayoutForView(dragCellView);
                                if(dragNodeCellLayout != null) {
                                    dragNodeCellLayout.removeView(dragCellView);
                                } else {
                                    dragCellView.removeFromParent();
                                }
                                
                                dragCellView.dispose();
                                dragCellView = null;
                            }
                        }
                    }
                }
            }
        }

        // Only a view returned to its page is still referenced here; its user object is cleared.
        if (dragCellView != null) {
            dragCellView.setUserObject(null);
        }

        // Runs on every path, whether or not the drop succeeded.
        dragExitForSafe();

        // Outside half-drawer mode the effect held in mEffectType is reinstated; in half-drawer
        // mode effect 0 stays until onExitHalfDrawerEditMode.
        if(!mIsInHalfDrawerMode) {
            setDragEndTransitionEffect();
        }
      
        // Pruning applies only to moves that started on this workspace. Because && binds before
        // ||, the second test reads (drop target and more than 2 pages) or (this workspace and at
        // least 2 pages); a hotseat drop needs more than 2 pages. With exactly 2 pages, a drop
        // back onto the workspace prunes.
        if (shouldRemove && dragObject.mDragSource == this) {
            if(target instanceof AbsHotSeat && getPageCount() > 2) {
                removeAllEmptyScreen();
            } else if(target instanceof LFAbsDropTarget && getPageCount() > 2 || target == this && getPageCount() >= 2) {
                removeAllEmptyScreen();
            }
        }
        
        // Dropping a default folder icon sets the shared desktopFolderShown flag, whatever the
        // target.
        if (dragObject.mDragNode instanceof DefaultFolderIcon) {
            FolderCacheManager.desktopFolderShown = true;
        }
    }

    /**
     * Outside half-drawer mode the edit animation opens and a blank page is appended for dropping.
     */
    @Override
    public void onDragStart(UIDragSource source, UINode node, Object info, int dragAction) {
        super.onDragStart(source, node, info, dragAction);
    	if(!mIsInHalfDrawerMode) {
    		openEditAnimation();
    		onAddHalfDrawerAddScreen();
    	}
        // The current effect is saved before effect 0 is forced, so onDragEnd can put it back; the
        // other order would save 0.
        mOldTransitionEffect = getTransitionEffect();
        setTransitionEffect(0);
        AppMenuDragController.setDragSource(node, info);
    }

    /**
     * -1 means nothing saved yet; after the first drag it keeps the last saved effect, since
     * onDragEnd does not reset it.
     */
    private int mOldTransitionEffect = -1;
    
    /**
     * Each drag move is passed to AppMenuDragController, which onDrop later asks to apply the
     * drop.
     */
    @Override
    public void onDragOver(UIDragObject dragObject) {
        super.onDragOver(dragObject);
        AppMenuDragController.updateDragState(dragObject);
    }

    /**
     * The blank page added at drag start is removed again if still empty (outside half-drawer
     * mode), then the effect saved by onDragStart is restored.
     */
    @Override
    public void onDragEnd() {
        super.onDragEnd();
        if(!mIsInHalfDrawerMode) {
        	onRemoveHalfDrawerAddScreen();
        }
        if(mOldTransitionEffect != -1) {
            setTransitionEffect(mOldTransitionEffect);
        }
    }
    /**
     * The target layout is read from mDropToLayout, chosen during the drag, and the effect is
     * reset before the item is placed. Items from other sources go through onDropExternal and
     * moves within this workspace through onDropInternal; nothing is placed while the workspace is
     * not visible from the root.
     */
    @Override
    public void onDrop(UIDragObject dragObject) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDrop();
        }
        if (super.isVisibleFromRoot()) {
            LFCellLayout dropTargetLayout = mDropToLayout;
            if(!mIsInHalfDrawerMode){
            	setDragEndTransitionEffect();
            }
            if (dragObject.mDragSource != this) {
                onDropExternal(dragObject.mDragInfo, dropTargetLayout, dragObject);
            } else {
                onDropInternal(dragObject.mDragInfo, dropTargetLayout, dragObject);
            }
            // The app menu comes from the callback, and the controller applies the drop to it
            // after placement.
            AppMenuDragController.applyDrop(mWorkspaceCallback.getAppMenu());
        }
    }

    /**
     * Besides the base reset, a ScrollDragLayer has its pending edge-scroll runnable cleared, so
     * no queued scroll fires after the pointer leaves the area.
     */
    protected void onResetScrollArea() {
        super.onResetScrollArea();
        if(mDragLayer instanceof ScrollDragLayer) {
            ((ScrollDragLayer)mDragLayer).clearScrollRunnable();
        }
    }

    /**
     * Resource array listing the transition effects this workspace offers.
     */
    protected int onCreateWorkspaceEffectIDs() {
        return R.array.mi_workspace_effects_preference;
    }

    /**
     * Falls back to 4 only when no Android context exists; otherwise the integer resource
     * workspace_default_effect_id decides.
     */
    protected int onCreateWorkspaceDefaultEffectID() {
        int defaultEffectID = 4;
        if(Gdx.cntx != null) {
            Context context = (Context)Gdx.cntx.getApplicationContext();
            defaultEffectID = context.getResources().getInteger(R.integer.workspace_default_effect_id);
        }        
        
        return defaultEffectID;
    }

    /**
     * With pages spread apart, only x is converted into world space before the base hit test and y
     * is passed as given; without spacing both coordinates go through unchanged.
     */
    public UIView hitSelf(float x, float y, boolean touchable) {
        UIView view = null;
        if (getPageSpacing() > 0) {
            float[] xy = {
                    x, y
            };
            convertToWorldSpace(xy);
            view = super.hitSelf(xy[0], y, touchable);
        } else {
            view = super.hitSelf(x, y, touchable);
        }
        return view;
    }

    /**
     * Builds the whole portrait layout, with icon size defaulting to 80 by 80 when there is no
     * callback. parseWorkspaceXML must run before mScreenWidth and mScreenHeight are set and
     * before parseWorkspaceCellLayout, which reads the margins, screen size and text height those
     * steps fill in. Any exception is printed and the layout stays as far as it got.
     */
    @Override
    protected void setupPortraitLayout(int width, int height) {
        Context context = null;
        if(Gdx.cntx != null) {
          context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        int iconWidth, iconHeight;
        try {
            iconWidth = 80;
            if(mWorkspaceCallback != null) {
                iconWidth = mWorkspaceCallback.getIconWidth();
            }
            
            iconHeight = 80;
            if(mWorkspaceCallback != null) {
                iconHeight = mWorkspaceCallback.getIconHeight();
            }
            
            // Bar heights stay 0 without a context; the navigation bar counts only when
            // Launcher.hasNavigationBar is set.
            int statusbarHeight=0;
            int navigationBarHeight=0;
           if(context != null) {
               statusbarHeight = SystemBarPrefs.getStatusBarHeight(context, -1);
               if(Launcher.hasNavigationBar){
                 navigationBarHeight=SystemBarPrefs.getNavigationBarHeight(context);
               }
           }
 
            parseWorkspaceXML(context, iconWidth, iconHeight);
            mScreenWidth = width;
            mScreenHeight = height;
            parseWorkspaceCellLayout(context, iconWidth, iconHeight, statusbarHeight);

            // Example: a 1080 by 1920 screen with margins left 0, right 0, top 0 and bottom 200, a
            // 72 status bar and no navigation bar gives 1080 by 1648, placed at (0, 200).
            float finalWidth = width - mMarginRight - mMarginLeft;
            float finalHeight = height - mMarginBottom - mMarginTop - statusbarHeight 
                    - navigationBarHeight;

            setPosition(mMarginLeft, mMarginBottom);
            setSize(finalWidth, finalHeight);

            // Continuing the example, origin Y is 329.6 (0.2 of 1648) and centre Y is 824.
            mOriginY = finalHeight * 0.2f;
            mCenterY = finalHeight / 2.0f;
            setCenterY(mCenterY);
            setOriginY(mOriginY);

            // Horizontal centre and origin are the middle of the space between the side margins,
            // 540 in the 1080 example.
            setCenterX(mMarginLeft + (width - mMarginRight - mMarginLeft) / 2);
            setOriginX(mMarginLeft + (width - mMarginRight - mMarginLeft) / 2);

            // Pages are created only after the cell metrics exist; resetWorkspace then drops any
            // cached add grid built for the old geometry.
            initializeWorkspaceScreen(mWorkspacePageCount);
            resetWorkspace();
            
            // Clipping uses the full screen size passed in, not the reduced workspace size.
            setClippingToBounds(true);
            setClippingRect(0, 0, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Landscape performs no layout; only the portrait path sets up the pages.
     */
    @Override
    protected void setupLandscapeLayout(int width, int height) {
    }

    @Override
    public boolean onEnterScrollArea(float x, float y, int direction) {
        return super.onEnterScrollArea(x, y, direction);
    }

    @Override
    public boolean onExitScrollArea() {
        return super.onExitScrollArea();
    }

    @Override
    public void onPageBeginMoving(UIPageControl pageControl) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageBeginMoving(pageControl);
        }
    }

    /**
     * The callback is told first; the base end-of-move handling runs only when pages are not
     * spread apart.
     */
    @Override
    public void onPageEndMoving(UIPageControl pageControl) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageEndMoving(pageControl);
        }
        if(getPageSpacing() == 0) {
            super.onPageEndMoving(pageControl);
        }    
    }

    @Override
    public void onPageOffset(UIPageControl pageControl) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageOffset(pageControl);
        }

        if (mWorkspaceCallback != null && mWorkspaceCallback.isInterceptTouch()) {

        }
    }

    /**
     * After the base switch, a spread-apart layout refreshes the backboards so the add grid
     * follows the new current page, and RelatedAppManager is refreshed when an instance exists.
     */
    @Override
    public void onPageSwitch(UIPageControl pageControl, int index) {
        super.onPageSwitch(pageControl, index);
        Context applicationContext=(Context) Gdx.cntx.getApplicationContext();
        if (super.getPageSpacing() > 0) {
            setPageHover();
        }
        
        RelatedAppManager relatedMgr = RelatedAppManager.getInstance();
        if(relatedMgr != null) {
            relatedMgr.refresh();
        }
    }

    /**
     * Same backboard refresh as onPageSwitch while pages are spread apart.
     */
    @Override
    public void onPageChanged(UIPageControl pageControl, int index) {
        super.onPageChanged(pageControl, index);
        if (super.getPageSpacing() > 0) {
            setPageHover();
        }
    }

    @Override
    protected void onClickInEmpty() {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onClickInEmpty();
        }
    }
    /**
     * Time and position of the previous tap on empty space, compared by onClickInEmptyWithXy to
     * detect a second tap.
     */
    private long mLastClickEmpty;
    private float mLastX;
    private float mLastY;
    /**
     * Set in the constructor and used only for the admin check and lockNow.
     */
    private DevicePolicyManager mManager;
    private ComponentName mComponentName;
	private DashWidgetCallBack mDashWidgetCallBack;
    // A double tap on an empty area locks the screen when the device admin is active.
    @Override
    protected void onClickInEmptyWithXy(float x ,float y){
	 // Example: a tap at 1000 ms at (100, 200) followed by one at 1250 ms at (120, 230) falls
	 // within 300 ms and within 50 pixels on each axis, so the screen locks if the admin receiver
	 // is active. A stored x or y of exactly 0 counts as no previous tap, and that early return is
	 // the only case where the current tap is not stored.
	 long now = System.currentTimeMillis();
	 if(now - mLastClickEmpty <= 300l) {
		 if(mLastX == 0 || mLastY == 0) {
			return;
		 }
	     if(Math.abs(x - mLastX) <= 50 && Math.abs(y - mLastY) <= 50) {
	     	if(mManager.isAdminActive(mComponentName)){
			  mManager.lockNow();
	     	}
	     }
	 }
	 mLastX = x;
	 mLastY = y;
	 mLastClickEmpty = now;
	}

    @Override
    protected void onLongClickInEmpty() {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onLongClickInEmpty();
        }
    }
    
    /**
     * Because this constant is false, canOpenEditAnimation and canCloseEditAnimation both return
     * false, so openEditAnimation and closeEditAnimation change nothing.
     */
    public static final boolean USER_EDIT_ANIMATION = false;

    long mCurrentTime = 0;
    
    /**
     * Portrait and landscape metrics get the same values. Folders of type 128 are also listed as
     * hidden folders, and every folder is registered with FolderCacheManager, where
     * getFolderTypeIcon and refreshFolderPosLayout look them up by type.
     */
    @Override
    public AbsFolderIcon createFolderIconView(FolderInfo2 info){
        mCurrentTime = System.currentTimeMillis();
        AbsFolderIcon fi = null;
        int cellWidth = this.mCellWidth;
        int cellHeight = this.mCellHeight;

        fi = new IconSignFolderIcon(mFolderCallback, info, cellWidth, cellHeight, mIconTextWidth,
                mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, mIconTextWidth,
                mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, getTextFactory());
        if (info.folderType == 128) {
            FolderCacheManager.getInstance().addHiddenFolder(fi.getFolderInfo());
        }
        
        FolderCacheManager.getInstance().addFolder(info,fi);
        return fi;
    }

    /**
     * Without a callback no view is made and null is returned. The factories get the component
     * string when there is one, else the intent string. Views are tried in order (dash icon,
     * dynamic icon, sign icon, then a plain AppIconView), and the first non-null one is used.
     */
    @Override
    protected LauncherItemView createAppIconView(ShortcutItemInfo iteminfo) {
        LauncherItemView iconView = null;
        if(mWorkspaceCallback == null) {
            return iconView;
        }
        
        String name = LFUtils.toIntentString(iteminfo.intent);
        ComponentName cn = iteminfo.getComponentName();
        if (cn != null) {
            name = cn.toString();
        }
        int cellWidth = mCellWidth;
        int cellHeight = mCellHeight;
        
        iconView = null;
        if (iteminfo instanceof DashInfo) {
            iconView = new DashIconView(iteminfo.title.toString(), true, cellWidth, cellHeight,
                                                            mIconTextWidth, mIconTextHeight, 
                                                            mIconRectangle, mTextRectangle, mTextFontSize,
                                                            mIconTextWidth, mIconTextHeight,
                                                            mIconRectangle, mTextRectangle, mTextFontSize,  getTextFactory());
        }
        if (iconView == null) {
            iconView = createDynamicIcon(iteminfo, name);
        }
        if (iconView == null) {
            iconView = createAppIconSignView(iteminfo, name);
        }
        if (iconView == null) {
            iconView = new AppIconView(iteminfo.title.toString(), true, cellWidth, cellHeight,
                                                            mIconTextWidth, mIconTextHeight, 
                                                            mIconRectangle, mTextRectangle, mTextFontSize,
                                                            mIconTextWidth, mIconTextHeight,
                                                            mIconRectangle, mTextRectangle, mTextFontSize,  getTextFactory());
        }
        iconView.setItemInfo(iteminfo);
        
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        // Items of the com.android.stk package get no new-install badge. Others get it when
        // flagged in memory while a context exists, or when LauncherConfig lists their flattened
        // component as new.
        if ((iteminfo.intent.getComponent() != null) 
                && "com.android.stk".equals(iteminfo.intent.getComponent().getPackageName())) { 
            // Do nothing
        } else if ((context != null && iteminfo.isNewInstallIcon) || 
                (iteminfo.intent != null && iteminfo.intent.getComponent() != null 
                && LauncherConfig.isNewInstalled(context, iteminfo.intent.getComponent().flattenToString()))) {
            UINode newInstallEffect = onCreateNewInstallEffect();
            if(iconView instanceof AppIconView){
                ((AppIconView)iconView).addNewInstallEffect(newInstallEffect);
            }
        }

        // AppIconViews get this workspace as their page control and are registered as listeners;
        // other view types skip both steps.
        if(iconView instanceof AppIconView) {
        	AppIconView iconView2 = (AppIconView)iconView;
        	iconView2.setCallBack(new AppIconView.AppIconCallBack() {
				@Override
				public UIPageControl getPageControl() {
					return MIWorkspace.this;
				}
			});
            
            addListener(iconView2);
        }
        
        return iconView;
    }
    
    /**
     * Both orientations use the same cell size. The factory result is returned as is;
     * createAppIconView treats null as no sign icon and falls back to a plain AppIconView.
     */
    @Override
    protected AppIconView createAppIconSignView(ShortcutItemInfo itemInfo, String name) {
		int orientation = LFScreenOrientaionUtils.getOrientation();
		boolean isPortrait = orientation == Configuration.ORIENTATION_PORTRAIT;
		int cellWidth = isPortrait ? mCellWidth : mCellWidth;
		int cellHeight = isPortrait ? mCellHeight : mCellHeight;
		
		AppIconView rtView = LFIconSignManager.getInstance()
				.createAppSignIcon(name, isPortrait,    itemInfo, cellWidth, cellHeight, 
				                   mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize,
                                   mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, getTextFactory()
				                   );
		return rtView;
	}

    
    /**
     * Created once; later calls with other bounds keep the first animation.
     */
    @Override
    protected void onCreateFolderFocusAnimation(UINode parentNode, float x, float y, float width, float height){
        if(mFolderFocusAnimation == null) {
            mFolderFocusAnimation = new KKFolderFocusAnimation(parentNode, x, y, width, height);
        }
    }


    /**
     * Runs only when canOpenEditAnimation allows it. Backboards are added first, then pages are
     * spread by width / 32 and the centre shifted left by the same amount. The workspace then
     * scales over 0.2 to leave room for the drop-target bar, pivoting at a quarter of its height.
     */
    @Override
	public void openEditAnimation() {
		if(canOpenEditAnimation()){
			openEditAddChild();
			super.setPageSpacing(getWidth() / 32f);
			setCenterX(mMarginLeft + (getWidth() - mMarginRight - mMarginLeft) / 2 - getWidth() / 32);
			setOriginX(mMarginLeft + (getWidth() - mMarginRight - mMarginLeft) / 2 - getWidth() / 32);
			
			setInitialPage(getCurrentPage());
			// Example: a height of 1600 with a 160 drop-target bar gives a scale of 0.9; without a
			// context 0.8 is used.
			float scaleValue = 0.8f;
			setAnchorPointY(0.25f);
			
			Context context = null;
			if(Gdx.cntx != null) {
			    context = (Context) Gdx.cntx.getApplicationContext();
			}
			if(context != null) {
			    float tHeight = DropTargetPrefs.getDropTargetHeight(context);
			    float wHeight = getHeight();
			    scaleValue = (wHeight - tHeight)/wHeight;
			}

			UIScaleToAction scaleToAction = UIScaleToAction.obtain(0.2f, scaleValue, scaleValue);
			runAction(scaleToAction);
			isInEditAnimation = true;
		}
	}

	/**
	 * The page is clamped to the valid range before and after the scale-back, since pages can be
	 * removed while it runs. The centre and the backboards are reset only when the animation
	 * stops, while the flag clears at once.
	 */
	@Override
	public void closeEditAnimation() {
		if (canCloseEditAnimation()) {
			super.setPageSpacing(0);
			int currentPage =  getCurrentPage();
			if(currentPage < 0) {
				currentPage = 0;
			}
			if(currentPage >= getPageCount()) {
				currentPage = getPageCount() - 1;
			}
			setInitialPage(currentPage);
			UIScaleToAction scaleToActionBack = UIScaleToAction.obtain(0.2f, 1f);
			scaleToActionBack.addListener(new UIAction.UIActionAdapter() {
				@Override
	        	public void onActionStop(UIAction action) {
	        		int oldCurrentPage = getCurrentPage();
	        		int currentPage = clampPageIndex(oldCurrentPage);
					if (currentPage != oldCurrentPage) {
						setInitialPage(currentPage);
					}
					setCenterX(mMarginLeft + (getWidth() - mMarginRight - mMarginLeft) / 2);
					setOriginX(mMarginLeft + (getWidth() - mMarginRight - mMarginLeft) / 2);
					closeEditRemoveChild();
				}
			});
			runAction(scaleToActionBack);
			isInEditAnimation = false;
		}
	}

	@Override
	public boolean canCloseEditAnimation() {
		return USER_EDIT_ANIMATION && isInEditAnimation;
	}

	@Override
	public boolean canOpenEditAnimation() {
		return USER_EDIT_ANIMATION && !isInEditAnimation;
	}

	/**
	 * Whenever a callback exists, its answer replaces the base check; the long-click version below
	 * works the same way.
	 */
	@Override
	protected boolean clickWorkspacePrepare() {
		if (mWorkspaceCallback != null) {
			return mWorkspaceCallback.clickWorkspacePrepare();
		}
		return super.clickWorkspacePrepare();
	}

	@Override
	protected boolean longClickWorkspacePrepare() {
		if (mWorkspaceCallback != null) {
			return mWorkspaceCallback.longClickWorkspacePrepare();
		}
		return super.longClickWorkspacePrepare();
	}
	
	/**
	 * Returns where a cell lands once the workspace is at full size. Scale and anchor Y are set to
	 * 1 and mAnchorPointY for the conversion and then restored, so the current edit scale does not
	 * skew the result. The array passed in is filled and returned.
	 */
	@Override
	protected float[] getTargetCellPosition(UICellLayout cellLayout, float[] to) { 
		final float scaleX = getScaleX();
		final float scaleY = getScaleY();
		final float anchorPointY = getAnchorPointY();
		setScale(1f, 1f);
		setAnchorPointY(mAnchorPointY);
		cellLayout.convertToWorldSpace(to);
		setAnchorPointY(anchorPointY);
		setScale(scaleX, scaleY);
		return to;
	}
	
    /**
     * Nothing happens without a callback. The reset runs on the Android UI thread, where the
     * window token is read from the callback and passed to WallpaperController.
     */
    @Override
    public void initWallpaperOffset() {
        if( mWorkspaceCallback == null){
           return;
        }
        if(Gdx.cntx != null) {
            Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                @Override
                public void run() {
                    IBinder token = mWorkspaceCallback.getWindowToken();
                    WallpaperController.getInstance().resetOffsets(token);
                }
            });
        }
    }

	/**
	 * Empty, so the calls made after page adds and removals leave the wallpaper offsets unchanged.
	 */
	@Override
	public void updateWallpaperOffset() {
	}

    /**
     * The shared icon manager is released before the base dispose, and the new-install texture
     * after it.
     */
    @Override
    public void dispose(){
        LFWorkspaceCellLayoutManager.disposeIconManager();
        super.dispose();
        if (mNewInstallTexture != null) {
            mNewInstallTexture.dispose();
        }
    }
    
    // -----------------------------------------------------------------------
    // Xml infos
    // -----------------------------------------------------------------------
    private void parseWorkspaceXML(Context context, int iconWidth, int iconHeight){
        // The theme XML is read once. The first call loads every value and copies the margins and
        // text metrics into LFWorkspaceConfigManager; later calls only recompute the bottom margin
        // as mBottom plus margin_bottom. A value of -1 for counts, gaps and cell-layout margins
        // means not set, and steers parseWorkspaceCellLayout.
        if (mElement == null) {
            mElement = EFThemeFileUtils.getElement("mi_workspace.xml");
            // Images
            mPanelIconRegionNormalFile = mElement.getAttribute("panel_focus", null);
            mNewInstallFile = mElement.getAttribute("new_install", null);
            // Layout
            mCellCountX = mElement.getInt("cell_x", -1);
            mCellCountY = mElement.getInt("cell_y", -1);
            mCellWidth = mElement.getInt("cell_width", 100);
            mCellHeight = mElement.getInt("cell_height", 150);
            // Calculator widget
            mCalculatorWidgetCellWidth = mElement.getInt("calculator_widget_cell_width", -1);
            mCalculatorWidgetCellHeight = mElement.getInt("calculator_widget_cell_height", -1);
            // Ratio and margins
            mRatio = mElement.getFloatAttribute("ratio", 1.0f);
            mMarginTop = mElement.getIntAttribute("margin_top", 0);
            if(context != null) {
                LFWorkspaceConfigManager.setWorkspaceCellLayoutMarginTop(context, mMarginTop);
            }
            mMarginBottom = mElement.getIntAttribute("margin_bottom", 0);
            if(context != null) {
                LFWorkspaceConfigManager.setWorkspaceCellLayoutMarginBottom(context, mMarginBottom);
            }
            mMarginLeft = mElement.getIntAttribute("margin_left", 0);
            if(context != null) {
                LFWorkspaceConfigManager.setWorkspaceCellLayoutMarginLeft(context, mMarginLeft);
            }
            mMarginRight = mElement.getIntAttribute("margin_right", 0);
            if(context != null) {
                LFWorkspaceConfigManager.setWorkspaceCellLayoutMarginRight(context, mMarginRight);
            }
            // CellLayout gaps and margins
            mGapH = mElement.getIntAttribute("celllayout_gap_h", -1);
            mGapV = mElement.getIntAttribute("celllayout_gap_v", -1);
            mCellLayoutMarginLeft = mElement.getIntAttribute("celllayout_margin_left", -1);
            mCellLayoutMarginRight = mElement.getIntAttribute("celllayout_margin_right", -1);
            mCellLayoutMarginTop = mElement.getIntAttribute("celllayout_margin_top", -1);
            mCellLayoutMarginBottom = mElement.getIntAttribute("celllayout_margin_bottom", -1);
            // Text
            mTextFontSize = mElement.getFloatAttribute("text_size", 36.0f);
            // Space between icon and text
            int iconTextMargin = mElement.getIntAttribute("icon_text_margin", 0);
            int iconTextTextLines = mElement.getIntAttribute("text_lines", 1);
            
            Paint paint = new Paint();
            paint.setTextSize(mTextFontSize);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            
            // Line height is the font height plus a stored font offset (default 5). Example: size
            // 36 with ascent -34 and descent 9 gives 43 plus 5, so 48; two text lines make
            // mIconTextTextHeight 96, and with icon width 80 and margin 8 mIconTextHeight becomes
            // 184.
            int offset = Gdx.app.getPreferences("ui.engine").getInteger("font.offset",5);
            int iconTextFontHeight = (int)(Math.ceil(fm.descent - fm.ascent) + offset);
            
            mIconTextTextHeight = iconTextTextLines * iconTextFontHeight;

            mIconTextWidth = mElement.getIntAttribute("icon_text_width", 100);
            mIconTextHeight = mIconTextTextHeight + iconWidth + iconTextMargin;
           
            if(context != null) {
                LFWorkspaceConfigManager.setTextSize(context, mTextFontSize);
                LFWorkspaceConfigManager.setIconTextMargin(context, iconTextMargin);
                LFWorkspaceConfigManager.setIconTextTextHeight(context, mIconTextTextHeight);
                LFWorkspaceConfigManager.setIconTextWidth(context, mIconTextWidth);
                LFWorkspaceConfigManager.setIconTextHeight(context, mIconTextHeight);
            }
        } else {
        	// Repeat calls rebuild only the bottom margin, from mBottom plus the XML value, and
        	// publish it again.
        	mMarginBottom = mBottom + mElement.getIntAttribute("margin_bottom", 0);
        	if(context != null){
				LFWorkspaceConfigManager.setWorkspaceCellLayoutMarginBottom(context, mMarginBottom);
        	}
        }
    }
    
    private void parseWorkspaceCellLayout(Context context, int iconWidth, int iconHeight, int statusbarHeight){
        // The usable area is the screen minus the side margins across, and minus the top and
        // bottom margins and the status bar down. With both cell counts and all six gap and margin
        // values set, the manager derives the cell width and height. With counts but missing gaps
        // it uses the ratio and the XML cell size, and without counts it derives the counts from
        // the cell size.
        float workSpaceWidth = mScreenWidth - mMarginRight - mMarginLeft ;
        float workSpaceHeight = mScreenHeight - mMarginBottom - mMarginTop - statusbarHeight;
        
        // Instance WorkspaceCellLayout Manager and setup first CellLayout Icon Factory
        LFWorkspaceCellLayoutManager.setupWorkspaceCellLayoutManager();
        // Calculate
        if(mCellCountX != -1 && mCellCountY != -1) {
            // Exist Cell_Count_X && Cell_Count_Y
            if(mCellLayoutMarginLeft != -1 && mCellLayoutMarginRight != -1
                    && mCellLayoutMarginTop != -1 && mCellLayoutMarginBottom != -1 
                    && mGapH != -1 && mGapV != -1) {
                // Exist CellLayout Margin && CellLayout Gap
                mCellLayoutAttrs = LFWorkspaceCellLayoutManager.getInstance().parseWorkspaceCellLayoutAttrs(
                        mCellLayoutMarginLeft, mCellLayoutMarginRight, mCellLayoutMarginTop, 
                        mCellLayoutMarginBottom, 
                        mGapH, mGapV, workSpaceWidth, workSpaceHeight, 
                        mCellCountX, mCellCountY);
                // Update cellWidth and cellHeight
                mCellWidth = mCellLayoutAttrs.cellWidth;
                mCellHeight = mCellLayoutAttrs.cellHeight;
            } else {
                // Normal
                mCellLayoutAttrs = LFWorkspaceCellLayoutManager.getInstance().parseWorkspaceCellLayoutAttrs(
                        mRatio, workSpaceWidth, workSpaceHeight, 
                        mCellCountX, mCellCountY, 
                        mCellWidth, mCellHeight);
            }
        } else {
            // Normal
            mCellLayoutAttrs = LFWorkspaceCellLayoutManager.getInstance().parseWorkspaceCellLayoutAttrs(
                    mRatio, workSpaceWidth, workSpaceHeight, 
                    mCellWidth, mCellHeight);
            // Update cellCountX and cellCountY
            mCellCountX = mCellLayoutAttrs.cellCountX;
            mCellCountY = mCellLayoutAttrs.cellCountY;
        }
        // Calculator widget cells take the normal cell size when the XML gives no value.
        if(mCalculatorWidgetCellWidth == -1){
            mCalculatorWidgetCellWidth = mCellWidth;
        }
        if(mCalculatorWidgetCellHeight == -1){
            mCalculatorWidgetCellHeight  = mCellHeight;
        }
        
        LFWorkspaceCellLayoutManager.getInstance().updateWorkspaceCellLayout(
                mCalculatorWidgetCellWidth, 
                mCalculatorWidgetCellHeight, 
                mCellWidth, mCellHeight,
                mCellWidth, mCellHeight);
        
        // Cell Icon Infos
        int iconX = (mCellWidth - iconWidth) / 2;
        // The icon is centred across the cell, and the icon-plus-text block down it. Example: a
        // 200 by 250 cell with an 80 icon and a 184 block puts the icon at (60, 33).
        int iconY = (mCellHeight - mIconTextHeight) / 2;

        // The rectangles are created once and updated in place on later layouts, so the same
        // objects are kept.
        if(mIconRectangle == null){
            mIconRectangle = new LFRectangle(iconX, iconY, iconWidth, iconHeight);
        } else {
            mIconRectangle.set(iconX, iconY, iconWidth, iconHeight);
        }
        
        // Cell Text Infos
        int textX = (mCellWidth - mIconTextWidth) / 2;
        // Text starts right below the icon plus mIconTextMargin, at 113 plus that margin in the
        // example, and is centred across a width of mIconTextWidth.
        int textY = iconY + iconHeight + mIconTextMargin;
        int textWidth = mIconTextWidth;
        int textHeight = mIconTextTextHeight;
        if(mTextRectangle == null) {
            mTextRectangle = new LFRectangle(textX, textY, textWidth, textHeight);
        } else {
            mTextRectangle.set(textX, textY, textWidth, textHeight);
        }
        
        if(context != null) {
            LFWorkspaceConfigManager.setCellWidth(context, mCellWidth);
            LFWorkspaceConfigManager.setCellHeight(context, mCellHeight);
        }
    }
    
    /**
     * Puts mEffectType back only when it differs, so an unchanged effect is not initialised again.
     */
    private void setDragEndTransitionEffect(){
    	if(mEffectType != getTransitionEffect()) {
            setTransitionEffect(mEffectType);
            initTransitionEffect(getTransitionEffect());
    	}
    }
    
    /**
     * The scene must be a LiveMainScene, because mScene is used to create folder icons, the
     * install hint dialog and the weather layer; any other scene throws.
     */
    @Override
    public void setScene(LauncherScene scene) {
        super.setScene(scene);
        if (scene instanceof LiveMainScene)
            mScene = (LiveMainScene) scene;
        else 
            throw new RuntimeException("MIWorkspace must be in MiScene");
    }
    
    /**
     * For every page, adds a backboard if it is missing and keeps the add grid only on the current
     * page: other pages lose theirs and the current page gets a fresh clone. Nothing happens
     * without a panel file.
     */
    private void setPageHover(){
        int pageCount = getPageCount();
        // Get Background Sprite
        UINode pageLayout;
        UINode backboardSprite;
		
        if(mPanelIconRegionNormalFile != null) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            float backSpriteWidth;
            float backSpriteHeight;
            UINode addBtnSprite;
            for (int i = 0; i < pageCount; i++) {
                pageLayout = getPageAt(i);
                backboardSprite = pageLayout.getChildByName(BACKBOARD_PREFIX);
                if(backboardSprite == null) {
                    // The panel texture is loaded lazily and reloaded when its handle is not
                    // positive.
                    if(mPanelIconRegionNormal == null || mPanelIconRegionNormal.getTextureObjectHandle() <= 0) {
                        mPanelIconRegionNormal = resourceManager.getTexture(mPanelIconRegionNormalFile);
                    }
                    // A nine-patch with 4-pixel borders, as wide as the page and taller by 6 times
                    // the density (18 pixels at density 3), added at z -1 behind the cells.
                    backboardSprite = new UINineSprite(mPanelIconRegionNormal, 4, 4, 4, 4);
                    backboardSprite.ignoreAnchorPointForPosition(true);
                    float density = 1.0f;
                    if(Gdx.graphics != null){
                        density = Gdx.graphics.getDensity();
                    }
                    float extendValue = 6 * density;
                    backSpriteWidth = pageLayout.getWidth();
                    backSpriteHeight = pageLayout.getHeight() + extendValue;
                    backboardSprite.setSize(backSpriteWidth, backSpriteHeight);
                    backboardSprite.setName(BACKBOARD_PREFIX);
                    pageLayout.addChild(backboardSprite, -1);
                }
                if(mWorkspaceEditBackgroundAdd != null) {
                    addBtnSprite = pageLayout.getChildByName(BACKBOARD_ADD);
                    // The grid is removed and disposed on non-current pages as the loop passes
                    // them, so after the loop only the current page carries one.
                    if(addBtnSprite != null && i != mCurrentPage){
                        addBtnSprite.removeFromParent();
                        addBtnSprite.dispose();
                    }
                    if(addBtnSprite == null && i == mCurrentPage) {
                        if(pageLayout instanceof UICellLayout) {
                            UICellLayout cellLayout = (UICellLayout) pageLayout;
                            // Each page gets its own clone of the cached grid.
                            addBtnSprite = makeEditAddBackground(cellLayout).clone();
                            addBtnSprite.setName(BACKBOARD_ADD);
                            pageLayout.addChild(addBtnSprite, -1);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Single-page form of setPageHover: ensures the backboard and adds the add grid if missing,
     * without touching other pages.
     */
    private void setPageFocusHover(int focusIndex){
        // Get Background Sprite
        UINode pageLayout;
        UINode backboardSprite;
		
        if(mPanelIconRegionNormalFile != null) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            float backSpriteWidth;
            float backSpriteHeight;
            UINode addBtnSprite;
            pageLayout = getPageAt(focusIndex);
            backboardSprite = pageLayout.getChildByName(BACKBOARD_PREFIX);
            if(backboardSprite == null) {
                if(mPanelIconRegionNormal == null || mPanelIconRegionNormal.getTextureObjectHandle() <= 0) {
                    mPanelIconRegionNormal = resourceManager.getTexture(mPanelIconRegionNormalFile);
                }
                backboardSprite = new UINineSprite(mPanelIconRegionNormal, 4, 4, 4, 4);
                backboardSprite.ignoreAnchorPointForPosition(true);
                float density = 1.0f;
                if(Gdx.graphics != null){
                    density = Gdx.graphics.getDensity();
                }
                float extendValue = 6 * density;
                backSpriteWidth = pageLayout.getWidth();
                backSpriteHeight = pageLayout.getHeight() + extendValue;
                backboardSprite.setSize(backSpriteWidth, backSpriteHeight);
                backboardSprite.setName(BACKBOARD_PREFIX);
                pageLayout.addChild(backboardSprite, -1);
            }
            if(mWorkspaceEditBackgroundAdd != null) {
                addBtnSprite = pageLayout.getChildByName(BACKBOARD_ADD);
                if(addBtnSprite == null) {
                    if(pageLayout instanceof UICellLayout) {
                        UICellLayout cellLayout = (UICellLayout) pageLayout;
                        addBtnSprite = makeEditAddBackground(cellLayout).clone();
                        addBtnSprite.setName(BACKBOARD_ADD);
                        pageLayout.addChild(addBtnSprite, -1);
                    }
                }
            }
        }
    }
    
    /**
     * Ensures the page's backboard exists and removes its add grid, leaving it as a normal page.
     */
    private void setPageNormalHover(int index) {
        // Get Background Sprite
        UINode pageLayout;
        UINode backboardSprite;
        if (mPanelIconRegionNormalFile != null) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            float backSpriteWidth;
            float backSpriteHeight;
            UINode addBtnSprite;
            pageLayout = getPageAt(index);
            backboardSprite = pageLayout.getChildByName(BACKBOARD_PREFIX);
            if (backboardSprite == null) {
                if (mPanelIconRegionNormal == null || mPanelIconRegionNormal.getTextureObjectHandle() <= 0) {
                    mPanelIconRegionNormal = resourceManager
                            .getTexture(mPanelIconRegionNormalFile);
                }
                backboardSprite = new UINineSprite(
                        mPanelIconRegionNormal, 4, 4, 4, 4);
                backboardSprite.ignoreAnchorPointForPosition(true);
                float density = 1.0f;
                if (Gdx.graphics != null) {
                    density = Gdx.graphics.getDensity();
                }
                float extendValue = 6 * density;
                backSpriteWidth = pageLayout.getWidth();
                backSpriteHeight = pageLayout.getHeight() + extendValue;
                backboardSprite.setSize(backSpriteWidth, backSpriteHeight);
                backboardSprite.setName(BACKBOARD_PREFIX);
                pageLayout.addChild(backboardSprite, -1);
            }
            addBtnSprite = pageLayout.getChildByName(BACKBOARD_ADD);
            if (addBtnSprite != null) {
                addBtnSprite.removeFromParent();
                addBtnSprite.dispose();
            }
        }
    }

    
    /**
     * Adds backboards to every page and the add grid to the current page. Neighbours wrap when
     * loopback is on: with 5 pages and page 0 current, left is 4 and right is 1; without loopback
     * left is -1 and matches no page.
     */
    private void openEditAddChild() {
        UINode pageLayout, backboardSprite;
        UINode addBtnSprite;
        int pageCount = getPageCount();
        int nextPage = getCurrentPage();
        int leftPage = isLoopback() ? (nextPage - 1 + pageCount) % pageCount
                : nextPage - 1;
        int rightPage = isLoopback() ? (nextPage + 1) % pageCount : nextPage + 1;
        if (mPanelIconRegionNormalFile != null) {
            EFResourceManager resourceManager = EFResourceManager.getInstance();
            float backSpriteWidth;
            float backSpriteHeight;
            int currentPage = getCurrentPage();
            for (int i = 0; i < pageCount; i++) {
                pageLayout = getPageAt(i);
                backboardSprite = pageLayout
                        .getChildByName(BACKBOARD_PREFIX);
                if (backboardSprite == null) {
                    if (mPanelIconRegionNormal == null || mPanelIconRegionNormal.getTextureObjectHandle() <= 0) {
                        mPanelIconRegionNormal = resourceManager
                                .getTexture(mPanelIconRegionNormalFile);
                    }
                    backboardSprite = new UINineSprite(mPanelIconRegionNormal, 4,
                            4, 4, 4);
                    backboardSprite.ignoreAnchorPointForPosition(true);
                    float density = 1.0f;
                    if(Gdx.graphics != null){
                        density = Gdx.graphics.getDensity();
                    }
                    float extendValue = 6 * density;
                    backSpriteWidth = pageLayout.getWidth();
                    backSpriteHeight = pageLayout.getHeight() + extendValue;
                    backboardSprite.setSize(backSpriteWidth, backSpriteHeight);
                    backboardSprite
                            .setName(BACKBOARD_PREFIX);
                    pageLayout.addChild(backboardSprite, -1);
                    // Page opacity is set only when the backboard is first made: neighbours get
                    // 0.5 when more than one page exists, and every other page is fully opaque.
                    if (pageCount > 1 && (i == leftPage || i == rightPage)) {
                        pageLayout.setOpacity(0.5f);
                    } else {
                        pageLayout.setOpacity(1);
                    }
                } else {
                    // An existing backboard is made opaque again, undoing a fade from
                    // onHalfDrawerToWorkspaceBackboardDisappear.
                    backboardSprite.setOpacity(1);
                }
                if (mWorkspaceEditBackgroundAdd != null) {
                    addBtnSprite = pageLayout
                            .getChildByName(BACKBOARD_ADD);
                    if (addBtnSprite == null && i == currentPage) {
                        if (pageLayout instanceof UICellLayout) {
                            UICellLayout cellLayout = (UICellLayout) pageLayout;
                            addBtnSprite = makeEditAddBackground(cellLayout).clone();
                            addBtnSprite
                                    .setName(BACKBOARD_ADD);
                            pageLayout.addChild(addBtnSprite, -1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores every page to full opacity and removes and disposes both the backboard and the add
     * grid; a second call finds nothing left to remove.
     */
    private void closeEditRemoveChild() {
        UINode pageLayout, backboardSprite;
        UINode addBtnSprite;
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            pageLayout = getPageAt(i);
            backboardSprite = pageLayout.getChildByName(BACKBOARD_PREFIX);
            pageLayout.setOpacity(1);
            if (backboardSprite != null) {
                backboardSprite.removeFromParent();
                backboardSprite.dispose();
            }
            addBtnSprite = pageLayout.getChildByName(BACKBOARD_ADD);
            if (addBtnSprite != null) {
                addBtnSprite.removeFromParent();
                addBtnSprite.dispose();
            }
        }
    }
    
	/**
	 * The grid is built once from the geometry of the first layout passed in and cached until
	 * resetWorkspace. One sprite is placed for each cell with x from 1 to countX - 1 and y from 1
	 * to countY - 1, so a 4 by 5 grid gets 3 by 4, or 12, sprites, each offset by half a gap from
	 * its cell point.
	 */
	private UINode makeEditAddBackground(UICellLayout cellLayout) {
		
		if(mWorkspaceEditBackgroundAdd == null) {
			return null;
		}
		if(mAddBackground == null) {
			int[] pointXY = new int[2];
			mAddBackground = new UINode();
			mAddBackground.setName(BACKBOARD_ADD);
			for (int x = 1; x < mCellCountX; x++) {
				for (int y = 1; y < mCellCountY; y++) {
					UISprite itemSprite = new UISprite(mWorkspaceEditBackgroundAdd);
					cellLayout.cellToPoint(x, y, pointXY);
					itemSprite.setPosition(pointXY[0] - cellLayout.getWidthGap() / 2, pointXY[1] - cellLayout.getHeightGap()
									/ 2);
					mAddBackground.addChild(itemSprite);
				}
			}
		}
		return mAddBackground;
	}
    
    /**
     * Running actions on the workspace are stopped first; direction 1 then enters edit mode, and
     * any other value does nothing more.
     */
    public void onWorkspaceToHalfDrawerStart(int direct) {
    	stopAllActions();
    	if (direct == 1) {
    		onEnterHalfDrawerEditMode();
		}
	}
    
    /**
     * The flag is set and consumed in the same call, so openEditAddChild (direction 1, value 0.35
     * or more) or closeEditRemoveChild (other direction, value 0.65 or more) runs on every update
     * past the threshold. Repeated runs only add missing children or find nothing to remove.
     * Example: entering at 0.2 does nothing, at 0.4 adds.
     */
    public void onWorkspaceToHalfDrawerUpdate(int direct, float value){
    	if(direct == 1){
    		if(value >= ADD_BACKGROUND_VALUE){
    			isAddHover = true;
    		}
    		if(isAddHover){
    			openEditAddChild();
    			isAddHover = false;
    		}
    	}else{
    		if(value >= 1f - ADD_BACKGROUND_VALUE){
    			isAddHover = true;
    		}
    		if(isAddHover){
    			closeEditRemoveChild();
    			isAddHover = false;
    		}
    	}
    }
    
    private boolean isAddHover;
    
    /**
     * Fades the backboards of the current page and its two neighbours over 0.3, choosing
     * neighbours as openEditAddChild does; missing pages and pages without a backboard are
     * skipped.
     */
    public void onHalfDrawerToWorkspaceBackboardDisappear(){
    	int pageCount = getPageCount();
        int nextPage = getCurrentPage();
        int leftPage = isLoopback() ? (nextPage - 1 + pageCount) % pageCount
                      : nextPage - 1;
        int rightPage = isLoopback() ? (nextPage + 1) % pageCount : nextPage + 1;
    	UINode nextPageNode = getPageAt(nextPage);
    	if(nextPageNode != null){
			UINode uiSprite_current = nextPageNode.getChildByName(BACKBOARD_PREFIX);
			if(uiSprite_current != null){
				UIFadeOutAction fade_current = UIFadeOutAction.obtain(0.3f);
				uiSprite_current.runAction(fade_current);
			}
    	}
    	UINode leftPageNode = getPageAt(leftPage);
    	if(leftPageNode != null){
			UINode uiSprite_left = leftPageNode.getChildByName(BACKBOARD_PREFIX);
			if(uiSprite_left != null){
				UIFadeOutAction fade_left = UIFadeOutAction.obtain(0.3f);
				uiSprite_left.runAction(fade_left);
			}
    	}
    	UINode rightPageNode = getPageAt(rightPage);
    	if(rightPageNode != null){
			UINode uiSprite_right = rightPageNode.getChildByName(BACKBOARD_PREFIX);
			if(uiSprite_right != null){
				UIFadeOutAction fade_right = UIFadeOutAction.obtain(0.3f);
				uiSprite_right.runAction(fade_right);
			}
    	}
    }
    
    /**
     * Direction 1 adds the blank page before the backboards, so it gets one too. The other
     * direction leaves edit mode, drops the blank page if it is empty and removes the backboards.
     */
    public void onWorkspaceToHalfDrawerComplete(int direct) {
		if (direct == 1) {
			onAddHalfDrawerAddScreen();
			openEditAddChild();
		} else {
			onExitHalfDrawerEditMode();
			onRemoveHalfDrawerAddScreen();
			closeEditRemoveChild();
			isAddHover = false;
		}
	}
    
    /**
     * Cancelling undoes the start: a cancelled open leaves edit mode and cleans up, while a
     * cancelled close puts the backboards back.
     */
    public void onWorkspaceToHalfDrawerCancel(int direct) {
		if (direct == 1) {
			onExitHalfDrawerEditMode();
			onRemoveHalfDrawerAddScreen();
			closeEditRemoveChild();
			isAddHover = false;
		} else {
			openEditAddChild();
		}
	}
    
    /**
     * Adds at most one blank page: it is skipped at the page limit or when any page is already
     * empty, then the current page is clamped and listeners are told.
     */
    @Override
    protected void onAddHalfDrawerAddScreen() {
    	if(getPageCount() < mMaxWorkspacePageCount && !hasEmptyScreen()) {
    		addTempNewPage();
    		int currentPage =  getCurrentPage();
    		if(currentPage < 0) {
    			currentPage = 0;
    		}
    		if(currentPage >= getPageCount()) {
    			currentPage = getPageCount() - 1;
    		}
    		setInitialPage(currentPage);
    		notifyOnPageSwitch();
    	}
    }

    /**
     * If the blank page is still empty it is removed; if items were dropped on it, it stays as a
     * normal page and the reference is cleared.
     */
    private void onRemoveHalfDrawerAddScreen() {
        if(!onRemoveEmptyScreen(mAddPage)) {
            mAddPage = null;
        }
    }
    
    /**
     * Removes the page only when its container has no children. Its user object holds the 1-based
     * page count from addTempNewPage, so a page added as the 4th removes Android screen 3. The
     * current page is then clamped, for example from 4 to 3 when 4 pages remain, and listeners are
     * told.
     */
    private boolean onRemoveEmptyScreen(LFCellLayout page) {
        boolean removed = false;
        int i = getCurrentPage();
        if(page != null &&  page.getContainer().getChildrenCount() == 0) {
            UINode uiNode = removePage(page);

            if(uiNode != null && page.getUserObject() != null) {
                removeAndroidWorkspaceScreen(Integer.parseInt(page.getUserObject().toString()) - 1);
            }
            
            if(i < 0) {
                i = 0;
            }
            if (i >= getPageCount()) {
                i = getPageCount() - 1;
            }
            setInitialPage(i);
            updateWallpaperOffset();
            notifyOnPageSwitch();

            setPageCount(getPageCount());
            removed = true;
        }
        
        return removed;
    }
    
    /**
     * Scans from the last page down; a single page never counts as empty, so the first blank page
     * can still be added.
     */
    private boolean hasEmptyScreen() {
    	int pageCount = getPageCount();
    	if(pageCount > 1) {
    		for(int i = pageCount - 1; i >= 0; i--) {
        		LFCellLayout cellLayout = (LFCellLayout) getPageAt(i);
        		if(cellLayout.getContainer().getChildrenCount() == 0) {
        			return true;
        		}
        	}
    	}
    
		return false;
	}

    /**
     * Copies size, padding, counts, cell size and gaps from page 0 when it exists, and stores the
     * page count after adding as the page's user object for onRemoveEmptyScreen.
     */
    private void addTempNewPage() {
        if (getPageCount() < mMaxWorkspacePageCount) {
            UICellLayout firstPage = null;
            if(getPageCount() > 0) {
                firstPage = (UICellLayout) getPageAt(0);
            }
            
            // Add new CellLayout
            if (firstPage == null) {
                mAddPage = obtainCellLayout();
            } else {
                mAddPage = obtainCellLayout((int) (firstPage.getWidth()),
                        (int) (firstPage.getHeight()), firstPage.getPaddingLeft(),
                        firstPage.getPaddingTop(), firstPage.getPaddingRight(),
                        firstPage.getPaddingBottom(),

                        firstPage.getCountX(), firstPage.getCountY(),
                        firstPage.getCellWidth(), firstPage.getCellHeight(),

                        firstPage.getWidthGap(), firstPage.getHeightGap(),
                        firstPage.getWidthGap(), firstPage.getHeightGap());
            }
            mAddPage.setOnGestureListener(mLongPressListener);
            addPage(mAddPage);
            // An Android-side workspace screen is added along with the page.
            addAndroidWorkspaceScreen();
            updateWallpaperOffset();
            
            int pageCount = getPageCount();
            mAddPage.setUserObject(pageCount);
            
            setPageCount(getPageCount());
        }
    }

    /**
     * Spreads the pages by 35 and shifts the centre by half of that, 17.5. Example: width 1000
     * with a left margin of 20 gives a centre of -20 + 510 - 17.5 = 472.5. The current effect is
     * saved into mEffectType and effect 0 is forced while editing.
     */
    private void onEnterHalfDrawerEditMode() {
        super.setPageSpacing(35f);
        setCenterX(-mMarginLeft + (getWidth()+mMarginLeft) / 2 - 17.5f);
        setOriginX(-mMarginLeft + (getWidth()+mMarginLeft) / 2 - 17.5f);
        setOriginY(getHeight() * 0.8f);
        
        int currentPage =  getCurrentPage();
        if(currentPage < 0) {
            currentPage = 0;
        }
        if(currentPage >= getPageCount()) {
            currentPage = getPageCount() - 1;
        }
        setInitialPage(currentPage);
        
        // set Animation
	    mEffectType = getTransitionEffect();
	    setTransitionEffect(0);
    }
    
    /**
     * Reverses onEnterHalfDrawerEditMode: origin Y from setupPortraitLayout, no spacing, a clamped
     * page and the saved effect, which is initialised only when pages exist.
     */
    public void onExitHalfDrawerEditMode() {
    	setOriginY(mOriginY);
        super.setPageSpacing(0);
        int currentPage =  getCurrentPage();
        if(currentPage < 0) {
            currentPage = 0;
        }
        if(currentPage >= getPageCount()) {
            currentPage = getPageCount() - 1;
        }
        setInitialPage(currentPage);
        if(mEffectType != getTransitionEffect()) {
            setTransitionEffect(mEffectType);
            if(getPageCount() > 0) {
            	initTransitionEffect(getTransitionEffect());
            }
        }
    }
    
    /**
     * Drops the cached add grid so the next makeEditAddBackground builds it from the new cell
     * geometry.
     */
    private void resetWorkspace() {
        if (mAddBackground != null) {
            mAddBackground.removeFromParent();
            mAddBackground.dispose();
            mAddBackground = null;
        }
    }

    /**
     * For a fresh install the app is skipped if its intent is already in the database. Otherwise
     * it is flagged as new installed, in memory and in config, and isInstall is set so
     * folderAddApp shows the hint dialog. When installed is false, isInstall is cleared.
     */
    public void onBindAppAdded(ApplicationInfo2 itemInfo,boolean installed) {
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        if(context != null) {
            ShortcutItemInfo newInstallInfo = itemInfo.toShortcutInfo();
            
            // Apps restored to a saved unavailable-app position are placed there directly
            if (!onBindUnavailableApp(newInstallInfo)) { 
                String appPackageName = newInstallInfo.getComponentName().getPackageName();
                ArrayList<String> addAppPackageNameList = new ArrayList<String>();
                final ArrayList<ShortcutItemInfo> addAppList = new ArrayList<ShortcutItemInfo>();
                addAppPackageNameList.add(appPackageName);
                addAppList.add(newInstallInfo);
                if (installed) {
                    if(isExistInDb(context,newInstallInfo)) {
                        return;
                    }
                    newInstallInfo.isNewInstallIcon = true; //symbol for new Install 
                    if(context != null){
                        LauncherConfig.setNewInstalled(context,newInstallInfo.getComponentName().flattenToString(), true);
                    }
                    isInstall = true;
                } else {
                    isInstall = false;
                }
                // A one-item request goes out with listener type 1, whose result reaches
                // addDefaultFolderNotify. isInstall is a shared field that is read when the result
                // is handled, so a later bind can change it first.
                NQSDKLiveAdapter.getAppType(context, addAppPackageNameList, true, new AppTypeResultListener(1, addAppList));
            }
        }       
    }
    
    /**
     * Places an app at a position saved while it was unavailable. Pages are added up to the saved
     * screen, for example 2 pages for screen 4 when 3 exist. Returns true when the app is already
     * there or was placed; false sends it down the normal bind path.
     */
    private boolean onBindUnavailableApp(ShortcutItemInfo shortcutInfo) {
        ItemInfo itemInfo = LFUnavailableAppUtils.queryItemInfo((Context) Gdx.cntx.getApplicationContext(), shortcutInfo);
        
        if(itemInfo != null) {
            int pageCount = getPageCount();
            if(itemInfo.screen + 1 > pageCount) {
                int addCount = itemInfo.screen + 1 - pageCount;
                
                for(int i = 0; i < addCount; i++) {
                    addNewPage();
                }
            }
            
            // For container -100: an occupied cell holding the same component counts as placed, a
            // free cell gets a new icon saved to the database at that spot, and an occupied cell
            // with another item returns false.
            if (itemInfo.container == -100L) {
                UICellLayout cellLayout = (UICellLayout) getPageAt(itemInfo.screen);
                if(cellLayout != null) {
                    if(cellLayout.isOccupied(itemInfo.cellX, itemInfo.cellY)) {
                        UICellView child = cellLayout.getChildAt(itemInfo.cellX, itemInfo.cellY);
                        if(child instanceof LauncherItemView) {
                            LauncherItemView itemView = (LauncherItemView) child;
                            ItemInfo itemInfo2 = itemView.getItemInfo();
                            
                            if(itemInfo2 instanceof ShortcutItemInfo) {
                                ShortcutItemInfo itemShortcutInfo = (ShortcutItemInfo) itemInfo2;
                                if(itemShortcutInfo != null && itemShortcutInfo.intent != null && itemShortcutInfo.intent.getComponent() != null
                                        && shortcutInfo != null && shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null
                                        ) {
                                    String itemShortcutInfoToString = itemShortcutInfo.intent.getComponent().toString();
                                    String shortcutInfoToString = shortcutInfo.intent.getComponent().toString();
                                    
                                    if(itemShortcutInfoToString != null && itemShortcutInfoToString.equals(shortcutInfoToString)) {
                                        return true;
                                    }
                                }
                            }
                        }
                    } else {
                        int[] cellXY = new int[2];
                        int screen = itemInfo.screen;
                        
                        cellXY[0] = itemInfo.cellX;
                        cellXY[1] = itemInfo.cellY;
                        
                        AppIconView appIconView = (AppIconView) createAppIconView(shortcutInfo);
                        if(appIconView != null) {
                            shortcutInfo.cellX = cellXY[0];
                            shortcutInfo.cellY = cellXY[1];
                            shortcutInfo.spanX = 1;
                            shortcutInfo.spanY = 1;
                            shortcutInfo.screen = screen;
                            shortcutInfo.container = -100L;
                            
                            appIconView.setItemInfo(shortcutInfo);
                            
                            LauncherModel.addItemToDatabase((Context) Gdx.cntx.getApplicationContext(), shortcutInfo, shortcutInfo.container, shortcutInfo.screen, 
                                    cellXY[0], cellXY[1], true);
                            
                            addInScreen(appIconView, screen, cellXY[0], cellXY[1], shortcutInfo.spanX, shortcutInfo.spanY);
                            
                            return true;
                        }
                    }
                }
            } else if(itemInfo.container > 0L) {
                // A positive container is a folder id, and only folders on a workspace page are
                // handled. An empty folder cell gets a new folder icon holding the app, and an
                // existing folder gets the app unless it already holds the same component.
                FolderInfo folderInfo = LauncherScene.getFolderInfo(itemInfo.container);
                if(folderInfo != null) {
                    if(folderInfo.container == -100L) {
                        pageCount = getPageCount();
                        if(folderInfo.screen + 1 > pageCount) {
                            int addCount = folderInfo.screen + 1 - pageCount;
                            for(int i = 0; i < addCount; i++) {
                                addNewPage();
                            }
                        }
                        UICellLayout cellLayout = (UICellLayout) getPageAt(folderInfo.screen);
                        if(cellLayout != null) {
                            UINode child = cellLayout.getChildAt(folderInfo.cellX, folderInfo.cellY);
                            if(child == null) {
                                
                                AbsFolderIcon folderIcon = (AbsFolderIcon) mScene.createFolderIcon(-100L, 
                                        folderInfo.screen, folderInfo.cellX, folderInfo.cellY);
                                folderIcon.addItem(shortcutInfo, true, false);
                                
                                return true;
                            } else if(child instanceof AbsFolderIcon) {
                                AbsFolderIcon folderIcon = (AbsFolderIcon) child;
                                FolderInfo2 userFolderInfo = folderIcon.getFolderInfo();
                                
                                ArrayList<ItemInfo> contents = userFolderInfo.getContents();
                                for(ItemInfo itemInfo2 : contents) {
                                    if(itemInfo2 instanceof ShortcutItemInfo) {
                                        ShortcutItemInfo itemShortcutInfo = (ShortcutItemInfo) itemInfo2;
                                        
                                        if(itemShortcutInfo != null && itemShortcutInfo.intent != null && itemShortcutInfo.intent.getComponent() != null
                                                && shortcutInfo != null && shortcutInfo.intent != null && shortcutInfo.intent.getComponent() != null
                                                ) {
                                            String itemShortcutInfoToString = itemShortcutInfo.intent.getComponent().toString();
                                            String shortcutInfoToString = shortcutInfo.intent.getComponent().toString();
                                            
                                            if(itemShortcutInfoToString != null && itemShortcutInfoToString.equals(shortcutInfoToString)) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                                
                                // The saved position inside the folder is not kept; the item goes
                                // in with cell -1, -1.
                                shortcutInfo.cellX = -1;
                                shortcutInfo.cellY = -1;
                                
                                folderIcon.addItem(shortcutInfo, true, false);
                                
                                return true;
                            }
                        }
                    }
                }
            }
        } 
        
        return false;
    }

    /**
     * Places a widget or shortcut picked from the half drawer on the current page with a fly-in
     * animation, after cancelling any page scroll in progress. The paths that end the action clear
     * HalfWidgetDrawer.widgetOpening.
     */
    public void addInScreenFromHalfDrawer(ComponentItemInfo itemInfo, float x, float y, LFDrawerWidgetView widgetView) {
    	if(isMoving()) {
            onTouchCancelled(MIWorkspace.this, null);
            HalfWidgetDrawer.widgetOpening = false;
    	}
    	if (mWorkspaceCallback != null) {
            final int screen = getCurrentPage();
            if (itemInfo instanceof ComponentItemInfo) {
                // Spans are clamped to the grid, so a 5 by 2 widget on a 4-column grid takes 4 by
                // 2.
                final int[] span = {itemInfo.spanX, itemInfo.spanY};
                if (span[0] > mCellCountX) {
                    span[0] = mCellCountX;
                }
        
                if (span[1] > mCellCountY) {
                    span[1] = mCellCountY;
                }
                final UICellLayout currentCellLayout = (UICellLayout) getPageAt(screen);
                if (currentCellLayout != null) {
                    final int[] cellXY = new int[2];
                    // Only the current page is searched; with no room a toast shows and nothing is
                    // added.
                    boolean foundCellSpan = currentCellLayout.findCellForSpan(cellXY, span[0], span[1]);
                    if (!foundCellSpan) {
                        LFToastUtil.showMessageByGDXToastSelf(R.string.out_of_space, Toast.LENGTH_SHORT);
                        HalfWidgetDrawer.widgetOpening = false;
                        return;
                    }
        
                    if (mWorkspaceCallback != null) {
                        if (widgetView != null) {
                            itemInfo.cellX = cellXY[0];
                            itemInfo.cellY = cellXY[1];
                            mTargetCell[0] = cellXY[0];
                            mTargetCell[1] = cellXY[1];
                            // The placeholder covers the chosen cells until the 0.7 delay below
                            // removes it.
                            LFWorkspaceTempCellView temp = new LFWorkspaceTempCellView();
                            temp.mCellX = cellXY[0];
                            temp.mCellY = cellXY[1];
                            temp.mSpanX = span[0];
                            temp.mSpanY = span[1];
                            // Reserve a space for it
                            currentCellLayout.addViewToCellLayout(temp, temp.getZOrder(), temp.getName(), true);
                            final LFWorkspaceTempCellView _temp = temp;
                            final UICellLayout _cellLayout = currentCellLayout;
                            // A clone of the drawer view flies in the drag layer, starting at the
                            // touch point.
                            final UINode widgetClone = widgetView.clone();
                            mDragLayer.addChild(widgetClone, 2);
                            widgetClone.setPosition(x, y);
                            
                            int[] localPos = new int[2];
                            currentCellLayout.regionToCenterPoint(cellXY[0], cellXY[1], span[0], span[1], localPos);
        
                            // Target position of the flying widget in world space
                            float[] to = currentCellLayout.convertToWorldSpace(localPos[0], localPos[1]);
          
                            // Move and scale run together for 0.3 toward the centre of the target
                            // region in world space, ending at the workspace's current scale.
                            float duration = 0.3f;
                            
                            final UIScaleToAction flyToScreenScaleAction = UIScaleToAction.obtain(duration, getScale());
                            final UIMoveToAction flyToScreenAction = UIMoveToAction.obtain_2(duration, to[0], to[1]);
                            final UIParallelAction parallelAction = UIParallelAction.obtain(flyToScreenScaleAction, flyToScreenAction);
                            parallelAction.addListener(new UIAction.UIActionAdapter() {
                                  
                                @Override
                                public void onActionStop(UIAction action) {
                                    // On arrival the item is added by type: provider widgets and
                                    // resolved shortcuts go through the callback at container
                                    // -100, and LQ widgets through onCompletePickLQWidget.
                                    if(itemInfo instanceof WidgetProviderItemInfo){
                                        if (mWorkspaceCallback != null) {
                                            mWorkspaceCallback.addAppWidgetFromDrop((WidgetProviderItemInfo)itemInfo, -100L, screen, cellXY, span, null);
                                        }
                                    }else if(itemInfo instanceof ResolveShortcutItemInfo){
                                        if (mWorkspaceCallback != null) {
                                            mWorkspaceCallback.addShortcutFromDrop(((ResolveShortcutItemInfo) itemInfo).componentName,
                                                    -100L, screen, cellXY, null);
                                        }
                                        
                                    }else if(itemInfo instanceof ResolvedWidgetItemInfo){
                                        ResolvedWidgetItemInfo pendingAddLQWidget = (ResolvedWidgetItemInfo) itemInfo;
                                        onCompletePickLQWidget(itemInfo, pendingAddLQWidget.loadTime);
                                    }
                                    // The clone is removed on the GL thread, and only while the
                                    // workspace is not disposed.
                                    if (Gdx.cntx != null) {
                                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!MIWorkspace.this.isDisposed()) {
                                                    widgetClone.removeFromParent();
                                                    widgetClone.dispose();
                                                }
                                            }
                                        });
                                    }
                                    HalfWidgetDrawer.widgetOpening = false;
                                }
                            });
          
                            widgetClone.runAction(parallelAction);
                            // After 0.7, longer than the 0.3 flight, the placeholder is removed if
                            // not already disposed, and the real view now at those cells is marked
                            // occupied again.
                            UIDelayTimeAction removeTempAction = UIDelayTimeAction.obtain(0.7f);
                            removeTempAction.addListener(new UIAction.UIActionAdapter() {
                                  
                                @Override
                                public void onActionStop(UIAction action) {
                                    if (!_temp.isDisposed()) {
                                        _cellLayout.removeView(_temp);
                                        _temp.dispose();
                                    }
                                    UICellView newCellView = _cellLayout.getChildAt(cellXY[0], cellXY[1]);
                                    if(newCellView != null) {
                                        _cellLayout.markCellsAsOccupiedForView(newCellView);
                                    }
                                    HalfWidgetDrawer.widgetOpening = false;
                                }
                            });
                            
                            runAction(removeTempAction);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Bulk bind: each app is restored to a saved unavailable position, placed as a top app on page
     * 0, or collected with its package for type lookup. Only collected apps count toward
     * mClassfiyAppSize, and isInstall is cleared so no hint dialog shows for this batch.
     */
    public void onBindAllApplications(ArrayList<ItemInfo> apps ) {   
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        ArrayList<ShortcutItemInfo> shortcutInfoList = new ArrayList<ShortcutItemInfo>();
        ArrayList<String> appPackageNameList = new ArrayList<String>();
        for (int i = 0; i < apps.size(); i++) {
            ItemInfo itemInfo = apps.get(i);
            
            ShortcutItemInfo shortcutInfo = null;
            if(itemInfo instanceof ApplicationInfo2) {
                shortcutInfo = ((ApplicationInfo2)itemInfo).toShortcutInfo();
            } else if(itemInfo instanceof ShortcutItemInfo){
                shortcutInfo = (ShortcutItemInfo) itemInfo; 
            }
            
            // Apps restored by onBindUnavailableApp are skipped.
            if(shortcutInfo != null && onBindUnavailableApp(shortcutInfo)) {
                continue;
            }

            if (shortcutInfo != null) {
                // Top apps that found a free cell on page 0 are done; the rest are classified like
                // any other app.
                if(TopAppsManager.getInstance().isTopApp(shortcutInfo)){
                    if(addTop10AppInScreen(shortcutInfo)){
                        continue;
                    }
                }
            }
            
            if(shortcutInfo != null && shortcutInfo.getComponentName() != null && shortcutInfo.getComponentName().getPackageName() != null) {
                String packageName = shortcutInfo.getComponentName().getPackageName();
                appPackageNameList.add(packageName);
                shortcutInfoList.add(shortcutInfo);
            }
        }
        
        isInstall = false;
        if (context != null) {
        	// The target count is set before the request so each listener result can tell whether
        	// it completes the batch.
        	mClassfiyAppSize = shortcutInfoList.size();
        	mReturnAppCounts = 0;
            NQSDKLiveAdapter.getAppType(context, appPackageNameList, true, new AppTypeResultListener(0, shortcutInfoList));
        }
    }

    /**
     * Files each shortcut whose package has a type code into the folder for that code, creating
     * the folder if needed, and writes the move to the database. Filed shortcuts leave the list,
     * so whatever remains was not filed. Titles of all cached folders are refreshed, and on the
     * last result refreshFolderPosLayout runs. A package listed twice in the results keeps its
     * last code.
     */
    private void addAppToFolder(final List<AppTypeInfo> appTypeInfo, final ArrayList<ShortcutItemInfo> shortcutList, boolean isLastReturn) {
        if (Gdx.cntx != null && shortcutList != null && !shortcutList.isEmpty() && appTypeInfo != null && !appTypeInfo.isEmpty()) {
            android.support.v4.util.ArrayMap<String, Integer> appTypeMap = new android.support.v4.util.ArrayMap<String, Integer>(appTypeInfo.size());
            if(appTypeInfo != null) {
                for (AppTypeInfo appType : appTypeInfo) {
                    appTypeMap.put(appType.getPackageName(), appType.getCode());
                }
            }
            
            if(!isDisposed()) {
                Iterator<ShortcutItemInfo> iteratorShortcut = shortcutList.iterator();
                while(iteratorShortcut.hasNext()) {
                    ShortcutItemInfo shortcutInfo = iteratorShortcut.next();
                    if(shortcutInfo.getComponentName() != null && shortcutInfo.getComponentName().getPackageName() != null) {
                        Integer code = appTypeMap.get(shortcutInfo.getComponentName().getPackageName());
                        if(code != null) {
                          
                            AbsFolderIcon folderIcon = getFolderTypeIcon(code);
                            if(folderIcon != null && folderIcon.getFolderInfo()!= null) {
                                // Registered as hidden before the app is added, as
                                // createFolderIconView does for type 128.
                                FolderCacheManager.getInstance().addHiddenFolder(folderIcon.getFolderInfo());
                                folderAddApp(folderIcon, shortcutInfo, code, false);
                                // stored in its folder: the next start loads the folder with it, not empty
                                LauncherModel.moveItemInDatabase((Context) Gdx.cntx.getApplicationContext(), shortcutInfo,
                                        folderIcon.getFolderInfo().id, 0, shortcutInfo.cellX, shortcutInfo.cellY);
                                iteratorShortcut.remove();
                            } 
                        }
                    }
                }
                Iterator<FolderInfo2> iterator =  FolderCacheManager.getInstance().getFolderIconMap().keySet().iterator();
                while (iterator.hasNext()) {
                  FolderInfo2 folderInfo = iterator.next();
                  if(folderInfo != null){
                      folderInfo.refreshTitle(false);
                  }
                }
                
                if(isLastReturn) {
                    System.out.println("---------------addAppToFolder-----------");
                    refreshFolderPosLayout();
                    LauncherConfig.markFirstDeleteEmptyFolder((Context) Gdx.cntx.getApplicationContext());
                }
             }
        }
    }
    
    /**
     * Only cells (1,1) and (2,1) of page 0 are tried, in that order. False when both are taken, so
     * the app goes through the type-folder path. The view is built only when one of them is free.
     */
    private boolean addTop10AppInScreen(ItemInfo itemInfo) {
        UICellLayout layout = (UICellLayout)getPageAt(0);
        ShortcutItemInfo shortcutInfo = null;
        if (itemInfo instanceof ShortcutItemInfo) {
            shortcutInfo = (ShortcutItemInfo) itemInfo;
        }else if (itemInfo instanceof ApplicationInfo2) {
            shortcutInfo = ((ApplicationInfo2)itemInfo).toShortcutInfo();
        }
        LauncherItemView itemView = (layout.isOccupied(1, 1) && layout.isOccupied(2, 1)) ? null : createAppIconView(shortcutInfo);
        if (!layout.isOccupied(1, 1)) {
           addInScreen(itemView, 0, 1, 1, itemInfo.spanX, itemInfo.spanY);
           return true;
        } else if (!layout.isOccupied(2, 1)) {
           addInScreen(itemView, 0, 2, 1, itemInfo.spanX, itemInfo.spanY);
           return true;
        } else {
            return false;
        }
    }
    
    /**
     * Re-lays out type folders after the first classification. Empty hidden folders are removed,
     * and desktop folders are taken off their pages and sorted into fixed slots by type. Folders
     * are then added back in slot order at free cells from the page after the default. Top apps
     * fill the next cells, and the weather layer is created and attached.
     */
    public void refreshFolderPosLayout() {
        
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        if(context != null) {
            android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> hideFolerList = FolderCacheManager.getInstance().getHideFolderList();
            
            android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> allFolder = FolderCacheManager.getInstance().getFolderIconMap();
            
            FolderCacheManager.getInstance().sortOtherFolderToEnd();
            ArrayList<FolderInfo2> deskTopFolder = FolderCacheManager.getInstance().getHiddenFolderInfos();
            
            int maxScreen = LFWorkspaceConfigManager.getDefaultMaxScreenCount(context);
            
            Collection<IFolderIcon> hideCollection = hideFolerList.values();
            if(!hideCollection.isEmpty()){
                Iterator<IFolderIcon> iterator = hideCollection.iterator();
                while (iterator.hasNext()) {
                    FolderUnreadSignIcon  folderIcon = (FolderUnreadSignIcon)iterator.next();
                    if(folderIcon != null) {
                        folderIcon.removeEmptyFolder(context);
                    }
                }
            }
            FolderInfo2 folderInfo =null;
            FolderUnreadSignIcon  folderIcon =null;
            UICellLayout cellLayout = null;
            int i = 0;
            // Folders not found in any layout are only logged and type 128 stays where it is; all
            // others are detached so they can be placed again.
            if(deskTopFolder.size()>0){
                for (i = 0; i < deskTopFolder.size(); i++) {
                    folderInfo = deskTopFolder.get(i);
                    folderIcon = (FolderUnreadSignIcon)allFolder.get(folderInfo);
                    cellLayout = getParentCellLayoutForView(folderIcon);
                    if(cellLayout == null){
                        System.out.println("cellLayout:"+ folderInfo.title);
                    }else if(folderInfo.folderType == 128){
                        System.out.println("folderInfo title :" + folderInfo.title);
                    }else if(folderIcon != null && cellLayout != null) {
                        cellLayout.removeView(folderIcon);
                    }
                }
                // Tool folder goes first
                FolderInfo2 toolFolderInfo = null;
                // The type-122 folder is moved to the front of the list.
                Iterator<FolderInfo2> iterator = deskTopFolder.iterator();
                while (iterator.hasNext()) {
                    folderInfo = iterator.next();
                    if(folderInfo.folderType == 122) {
                        toolFolderInfo =  folderInfo;
                        iterator.remove();
                    }
                }
                if(toolFolderInfo != null) {
                    deskTopFolder.add(0,toolFolderInfo);
                }
                
                iterator = deskTopFolder.iterator();
                FolderInfo2 userFolderInfo = null;
                
                // Fixed slot for each folder type
                ArrayList<FolderInfo2> newDesktopFolderList = new ArrayList<FolderInfo2>();
                // Sixteen slots, indexes 0 to 15, give each listed type a fixed place. A later
                // folder of the same type replaces an earlier one in its slot, types 0 and 100
                // share slot 12, and types outside the switch get no slot and are not placed
                // again.
                for(i = 0; i<= 15; i++){
                    newDesktopFolderList.add(null);
                }
                while (iterator.hasNext()) {
                    userFolderInfo = iterator.next();
                    int typeCode = userFolderInfo.folderType;
                    switch (typeCode) {
                        case 0:
                        case 100:
                            if(!newDesktopFolderList.contains(userFolderInfo)) {
                                newDesktopFolderList.set(12,userFolderInfo);
                            }
                            break;
                        case 103:
                            newDesktopFolderList.set(6,userFolderInfo);
                            break;
                        case 106:
                            newDesktopFolderList.set(7,userFolderInfo);
                            break;
                        case 114:
                            newDesktopFolderList.set(4,userFolderInfo);
                            break;
                        case 116:
                            newDesktopFolderList.set(10,userFolderInfo);
                            break;
                        case 117:
                            newDesktopFolderList.set(8,userFolderInfo);
                            break;
                        case 119:
                            newDesktopFolderList.set(9,userFolderInfo);
                            break;
                        case 120:
                            newDesktopFolderList.set(3,userFolderInfo);
                            break;
                        case 122:
                            newDesktopFolderList.set(1, userFolderInfo);
                            break;
                        case 124:
                            newDesktopFolderList.set(5,userFolderInfo);
                            break;
                        case 127:
                            newDesktopFolderList.set(11,userFolderInfo);
                            break;
                        case 128:
                            newDesktopFolderList.set(0,userFolderInfo);
                            break;
                        case 200:
                            newDesktopFolderList.set(2,userFolderInfo);
                            break;
                    default:
                        break;
                    }
                }
                for(i = 0; i<newDesktopFolderList.size(); i++){
                    userFolderInfo = newDesktopFolderList.get(i);
                    if(userFolderInfo != null) {
                        folderIcon = (FolderUnreadSignIcon)allFolder.get(userFolderInfo);
                        if(folderIcon != null) {
                            if(!folderIcon.isVisible()){
                                folderIcon.setVisible(true);
                            }
                            // Folders of type 128 or -1 are not placed again
                            int position = 0;
                            // Slots are processed in index order; types 128 and -1 get position 1
                            // and are not added, and every other folder is added at the next free
                            // cell.
                            if(userFolderInfo.folderType == 128
                                    || userFolderInfo.folderType == -1) {
                                position = 1;
                            } else if(userFolderInfo.folderType == 100
                                    || userFolderInfo.folderType == 0) {
                                position = 2;
                            } else {
                                position = 3;
                            }
                                // A free cell is searched even for folders that are not added,
                                // starting from the page after the default page.
                                int[] folderPos = findBestPositionForFolder(maxScreen);
                                switch (position) {
                                case 2:
                                case 3:
                                    addInScreen(folderIcon, folderPos[0], folderPos[1], folderPos[2], userFolderInfo.spanX, userFolderInfo.spanY);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            }
            // Top-app views are placed after the folders, and entries without a view get one built
            // here.
            HashMap<ItemInfo, LauncherItemView> needUpdateLayoutAppMap = TopAppsManager.getInstance().getItemViews();
            if(needUpdateLayoutAppMap != null) {
                Iterator<ItemInfo> iterator =  needUpdateLayoutAppMap.keySet().iterator();
                while (iterator.hasNext()) {
                    ItemInfo itemInfo = iterator.next();
                    LauncherItemView itemView = needUpdateLayoutAppMap.get(itemInfo);
                    if(null == itemView){
                        itemView =createAppIconView((ShortcutItemInfo)itemInfo);
                    }
                    System.out.println("---------------(ShortcutInfo)itemInfo-----------"+((ShortcutItemInfo)itemInfo).title);
                    int[] position = findBestPositionForFolder(maxScreen);
                    addInScreen(itemView, position[0], position[1], position[2], itemInfo.spanX, itemInfo.spanY);
                }
            }
            // TopAppsManager and the hidden-folder list are cleared, so a second run finds nothing
            // left to place from them.
            TopAppsManager.getInstance().release();
            FolderCacheManager.getInstance().clearHiddenFolderInfos();
            // Weather
            mWeatherControl = new WeatherLayer(mScene, mScene.getHomeScreen2().getWorkspace());
            if (mWeatherControl != null) {
                mScene.getHomeScreen2().addChild(mWeatherControl);
                WeatherThemeNotifier.postWeatherUpdate();
            }
            LauncherConfig.setAppVersionCodeCurrent(context);
        }
    }
    
 // 更新所有应用快捷方式
    public void updateLauncherAddAllAppsShortcut(Context context){
        // Adds the all-apps shortcut at the first free cell from the page after the default;
        // nothing happens when findBestPositionForFolder returns null. TopAppsManager entries with
        // the same reflectName are then dropped, so refreshFolderPosLayout does not place the
        // shortcut a second time.
        int maxScreen = LFWorkspaceConfigManager.getDefaultMaxScreenCount(context);
        int[] position = findBestPositionForFolder(maxScreen);
        if (position != null) {
            ShortcutItemInfo allAppsShortcutInfo = new ShortcutItemInfo();
            allAppsShortcutInfo.spanX = 1;
            allAppsShortcutInfo.spanY = 1;
            allAppsShortcutInfo.reflectName = "qbyymi";
            allAppsShortcutInfo.container = -1L;
            allAppsShortcutInfo.itemType = 1;
            allAppsShortcutInfo.title = context.getResources().getString(R.string.___qbyymi___);
            Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
            iconResource.packageName = "lf.launcher";
            iconResource.resourceName = "lf.launcher:drawable/allapplicationshortcut";
            allAppsShortcutInfo.iconResource = iconResource;
            Intent intent = new Intent("com.milarix.launcher.allapplication_shortcut");
            intent.setPackage("com.milarix.launcher.shortcut.lqshortcut");
            intent.setClassName("com.milarix.launcher.shortcut.lqshortcut",
                    "xxxxx");
            allAppsShortcutInfo.intent = intent;
            LauncherItemView itemView =createAppIconView(allAppsShortcutInfo);
            addInScreen(itemView, position[0], position[1], position[2], allAppsShortcutInfo.spanX, allAppsShortcutInfo.spanY);
            HashMap<ItemInfo, LauncherItemView> needUpdateLayoutAppMap = TopAppsManager.getInstance().getItemViews();
            if (needUpdateLayoutAppMap != null) {
                Iterator<ItemInfo> iterator = needUpdateLayoutAppMap.keySet().iterator();
                while (iterator.hasNext()) {
                    ItemInfo info = iterator.next();
                    if(info instanceof ShortcutItemInfo
                            && ((ShortcutItemInfo) info).reflectName.equals(allAppsShortcutInfo.reflectName)){
                        iterator.remove();
                    }
                }
            }
        }
    }
    
    /**
     * Created in refreshFolderPosLayout and null before that run.
     */
    private WeatherLayer mWeatherControl = null ;
    
    public WeatherLayer getWeatherControl() {
        return mWeatherControl ;
    }
    
    private LiveMainScene mScene;
    /**
     * Batch size and running total of type results; addAppToFolder's last-return step runs when
     * the total equals the size.
     */
    private int mClassfiyAppSize;
    private int mReturnAppCounts;
    private InstallHintDialog mMiNewInstallAppHintDialog;
    
    /**
     * The code map is built on the calling thread and the folder work is posted to the GL thread;
     * filed shortcuts are removed from the list, and the folders are told of the change.
     */
    private void addDefaultFolderNotify(final List<AppTypeInfo> appTypeInfo, final ArrayList<ShortcutItemInfo> shortcutList) {
        
        if (Gdx.cntx != null) {
            
            final android.support.v4.util.ArrayMap<String, Integer> appTypeMap = new android.support.v4.util.ArrayMap<String, Integer>(appTypeInfo.size());
            if(appTypeInfo != null) {
                for (AppTypeInfo appType : appTypeInfo) {
                    appTypeMap.put(appType.getPackageName(), appType.getCode());
                }
            }
            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                
                @Override
                public void run() {
                  if(!isDisposed()) {
                      Iterator<ShortcutItemInfo> iteratorShortcut = shortcutList.iterator();
                      while(iteratorShortcut.hasNext()) {
                          ShortcutItemInfo shortcutInfo = iteratorShortcut.next();
                      	  if (shortcutInfo.getComponentName() != null && shortcutInfo.getComponentName().getPackageName() != null) {
                              Integer code = appTypeMap.get(shortcutInfo.getComponentName().getPackageName());
                              if(code != null) {
                                  AbsFolderIcon folderIcon = getFolderTypeIcon(code);   
                                  if(folderIcon != null ) {
                                      folderAddApp(folderIcon, shortcutInfo, code, true);
                                      iteratorShortcut.remove();
                                  } 
                              }
                          }
                      }
                  }
                }
            });
            
        }
    }
    
    /**
     * When isInstall is set and no folder holder is open, the install hint dialog shows a
     * badge-free copy of the app icon with a black name and a black-font clone of the folder, and
     * the real folder icon gets the label text color. Any exception is printed, and the item is
     * added to the folder in every case.
     */
    private void folderAddApp(AbsFolderIcon folderIcon, ShortcutItemInfo shortcutInfo, int code, boolean isNotifyChange) {
        try {
            if(isInstall && mWorkspaceCallback != null && !mWorkspaceCallback.isFolderHolderOpen()) {
                UINode folderIconClone = folderIcon.cloneAndFontBlackColor();
                
                if(Gdx.cntx != null) {
                    folderIcon.setAppIconColor(Color.valueOf(
                            com.milarix.launcherframework.views.icon.LFIconManager.getInstance().getLabelTextColor()));
                }
                
                AppIconView app = (AppIconView) createAppIconView(shortcutInfo);
                
                app.removeNewInstallEffect();
                app.setAppNameBlackColor();
                mMiNewInstallAppHintDialog = mScene.getDialog();
                mMiNewInstallAppHintDialog.show();
                mMiNewInstallAppHintDialog.setAppIcon(app);
                mMiNewInstallAppHintDialog.setFolderNode(folderIconClone);
                mMiNewInstallAppHintDialog.setFolderIcon(folderIcon);
                mMiNewInstallAppHintDialog.start2();
            }   
        } catch (Exception e1) {
            e1.printStackTrace();
        }
       
        folderIcon.addItem(shortcutInfo, isNotifyChange, false);
    }
    
    /**
     * Returns the first cached folder with this type code, in map order. Without one, code 0 maps
     * to the type-100 folder, which may be null, and any other code creates a folder.
     */
    private AbsFolderIcon getFolderTypeIcon(int folderTypeCode) {
        android.support.v4.util.ArrayMap<FolderInfo2,IFolderIcon> allFolderIcons = FolderCacheManager.getInstance().getFolderIconMap();
        Iterator<FolderInfo2> iterator = allFolderIcons.keySet().iterator();
        FolderInfo2 folderInfo;
        while(iterator.hasNext()) {
            folderInfo = iterator.next();
            if(folderInfo.folderType == folderTypeCode) {
                
                return (IconSignFolderIcon)allFolderIcons.get(folderInfo);
            }
        }
        
        if(folderTypeCode == 0) {
            return getOtherFolderIcon();
        } else {
            return createDefultFolder(folderTypeCode);
        }
    }
    
    /**
     * A stored hidden-folder record with a matching type and reflect name is rebuilt with its
     * localized title, the desk font color (or the default text color) and an add button. The
     * record is then reset to -1 and "-1", so it is used once. Otherwise a folder is made from the
     * type's reflect name, and an empty name yields null.
     */
    private AbsFolderIcon createDefultFolder(int folderTypeCode) {
        AbsFolderIcon folderIcon = null;
        
        if(Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();
            int getTypeCode = LauncherConfig.getHideFolderTypeCode(context, "" + folderTypeCode);
            String getReflectName = LauncherConfig.getHideFolderReflectName(context, "" + folderTypeCode);
            
            int maxScreen = LFWorkspaceConfigManager.getDefaultMaxScreenCount(context);
            
            if(getTypeCode != -1 && getTypeCode == folderTypeCode && getReflectName != null) {
                FolderInfo2 folderInfo = new FolderInfo2();
                String folderName = LFFolderNameTypeManager.getsFolderNameByType(context, folderTypeCode);
                folderInfo.setTitle(folderName);
                folderInfo.setReflectName(getReflectName);
                folderInfo.setFolderType(folderTypeCode);
                
                int[] position = findBestPositionForFolder(maxScreen);
                
                folderIcon = addFolder(folderInfo, position[0], position[1], position[2]);
                
                String fontColor = LauncherConfig.getDesksettingFontColor(context);
                folderIcon.setAppIconColor(Color.valueOf(TextUtils.isEmpty(fontColor)
                        ? com.milarix.launcherframework.views.icon.LFIconManager.getInstance().getIconTextColor() : fontColor));
                
                LauncherConfig.setDefaultFolderNameKey(context, "" + folderInfo.id, getReflectName);
                
                LauncherConfig.setHideFolderTypeCode(context, "" + folderTypeCode, -1);
                LauncherConfig.setHideFolderReflectName(context, "" + folderTypeCode, "-1");
                if (LFUtils.getAddBtn() != null) {
					folderIcon.addItem(LFUtils.getAddBtn(), false, false);
				}
            } else { 
                String reflectName = LFFolderNameTypeManager.getFolderReflectNameFromTypeCode(context, folderTypeCode);
                
                if(!TextUtils.isEmpty(reflectName)) {
                    String title = LFChangeLanguageUtil.getTitleByDeclaredField(context, reflectName, true);
                    FolderInfo2 folderInfo = new FolderInfo2();
                    folderInfo.folderType = folderTypeCode;
                    folderInfo.reflectName = reflectName;
                    folderInfo.title = title;
                    
                    int[] position = findBestPositionForFolder(maxScreen);
                    folderIcon = addFolder(folderInfo, position[0], position[1], position[2]);
                    FolderCacheManager.getInstance().addFolder(folderInfo,folderIcon);
                }
            }
        }
        
        return folderIcon;
    }
    
    /**
     * Finds the cached folder of type 100, or returns null when there is none.
     */
    private IconSignFolderIcon getOtherFolderIcon() {
        android.support.v4.util.ArrayMap<FolderInfo2, IFolderIcon> allFolderIcons = FolderCacheManager.getInstance().getFolderIconMap();
        Iterator<FolderInfo2> iterator =  allFolderIcons.keySet().iterator();
        while (iterator.hasNext()) {
            FolderInfo2 folderInfo =  iterator.next();
            if(folderInfo.folderType == 100) {
                return (IconSignFolderIcon)allFolderIcons.get(folderInfo);
            }
        }
        
        return null;
    }
    
    /**
     * Returns the view at column countX - 1, row 0 on the last allowed page, or null when that
     * page does not exist.
     */
    private UICellView getLastNodeOfLastScreen() {
        int lastScreen = mMaxWorkspacePageCount - 1;
        int lastX = mCellCountX - 1;
        
        UICellLayout cellLayout = (UICellLayout) getPageAt(lastScreen);
        if(cellLayout != null) {
            return cellLayout.getChildAt(lastX, 0);
        }
        
        return null;
    }
   
    /**
     * getLastPage is the size of mPages minus 1, and this compares it with the last allowed index.
     */
    private boolean isLastPage() {
        int lastScreen = mMaxWorkspacePageCount - 1;
        return getLastPage() == lastScreen;
    }
    
    private int getLastPage() {
        int pageSize = mPages.size();
        return pageSize - 1;
    }
    
    /**
     * True only for column countX - 1, row 0 on page mMaxWorkspacePageCount - 1.
     */
    private boolean isLastPosition(int screen, int cellX, int cellY) {
        int lastScreen = mMaxWorkspacePageCount - 1;
        int lastX = mCellCountX - 1;
        
        if(screen == lastScreen && cellX == lastX && cellY == 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Scans rows from 0 and columns from the right. At the first occupied cell it returns the cell
     * to its right, or column 0 of the previous row when that cell is in the last column. Example
     * with 4 columns: row 0 holding columns 0 and 1 gives (2, 0). Null when (countX - 1, 0) itself
     * is taken; a layout with no occupied cell gives (0, countY - 1).
     */
    private int[] findLastEmptyCell(UICellLayout lastCellLayout) {
        int[] emptyCell = new int[2];
        for (int i = 0; i < mCellCountY; i++) {
            for (int j = mCellCountX - 1; j >= 0; j--) {
                boolean isOccupied = lastCellLayout.isOccupied(j, i);
                if (isOccupied) {
                    if(j == mCellCountX - 1 && i == 0) {
                        return null;
                    } 
                    
                    int x = j;
                    x++;
                    if(x < mCellCountX) {
                        emptyCell[0] = x;
                        emptyCell[1] = i;
                        return emptyCell;
                    } else {
                        emptyCell[0] = 0;
                        emptyCell[1] = i - 1;
                        return emptyCell;
                    }
                }
            }
        }
        emptyCell[0] = 0;
        emptyCell[1] = mCellCountY - 1;
        return emptyCell;
    }
    
    /**
     * False without a context or an intent; otherwise asks LauncherModel whether the intent is
     * already stored.
     */
    private boolean isExistInDb(Context context, ShortcutItemInfo shortcutInfo) {
        return context != null && shortcutInfo.intent != null ? LauncherModel.intentExists(context, shortcutInfo.intent) : false;
    }
    
    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event) {
        return super.onTouchDown(view, event);
    }
    
    /**
     * Walks every page and treats every container child as a LauncherItemView. Shortcuts of the
     * packages are deleted from the database during the scan, but their views are removed only
     * afterwards. Folders are collected for content removal, and system and LQ widgets are matched
     * by provider package against a set.
     */
    @Override
    protected void removeItemsByPackageName(ArrayList<String> packages) {
        HashSet<String> packageNames = new HashSet<String>();
        packageNames.addAll(packages);
        ArrayList<FolderInfo2> removeList = new ArrayList<FolderInfo2>();
        
        ArrayList<UINode> removes = new ArrayList<UINode>();
        ArrayList<LauncherWidgetNode> removeWidgets = new ArrayList<LauncherWidgetNode>();
        ArrayList<LauncherItemView> removeLQWidgets = new ArrayList<LauncherItemView>();
        FolderInfo2 folderInfo = null;
        Context context = null;
        if(Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        
        int pageCount = getPageCount();
        
        for(int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            UICellLayout layout = (UICellLayout) getPageAt(pageIndex);
            int childCount = layout.getContainer().getChildrenCount();
            for(int i = 0; i < childCount; i++) {
                LauncherItemView view = (LauncherItemView) layout.getContainer().getChildAt(i);
                ItemInfo iteminfo = view.getItemInfo();
                if(iteminfo instanceof ShortcutItemInfo) {
                    ShortcutItemInfo info = (ShortcutItemInfo) iteminfo;
                    boolean shouldRemoveWorkspaceItem = removeWorkspaceItemByPackageName(context, packages, info);
                    
                    if (shouldRemoveWorkspaceItem) {
                        removes.add(view);
                    }
                } else if(iteminfo instanceof FolderInfo2) {
                    folderInfo = (FolderInfo2) iteminfo;
                    removeList.add(folderInfo);
                } else if(iteminfo instanceof AppWidgetItemInfo) {
                    AppWidgetItemInfo info = (AppWidgetItemInfo) iteminfo;
                    ComponentName cn = info.providerName;
                    if (cn != null && packageNames.contains(cn.getPackageName())) {
                        if(view instanceof LauncherWidgetNode) {
                            removeWidgets.add((LauncherWidgetNode) view);
                        }
                    }
                } else if(iteminfo instanceof LQWidgetInfo) {
                    LQWidgetInfo info = (LQWidgetInfo) iteminfo;
                    String cn = info.packageName;
                    if (cn != null && packageNames.contains(cn)) {
                        removeLQWidgets.add(view);
                    }
                }
            }
        }
        
        int removeListSize = removeList.size();
        if(removeListSize > 0) {
            for(int i = 0; i < removeListSize; i++) {
                folderInfo = removeList.get(i);
                removeFolderItemByPackageName(context, packages, folderInfo);
            }
        }
        
        // Each removal step can prune empty pages afterwards, through the overrides of
        // removeAppItems, removeAppWidget and removeLQWidget.
        removeAppItems(removes);
        
        for(LauncherWidgetNode widget : removeWidgets) {
            removeAppWidget(context, widget, (AppWidgetItemInfo) widget.getItemInfo());
        }
        
        for(LauncherItemView lqwidget : removeLQWidgets) {
            removeLQWidget(context, lqwidget, lqwidget.getItemInfo());
        }
    }

    /**
     * As with removeAppItems, empty pages are pruned while more than one page exists.
     */
    @Override
    public void removeAppWidget(Context context, LauncherWidgetNode removeView, AppWidgetItemInfo launcherAppWidgetInfo){
    	super.removeAppWidget(context, removeView, launcherAppWidgetInfo);
    	if(getPageCount() > 1){
            removeAllEmptyScreen();
        }
    }
    
    /**
     * Same pruning rule for LQ widgets.
     */
    @Override
    public void removeLQWidget(Context context, LauncherItemView removeView, ItemInfo info){
    	super.removeLQWidget(context, removeView, info);
    	if(getPageCount() > 1){
            removeAllEmptyScreen();
        }
    }

    /**
     * Matching items are collected, then deleted from the database and the folder, so the contents
     * list is not changed while iterating. The title is refreshed only if the folder still holds
     * items; the folder's views are then told of the change (an emptied folder removes itself).
     */
    private void removeFolderItemByPackageName(Context context, ArrayList<String> packageNames, FolderInfo2 folderInfo) {
        ArrayList<ShortcutItemInfo> folderRemoves = new ArrayList<ShortcutItemInfo>();
        ArrayList<ItemInfo> contents = folderInfo.getContents();
        ItemInfo item = null;
        ComponentName cn = null;
        for(Iterator<ItemInfo> iterator = contents.iterator(); iterator.hasNext(); ) {
            item = iterator.next();
            
            if(item instanceof ShortcutItemInfo) {
                cn = ((ShortcutItemInfo) item).getComponentName();
                if( cn != null && packageNames.contains(cn.getPackageName())) {
                    folderRemoves.add((ShortcutItemInfo) item);
                }
            }
        }
        
        if(folderRemoves.size() > 0) {
            for (Iterator<ShortcutItemInfo> iterator = folderRemoves.iterator(); iterator.hasNext();) {
                ShortcutItemInfo remove = iterator.next();
                if(context != null) {
                    LauncherModel.deleteItemFromDatabase(context, remove);
                }
                folderInfo.removeItem(remove, false, false);
            }
            
            if(folderInfo.getContents().size() > 0) {
                folderInfo.refreshTitle(false);
            }
            folderInfo.itemsChanged(false);
        }
    }
    
    /**
     * Deletes the database row and the stored new-install flag when a context exists. The item is
     * reported for removal even without a context, and its in-memory new-install flag is cleared.
     */
    private boolean removeWorkspaceItemByPackageName(Context context, ArrayList<String> packageNames, ShortcutItemInfo info) {
        ComponentName cn = info.getComponentName();
        boolean needRemoveWorkspaceItem = false;
        if (cn != null && packageNames.contains(cn.getPackageName())) {
            if(context != null) {
                LauncherModel.deleteItemFromDatabase(context, info);
                LauncherConfig.clearNewInstalled(context, cn.flattenToString());
            }
            
            needRemoveWorkspaceItem = true;
            info.isNewInstallIcon = false;
        }
        
        return needRemoveWorkspaceItem;
    }
    
	/**
	 * replaceWithTrueWidget takes LQ widget infos only. removeDashWidget removes the host view
	 * that parents the dash view from the page in its item's screen field, then disposes it.
	 */
	private DashWidgetCallBack onCreateDashWidgetCallBack() {
		return new DashWidgetCallBack() {
			@Override
			public void replaceWithTrueWidget(ItemInfo pendingAddInfo, long appWidgetId) {
			    if (pendingAddInfo instanceof LQWidgetInfo) {
			        LQWidgetInfo lqWidgetInfo = (LQWidgetInfo) pendingAddInfo;
			        MIWorkspace.this.replaceWithTrueWidget(lqWidgetInfo);
			    }
			}

			@Override
			public void removeDashWidget(LQWidgetPluginView view) {
				ItemInfo info = view.getItemInfo();
				UICellLayout layout = (UICellLayout) MIWorkspace.this.getPageAt(info.screen);
                                LFAppWidgetHostView hostView = (LFAppWidgetHostView) view.getParentNode();
				layout.removeView(hostView);
				hostView.dispose();
			}
		};
	}
	
        /**
         * Replace with the true widget in the workspace.<br>
         * 
         * @param lQWidgetInfo The info of the true widget. 
         */
        private void replaceWithTrueWidget(LQWidgetInfo lQWidgetInfo) {
    	   	  // The new view is sized by the manager for the item's span and added at the item's
    	   	  // saved screen and cell; a null view shows the create_widget_failed toast instead.
    	   	  if(Gdx.cntx!=null){
    	   	      Context context = (Context) Gdx.cntx.getApplicationContext();
                LFAppWidgetHostView lqWidgetView = createWidgetView(lQWidgetInfo);

                if (lqWidgetView == null) {
                    String message  = context.getResources().getString(R.string.create_widget_failed);
                    LFToastUtil.showMessageByGDXToastSelf(message);
                } else {
                	lqWidgetView.setWidth(LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsWidth(lQWidgetInfo.spanX));
                	lqWidgetView.setHeight(LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(lQWidgetInfo.spanY));
                	lqWidgetView.setItemInfo(lQWidgetInfo);
                    addInScreen(lqWidgetView, lQWidgetInfo.screen, lQWidgetInfo.cellX, lQWidgetInfo.cellY, lQWidgetInfo.spanX, lQWidgetInfo.spanY);
                }
    	   	  }
        }
        
        /**
         * Searches from the page after the default page.
         */
        public int[] findBestPositionForFolder(int maxScreen) {
            int defaultPage = getDefaultPage() + 1;
            return findBestPosition(maxScreen,defaultPage);
        }
        
         public int[] findBestPositionForCurrentPage(int maxScreen) {
            return findBestPosition(maxScreen,getCurrentPage());
         }
        
        /**
         * Returns screen, x and y of a free 1 by 1 cell, or null. The search tries the start page,
         * then pages to its right, then pages to its left, then a newly added page unless the
         * count is already maxScreen. Example: with 4 pages starting at 2 and all full, it tries
         * 3, 1 and 0, then adds page 4.
         */
        private int[] findBestPosition(int maxScreen,int defaultPage) {
            int[] position = new int[3];
            boolean foundCellSpan = false;
            //findCell first
            foundCellSpan = findCell(defaultPage, position);
            
            if(!foundCellSpan) {
                int i;
                //find, right screen first
                for(i = defaultPage + 1; i < getPageCount(); i++) {
                    foundCellSpan = findCell(i, position);
                    if (foundCellSpan) {
                        return position;
                    }
                }
                
                //find, left  second
                for(i = defaultPage-1; i >= 0; i--) {
                    foundCellSpan = findCell(i, position);
                    if (foundCellSpan) {
                        return position;
                    }
                }
                
                //find, add new screen last
                if (!foundCellSpan) {
                    if(getPageCount() == maxScreen) {
                        return null;
                    } else {
                        // In half-drawer mode doAddPage inserts the real page before the blank
                        // edit page; otherwise a page is appended. Either way the last page is
                        // searched.
                        if(mIsInHalfDrawerMode) {
                            doAddPage(maxScreen);
                        } else {
                            addNewPage();
                        }
                        
                        int lastPage = getLastPage();
                        foundCellSpan = findCell(lastPage, position);
                        if(foundCellSpan) {
                            return position;
                        }
                    }
                }
                
                position = null;
            }
            
            return position;
        }
        
        /**
         * Only 1 by 1 spans are searched; the position is written only on success, and a missing
         * page returns false.
         */
        private boolean findCell(int screen, int[] position) {
            boolean foundCellSpan = false;
            UICellLayout layout = (UICellLayout) getPageAt(screen);
            int[] cellXY = null;
            
            if(layout == null) {
                return false;
            } else {
                cellXY = new int[2];
                foundCellSpan = layout.findCellForSpan(cellXY, 1, 1);
                if (foundCellSpan) {
                    position[0] = screen;
                    position[1] = cellXY[0];
                    position[2] = cellXY[1];
                }
            }
            
            return foundCellSpan;
        }
        
        /**
         * Below the limit, the blank edit page is taken out, a real page added and the blank page
         * re-added so it stays last, and the count given to the pager leaves it out. At the limit
         * the real page replaces the blank page. In both cases the add grid moves to the real
         * page.
         */
        private void doAddPage(int maxScreen) {
            if(getPageCount() < maxScreen && mAddPage != null ) {
                UICellLayout page = obtainCellLayout();
                page.setOnGestureListener(mLongPressListener);
                removePage(mAddPage);
                addPage(page);
                addPage(mAddPage);
                add2DPage();
                updateWallpaperOffset();
                int pageCount = getPageCount();
                setPageCount(pageCount - 1);
                setPageNormalHover(getPageCount() - 1);
                setPageFocusHover(getPageCount() - 2);
            } else if(getPageCount() == maxScreen && mAddPage !=null){
                UICellLayout page = obtainCellLayout();
                page.setOnGestureListener(mLongPressListener);
                removePage(mAddPage);
                addPage(page);
                add2DPage();
                updateWallpaperOffset();
                setPageCount(getPageCount());
                setPageFocusHover(getPageCount() - 1);
            }
        }
        
        /**
         * Stops the model's loader on the Android UI thread.
         */
        void add2DPage() {
            final Launcher launcher = (Launcher)Gdx.cntx.getActivityContext();
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    launcher.getModel().stopLoader();
                }
            });
        }
    
    /**
     * Set true by onBindAppAdded for a fresh install, and false on other binds and by
     * onBindAllApplications; folderAddApp shows the hint dialog only while it is true.
     */
    private boolean isInstall = false;
    
    /**
     * Receives app type results; type 0 is for all bound apps, type 1 for a newly added app.
     */
    private class AppTypeResultListener implements AppTypeListener {
        /**
         * The type picks the handler, and the list holds the shortcuts sent with the request;
         * handlers remove filed entries from it.
         */
        private int mType;
        private ArrayList<ShortcutItemInfo> mShortcutInfoList;

        public AppTypeResultListener(int type, ArrayList<ShortcutItemInfo> shortcutInfoList) {
            mType = type;
            mShortcutInfoList = shortcutInfoList;
        }

        /**
         * Errors are ignored, so on failure nothing is filed and, for type 0, the batch total does
         * not grow.
         */
        @Override
        public void onErr() {
        }

        /**
         * Results arriving after the workspace is disposed are dropped.
         */
        @Override
        public void getAppTypeSucc(final List<AppTypeInfo> appTypeInfo) {
            if (Gdx.cntx != null && !MIWorkspace.this.isDisposed()) {
                switch (mType) {
                    case 0:
                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                // The total grows by the number of results, not the number of apps
                                // asked about, and the batch is done when it reaches
                                // mClassfiyAppSize. Example: 40 apps answered as 25 and then 15
                                // makes the second result the last.
                                mReturnAppCounts += appTypeInfo.size();
                                FolderCacheManager.desktopFolderShown = true;
                                NQSDKLiveAdapter.onAction((Context) Gdx.cntx.getApplicationContext(), 0, "2900", null,
                                        0, null);
                                boolean isLastReturn = mReturnAppCounts == mClassfiyAppSize;
                                addAppToFolder(appTypeInfo, mShortcutInfoList, isLastReturn);
                            }
                        });
                        break;
                    case 1:
                        // Type 1 posts its own work to the GL thread in addDefaultFolderNotify.
                        addDefaultFolderNotify(appTypeInfo, mShortcutInfoList);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
}
