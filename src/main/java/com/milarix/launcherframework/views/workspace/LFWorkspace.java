/*
 * Abstract paged home screen built on the page control, where each page is a cell-layout grid of
 * launcher items such as app icons, folders and widgets. The class is at once the drag source,
 * drop target, drag scroller and page listener for the shared drag layer. A long press on a page
 * either reports a press on empty space or starts a drag, which scales the item, renders an
 * outline copy and hands it to the drag layer. The drag-target callbacks share state through
 * fields: target layout, target cell, drag mode, reorder alarm and folder flags, with
 * mDropToLayout set only in onDragExit and read by acceptDrop and onDrop. Placing items, adding or
 * removing pages and removing items by package or component also write cells and screens through
 * the launcher model database and report screen changes to the workspace callback. Subclasses
 * supply per-orientation layout geometry, effect IDs, folder and icon views and the edit
 * animations.
 */
package com.milarix.launcherframework.views.workspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.animation.Interpolator;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ArrayMap;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.config.TopAppsManager;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.resources.LFR;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.screentransition.ScreenTransition;
import com.milarix.launcherframework.utils.Alarm;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.milarix.launcherframework.utils.LFUnavailableAppUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.LFPageControl;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.drawer.AbsApplist;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.folder.AbsFolder;
import com.milarix.launcherframework.views.folder.AbsFolderFocusAnimation;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.iconsign.AppIconSignView;
import com.milarix.launcherframework.views.plugins.widget.LFNativeWidgetHostView;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIFadeToAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIInterpolator;
import com.milarix.uiengine.interpolator.UIQuintOutInterpolator;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.utils.UIRect;
import com.milarix.uiengine.widgets.celllayout.UICellContainer;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.celllayout.UICellItemLocationChangedListener;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragListener;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragScroller;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Workspace.
 */
public abstract class LFWorkspace extends LFPageControl implements UICellItemLocationChangedListener, UIDragListener, UIDragScroller, 
    UIDragSource, UIDropTarget, UIPageControlListener {

    /**
     * Constants.
     */
    private static final String TAG = "LFWorkspace";
    /**
     * End styles for a drop animation; animateWidgetDrop picks REMAIN_VISIBLE for
     * ANIMATE_INTO_POSITION_AND_REMAIN and DISAPPEAR for every other animation type, including the
     * cancel path.
     */
    public static final int ANIMATION_END_DISAPPEAR = 0;
    public static final int ANIMATION_END_FADE_OUT = 1;
    public static final int ANIMATION_END_REMAIN_VISIBLE = 2;

    /**
     * Animation types accepted by animateWidgetDrop; CANCEL_TWO_STAGE_WIDGET_DROP_ANIMATION takes
     * a separate fade-and-shrink path, and any other value animates the drag view to full opacity
     * at the computed scale.
     */
    public static final int ANIMATE_INTO_POSITION_AND_DISAPPEAR = 0;
    public static final int ANIMATE_INTO_POSITION_AND_REMAIN = 1;
    public static final int ANIMATE_INTO_POSITION_AND_RESIZE = 2;

    public static final int COMPLETE_TWO_STAGE_WIDGET_DROP_ANIMATION = 3;
    public static final int CANCEL_TWO_STAGE_WIDGET_DROP_ANIMATION = 4;
    
    /**
     * Drag modes held in mDragMode; setDragMode tears down the feedback that belongs to the other
     * modes whenever it switches, and onDragExit turns CREATE_FOLDER and ADD_TO_FOLDER into the
     * drop flags read later by the folder helpers.
     */
    protected static final int DRAG_MODE_NONE = 0;
    protected static final int DRAG_MODE_CREATE_FOLDER = 1;
    /**
     * Move to an existing folder
     */
    protected static final int DRAG_MODE_ADD_TO_FOLDER = 2;
    /**
     * Move into empty cell
     */
    protected static final int DRAG_MODE_REORDER = 3;
    public static final int DRAG_BITMAP_PADDING = 2;
    /**
     * Durations for the UI engine actions: 0.4 replaces the -1 default in animateViewIntoPosition
     * and is used for every drop animation here, 0.55 is used when a drag auto-scrolls the
     * workspace to the neighbouring page.
     */
    protected static final float ADJACENT_SCREEN_DROP_DURATION = 0.4f;
    protected static final float PAGE_SNAP_ANIMATION_DURATION = 0.55f;
    
    protected static final int FOLDER_CREATION_TIMEOUT = 0;
    /**
     * Delay handed to mReorderAlarm in onDragOver before neighbouring items are pushed aside to
     * free the occupied target cell.
     */
    protected static final int REORDER_TIMEOUT = 250;

    protected LauncherScene mScene;
    /**
     * Target cell column and row shared by the drag-over, accept and drop paths; findNearestArea
     * and createArea recycle this array, and a negative entry means no area was found.
     */
    protected int[] mTargetCell = new int[2];
    /**
     * Cell currently hovered during a drag; setCurrentDropOverCell resets the drag mode whenever
     * either coordinate changes, and -1,-1 means no cell.
     */
    protected int mDragOverX = -1;
    protected int mDragOverY = -1;
    /**
     * Lower edge of the vertical band checked by isInWorkspaceArea(x, y); drag positions at or
     * below this value count as outside the workspace.
     */
    protected int mMarginBottom = 0;
    /**
     * Largest distance from the target cell, as reported by getDistanceFromCell, at which a drop
     * may create or fill a folder; each folder helper returns false beyond it.
     */
    protected float mMaxDistanceForFolderCreation;
    /**
     * Clone of the drag outline handed to the drag layer as the moving image; it is stopped,
     * detached and disposed in onDragEnd, dispose and before each new drag in beginDragShared.
     */
    protected UINode mDragView;

    protected UINode mDropView;

    /**
     * The CellLayout marked as drag-overlapping.
     */
    protected LFCellLayout mDragOverlappingLayout = null;

    /**
     * The CellLayout the drop goes to, stored when the drag exits the workspace.
     */
    protected LFCellLayout mDropToLayout = null;

    /**
     * mDragTargetLayout specifies the CellLayout we're dropping to.
     */
    protected LFCellLayout mDragTargetLayout = null;

    /**
     * Drag layer set by setDragLayer; the drag paths, scroll handlers, touch handling and
     * addInScreen all use it.
     */
    protected UIDragLayer mDragLayer;

    /**
     * Render-texture image of the dragged item, placed at the item's centre and passed to
     * visualizeDropLocation so the target page can show where the item would land.
     */
    protected UINode mDragOutline;
    /**
     * Non-null only while folder-creation feedback is showing; confirmCreateFolder creates it only
     * when null and playFolderLostFocusAnimation plays its exit and clears it.
     */
    protected AbsFolderFocusAnimation mFolderFocusAnimation;
    /**
     * Folder icon that was told onDragEnter for the current drag; cleanupAddToFolder sends it
     * onDragExit(null) and clears it when the mode leaves ADD_TO_FOLDER.
     */
    protected AbsFolderIcon mDragOverFolderIcon;

    protected int mGapH;
    protected int mGapV;

    /**
     * Grid size in cells; beginDragShared clamps a dragged item's span to these counts and
     * addInScreen(UINode, UICellInfo) uses the last row when no cell is given.
     */
    protected int mCellCountX;
    protected int mCellCountY;

    /**
     * Cell size in pixels used to build plain app icons, to relayout page children in
     * initializeWorkspaceScreen and, with the icon sizes, to place the folder focus animation.
     */
    protected int mCellWidth;
    protected int mCellHeight;

    protected int mCellLayoutMarginBottom;
    protected int mCellLayoutMarginLeft;
    protected int mCellLayoutMarginRight;
    protected int mCellLayoutMarginTop;

    /**
     * Icon and text boxes, sizes and font size handed to every AppIconView and folder icon so they
     * lay out their icon and label inside a cell.
     */
    protected LFRectangle mIconRectangle;
    protected LFRectangle mTextRectangle;
    protected int mIconTextHeight;
    protected int mIconTextMargin;
    protected int mIconTextTextHeight;
    protected int mIconTextWidth;
    protected float mTextFontSize;

    /**
     * Page geometry used by the argument-free obtainCellLayout and by updateCellLayout; it must be
     * set, normally by the subclass layout setup, before either is called.
     */
    protected LFWorkspaceCellLayoutManager.LFCellLayoutAttr mCellLayoutAttrs;

    /**
     * Lookup for the drag target visual coordinates
     */
    protected float[] mDragViewVisualCenter = new float[2];

    /**
     * Single alarm for delayed reordering; onDragOver only arms it when no alarm is pending, so at
     * most one reorder waits at a time.
     */
    protected final Alarm mReorderAlarm = new Alarm();

    /**
     * Set by onDragExit from the drag mode and cleared by onDragEnter; createUserFolderIfNecessary
     * and addToExistingFolderIfNecessary reset their flag once they reach it, so each flag serves
     * one drop.
     */
    protected boolean mCreateUserFolderOnDrop = false;
    protected boolean mAddToExistingFolderOnDrop = false;
    protected int mDragMode = DRAG_MODE_NONE;
    /**
     * Cell where the last reorder ran; onDragOver does not schedule another reorder for the same
     * cell, and cleanupReorder resets both to -1 so the next hover may reorder again.
     */
    protected int mLastReorderX = -1;
    protected int mLastReorderY = -1;

    /**
     * True while the dragged item is over a scroll area.
     */
    protected boolean mInScrollArea = false;
    /**
     * Cached result of isInWorkspaceArea(x, y), read by the argument-free overload from
     * onExitScrollArea and the scroll handlers.
     */
    private boolean mInWorkspaceArea = false;
    
    protected float mRatio = 1.0f;

    /**
     * Bounds of workspace
     */
    protected int mMarginLeft = 0;
    protected int mMarginRight = 0;

    /**
     * Bounds of workspace
     */
    protected int mMarginTop = 0;

    /**
     * Hosts supplied to the constructor; the workspace callback is checked for null before each
     * use, and the app-widget callback is given to every LauncherWidgetNode created by
     * addAppWidget.
     */
    protected LFWorkspaceCallback mWorkspaceCallback;
    protected LFFolderCallback mFolderCallback;
    protected LFAppWidgetCallback mAppWidgetCallback;

    protected UINode mAnchorView;

    /**
     * screen height.
     */
    protected int mScreenHeight;

    /**
     * screen width.
     */
    protected int mScreenWidth;

    /**
     * Shared quint ease-out curve used by animateView whenever either interpolator argument is
     * null.
     */
    private UIQuintOutInterpolator mEaseOutInterpolator = new UIQuintOutInterpolator();

    /**
     * Pending one-shot task that confirms folder creation; the task clears this field itself after
     * running.
     */
    private UITimerTask mTimerTask;

    /**
     * desktop Transition Effect.
     */
    protected int mEffectType = -1;

    /**
     * The first resume goes to the page control's own onResume; later resumes only resume the
     * current page and the widgets on the other pages.
     */
    private boolean isFirstResume = true; // 第一次初始化

    /**
     * Screen number for the page we want to get to
     */
    protected int mNextScreen;
    /**
     * Ensures the wallpaper offsets are reset only for the first batch of items bound through
     * onBindItem(ArrayList).
     */
    private boolean hadUpdateWallpaperOffset = false;
    /**
     * Transition effect saved in onDragStart; drag scrolling switches to effect 0 and onDragEnd
     * restores this value.
     */
    private int mTransitionEffectId;

    private long mDebugTime = 0;

    protected int mBottom;
    
    protected int mCalculatorWidgetCellWidth;
    protected int mCalculatorWidgetCellHeight;

    /**
     * The maximum supported pager count, the default value is 15.
     */
    protected int mMaxWorkspacePageCount;

    /**
     * Default pager.
     */
    protected int mDefaultWorkspacePage;

    /**
     * Default pager count.
     */
    protected int mWorkspacePageCount;
    
    /**
     * Filled from the subclass hooks in the constructor before the effect setting is read, since
     * the default ID is the fallback passed to getWorkspaceEffectValue.
     */
    protected int mWorkspaceEffectIDs;
    protected int mWorkspaceDefaultEffectID;

    /**
     * Observer registered for three setting keys in the constructor and removed in dispose;
     * scroll_loop updates page looping, the effect key updates and initialises the transition, and
     * the preview key only sets the effect.
     */
    private UINotificationListener mSettingsChangeObserver = new UINotificationListener() {
        @Override
        public void onReceive(Object msg) {
        	// The message is the changed setting key; any other message type, or no Android
        	// context, is ignored.
        	if (msg instanceof String && Gdx.cntx != null) 
        	{
        		Context context = (Context)Gdx.cntx.getApplicationContext();
        		String changeSettingsKey = (String) msg;
        		if (changeSettingsKey.equals("scroll_loop")) 
        		{
        			LFWorkspace.this.setLoopback(LFWorkspaceConfigManager.getWorkspaceLoop(context));
        		} 
        		else if (changeSettingsKey.equals("workspace_effects_position")) 
        		{
        			LFWorkspace.this.mEffectType = LFWorkspaceConfigManager.getWorkspaceEffectValue(context, LFWorkspace.this.mWorkspaceDefaultEffectID);
        			LFWorkspace.this.setTransitionEffect(LFWorkspace.this.mEffectType);
        			// The effect is only initialised when at least one page exists, the same guard
        			// used in setWorkspaceEffectConfig and onPageEndMoving.
        			if (LFWorkspace.this.getPageCount() > 0) 
        			{
        				LFWorkspace.this.initTransitionEffect(LFWorkspace.this.getTransitionEffect());
        			}
        		} 
        		else if (changeSettingsKey.equals("preview_workspace_effects_position"))
        		{
        			// Unlike the workspace effect key, the preview key does not call
        			// initTransitionEffect, so the new effect is only recorded in mEffectType and
        			// set on the page control.
        			LFWorkspace.this.mEffectType = LFWorkspaceConfigManager.getWorkspaceEffectValue(context, LFWorkspace.this.mWorkspaceDefaultEffectID);
        			LFWorkspace.this.setTransitionEffect(LFWorkspace.this.mEffectType);
        		}
        	}
        }
    };
    
    /**
     * Shared wallpaper controller singleton; it receives tap commands from onTouchDown and offset
     * updates from updateWallpaperOffset and onBindItem.
     */
    private final WallpaperController mLFWallpaperManager;
    
    /**
     * Tap and long-press handler set on every page created by addNewPage and
     * initializeWorkspaceScreen.
     */
    protected final UIGestureAdapter mLongPressListener = new UIGestureAdapter() {
        
    	@Override
        public boolean onLongPress(UIInputEvent event, float x, float y) 
    	{
            // A long press is handled only when the subclass hook does not claim it and the page
            // control is not moving, scrolling or flinging; true is returned in every case, so the
            // press is consumed even when ignored.
            if (!LFWorkspace.this.longClickWorkspacePrepare() 
            		&& !LFWorkspace.this.isMoving()
            		&& !LFWorkspace.this.isScrolling()
            		&& !LFWorkspace.this.isFlinging()) 
            {
                // When the gesture view is not the page itself it is treated as a cell inside the
                // page's container, so its grandparent (cell, container, layout) is taken as the
                // page.
                UIView v = getView();
                if (!(v instanceof UICellLayout)) 
                {
                    v = (UIView) v.getParentNode().getParentNode();
                }
                // The page's user cell info is read as the pressed cell; a null mCellView means
                // the press hit an empty cell.
                Object userObject = ((UICellLayout)v).getUserCellInfo();
                if (v instanceof UICellLayout && userObject != null
                        && userObject instanceof UICellInfo) 
                {
                	UICellInfo longClickCellInfo = (UICellInfo) userObject;
                	
                    // Empty cell: record the press position with the callback, run the empty-space
                    // hook, cancel other touch handlers and vibrate for 15 ms.
                    if (longClickCellInfo.mCellView == null) 
                    {
                        if (LFWorkspace.this.mWorkspaceCallback != null) 
                        {
                            LFWorkspace.this.mWorkspaceCallback.setLongPressPosition(x, y);
                        }
                        LFWorkspace.this.onLongClickInEmpty();
                        LFWorkspace.this.cancelOtherTouchFocus(this);
                        Gdx.input.vibrate(15);
                    } 
                    else if(!LFWorkspace.this.mDragLayer.isDragging())
                    {
                    	// An occupied cell starts a drag, but not while the drag layer is already
                    	// dragging.
                    	LFWorkspace.this.startDrag(longClickCellInfo);
                    }
                } 
                else 
                {
                    // Without cell info the press is treated the same as a press on empty space.
                    if (LFWorkspace.this.mWorkspaceCallback != null) 
                    {
                        LFWorkspace.this.mWorkspaceCallback.setLongPressPosition(x, y);
                    }
                    LFWorkspace.this.onLongClickInEmpty();
                    LFWorkspace.this.cancelOtherTouchFocus(this);
                    Gdx.input.vibrate(15);
                }
            }
            return true;
        }

        @Override
        public void onTap(UIInputEvent event, float x, float y, int count, int button) 
        {
            // A tap follows the same guards as a long press but returns nothing, so the gesture
            // adapter's default result applies.
            if (!LFWorkspace.this.clickWorkspacePrepare() 
            		&& !LFWorkspace.this.isMoving()
            		&& !LFWorkspace.this.isScrolling()
            		&& !LFWorkspace.this.isFlinging()) 
            {
                UIView v = getView();
                if (!(v instanceof UICellLayout)) 
                {
                    v = (UIView) v.getParentNode().getParentNode();
                }

                Object userObject = ((UICellLayout)v).getUserCellInfo();
                if (userObject != null && userObject instanceof UICellInfo) 
                {
                	UICellInfo clickCellInfo = (UICellInfo) userObject;
                    
                    UICellView child = clickCellInfo.mCellView;
                    // Only LauncherItemView cells are reported as a child click; a tap on an empty
                    // cell or without cell info runs both empty-click hooks, the plain one first
                    // and then the one with coordinates.
                    if (child != null)
                    {
                        if (child instanceof LauncherItemView) 
                        {
                            if (LFWorkspace.this.mWorkspaceCallback != null)
                            {
                                LFWorkspace.this.mWorkspaceCallback.onChildClick((LauncherItemView)child);
                            }
                        }
                    }
                    else
                    {
                        LFWorkspace.this.onClickInEmpty();
                        LFWorkspace.this.onClickInEmptyWithXy(x, y);
                    }
                }
                else
                {
                    LFWorkspace.this.onClickInEmpty();
                    LFWorkspace.this.onClickInEmptyWithXy(x, y);
                }
            }
        }
    };
	
    public int getWorkspaceEffectIDs() {
		return mWorkspaceEffectIDs;
	}


	public int getWorkspaceDefaultEffectID() {
		return mWorkspaceDefaultEffectID;
	}


	/**
     * Creates the workspace and loads its page configuration.
     */
    public LFWorkspace(LFWorkspaceCallback workspaceCallback, LFFolderCallback folderCallback, LFAppWidgetCallback appWidgetCallback) 
    {
    	
		super();
	    // Sets the page control's side-window threshold to zero before any page is added.
	    setPAGE_SIDEWINDOW_THRESHOLD(0.0f);
        
		// -1 marks the screen size as unset.
		mScreenWidth = -1;
        mScreenHeight = -1;
        
        mWorkspaceCallback = workspaceCallback;
        mFolderCallback = folderCallback;
        mAppWidgetCallback = appWidgetCallback;
        
      Context context = null;
      if(Gdx.cntx != null)
      {
    	  context = (Context)Gdx.cntx.getApplicationContext();
      }
      
      mWorkspaceEffectIDs = this.onCreateWorkspaceEffectIDs();
        
		// The effect IDs must exist before setWorkspaceEffectConfig runs further down, since the
		// default ID is its fallback.
		mWorkspaceDefaultEffectID = this.onCreateWorkspaceDefaultEffectID();

		// Each key is registered with this workspace as owner; dispose removes the same three
		// keys.
		SettingsNotifier.addObserver(this, mSettingsChangeObserver, "scroll_loop", null);

		SettingsNotifier.addObserver(this, mSettingsChangeObserver, "workspace_effects_position", null);

		SettingsNotifier.addObserver(this, mSettingsChangeObserver, "preview_workspace_effects_position", null);

		mLFWallpaperManager = WallpaperController.getInstance();

		// Folder drops only count within 55% of the icon size, for example 52.8 pixels for a
		// 96-pixel icon.
		mMaxDistanceForFolderCreation = LFIconManager.getInstance().getIconTextIconSize() * 0.55f;

		// Defaults used when there is no Android context: one page, page 0 as default and at most
		// 15 pages.
		mWorkspacePageCount = 1;
        mDefaultWorkspacePage = 0;
        mMaxWorkspacePageCount = 15;

      // workspace screen count
      if(context != null)
      {
      	// A stored page count of zero or less falls back to one page and a stored maximum of zero
      	// or less to 15; the stored default screen is taken as is.
      	mWorkspacePageCount = LFWorkspaceConfigManager.getScreenCount(context);
			if (mWorkspacePageCount <= 0) { mWorkspacePageCount = 1; }
			
      	mDefaultWorkspacePage = LFWorkspaceConfigManager.getDefaultScreen(context);
			
      	mMaxWorkspacePageCount = LFWorkspaceConfigManager.getDefaultMaxScreenCount(context);
			if (mMaxWorkspacePageCount <= 0) { mMaxWorkspacePageCount = 15; }
			
      }

      //init x,y,width,height
      int width = 480;
      int height = 800;

      // Without a graphics backend the layout uses a 480 by 800 fallback; otherwise it uses the
      // current screen size.
      if(Gdx.graphics != null)
      {
    	  width = Gdx.graphics.getWidth();
    	  height = Gdx.graphics.getHeight();
      }
      
      // Layout is set up before the looping, effect and drawer-animation settings are read;
      // setupLayout dispatches to the subclass by orientation.
      setupLayout(width, height);

        setLooppingConfig(context);
        setWorkspaceEffectConfig(context);
        setDesktopDrawerAnimation(context);
        
        setVertical(false);
		
        // Starts on the stored default page and registers this object for its own page callbacks;
        // onCreateFinish is the last step so subclasses see a fully built workspace.
        setInitialPage(mDefaultWorkspacePage); // 设置初始的page 
        addListener(this);

        onCreateFinish();
    }
	
	protected void onCreateFinish() {
		
	}
	
	/**
	 * Reads the stored effect with the subclass default as fallback and applies it; it is
	 * initialised only when pages exist.
	 */
	protected void setWorkspaceEffectConfig(Context context){

		mEffectType = LFWorkspaceConfigManager.getWorkspaceEffectValue(context, mWorkspaceDefaultEffectID);
		setTransitionEffect(mEffectType);
		if (getPageCount() > 0) 
		{
			initTransitionEffect(getTransitionEffect());
		}
	}
	abstract protected int onCreateWorkspaceDefaultEffectID();
	abstract protected int onCreateWorkspaceEffectIDs();

    /**
     * Hook run from onDragEnter when the drag comes from a folder; empty here.
     */
    protected void onAddHalfDrawerAddScreen() {
    }
    
    private void setLooppingConfig(Context context) {
        setLoopback(LFWorkspaceConfigManager.getWorkspaceLoop(context));
    }

    private void setDesktopDrawerAnimation(Context context) {
        ScreenTransition.setTransAction(LauncherConfig.getEnterDrawerTransitionAnimation(context));
    }

    /**
     * Returning true from either hook makes the long-press listener ignore taps or long presses.
     */
    protected boolean clickWorkspacePrepare(){
        return false;
    }

    protected boolean longClickWorkspacePrepare(){
        return false;
    }

    abstract protected void onLongClickInEmpty();

    abstract protected void onClickInEmpty();

    abstract protected void onClickInEmptyWithXy(float touchX, float touchY);

    public int getMarginBottom(){
        return mMarginBottom;
    }

    public int getMarginTop(){
        return mMarginTop;
    }
    
    public int getCellCountX() {
		return mCellCountX;
	}


	public int getCellCountY() {
		return mCellCountY;
	}


	public int getDefaultPage() {
        return mDefaultWorkspacePage;
    }

    /**
     * Persists the new default page when a context exists, then tells the callback, in that order.
     */
    public void setDefaultPage(int defaultPage) {
        mDefaultWorkspacePage = defaultPage;
        
        if(Gdx.cntx != null){
        	Context context = (Context)Gdx.cntx.getApplicationContext();
            LFWorkspaceConfigManager.setDefaultScreen(context, defaultPage);
        }
        
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDefaultPageChanged();
        }
    }

    /**
     * Only stores and persists the count; it adds or removes no pages, so callers pass the count
     * after changing pages themselves.
     */
    public void setPageCount(int pageCount){
        mWorkspacePageCount = pageCount;
        if(Gdx.cntx != null){
        	Context context = (Context)Gdx.cntx.getApplicationContext();
            LFWorkspaceConfigManager.setDefaultScreenCount(context, pageCount);
        }
    }

    public int getMaxPageCount(){
        return mMaxWorkspacePageCount;
    }

    /**
     * Kept in memory only; addNewPage refuses to add pages once this count is reached.
     */
    public void setMaxPageCount(int maxPageCount){
        mMaxWorkspacePageCount = maxPageCount;
    }

    /**
     * The workspace registers as drop target, drag listener and drag scroller on the given layer;
     * nothing is registered when the layer is null.
     */
    public void setDragLayer(UIDragLayer dragLayer){
        mDragLayer = dragLayer;

        if (mDragLayer != null) {
            mDragLayer.addDropTarget(this);
            mDragLayer.addDragListener(this);
            mDragLayer.setDragScoller(this);
        }
    }

    public ItemInfo getItemInfo(LauncherItemView view){
        return view.getItemInfo();
    }

    /**
     * Returns null when there is no workspace callback.
     */
    public LFTextFactory getTextFactory() {
    	if (mWorkspaceCallback != null) {
    		return mWorkspaceCallback.getTextFactory();
    	}
        return null;
    }

    public void setScene(LauncherScene scene){
        mScene = scene;
    }

    /**
     * onResume().
     */
    @Override
    public void onResume() {
        if (this.isFirstResume) {
            super.onResume();
            this.isFirstResume = false;
        } else {
            // Later resumes resume the current page as a whole but, on the other pages, only
            // LauncherWidgetNode and LFNativeWidgetHostView children.
            UICellLayout curCellLayout = getCurrentCellLayout();
            curCellLayout.onResume();

            int currentPage = getCurrentPage();
            int pageCount = getPageCount();

            for (int i = 0; i < pageCount; i++) {
                if (i == currentPage) {
                    continue;
                }

                UICellLayout cellLayout = (UICellLayout) getPageAt(i);
                UICellContainer layout = cellLayout.getContainer();
                int count = layout.getChildrenCount();

                for (int j = 0; j < count; ++j) {
                    UINode child = cellLayout.getContainer().getChildAt(j);
                    if (child instanceof LauncherWidgetNode || child instanceof LFNativeWidgetHostView) {
                        child.onResume();
                    }
                }
            }

            // Cancels the page control's current touch sequence so a gesture left over from before
            // the pause does not continue.
            super.onTouchCancelled(this, null);
        }
    }

    @Override
    public void onPageSwitch(UIPageControl pageControl, int pageIndex) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageSwitch(pageControl, pageIndex);
        }
    }

    /**
     * Page switch and page change events are forwarded to the callback unchanged.
     */
    @Override
    public void onPageChanged(UIPageControl pageControl, int pageIndex) {
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageChanged(pageControl, pageIndex);
        }
    }

    @Override
    public void onPageEndMoving(UIPageControl pageControl) {
        // When the page stops, the stored effect is reapplied if it differs; for example, after a
        // drag scroll switched to effect 0, the user's effect comes back here.
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onPageEndMoving(pageControl);
        }
        
        if(mEffectType != getTransitionEffect()){
            setTransitionEffect(mEffectType);
            if (getPageCount() > 0) {
                initTransitionEffect(getTransitionEffect());
            }
        }
    }
    
    // Drag SOURCE

    @Override
    public void onDragStart(UIDragSource source, UINode node, Object info, int dragAction) {
        // Saves the effect to restore in onDragEnd and makes the stage intercept touches and kick
        // out special nodes for the drag; onDragEnd clears both again.
        mTransitionEffectId = getTransitionEffect();
        UIStage.getInstance().setInterceptTouch(true);
        UIStage.getInstance().setKickOutSpecialNode(true);
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDragStart(source, node, info, dragAction);
        }
    }
    
    /**
     * Restores the transition effect and cleans up the drag outline and drag view.
     */
    @Override
    public void onDragEnd() {
    	// Restores the effect saved at drag start before the callback hears of the drag end.
    	setTransitionEffect(mTransitionEffectId);
    	
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDragEnd();
        }
        if(Gdx.cntx != null) 
        {
            // Folder-creation cleanup is posted to the GL thread and skipped when the workspace
            // has been disposed by then.
            Gdx.cntx.runOnGLThreadSafely(new Runnable() 
            {
                @Override
                public void run() {
                    if (!isDisposed()) {
                        cleanupFolderCreation();
                    }
                }
            });
        }
        // Outline and drag view are stopped, detached and disposed only if not already disposed;
        // both fields are cleared either way.
        if (mDragOutline != null && !mDragOutline.isDisposed()) {
            mDragOutline.stopAllActions();
            mDragOutline.removeFromParent();
            mDragOutline.dispose();
        }
        mDragOutline = null;

        if (mDragView != null && !mDragView.isDisposed()) {
            mDragView.stopAllActions();
            mDragView.removeFromParent();
            mDragView.dispose();
        }
        mDragView = null;
        // Closes the edit animation and plays the drop target exit, then resets the current page's
        // drag state.
        onDragAnimationEnd();

        if(getCurrentCellLayout() != null){
        	getCurrentCellLayout().stopAllActions();    
        	getCurrentCellLayout().onDragExit();
        }

        // Stage touch interception and special-node kick-out end last, after all drag visuals are
        // gone.
        UIStage.getInstance().setInterceptTouch(false);
        UIStage.getInstance().setKickOutSpecialNode(false); 
        Log.v("dragtrace", "893 setKickOutSpecialNode->false");
    }


    // Drag Scroller
    @Override
    public boolean supportsHorizontal() {
        return true;
    }

    @Override
    public boolean supportsVertical() {
        return false;
    }

    /**
     * When the drag passes over a part of the screen we use to scroll, then scroll the workspace
     *
     * @param localX
     * @param localY
     * @param direction
     * @return
     */
    @Override
    public boolean onEnterScrollArea(float localX, float localY, int direction) {
        boolean result = false;
        // The two-argument check also caches whether the point lies in the workspace band, which
        // onScrollLeft, onScrollRight and onExitScrollArea read later.
        boolean xInArea = (super.isVisibleFromRoot() && isInWorkspaceArea(localX, localY)) ? true : false;
        if (xInArea) {
            mInScrollArea = true;

            // Direction 0 means the previous page, any other value the next; for example with next
            // page 2, direction 0 gives 1, then clamped to a valid index.
            int page = getNextPage() + (direction == 0 ? -1 : 1);
            page = clampPageIndex(page);
            // Leaving the drop layout empty while in the scroll area clears reorder and folder
            // feedback, so nothing lands on the page being left.
            setCurrentDropLayout(null);

            // Ensure that we have a valid page index to scroll to
            if (page >= 0 && page < getPageCount()) {
                LFCellLayout layout = (LFCellLayout) mContainer.getChildAt(page);
                setCurrentDragOverlappingLayout(layout);
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onExitScrollArea() {
        boolean result = false;
        // Only reports an exit if the drag was in the scroll area; the current page then becomes
        // the drop and overlapping layout again.
        boolean xInArea = (super.isVisibleFromRoot() && isInWorkspaceArea()) ? true : false;
        if (xInArea) {
            if (mInScrollArea) {
                result = true;
                LFCellLayout layout = getCurrentDropLayout();
                setCurrentDropLayout(layout);
                setCurrentDragOverlappingLayout(layout);
                mInScrollArea = false;
            }
        }

        return result;
    }

    @Override
    public void onScrollUp() {
    }

    @Override
    public void onScrollDown() {
    }

    @Override
    public void onScrollLeft() {
        // Snaps left only from a page above 0, and only while the drag layer is dragging; the
        // transition effect is switched to 0 for the snap and restored later by onDragEnd or
        // onPageEndMoving.
        if (super.isVisibleFromRoot() && isInWorkspaceArea() && this.mCurrentPage > 0) {
            mNextScreen = this.mCurrentPage - 1;
            if (mDragLayer.isDragging()) {
                setTransitionEffect(0);
                if (getPageCount() > 0) {
                    initTransitionEffect(getTransitionEffect());
                }
                this.snapToPage(mNextScreen, PAGE_SNAP_ANIMATION_DURATION);
            }
        }
    }

    @Override
    public void onScrollRight() {
        // Mirror of onScrollLeft: snaps right only when the current page is not the last one.
        if (super.isVisibleFromRoot() && isInWorkspaceArea() && this.getCurrentPage() < (this.getPageCount() - 1)) {
            mNextScreen = this.getCurrentPage() + 1;
            if (mDragLayer.isDragging()) {
                setTransitionEffect(0);
                if (getPageCount() > 0) {
                    initTransitionEffect(getTransitionEffect());
                }
                this.snapToPage(mNextScreen, PAGE_SNAP_ANIMATION_DURATION);
            }
        }
    }


    // Drag TARGET

    /**
     * Drops are disabled while a folder is open.
     */
    @Override
    public boolean isDropEnabled() {
    	// Drops on the workspace are refused while the callback reports an open folder.
    	if(mWorkspaceCallback != null)
    	{
    		IFolder OpenFolder = mWorkspaceCallback.getOpenFolder();
        	if(OpenFolder != null)
        	{
        		return false;
        	}
    	}
    	return true;
    }

    @Override
    public UIDropTarget getDropTargetDelegate(UIDragObject dragObject) {
        // No delegate; the workspace handles drops itself.
        return null;
    }

    /**
     * Handle an object being dragged over the DropTarget
     *
     * @param dragObject
     *            Object being dragged
     */
    @Override
    public void onDragEnter(UIDragObject dragObject) {
        // Nothing happens unless the workspace is visible from the root.
        if (super.isVisibleFromRoot()) {
            // A drag coming out of a folder also plays the drop-target entry animation, runs the
            // half-drawer hook and opens the edit animation.
            if(dragObject.mDragSource instanceof AbsFolder){
            	if(this.mWorkspaceCallback != null && dragObject != null && dragObject.mDragInfo instanceof ItemInfo){
            		this.mWorkspaceCallback.playDropTargetInAnimation((ItemInfo)dragObject.mDragInfo,true);
            	}
            	onAddHalfDrawerAddScreen();
            	
            	this.openEditAnimation();
            }
            // Starts each drag entry with no pending folder drop and no stored drop layout; the
            // current page becomes the target and overlapping layout.
            mCreateUserFolderOnDrop = false;
            mAddToExistingFolderOnDrop = false;

            mDropToLayout = null;
            LFCellLayout layout = getCurrentDropLayout();
            setCurrentDropLayout(layout);
            setCurrentDragOverlappingLayout(layout);

            // Outlines for drags started elsewhere are prepared here; drags started by this
            // workspace already built one in beginDragShared.
            if (dragObject.mDragSource != this && mDragOutline == null) {
                // Prepare the drag outline before we show it
                onDragStartedWithItem(dragObject.mDragView);
            }
        }
    }

    @Override
    public void onDragOver(UIDragObject dragObject) {
        if (super.isVisibleFromRoot()) {
            // While over a scroll area the page is about to change, so no cell feedback is
            // computed.
            if (mInScrollArea)
                return;

            if (!(dragObject.mDragNode instanceof UICellView)) {
                return;
            }

            UICellView child = (UICellView)dragObject.mDragNode;

            ItemInfo item = (ItemInfo) dragObject.mDragInfo;
            // Negative spans are forced to 1 and logged with a stack trace so the grid search
            // below gets a valid size.
            if(item.spanX < 0)
            {
            	item.spanX = 1;
            	Log.d(TAG, "onDragOver : item.spanX < 0", new Throwable());
            }
            if(item.spanY < 0)
            {
            	item.spanY = 1;
            	Log.d(TAG, "onDragOver : item.spanY < 0", new Throwable());
            }

            // The drag view's centre is taken in world space, then mapped into the target page's
            // node space before the cell search.
            mDragViewVisualCenter = getDragViewVisualCenter(dragObject.mDragView, mDragViewVisualCenter);

            LFCellLayout layout = getCurrentDropLayout();

            // A page change switches the target, which reverts the old page's temporary state and
            // clears reorder and folder feedback.
            if (layout != mDragTargetLayout) {
                setCurrentDropLayout(layout);
                setCurrentDragOverlappingLayout(layout);
            }
            if (mDragTargetLayout != null) {
                mapPointFromSelfToChild(mDragTargetLayout, mDragViewVisualCenter);
                mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1],
                        item.spanX, item.spanY, mDragTargetLayout, mTargetCell);

                // Changing the hovered cell resets the drag mode to NONE.
                setCurrentDropOverCell(mTargetCell[0], mTargetCell[1]);

                float targetCellDistance = mDragTargetLayout.getDistanceFromCell(mDragViewVisualCenter[0],
                        mDragViewVisualCenter[1], mTargetCell);
                UINode dragOverView = mDragTargetLayout.getChildAt(mTargetCell[0], mTargetCell[1]);

                manageFolderFeedback(dragObject, mDragTargetLayout, mTargetCell, targetCellDistance, dragOverView);

                // Minimum spans are used for the reorder only when both are positive; for example
                // a 4 by 2 widget with minimum 2 by 1 may be fitted as 2 by 1.
                int minSpanX = item.spanX;
                int minSpanY = item.spanY;
                if (item.minSpanX > 0 && item.minSpanY > 0) {
                    minSpanX = item.minSpanX;
                    minSpanY = item.minSpanY;
                }

                // A free cell shows the outline at once; an occupied one schedules a reorder only
                // in NONE or REORDER mode, with no alarm pending and a cell different from the
                // last reorder.
                boolean nearestDropOccupied = mDragTargetLayout.isNearestDropLocationOccupied((int) mDragViewVisualCenter[0],
                        (int) mDragViewVisualCenter[1], item.spanX, item.spanY, child, mTargetCell);

                if (!nearestDropOccupied) {
                    mDragTargetLayout.visualizeDropLocation(child, mDragOutline, mTargetCell[0], mTargetCell[1],
                            item.spanX, item.spanY);
                } else if ((mDragMode == DRAG_MODE_NONE || mDragMode == DRAG_MODE_REORDER) && !mReorderAlarm.alarmPending()
                        && (mLastReorderX != mTargetCell[0] || mLastReorderY != mTargetCell[1])) {

                    ReorderAlarmListener listener = new ReorderAlarmListener(mDragViewVisualCenter, minSpanX,
                            minSpanY, item.spanX, item.spanY, dragObject.mDragView, child);
                    mReorderAlarm.setOnAlarmListener(listener);
                    mReorderAlarm.setAlarm(REORDER_TIMEOUT);
                }

                // In a folder mode, or over a free cell, items pushed aside by an earlier reorder
                // return to their places.
                if (mDragMode == DRAG_MODE_CREATE_FOLDER || mDragMode == DRAG_MODE_ADD_TO_FOLDER || !nearestDropOccupied) {
                    if (mDragTargetLayout != null) {
                        mDragTargetLayout.revertTempState();
                    }
                }
            }
        }
    }

    /**
     * Stores the layout the drop will go to and whether a folder should be created or filled on drop.
     */
    @Override
    public void onDragExit(UIDragObject dragObject) {
        if (super.isVisibleFromRoot()) {
            // While flinging, the drop goes to the page being flung to rather than the page under
            // the drag.
            if (this.isFlinging()) {
                mDropToLayout = (LFCellLayout) getPageAt(getNextPage());
            } else {
                mDropToLayout = mDragTargetLayout;
            }

            // The current folder mode is turned into a drop flag before the layouts are cleared
            // below, because clearing them resets the mode.
            if (mDragMode == DRAG_MODE_CREATE_FOLDER) {

                mCreateUserFolderOnDrop = true;
            } else if(mDragMode == DRAG_MODE_ADD_TO_FOLDER) {
                mAddToExistingFolderOnDrop = true;
            }

            // Leaving clears the scroll area and both layouts, which reverts the page's temporary
            // state.
            onResetScrollArea();
            setCurrentDropLayout(null);
            setCurrentDragOverlappingLayout(null);
        }
    }

    @Override
    public boolean acceptDrop(UIDragObject dragObject) {
        // Invisible workspaces refuse every drop.
        if (!super.isVisibleFromRoot()) {
            return false;
        }

        int targetScreen = -1;
        if(dragObject.mDragInfo instanceof ItemInfo)
        {
        	targetScreen = ((ItemInfo)dragObject.mDragInfo).screen;
        }

        // If we are dropping within the same page of the workspace, we let that happen
        LFCellLayout dropTargetLayout = mDropToLayout;
        // A drag from this workspace onto the page it came from is accepted at once, with no space
        // check.
        if (dragObject.mDragSource == this && getCurrentPage() == targetScreen) {
            return true;
        }

        // mDropToLayout is only set by onDragExit, so without that call the drop is refused.
        if (dropTargetLayout == null) {
            return false;
        }

        mDragViewVisualCenter = getDragViewVisualCenter(dragObject.mDragView, mDragViewVisualCenter);

        mapPointFromSelfToChild(dropTargetLayout, mDragViewVisualCenter);

        int spanX = 1;
        int spanY = 1;

        if (dragObject.mDragInfo != null && dragObject.mDragInfo instanceof ItemInfo) {
            ItemInfo dragInfo = (ItemInfo) dragObject.mDragInfo;
            spanX = dragInfo.spanX;
            spanY = dragInfo.spanY;
        }
        mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY,
                dropTargetLayout, mTargetCell);

        float distance = dropTargetLayout.getDistanceFromCell(mDragViewVisualCenter[0], mDragViewVisualCenter[1],
                mTargetCell);
        // Folder checks are skipped in the scroll area; with the timeout flag they also need the
        // folder flag set in onDragExit.
        if (!mInScrollArea) {
            if (willCreateUserFolder(dragObject, dropTargetLayout, mTargetCell, distance, true)) {
                return true;
            }

            if (willAddToExistingUserFolder(dragObject, dropTargetLayout, mTargetCell, distance)) {
                return true;
            }
        }

        // A final area search with no child to ignore decides whether there is room; no room shows
        // the out-of-space toast for 1000 and refuses the drop.
        mTargetCell = dropTargetLayout.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY,
                spanX, spanY, null, mTargetCell, null, 0);
        boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0 ? true : false;

        if (!foundCell) {
            LFToastUtil.showMessageByGDXToastSelf(R.string.out_of_space, 1000);
            return false;
        }

        return true;
    }

    @Override
    public void onDrop(UIDragObject dragObject) {
        if (!super.isVisibleFromRoot()) {
            return;
        }
        // The drop goes to the layout stored by onDragExit; drags from other sources are created
        // anew, drags from this workspace are moved.
        LFCellLayout dropTargetLayout = mDropToLayout;
        if (dragObject.mDragSource != this) {
            onDropExternal(dragObject.mDragInfo, dropTargetLayout, dragObject);
        } else {
            onDropInternal(dragObject.mDragInfo, dropTargetLayout, dragObject);
        }

    }

    @Override
    public void onFlingToDelete(UIDragObject dragObject, Vector2 vel) {
    }
    
    @Override
    public boolean supportsFlingToDelete() {
        return true;
    }
    
    @Override
    public void onFlingToDeleteCompleted() {

    }

    /**
     * Called when the drag has been completed for a given item
     */
    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject dragObject, boolean isFlingToDelete,boolean success) {
        
        // Drop targets of the LFAbsDropTarget type decide whether the dragged cell is removed; any
        // other target removes it.
        boolean isRemoveCellview = true;
        if (target instanceof LFAbsDropTarget) {
            isRemoveCellview = ((LFAbsDropTarget) target).needRemoveDragCell();
        }
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.onDropCompleted();
            mWorkspaceCallback.playDropTargetOutAnimation(true);
        }
        UICellView dragCellView = null;
        // A successful drop on another target removes the cell from its page and disposes it; a
        // successful drop back on the workspace leaves the cell to onDropInternal.
        if (target != null && success && isRemoveCellview && !dragObject.mCancelled) {
            if (target != this) {
                if (dragObject.mDragNode != null && dragObject.mDragNode instanceof UICellView) {
                    dragCellView = (UICellView) dragObject.mDragNode;
                    // 将该cellview从parentnode中remove
                    UICellLayout cellLayout = getParentCellLayoutForView(dragCellView);
                    if (cellLayout != null && dragCellView != null) {
                        cellLayout.removeView(dragCellView);
                    }
                    dragCellView.dispose();
                    dragCellView = null;
                }
            }
        } else {
            // A failed or cancelled drop puts the cell back on the page of its item's screen,
            // marks its cells occupied and shows it again.
            if (dragObject.mDragInfo != null && dragObject.mDragInfo instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) dragObject.mDragInfo;
                UICellLayout cellLayout = (UICellLayout) getPageAt(info.screen);
                if (cellLayout != null) {
                    cellLayout.onDropChild(dragObject.mDragNode);
                    if (dragObject.mDragNode != null && dragObject.mDragNode instanceof UICellView) {
                        dragCellView = (UICellView) dragObject.mDragNode;
                        cellLayout.markCellsAsOccupiedForView(dragCellView);
                        dragObject.mDragNode.setVisible(true);
                    }

                } else {
                    // If that screen has no page the cell is detached from wherever it is and
                    // disposed.
                    if (dragObject.mDragNode != null && dragObject.mDragNode instanceof UICellView) {
                        dragCellView = (UICellView) dragObject.mDragNode;
                        // 将该cellview从parentnode中remove
                        UICellLayout dragNodeCellLayout = getParentCellLayoutForView(dragCellView);
                        if (dragNodeCellLayout != null) {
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

        // Only a cell put back on its page still has a reference here; its user object is cleared.
        if (dragCellView != null) {
        	dragCellView.setUserObject(null);
        }
        
        dragExitForSafe();
    }

    /**
     * Reverts the temporary state of the current drag target layout.
     */
    protected void dragExitForSafe() {
        // Reverts and ends drag state on the target page only when the workspace is visible and a
        // target exists.
        if (super.isVisibleFromRoot() && mDragTargetLayout != null) {
            mDragTargetLayout.revertTempState();
            mDragTargetLayout.onDragExit();
        }
    }

    protected void cleanupFolderCreation() {
        // Ends any folder-creation feedback by playing its lost-focus animation.
        playFolderLostFocusAnimation();
    }

    private void cleanupAddToFolder() {
        if (mDragOverFolderIcon != null) {
            mDragOverFolderIcon.onDragExit(null);
            mDragOverFolderIcon = null;
        }
    }

    private void cleanupReorder(boolean cancelAlarm) {
        // The alarm is only cancelled on request; clearing the last reorder cell lets the next
        // hover reorder again.
        if (cancelAlarm) {
            mReorderAlarm.cancelAlarm();
        }
        mLastReorderX = -1;
        mLastReorderY = -1;
    }

    /**
     * Guarded by mFolderFocusAnimation so repeated timer runs create the feedback once.
     */
    protected void confirmCreateFolder(UICellLayout layout, UINode baseNode) {
        // 防止重复创建
        if (mFolderFocusAnimation == null) {

            layout.clearDragOutlines();
            // Switching to CREATE_FOLDER cancels a pending reorder alarm.
            setDragMode(DRAG_MODE_CREATE_FOLDER);

            float x = mIconRectangle.x;
            // Places the focus over the icon inside the cell: for cell height 120, icon-and-text
            // height 100 and icon height 72 the y is 28 + 10 = 38.
            float y = (mIconTextHeight - mIconRectangle.height) + (mCellHeight - mIconTextHeight) / 2;

            final float width = mIconRectangle.width;
            final float height = mIconRectangle.height;

            onCreateFolderFocusAnimation(baseNode, x, y, width, height);

            playFolderFocusAnimation();
        }
    }

    @Override
    public void onItemLocationChanged(UICellView child, int currentCellX, int currentCellY, int cellX, int cellY) {
        // Any item move ends pending folder-creation feedback first.
        cleanupFolderCreation();
        
        if (child instanceof LauncherItemView) {
            Context context = null;

            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }

            LauncherItemView itemView = (LauncherItemView) child;
            ItemInfo info = itemView.getItemInfo();

            // Only a real change of cell is stored, and the database write needs an Android
            // context.
            if (info.cellX != cellX || info.cellY != cellY) {
                info.cellX = cellX;
                info.cellY = cellY;
                if (context != null) {
                    LauncherModel.modifyItemInDatabase(context, info, info.container, info.screen,
                            info.cellX, info.cellY, info.spanX, info.spanY);
                }
            }
        }
    }

    /**
     * Forwards the touch position to the wallpaper and ignores touches while dragging.
     */
    @Override
    public boolean onTouchDown(UIView v, UIInputEvent event) {
    	// Forwards every touch-down to the wallpaper, even during a drag.
    	if(mWorkspaceCallback != null){

            float[] vector2 = new float[2];
            vector2[0] = event.getStageX();
            vector2[1] = event.getStageY();
            
            // The stage point is converted through the drag layer to world space, and y is flipped
            // against the screen height, for example 300 on an 800-high screen becomes 500.
            mDragLayer.convertToWorldSpace(vector2);
            
            mLFWallpaperManager.sendTapCommand(mWorkspaceCallback.getWindowToken(), (int)(vector2[0]), Gdx.graphics.getHeight() - (int)(vector2[1]));
        }
    	
    	// Touches during a drag are refused so the page control does not start a scroll.
    	if (mDragLayer != null && mDragLayer.isDragging()) 
    	{
    		return false;
    	}
        return super.isVisibleFromRoot() ? super.onTouchDown(v, event) : false;
    }

    @Override
    public void dispose() {
        // The settings observers are removed before the drag visuals and the page control are
        // disposed.
        SettingsNotifier.removeObserver(this, "scroll_loop");
        SettingsNotifier.removeObserver(this, "workspace_effects_position");
        SettingsNotifier.removeObserver(this, "preview_workspace_effects_position");

        if (mDragOutline != null && !mDragOutline.isDisposed()) {
            mDragOutline.stopAllActions();
            mDragOutline.removeFromParent();
            mDragOutline.dispose();
        }
        mDragOutline = null;

        if (mDragView != null && !mDragView.isDisposed()) {
            mDragView.stopAllActions();
            mDragView.removeFromParent();
            mDragView.dispose();
        }
        mDragView = null;

        super.dispose();
    }

    /**
     * Replaces any previous outline with one rendered from the drag view.
     */
    public void onDragStartedWithItem(UINode view) {
        if (mDragOutline != null && !mDragOutline.isDisposed()) {
            mDragOutline.stopAllActions();
            mDragOutline.removeFromParent();
            mDragOutline.dispose();
        }
        mDragOutline = null;

        mDragOutline = createDragOutline(view);

        float[] vxy = new float[2];
        vxy = getOutlineVisualCenter(view, vxy);
        // Centre of the view from getOutlineVisualCenter, converted into this workspace's node
        // space, with the outline anchored at its centre.
        this.convertToNodeSpace(vxy);

        mDragOutline.ignoreAnchorPointForPosition(false);
        mDragOutline.setAnchorPoint(0.5f, 0.5f);
        mDragOutline.setPosition(vxy[0], vxy[1]);
    }

    protected int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, LFCellLayout layout, int[] recycle) {
        // Delegates to the page's own search; subclasses may override it.
        return layout.findNearestArea(pixelX, pixelY, spanX, spanY, recycle);
    }


    public LFCellLayout getCurrentDropLayout() {
        // Both getters return the current page clamped to a valid index.
        int page = getCurrentPage();
        page = this.clampPageIndex(page);

        return (LFCellLayout) getPageAt(page);
    }
    
    public LFCellLayout getCurrentCellLayout() {
        int page = getCurrentPage();
        page = clampPageIndex(page);

        return (LFCellLayout) getPageAt(page);
    }
    
    protected void setCurrentDropLayout(LFCellLayout layout) {
        // Order matters: the old page is reverted and left before the new one is entered, then
        // reorder is cancelled, folder feedback ends and the hovered cell is reset, which sets the
        // mode to NONE if it changed.
        if (mDragTargetLayout != null) {
            mDragTargetLayout.revertTempState();
            mDragTargetLayout.onDragExit();
        }
        mDragTargetLayout = layout;
        if (mDragTargetLayout != null) {
            mDragTargetLayout.onDragEnter();
        }

        cleanupReorder(true);
        cleanupFolderCreation();
        setCurrentDropOverCell(-1, -1);
    }

    protected void setCurrentDragOverlappingLayout(LFCellLayout layout) {
        // Exactly one page at a time carries the drag-overlapping mark.
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(false);
        }
        mDragOverlappingLayout = layout;
        if (mDragOverlappingLayout != null) {
            mDragOverlappingLayout.setIsDragOverlapping(true);
        }
    }

    void setCurrentDropOverCell(int x, int y) {
        if (x != mDragOverX || y != mDragOverY) {
            mDragOverX = x;
            mDragOverY = y;
            setDragMode(DRAG_MODE_NONE);
        }
    }

    void setDragMode(int dragMode) {
        // Switching to NONE clears folder feedback but keeps a pending reorder alarm;
        // ADD_TO_FOLDER cancels reorder and folder creation; CREATE_FOLDER cancels reorder;
        // REORDER clears both folder feedbacks. Setting the current mode again does nothing.
        if (dragMode != mDragMode) {
            if (dragMode == DRAG_MODE_NONE) {
                cleanupAddToFolder();
                // We don't want to cancel the re-order alarm every time the target cell changes
                // as this feels to slow / unresponsive.
                cleanupReorder(false);
                cleanupFolderCreation();
            } else if (dragMode == DRAG_MODE_ADD_TO_FOLDER) {
                cleanupReorder(true);
                cleanupFolderCreation();
            } else if (dragMode == DRAG_MODE_CREATE_FOLDER) {
                cleanupReorder(true);
            } else if (dragMode == DRAG_MODE_REORDER) {
                cleanupAddToFolder();
                cleanupFolderCreation();
            }
            mDragMode = dragMode;
        }
    }

    public void animateWidgetDrop(ItemInfo info, UICellLayout cellLayout, UINode dragView, final Runnable onCompleteRunnable,
            int animationType, final UICellView finalView, boolean external) {
        float[] finalPos = new float[2];

        float scaleXY[] = new float[2];
        // Resolved shortcuts are passed with scaling off; the final position helper sets the scale
        // to 1 in both cases.
        boolean scalePreview = !(info instanceof ResolveShortcutItemInfo);

        getFinalPositionForDropAnimation(finalPos, scaleXY, dragView, cellLayout, info, mTargetCell, external,
                scalePreview);

        // item type 4: app widget
        if (info.itemType == 4 && external) {
            // Item type 4 is an app widget; an external widget drop uses one uniform scale, the
            // smaller of the two.
            scaleXY[0] = scaleXY[1] = Math.min(scaleXY[0], scaleXY[1]);
        }

        if (animationType == CANCEL_TWO_STAGE_WIDGET_DROP_ANIMATION) {
            // The cancel path fades to 0 and shrinks to 0.1 without revealing the final view.
            animateViewIntoPosition(dragView, finalPos[0], finalPos[1], 0.0f, 0.1f, 0.1f, onCompleteRunnable,
                    ANIMATION_END_DISAPPEAR, ADJACENT_SCREEN_DROP_DURATION, null);
        } else {
            int endStyle;
            if (animationType == ANIMATE_INTO_POSITION_AND_REMAIN) {
                endStyle = ANIMATION_END_REMAIN_VISIBLE;
            } else {
                endStyle = ANIMATION_END_DISAPPEAR;
            }

            // Normal widget drop
            Runnable onComplete = new Runnable() {
                @Override
                public void run() {
                    if (finalView != null) {
                        finalView.setVisible(true);
                    }
                    if (onCompleteRunnable != null) {
                        onCompleteRunnable.run();
                    }
                }
            };

            animateViewIntoPosition(dragView, finalPos[0], finalPos[1], 1.0f, scaleXY[0], scaleXY[1],
                    onComplete, endStyle, ADJACENT_SCREEN_DROP_DURATION, this);
        }
    }
    
    private void getFinalPositionForDropAnimation(float[] loc, float[] scaleXY, UINode dragView,
            UICellLayout layout, ItemInfo info, int[] targetCell, boolean external, boolean scale) {
        int spanX = info.spanX;
        int spanY = info.spanY;

        // 需要的是最后layout的位置，得到矩形位置
        UIRect r = estimateItemPosition(layout, info, targetCell[0], targetCell[1], spanX, spanY);

        // The drag view's centre is placed half its size inside the rectangle's left and bottom
        // edges, for example left 10, bottom 300 and an 80 by 80 view give 50, 260.
        loc[0] = r.left + dragView.getWidth() / 2;
        loc[1] = r.bottom - dragView.getHeight() / 2;

        // Converted from page space to world space, then into the drag view's parent space so the
        // move action works in that parent's coordinates.
        layout.convertToWorldSpace(loc);
        dragView.getParentNode().convertToNodeSpace(loc);
        
        scaleXY[0] = 1.0f;
        scaleXY[1] = 1.0f;
    }
    
    private UIRect estimateItemPosition(UICellLayout cl, ItemInfo pendingInfo, int hCell, int vCell, int hSpan,
            int vSpan) {
    	
        UIRect r = new UIRect();
        
        // regionToRect fills a new rectangle for the given cell span.
        cl.regionToRect(hCell, vCell, hSpan, vSpan, r);
        return r;
    }
    
    public void animateViewIntoPosition(UINode dragView, UICellView child) {
        animateViewIntoPosition(dragView, child, null);
    }
    
    public void animateViewIntoPosition(UINode dragView, UICellView child, Runnable onFinishAnimationRunnable) {
        // Default duration -1 becomes 0.4 in the next overload; no anchor view is passed.
        animateViewIntoPosition(dragView, child, -1, onFinishAnimationRunnable, null);
    }
    
    public void animateViewIntoPosition(UINode dragView, final UICellView child, float duration,
            final Runnable onFinishAnimationRunnable, UINode anchorView) {

        final float cellLayoutScale = 1.0f;

        if (duration == -1) {
            duration = ADJACENT_SCREEN_DROP_DURATION;
        }

        float[] to = new float[2];
        UICellLayout layout = getParentCellLayoutForView(child);

        // A child with no page is animated to its own visual centre; otherwise to the centre of
        // its cell region.
        if (layout == null) {
            getDragViewVisualCenter(child, to);
        } else {
            int[] cellPos = new int[2];
                layout.regionToCenterPoint(child.mCellX, child.mCellY, child.mSpanX,
                		child.mSpanY, cellPos);

            to[0] = cellPos[0];
            to[1] = cellPos[1];
            to = getTargetCellPosition(layout, to);
        }

        // The real cell stays hidden while the drag view flies in and is shown at full opacity
        // when the animation stops.
        child.setVisible(false);

        Runnable onCompleteRunnable = new Runnable() {
            @Override
            public void run() {
            	child.setVisible(true);
            	child.setOpacity(1);
                if (onFinishAnimationRunnable != null) {
                    onFinishAnimationRunnable.run();
                }
            }
        };

        animateViewIntoPosition(dragView, to[0], to[1], cellLayoutScale, cellLayoutScale, cellLayoutScale,
                onCompleteRunnable, ANIMATION_END_DISAPPEAR, duration, anchorView);
    }
    
    /**
     * Converts a page point to world space as if the workspace had scale 1, so a scaled workspace
     * still gives the grid position.
     */
    protected float[] getTargetCellPosition(UICellLayout cellLayout, float[] cellPosition) {
    	
        float scaleX = getScaleX(); // workspace的scale缩放倍数
        float scaleY = getScaleY();
        
        // The scale is reset only for the conversion and restored right after.
        this.setScale(1, 1); // 将workspace的缩放倍数置为1
        
        cellLayout.convertToWorldSpace(cellPosition);

        this.setScale(scaleX, scaleY); // 进行复原
        
        return cellPosition;
    }

    public void animateViewIntoPosition(final UINode view, float toX, float toY,
            float finalAlpha, float finalScaleX, float finalScaleY, Runnable onCompleteRunnable, int animationEndStyle,
            float duration, UINode anchorView) {
        // Passes no motion or alpha interpolator, so animateView falls back to the shared ease-out
        // curve.
        animateView(view, toX, toY, finalAlpha, finalScaleX, finalScaleY, duration, null, null, onCompleteRunnable,
                animationEndStyle, anchorView);
    }
    
    public void animateView(UINode dragView, float toX, float toY, float finalAlpha,
            float finalScaleX, float finalScaleY, float duration, Interpolator motionInterpolator,
            Interpolator alphaInterpolator, final Runnable onCompleteRunnable, int animationEndStyle, UINode anchorView) {
        UIInterpolator toInterpolator = null;
        
        // The shared ease-out curve is chosen when either interpolator argument is null.
        if (alphaInterpolator == null || motionInterpolator == null) {
        	toInterpolator = mEaseOutInterpolator;
        }
        
        UIFadeToAction alphaAction = UIFadeToAction.obtain(duration, finalAlpha);
        UIScaleToAction scaleToAction = UIScaleToAction.obtain(duration, finalScaleX, finalScaleY);
        UIMoveToAction moveToAction = UIMoveToAction.obtain_2(duration, toX, toY);
        // Fade, scale and move run together inside one eased action.
        UIParallelAction parallelAction = UIParallelAction.obtain(alphaAction, scaleToAction, moveToAction);
        UIAction action = UIEaseInterpolationAction.obtain(parallelAction, toInterpolator);

        // Runs the completion runnable whenever the animation stops
        action.addListener(new UIAction.UIActionAdapter() {
            @Override
            public void onActionStop(UIAction action) {
                if (onCompleteRunnable != null) {
                    onCompleteRunnable.run();
                }
            }
        });

        dragView.runAction(action);
    }
    
    public void exitWidgetResizeMode() {
    	if(mWorkspaceCallback != null){
    		mWorkspaceCallback.clearAllResizeFrames();
    	}
    }

    protected boolean isWidgetResizable(Context context) {
        // Widget resize frames after a move depend on this resource flag.
        boolean resizable = LFR.getBoolean(context, R.bool.lf_widget_resizable);
        return resizable;
    }

    private void manageFolderFeedback(UIDragObject dragObject, final UICellLayout targetLayout, int[] targetCell, float distance,
            final UINode dragOverView) {
        ItemInfo info = (ItemInfo) dragObject.mDragInfo;
        // Folder creation is tested without the drop flag here, since the drag is still in
        // progress.
        boolean userFolderPending = willCreateUserFolder(dragObject, targetLayout, targetCell, distance, false);

        // In NONE mode the confirmation is scheduled with no delay; confirmCreateFolder then
        // leaves NONE, and its null check keeps repeated schedules from creating the feedback
        // twice.
        if (mDragMode == DRAG_MODE_NONE && userFolderPending) {
            mTimerTask = new UITimerTask() {
                @Override
                public void run(Object data, float delay) {
                    LFWorkspace.this.confirmCreateFolder(targetLayout, dragOverView);
                    LFWorkspace.this.mTimerTask = null;
                }
            };
            dragOverView.scheduleOnce(mTimerTask, 0);
        } else {
            boolean willAddToFolder = willAddToExistingUserFolder(dragObject, targetLayout, targetCell, distance);

            // A folder icon that accepts the item is told onDragEnter, outlines are cleared and
            // the mode becomes ADD_TO_FOLDER.
            if (willAddToFolder && mDragMode == DRAG_MODE_NONE) {
                mDragOverFolderIcon = (AbsFolderIcon) dragOverView;
                mDragOverFolderIcon.onDragEnter(info);
                if (targetLayout != null) {
                    targetLayout.clearDragOutlines();
                }
                setDragMode(DRAG_MODE_ADD_TO_FOLDER);
            } else {
                // The folder modes are dropped as soon as their condition no longer holds for the
                // hovered cell.
                if (mDragMode == DRAG_MODE_ADD_TO_FOLDER && !willAddToFolder) {
                    setDragMode(DRAG_MODE_NONE);
                }

                if (mDragMode == DRAG_MODE_CREATE_FOLDER && !userFolderPending) {
                    setDragMode(DRAG_MODE_NONE);
                }

            }
        }
    }

    protected boolean willCreateUserFolder(UIDragObject dragObject, UICellLayout targetCellLayout, int[] targetCell, float distance,
            boolean considerTimeout) {
        // Too far from the cell, or a component from the widget or shortcut tray, never makes a
        // folder.
        if (distance > mMaxDistanceForFolderCreation)
            return false;

        if(dragObject.mDragInfo instanceof ComponentItemInfo) return false;

        // 当前dragOverView是上方桌面项，还没有拖动到的。
        UICellView dragOverView = targetCellLayout.getChildAt(targetCell[0], targetCell[1]);

        if (dragObject.mDragNode instanceof LauncherItemView) {
            ItemInfo info = (ItemInfo) dragObject.mDragInfo;

            // The hovered cell must hold another launcher item that is not a widget, native widget
            // or folder, and that is not temporarily pushed aside by a reorder.
            if (dragOverView != dragObject.mDragNode && dragOverView != null
                    && (dragOverView instanceof LauncherItemView)
                    && !(dragOverView instanceof LauncherWidgetNode)
                    && !(dragOverView instanceof LFNativeWidgetHostView) && !(dragOverView instanceof AbsFolderIcon)
                    && (!dragOverView.mUseTmpCoords || (dragOverView.mTmpCellX == dragOverView.mCellX && dragOverView.mTmpCellY == dragOverView.mCellY))) {

                UICellLayout sourceCellLayout = this.getParentCellLayoutForView((UICellView)dragObject.mDragNode);

                // Dropping back on the item's own cell of the same page is not a folder request; a
                // source with no page counts as moved.
                boolean hasntMoved = false;
                if (sourceCellLayout != null) {
                    hasntMoved = info.cellX == targetCell[0] && info.cellY == targetCell[1]
                            && (sourceCellLayout == targetCellLayout);
                }

                // With the timeout flag, creation needs the flag set on drag exit from
                // CREATE_FOLDER mode.
                if (hasntMoved || (considerTimeout && !mCreateUserFolderOnDrop))
                    return false;

                ItemInfo overViewInfo = ((LauncherItemView) dragOverView).getItemInfo();

                // Only applications and shortcuts (item types 0 and 1) can form a folder
                final boolean willBecomeShortcut = (info.itemType == 0 || info.itemType == 1)
                        && (overViewInfo.itemType == 0 || overViewInfo.itemType == 1);

                return willBecomeShortcut;
            }
        }

        return false;
    }
    
    protected void playFolderFocusAnimation() {
        // Both helpers do nothing when no folder focus animation exists.
        if (mFolderFocusAnimation != null) {
            mFolderFocusAnimation.playFocusAnimation();
        }
    }

    protected void playFolderLostFocusAnimation() {
        if (mFolderFocusAnimation != null) {
            // The animation is dropped after its lost-focus run, so confirmCreateFolder may create
            // a new one.
            mFolderFocusAnimation.playLostFocusAnimation();
            
            mFolderFocusAnimation = null;
        }
    }

    abstract protected void onCreateFolderFocusAnimation(UINode dv, float x, float y, float iconwidth, float iconheight);

    /**
     * Mirrors willCreateUserFolder but for an existing folder icon that accepts the dragged item.
     */
    protected boolean willAddToExistingUserFolder(UIDragObject dragObject, UICellLayout target, int[] targetCell, float distance) {
        if (distance > mMaxDistanceForFolderCreation)
            return false;

        if (dragObject.mDragInfo == null) return false;

        if(dragObject.mDragInfo instanceof ComponentItemInfo) return false;
        
        UICellView dropOverView = target.getChildAt(targetCell[0], targetCell[1]);

        // An item temporarily pushed aside by a reorder is not a folder target.
        if (dropOverView != null && dropOverView.mUseTmpCoords
                && (dropOverView.mTmpCellX != dropOverView.mCellX || dropOverView.mTmpCellY != dropOverView.mCellY)) {
            return false;
        }

        if ((dropOverView instanceof AbsFolderIcon)) {
            AbsFolderIcon fi = (AbsFolderIcon) dropOverView;

            if (fi.acceptDrop(dragObject.mDragInfo)) {
                return true;
            }
        }

        return false;
    }
    
    protected boolean createUserFolderIfNecessary(LauncherItemView sourceItemView, ItemInfo sourceItemInfo,
            long container, UICellLayout targetCellLayout, int[] targetCell, float distance, boolean external, UINode dragView) {
        // Every guard must pass before anything is removed: distance, a source view, another
        // launcher item that is not a widget, folder or displaced item, and real movement.
        if (distance > mMaxDistanceForFolderCreation)
            return false;

        if (sourceItemView == null)
            return false;

        UICellView dragOverView = targetCellLayout.getChildAt(targetCell[0], targetCell[1]);

        if (dragOverView == sourceItemView) {
            return false;
        }

        if (dragOverView == null || !(dragOverView instanceof LauncherItemView)) {
            return false;
        }

        if ((dragOverView instanceof LauncherWidgetNode) || (dragOverView instanceof LFNativeWidgetHostView)) {
            return false;
        }
        else if (dragOverView instanceof AbsFolderIcon) {
            return false;
        }
        else if (dragOverView.mUseTmpCoords
                && (dragOverView.mTmpCellX != dragOverView.mCellX || dragOverView.mTmpCellY != dragOverView.mCellY)) {
            return false;
        }

        UICellLayout sourceCellLayout = this.getParentCellLayoutForView(sourceItemView);

        boolean hasntMoved = false;
        if (sourceCellLayout != null) {
            hasntMoved = sourceItemInfo.cellX == targetCell[0] && sourceItemInfo.cellY == targetCell[1]
                    && (sourceCellLayout == targetCellLayout);
        }

        if (hasntMoved) {
            return false;
        }

        // The drop flag is consumed here, so one drag creates at most one folder.
        if (!mCreateUserFolderOnDrop) {
            return false;
        } else {
            mCreateUserFolderOnDrop = false;
        }

        // The folder's screen is the index of the target page.
        int screen = (targetCell == null) ? sourceItemInfo.screen : this.indexOfChild(targetCellLayout);

        ItemInfo sourceInfo = sourceItemView.getItemInfo();

        ItemInfo overViewInfo = ((LauncherItemView) dragOverView).getItemInfo();

        // Only applications and shortcuts (item types 0 and 1) can form a folder
        final boolean willBecomeShortcut = (sourceInfo.itemType == 0 || sourceInfo.itemType == 1)
                && (overViewInfo.itemType == 0 || overViewInfo.itemType == 1);

        // Only item types 0 and 1 on both sides form a folder; both infos are then shortcut infos.
        if (willBecomeShortcut) {

            ShortcutItemInfo sourceShortcut = (ShortcutItemInfo) getItemInfo(sourceItemView);
            LauncherItemView hsItemView = (LauncherItemView) dragOverView;
            ShortcutItemInfo destShortcut = (ShortcutItemInfo) getItemInfo(hsItemView);

            // An internal drag removes the source from its page; an external source was never
            // placed.
            if (!external) {
                // the source item must be removed from its parent
                UICellLayout parent = getParentCellLayoutForView(sourceItemView);
                if (parent != null) {
                    parent.removeView(sourceItemView);
                } else
                    sourceItemView.removeFromParent();
            }

            // The covered item leaves the page so the folder can take its cell.
            targetCellLayout.removeView(dragOverView);

            String folderName = "Folder";

            try {

                if (mWorkspaceCallback != null) {
                    IFolderIcon iFolderIcon = mWorkspaceCallback.addFolder(container, screen, targetCell[0], targetCell[1], folderName);
                    if (!(iFolderIcon instanceof AbsFolderIcon)) 
                    {
                        Log.d(TAG, "createUserFolderIfNecessary->!(iFolderIcon instanceof AbsFolderIcon)", new Throwable());
                        return false;
                    }

                    AbsFolderIcon fi = (AbsFolderIcon) iFolderIcon;

                    // Cells of -1 let the folder place both items; the covered item is added first
                    // without flags, the dragged one second with both flags set.
                    destShortcut.cellX = -1;
                    destShortcut.cellY = -1;
                    sourceShortcut.cellX = -1;
                    sourceShortcut.cellY = -1;

                    fi.addItem(destShortcut, false, false);
                    fi.addItem(sourceShortcut, true, true);

                    return true;
                }

                Log.d(TAG, "createUserFolderIfNecessary->mWorkspaceCallback == null", new Throwable());
            } finally {
            	// The covered view is disposed in the finally block on every path after this
            	// point.
            	dragOverView.dispose();
            }
        }

        return false;
    }

    protected boolean addToExistingFolderIfNecessary(LauncherItemView sourceItemView, UICellLayout targetCelllayout, int[] targetCell, float distance,
            UIDragObject dragObject, boolean external) {
        if (distance > mMaxDistanceForFolderCreation)
            return false;

        UINode dropOverView = targetCelllayout.getChildAt(targetCell[0], targetCell[1]);
        // The drop flag is consumed before the folder check, so a failed attempt also clears it.
        if (!mAddToExistingFolderOnDrop) {
            return false;
        }
        mAddToExistingFolderOnDrop = false;

        if ((dropOverView instanceof AbsFolderIcon)) {
            AbsFolderIcon fi = (AbsFolderIcon) dropOverView;
            if (fi.acceptDrop(dragObject.mDragInfo)) {
                ItemInfo item = (ItemInfo) dragObject.mDragInfo;
                // An item that already belongs to this folder is treated as external, so its view
                // is not removed here, and the folder is told of the drop back onto itself.
                if (item.container == fi.getFolderInfo().id) {
                    external = true;
                    fi.getFolder().notifyBackToSelfDrop();
                }
                fi.onDrop(dragObject);

                // Internal drags remove and dispose the source view after the folder has taken the
                // item.
                if (!external) {
                    // the source item must be removed from its parent
                    UICellLayout parent = getParentCellLayoutForView(sourceItemView);
                    if (parent != null) {
                        parent.removeView(sourceItemView);
                    } else
                        sourceItemView.removeFromParent();
                    sourceItemView.dispose();
                }
                
                return true;
            }
        }
        return false;
    }

    protected void onDragAnimationEnd() {
    	// Closes the edit animation and plays the drop target exit.
    	closeEditAnimation();
        if (mWorkspaceCallback != null) {
            mWorkspaceCallback.playDropTargetOutAnimation(true);
        }
    }
    
    protected void onDropInternal(Object dragInfo, LFCellLayout dropTargetLayout, final UIDragObject dragObject) 
    {
    	Context context = null;
    	
    	if(Gdx.cntx != null) 
    	{
    		context = (Context) Gdx.cntx.getApplicationContext();
    	}
    	
        // The drag view's centre is taken in its parent's space and then mapped into the drop
        // page.
        mDragViewVisualCenter = getOutlineVisualCenter(dragObject.mDragView, mDragViewVisualCenter);

        if (dropTargetLayout != null) {
            mapPointFromSelfToChild(dropTargetLayout, mDragViewVisualCenter);
        }

        final UINode cell = dragObject.mDragNode;

        // Move internally
        if (cell == null || cell.getParentNode() == null || !(cell instanceof LauncherItemView)) {
            return;
        }
        
        final LauncherItemView dragItemView = (LauncherItemView) cell;

        if (dropTargetLayout != null) {
            ItemInfo info = (ItemInfo) dragInfo;
            boolean hasMovedLayouts = (getParentCellLayoutForView(dragItemView) != dropTargetLayout);
            int screen = this.indexOfChild(dropTargetLayout);

            // Dropping on another page first snaps the workspace to it.
            if (screen != this.getCurrentPage()) {
                this.snapToPage(screen);
            }

            int spanX = info.spanX;
            int spanY = info.spanY;
            int minSpanX = info.spanX;
            int minSpanY = info.spanY;

            mTargetCell = findNearestArea((int)mDragViewVisualCenter[0], (int)mDragViewVisualCenter[1], spanX, spanY, dropTargetLayout, mTargetCell);

            float distance = dropTargetLayout.getDistanceFromCell(mDragViewVisualCenter[0], mDragViewVisualCenter[1], mTargetCell);

            // Folder creation is tried before adding to a folder, neither in the scroll area;
            // either success ends the drop without placing the item.
            if (!mInScrollArea && this.createUserFolderIfNecessary(dragItemView, info, -100L, dropTargetLayout, mTargetCell, distance, false, dragObject.mDragView)) {
                this.onDragAnimationEnd();
                return;
            } else if (!mInScrollArea && addToExistingFolderIfNecessary(dragItemView, dropTargetLayout, mTargetCell, distance, dragObject, false)) {
                this.onDragAnimationEnd();
                return;
            }

            int[] resultSpan = new int[2];
            // The dragged cell is passed so its own cells count as free.
            mTargetCell = dropTargetLayout.createArea((int)mDragViewVisualCenter[0], (int)mDragViewVisualCenter[1], minSpanX, minSpanY, spanX, spanY,
                    cell, mTargetCell, resultSpan, 1);

            // The drop only counts when the area fits the full span; for example a 2 by 2 item
            // given only 2 by 1 is sent back to its old cell.
            boolean foundCell = mTargetCell[0] >= 0 && mTargetCell[1] >= 0 && resultSpan[0] >= spanX
                    && resultSpan[1] >= spanY ? true : false;

            if (foundCell) {
                // A move between pages removes the item from the old page and adds it to the new
                // one, which also writes the new position.
                if (hasMovedLayouts) {
                    UICellLayout parent = getParentCellLayoutForView(dragItemView);

                    if (parent != null) {
                        parent.removeView(dragItemView);
                    }

                    addInScreen(dragItemView, screen, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY);
                }

                if (cell instanceof LauncherWidgetNode) {
                    // Moved app widgets also update the platform widget screen on the UI thread.
                    if (hasMovedLayouts && info instanceof AppWidgetItemInfo) {
                        moveAndroidWorkspaceWidget((AppWidgetItemInfo) info, screen);
                    }

                    // Update the widget view
                    if (info instanceof AppWidgetItemInfo) {
                        final LFCellLayout cellLayout = dropTargetLayout;
                        final AppWidgetItemInfo widgetinfo = (AppWidgetItemInfo) info;
                        final GlAppWidgetHostView hostView = (GlAppWidgetHostView) widgetinfo.hostView;
                        final AppWidgetProviderInfo pinfo = hostView.getAppWidgetInfo();

                        try {
                            // A resize frame is added only when the callback and context exist,
                            // the resource flag allows resizing and the provider supports
                            // resizing.
                            if (mWorkspaceCallback != null && context != null && isWidgetResizable(context)) {

                                if(pinfo.resizeMode != AppWidgetProviderInfo.RESIZE_NONE){

                                    final Runnable resizeRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            mWorkspaceCallback.addResizeFrame(widgetinfo, hostView, cellLayout, dragItemView);
                                        }
                                    };
     
                                    if (Gdx.cntx != null) {
                                        // The frame is added on the GL thread and skipped if the
                                        // workspace has been disposed or is scrolling by then.
                                        Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!isDisposed() && !isScrolling()) {
                                                    resizeRunnable.run();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
             
                        } catch (NoSuchFieldError nfe) {
                            nfe.printStackTrace();
                        }
                    }
                }

                // Both the real and temporary cell are set so later reorders start from the new
                // cell.
                dragItemView.mTmpCellX = dragItemView.mCellX = mTargetCell[0];
                dragItemView.mTmpCellY = dragItemView.mCellY = mTargetCell[1];
                dragItemView.mSpanX = info.spanX;
                dragItemView.mSpanY = info.spanY;

                // The tag packs container -100, screen, cell and span into one key.
                dragItemView.setTag(LauncherModel.packCellKey(-100L, screen, mTargetCell[0],
                        mTargetCell[1], info.spanX, info.spanY));
                
                if (context != null) {
                    LauncherModel.moveItemInDatabase(context, info, -100L, screen, dragItemView.mCellX, dragItemView.mCellY);
                }
            } else {
                // No room: the target falls back to the item's current cell and its cells are
                // marked occupied again.
                mTargetCell[0] = dragItemView.mCellX;
                mTargetCell[1] = dragItemView.mCellY;

                // Mark the original cells as occupied again, the item stays where it was
                UICellLayout layout = this.getParentCellLayoutForView(dragItemView);
                layout.markCellsAsOccupiedForView(dragItemView);
            }
        }

        // Actions stop before the page takes the child back.
        cell.stopAllActions();
        final UICellLayout parent = getParentCellLayoutForView(dragItemView);
        parent.onDropChild(dragItemView);

        Runnable onCompleteRunnable = new Runnable() {
            @Override
            public void run() {
                dragObject.mDeferDragViewCleanup = false;
                cell.setVisible(true);
            }
        };
        // Cleanup of the drag view is deferred while it flies into the cell; the completion
        // runnable ends the deferral and shows the cell, and without a drag view both happen at
        // once.
        dragObject.mDeferDragViewCleanup = true;
        if (dragObject.mDragView != null) {
            float duration = ADJACENT_SCREEN_DROP_DURATION;
        	animateViewIntoPosition(dragObject.mDragView, dragItemView, duration, onCompleteRunnable, this);
            onDragAnimationEnd();
        } else {
            dragObject.mDeferDragViewCleanup = false;
            cell.setVisible(true);
        }
    }

    protected void moveAndroidWorkspaceWidget(final AppWidgetItemInfo widgetInfo, final int screen) {
        if (widgetInfo != null && Gdx.cntx != null) {
            // The platform widget move runs on the UI thread and needs the callback at that time.
            Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                @Override
                public void run() {
                    if (mWorkspaceCallback != null) {
                        mWorkspaceCallback.moveAndroidWorkspaceWidget(widgetInfo, screen);
                    }
                }
            });
        }
    }

    public void onDropExternal(Object dragInfo, LFCellLayout dropTargetLayout, final UIDragObject dragObject) {
        ItemInfo info = (ItemInfo) dragInfo;

        int spanX = info.spanX;
        int spanY = info.spanY;

        // The page index drives both the snap and every position written below.
        int screen = this.indexOfChild(dropTargetLayout);
        if (screen != this.getCurrentPage()) {
            this.snapToPage(screen);
        }

        // Tray components use the drag centre last computed and mapped into the page by acceptDrop
        // or onDragOver, which is not recalculated here.
        if (info instanceof ComponentItemInfo) {
            ComponentItemInfo pendingInfo = (ComponentItemInfo) dragInfo;
            // When dragging from the customization tray, widgets and shortcuts are created here
            boolean findNearestVacantCell = true;
            // Only item type 1 shortcuts may form or join a folder; then the nearest cell is kept
            // and passed to the callback unchanged.
            if (pendingInfo.itemType == 1) {
                mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY, dropTargetLayout,
                        mTargetCell);

                float distance = dropTargetLayout.getDistanceFromCell(mDragViewVisualCenter[0],
                        mDragViewVisualCenter[1], mTargetCell);

                if (willCreateUserFolder(dragObject, dropTargetLayout, mTargetCell, distance, true) || willAddToExistingUserFolder(dragObject, dropTargetLayout, mTargetCell, distance)) {
                    findNearestVacantCell = false;
                }
            }

            final ItemInfo item = (ItemInfo) dragObject.mDragInfo;

            // Try to find a nearby cell in which we can place the dragged item.
            if (findNearestVacantCell) {
                int minSpanX = item.spanX;
                int minSpanY = item.spanY;

                // Minimum spans are used only when both are positive; the span that fits is
                // written back into the item.
                if (item.minSpanX > 0 && item.minSpanY > 0) {
                    minSpanX = item.minSpanX;
                    minSpanY = item.minSpanY;
                }
                int[] resultSpan = new int[2];
                mTargetCell = dropTargetLayout.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], minSpanX,
                        minSpanY, info.spanX, info.spanY, null, mTargetCell, resultSpan, 2);
                item.spanX = resultSpan[0];
                item.spanY = resultSpan[1];
            }

            // Types 1, 4 and 8 go to the matching callback; any other type throws
            // IllegalStateException.
            switch (pendingInfo.itemType) {
            case 1: // shortcut
                if (mWorkspaceCallback != null) {
                    mWorkspaceCallback.addShortcutFromDrop(pendingInfo.componentName,
                            -100L, screen, mTargetCell, null);
                }
                break;
            case 4: // app widget
                int[] span1 = new int[2];
                span1[0] = item.spanX;
                span1[1] = item.spanY;
                if (mWorkspaceCallback != null) {
                    mWorkspaceCallback.addAppWidgetFromDrop((WidgetProviderItemInfo)pendingInfo, -100L, screen, mTargetCell, span1, null);
                }
                break;
            case 8: // LQ widget
                int[] span2 = new int[2];
                span2[0] = item.spanX;
                span2[1] = item.spanY;
                if (mWorkspaceCallback != null) {
                    mWorkspaceCallback.addLQAppWidgetFromDrop((ResolvedWidgetItemInfo)pendingInfo, -100L, screen, mTargetCell, span2, null);
                }
                break;
            default:
                throw new IllegalStateException("Unknown item type: " + pendingInfo.itemType);
            }
        }
        else {
            mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY, dropTargetLayout,
                    mTargetCell);

            LauncherItemView view = null;

            switch (info.itemType) {
            // Applications are turned into shortcut infos before the icon is built.
            case 0: // application
            case 1: // shortcut
                if (info instanceof ApplicationInfo2) {
                    info = new ShortcutItemInfo((ApplicationInfo2) info);
                }
                view = createAppIconView((ShortcutItemInfo) info);

                break;
            case 2: // folder
                FolderInfo2 userFolderInfo = (FolderInfo2) info;

                // A folder from container -200 is copied and its view is made later by the
                // callback; any other folder gets its icon view now.
                if (info.container == -200L) {
                    userFolderInfo = (FolderInfo2) userFolderInfo.copy();
                } else {
                    view = createFolderIconView(userFolderInfo);
                }

                info = userFolderInfo;

                break;
            default:
                throw new IllegalStateException("Unknown item type: " + info.itemType);
            }

            float distance = dropTargetLayout.getDistanceFromCell(mDragViewVisualCenter[0], mDragViewVisualCenter[1], mTargetCell);
            // Placement happens only when neither folder helper consumed the drop; in the scroll
            // area both are skipped.
            if ((mInScrollArea || !this.createUserFolderIfNecessary(view, info, -100L, dropTargetLayout,
                    mTargetCell, distance, true, dragObject.mDragView))
                    && (mInScrollArea || !addToExistingFolderIfNecessary(view, dropTargetLayout, mTargetCell, distance, dragObject, true))) {
                // The area search uses the full span with no child to ignore.
                mTargetCell = dropTargetLayout.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY, spanX,
                        spanY, null, mTargetCell, null, 2);
                if (info.container == -200L && info.itemType == 2) {

                    if (mWorkspaceCallback != null && info instanceof FolderInfo2) {
                        IFolderIcon folderIcon = mWorkspaceCallback.addFolder((FolderInfo2)info, -100L, screen, mTargetCell[0], mTargetCell[1]);
                        view = (AbsFolderIcon) folderIcon;
                    }
                } else if (view != null) {
                    addInScreen(view, screen, mTargetCell[0], mTargetCell[1], info.spanX, info.spanY);
                }

                if (view == null) {
                	Log.d(TAG, "onDrop->view is null", new Throwable());
                } else {
                    view.mTmpCellX = view.mCellX = mTargetCell[0];
                    view.mTmpCellY = view.mCellY = mTargetCell[1];
                    view.mSpanX = info.spanX;
                    view.mSpanY = info.spanY;
                    // Cell, temporary cell, span and packed tag are written the same way as in
                    // onDropInternal, and the item is locked to the grid.
                    view.setTag(LauncherModel.packCellKey(-100L, screen, mTargetCell[0],
                            mTargetCell[1], info.spanX, info.spanY));
                    view.setLockToGrid(true);

                    dropTargetLayout.onDropChild(view);

                    Runnable onCompleteRunnable = new Runnable() {
                        @Override
                        public void run() {
                            dragObject.mDeferDragViewCleanup = false;
                        }
                    };
                    // The deferral ends when the view has flown into its cell.
                    dragObject.mDeferDragViewCleanup = true;
                    if (dragObject.mDragView != null) {
                    	animateViewIntoPosition(dragObject.mDragView, view, onCompleteRunnable);
                        onDragAnimationEnd();
                    }
                }
            }
        }
    }

    /**
     * The recycle array is filled in place and returned, so callers may reuse a field array.
     */
    protected float[] getDragViewVisualCenter(UINode dragView, float[] recycle) {
        float[] res;
        if (recycle == null) {
            res = new float[2];
        } else {
            res = recycle;
        }

        // With the anchor ignored the position is a corner, so half the size is added; for example
        // x 100 and width 80 give 140.
        if(dragView.isIgnoreAnchorPointForPosition())
        {
        	res[0] = dragView.getX() + dragView.getWidth() / 2;
        	res[1] = dragView.getY() + dragView.getHeight() / 2;
        }
        else
        {
        	res[0] = dragView.getX();
        	res[1] = dragView.getY();
        }

        // 实时坐标
        dragView.getParentNode().convertToWorldSpace(res);
        
        return res;
    }

    /**
     * Same centre as getDragViewVisualCenter but left in the parent's space.
     */
    private float[] getOutlineVisualCenter(UINode dragView, float[] recycle) {
        float[] res;
        if (recycle == null) {
            res = new float[2];
        } else {
            res = recycle;
        }

    	if(dragView.isIgnoreAnchorPointForPosition())
        {
        	res[0] = dragView.getX() + dragView.getWidth() / 2;
        	res[1] = dragView.getY() + dragView.getHeight() / 2;
        }
        else
        {
        	res[0] = dragView.getX();
        	res[1] = dragView.getY();
        }

        return res;
    }

    protected void mapPointFromSelfToChild(UICellLayout celllayout, float[] xy) {
        // Converts a world-space point into the page's node space in place.
        celllayout.convertToNodeSpace(xy);
    }

    /**
     * The page is taken as the cell's grandparent; a missing parent or another node type is
     * printed and gives null.
     */
    protected LFCellLayout getParentCellLayoutForView(UICellView node) {
        LFCellLayout parentLayout = null;
        try {
        	parentLayout = (LFCellLayout) node.getParentNode().getParentNode();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentLayout;
    }

    @SuppressLint("InlinedApi")
    protected UINode createDragOutline(UINode v) {
    	// The outline is a render texture of the given node.
    	UIRenderTexture renderTexture = new UIRenderTexture(v);
    	return renderTexture;
    }

    protected Pixmap createDefaultDragOutline(UINode v, Canvas canvas, int padding) {
        // Uses the outline colour resource, falling back to -1 when there is no context or the
        // lookup fails.
        int outlineColor = -1;
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
            try {
                outlineColor = LFR.getColor(context, R.color.lf_widget_outline_color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int width = (int) v.getWidth();
        int height = (int) v.getHeight();
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(outlineColor);

        // border thickness: 3dp
        int delta = 3;
        if (context != null) {
            delta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0f, context.getResources().getDisplayMetrics());
        }

        // Four strips of that width along the top, bottom, left and right edges.
        pixmap.fillRectangle(0, 0, width, delta);
        pixmap.fillRectangle(0, height - delta, width, delta);
        pixmap.fillRectangle(0, 0, delta, height);
        pixmap.fillRectangle(width - delta, 0, delta, height);
        return pixmap;
    }

    protected LauncherItemView createAppIconView(final ShortcutItemInfo iteminfo) {

        // No icon can be built without the workspace callback.
        if(mWorkspaceCallback == null) 
        {
        	return null;
        }

        // The name is the intent string, replaced by the component name when one exists.
        String name = LFUtils.toIntentString(iteminfo.intent);
        ComponentName cn = iteminfo.getComponentName();
        
        if(cn != null) name = cn.toString();

        // A dynamic icon is tried first, then the subclass sign view, then a plain AppIconView
        // sized from the cell geometry.
        LauncherItemView appIconView = createDynamicIcon(iteminfo, name);

        if (appIconView == null) {
        	appIconView = createAppIconSignView(iteminfo, name);
        }
        
        if (appIconView == null) {
        	
            boolean isPortrait = (LFScreenOrientaionUtils.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
                    ? true : false;

            int cellWidth = isPortrait ? mCellWidth
            		: mCellWidth;

            int cellHeight = isPortrait ? mCellHeight
            		: mCellHeight;

            appIconView = new AppIconView(iteminfo.title.toString(), isPortrait, cellWidth, cellHeight, mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, mIconTextWidth, mIconTextHeight, mIconRectangle, mTextRectangle, mTextFontSize, getTextFactory());
        }
        appIconView.setItemInfo(iteminfo);
        Context context = null;
        if(Gdx.cntx != null)
        {
        	context = (Context)Gdx.cntx.getApplicationContext();
        }

        // Items whose component is in package com.android.stk never get the new-install effect.
        if(iteminfo.intent.getComponent() != null 
        		&& "com.android.stk".equals(iteminfo.intent.getComponent().getPackageName()))
        {
        	// stk功能无需new 红点效果
        }
        else if((context != null && iteminfo.isNewInstallIcon) || (iteminfo.intent != null && iteminfo.intent.getComponent() != null && 
        		LauncherConfig.isNewInstalled(context, iteminfo.intent.getComponent().flattenToString())))
        {
            UINode newInstallEffect = onCreateNewInstallEffect();
            if(appIconView instanceof AppIconView)
            {
            	((AppIconView)appIconView).addNewInstallEffect(newInstallEffect);
            }
        }

        return appIconView;
    }
    
    abstract public UINode onCreateNewInstallEffect();
    
    protected AppIconView createDynamicIcon(ShortcutItemInfo iteminfo, String name) {
    	// Default: no dynamic icon, so createAppIconView moves on to the sign view.
    	return null;
    }

    abstract protected AppIconView createAppIconSignView(ShortcutItemInfo iteminfo, String name);
        
    public AbsFolderIcon addFolder(FolderInfo2 info, int screen, int cellX, int cellY) {
    	// Folders always take a single 1 by 1 cell.
    	AbsFolderIcon newFolder = createFolderIconView(info);
    	this.addInScreen(newFolder, screen, cellX, cellY, 1, 1);
    	return newFolder;
    }
    
    public abstract AbsFolderIcon createFolderIconView(FolderInfo2 folderInfo);

    public LFCellLayout obtainCellLayout(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
          int cellCountX, int cellCountY, int cellWidth, int cellHeight, int widthGap, int heightGap, int maxWidthGap, int maxHeightGap) {
    	// Every page made here reports item moves back to onItemLocationChanged.
    	LFCellLayout cellLayout = new LFCellLayout(width, height,
          paddingLeft, paddingTop, paddingRight, paddingBottom, cellCountX, cellCountY, cellWidth,
          cellHeight, widthGap, heightGap, maxWidthGap, maxHeightGap);
    	cellLayout.setItemLocationChangedListener(this);
    	return cellLayout;
    }

    public LFCellLayout obtainCellLayout() {
    	// Uses the stored page geometry, with the gaps also as the maximum gaps.
    	LFCellLayout cellLayout = new LFCellLayout(mCellLayoutAttrs.width, mCellLayoutAttrs.height,
                mCellLayoutAttrs.paddingLeft, mCellLayoutAttrs.paddingTop, mCellLayoutAttrs.paddingRight, mCellLayoutAttrs.paddingBottom, mCellLayoutAttrs.cellCountX, mCellLayoutAttrs.cellCountY, mCellWidth, mCellHeight,
                mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
    	cellLayout.setItemLocationChangedListener(this);
    	return cellLayout;
    }

    public void updateCellLayout(UICellLayout cellLayout) {
        cellLayout.updateCellLayout(mCellLayoutAttrs.width, mCellLayoutAttrs.height,
            mCellLayoutAttrs.paddingLeft, mCellLayoutAttrs.paddingTop, mCellLayoutAttrs.paddingRight, mCellLayoutAttrs.paddingBottom, mCellLayoutAttrs.cellCountX, mCellLayoutAttrs.cellCountY, mCellWidth, mCellHeight,
            mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY, mCellLayoutAttrs.gapX, mCellLayoutAttrs.gapY);
    }

    /**
     * Removes every empty page but the last one left (only when there is more than one page) and renumbers the remaining ones.
     */
    public void removeAllEmptyScreen() {
        // Scans from the last page down and stops once all but one page are marked, so one page
        // always remains; single-page workspaces are left alone.
        int pageCount = getPageCount();
        ArrayList<LFCellLayout> removesCellLayout = new ArrayList<LFCellLayout>(pageCount);
        removesCellLayout.clear();
        ArrayList<Integer> removes = new ArrayList<Integer>(pageCount);
        removes.clear();

        if (pageCount > 1) {
            for (int i = pageCount - 1; i >= 0 && removes.size() < pageCount - 1; i--) {
                LFCellLayout cellLayout = (LFCellLayout) getPageAt(i);
                // The old index is recorded so updateWorkspaceDatabase can tell which pages moved.
                cellLayout.setOldIndex(i);
                if (cellLayout.getContainer().getChildrenCount() == 0) {
                    removes.add(Integer.valueOf(i));
                    removesCellLayout.add(cellLayout);
                    // Each removed page before the current one shifts it down; for example with
                    // four pages, current 3 and pages 1 and 2 empty, the current page becomes 1.
                    if (i < mCurrentPage) {
                        mCurrentPage--;
                    }
                }
            }
        }

        if (removes.size() > 0) {
            for (UICellLayout cellLayout : removesCellLayout) {
                removePage(cellLayout);
            }

            if (mWorkspaceCallback != null) {
                for (Integer screen : removes) {
                    // Removed screens are reported to the callback in descending order, the order
                    // they were found.
                    mWorkspaceCallback.removeAndroidWorkspaceScreen(screen);
                }
            }

            int currentPage = getCurrentPage();
            // The current page is clamped into range, the default page is reset to 0 and the new
            // count is persisted.
            if (currentPage < 0) {
                currentPage = 0;
            }
            if (currentPage >= getPageCount()) {
                currentPage = getPageCount() - 1;
            }
            setInitialPage(currentPage);
            setDefaultPage(0);
            setPageCount(getPageCount());
            updateWallpaperOffset();
            notifyOnPageSwitch();

            // New indices are set after removal so items on shifted pages get their new screen
            // written.
            for (int i = 0; i < getPageCount(); i++) {
                LFCellLayout cellLayout = (LFCellLayout) getPageAt(i);
                cellLayout.setNewIndex(i);
            }

            updateWorkspaceDatabase();
        }
    }

    /**
     * Writes the new screen index of every item on a page whose index changed.
     */
    private void updateWorkspaceDatabase() {
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }

        for (int i = 0; i < getPageCount(); i++) {
            LFCellLayout cellLayout = (LFCellLayout) getPageAt(i);
            int oldIndex = cellLayout.getOldIndex();
            int newIndex = cellLayout.getNewIndex();
            // Only pages whose index changed have their items rewritten; each child is treated as
            // a launcher item.
            if (newIndex != oldIndex) {
                for (int j = 0; j < cellLayout.getContainer().getChildrenCount(); j++) {
                    LauncherItemView hsItemView = (LauncherItemView) cellLayout.getContainer().getChildAt(j);
                    ItemInfo itemInfo = hsItemView.getItemInfo();
                    itemInfo.screen = newIndex;
                    if (context != null) {
                        LauncherModel.moveItemInDatabase(context, itemInfo, itemInfo.container, itemInfo.screen,
                                itemInfo.cellX, itemInfo.cellY);
                    }
                }
            }
        }
    }

    protected void addNewPage() {
        // Nothing is added once the maximum page count is reached.
        if (getPageCount() < mMaxWorkspacePageCount) {
            UICellLayout firstPage = null;
            if (getPageCount() > 0) {
                firstPage = (UICellLayout) getPageAt(0);
            }

            UICellLayout page;
            // New pages copy the first page's geometry; only the very first page is built from the
            // stored attributes.
            if (firstPage == null) {
                page = obtainCellLayout();
            } else {
                // new pages take the geometry of the first page
                page = obtainCellLayout((int) firstPage.getWidth(), (int) firstPage.getHeight(),
                        firstPage.getPaddingLeft(), firstPage.getPaddingTop(), firstPage.getPaddingRight(),
                        firstPage.getPaddingBottom(), firstPage.getCountX(), firstPage.getCountY(),
                        firstPage.getCellWidth(), firstPage.getCellHeight(), firstPage.getWidthGap(),
                        firstPage.getHeightGap(), firstPage.getWidthGap(), firstPage.getHeightGap());
            }

            // The new page's z order is its index; it gets the shared gesture listener, and the
            // callback, wallpaper and stored count are updated after it is added.
            page.setZOrder(getPageCount());
            page.setOnGestureListener(mLongPressListener);
            addPage(page);
            addAndroidWorkspaceScreen();
            updateWallpaperOffset();
            setPageCount(getPageCount());
        }
    }

    public void initWallpaperOffset() {
    }

    public void updateWallpaperOffset() {
        if (mWorkspaceCallback != null && Gdx.cntx != null) {
            // Runs on the UI thread, reading the page count and current page at that time.
            Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                @Override
                public void run() {
                    IBinder token = mWorkspaceCallback.getWindowToken();
                    // With n pages the step is 1/(n-1) and the offset current/(n-1), for example
                    // five pages at page 2 give step 0.25 and offset 0.5; a single page gives 0.
                    float totalOffset = getPageCount() - 1;
                    if (token != null) {
                        float stepX = 0.0f;
                        if (totalOffset > 0.0f) {
                            stepX = 1.0f / totalOffset;
                        }
                        // Steps are set only with a window token; offsets are set in either case.
                        mLFWallpaperManager.setOffsetSteps(stepX, 0.0f);
                    }

                    float offsetX = 0.0f;
                    if (totalOffset > 0.0f) {
                        offsetX = getCurrentPage() / totalOffset;
                    }
                    mLFWallpaperManager.setOffsets(token, offsetX, 0.0f);
                }
            });
        }
    }

    public boolean onMultiPointerZoomIn() {
        // Zooming in only cancels other touch focus and reports the gesture as unhandled.
        cancelOtherTouchFocus(null);
        return false;
    }

    public boolean onMultiPointerZoomOut() {
        return false;
    }

    public abstract void openEditAnimation();
    
    public abstract boolean canOpenEditAnimation();

    public abstract void closeEditAnimation();

    public abstract boolean canCloseEditAnimation();

    public void checkHeight(float bottom) {
        // Stores the new bottom and runs the layout setup again with the screen size, falling back
        // to 480 by 800.
        mBottom = (int) bottom;

        Logger.logInfo("layouttrace", "LFWorkspace,checkHeight(),1,mBottom:" + mBottom);

        int width = 480;
		int height = 800;
		
		if(Gdx.graphics != null) 
		{
			width = Gdx.graphics.getWidth();
			height = Gdx.graphics.getHeight();
		}
		
		Logger.logInfo("layouttrace", "LFWorkspace,checkHeight(),1,width:" + width + "|| height:" + height);
        
		setupLayout(width, height);
    }

    @Override
    public void resize(int width, int height) {
    	// Only sizes with width not larger than height trigger a new layout.
    	if(width <= height)
    	{
    		setupLayout(width, height);
    	}
    }

    protected void setupLayout(int width, int height) 
    {
    	// Orientations other than portrait and landscape change nothing.
    	int currentOrientation = LFScreenOrientaionUtils.getOrientation();
        if(currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	setupPortraitLayout(width, height);
        }
        else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	setupLandscapeLayout(width, height);
        }
    }
    
    abstract protected void setupLandscapeLayout(int width, int height);

    abstract protected void setupPortraitLayout(int width, int height);
    
    protected void addAndroidWorkspaceScreen() {
    	if(mWorkspaceCallback != null){
    		// Reports the page count after the new page was added.
    		mWorkspaceCallback.addAndroidWorkspaceScreen(getPageCount());
    	}
    }


    protected void removeAndroidWorkspaceScreen(int screen) {
    	if(mWorkspaceCallback != null){
    		mWorkspaceCallback.removeAndroidWorkspaceScreen(screen);
    	}
    }

    @Override
    public int indexOfChild(UINode child) {
        // Linear search among pages; a node that is not a page gives -1.
        int screen = -1;
        int count = getPageCount();
        for (int i = 0; i < count; ++i) {
            if (getPageAt(i) == child) {

                screen = i;
                break;
            }
        }
        return screen;
    }

    protected void initializeWorkspaceScreen(int targetScreen) {
    	
        if(mWorkspaceCallback != null) 
        {
        	// The callback is told the current page and the wanted number of pages first.
        	mWorkspaceCallback.initializeAndroidWorkspaceScreen(this.mCurrentPage, targetScreen);
        }

        // we will keep the reference to the used-twice stuffs
        final int cellWidth = mCellWidth;
        final int cellHeight = mCellHeight;
        final int iconTextWidth = mIconTextWidth;
        final int iconTextHeight = mIconTextHeight;
        final LFRectangle iconRectangle = mIconRectangle;
        final LFRectangle textRectangle = mTextRectangle;
        final float fontSize = mTextFontSize;

        // If pages already exist they are re-laid out, otherwise the pages are created

        int pageCount = getPageCount();
        // Existing pages are laid out again; without pages the wanted number of pages is created.
        if (pageCount > 0) {
            super.beginResetPage();
            // The current page is updated at once so the visible page is right immediately.
            final int currentPage = this.mCurrentPage;

            LFCellLayout cellLayout = getCurrentCellLayout();
            
            this.updateCellLayout(cellLayout);

            this.updatePage(cellLayout);

            UICellContainer container = cellLayout.getContainer();
            int count = container.getChildrenCount();

            for (int i = 0; i < count; i++) {
                UINode child = container.getChildAt(i);

                if (child instanceof AppIconView) {

                    AppIconView appIconView = (AppIconView) child;

                    appIconView.updateLayoutByWorkspaceCheckHeight(true, mCellWidth, cellHeight,
                            iconTextWidth, iconTextHeight, iconRectangle, textRectangle,
                            getTextFactory(), fontSize);
                }
                else if(child instanceof AbsFolderIcon)
                {
                	AbsFolderIcon folderIconView = (AbsFolderIcon) child;

                	folderIconView.updateLayout(true, cellWidth, cellHeight,
                            iconTextWidth, iconTextHeight, iconRectangle, textRectangle,
                            getTextFactory(), fontSize);
                }  else if (child instanceof LauncherWidgetNode) {
                    LauncherWidgetNode appWidgetView = (LauncherWidgetNode) child;
                    appWidgetView.resizeToCells(true, cellWidth, cellHeight);
                }
            }

            // The remaining pages are updated later on the GL thread
            if (pageCount > 1 && Gdx.cntx != null) {

                Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDisposed()) {
                            int mCurrentOrientation = LFScreenOrientaionUtils.getOrientation();
                        	boolean isPortrait = (mCurrentOrientation == Configuration.ORIENTATION_PORTRAIT) ? true: false;

                            if (isPortrait) {
                                int pageCount = LFWorkspace.this.getPageCount();

                                beginResetPage();
                                for (int i = 0; i < pageCount; i++) {
                                    if (i == currentPage) {
                                        continue;
                                    }

                                    LFCellLayout cellLayout = (LFCellLayout) getPageAt(i);

                                    updateCellLayout(cellLayout);

                                    updatePage(cellLayout);

                                    UICellContainer layout = cellLayout.getContainer();
                                    int count = layout.getChildrenCount();

                                    for (int j = 0; j < count; ++j) {
                                        UINode child = layout.getChildAt(j);

                                        if (child instanceof AppIconView) {
                                            AppIconView appIconView = (AppIconView) child;

                                            appIconView.updateLayoutByWorkspaceCheckHeight(true, cellWidth,
                                                    cellHeight, iconTextWidth, iconTextHeight, iconRectangle,
                                                    textRectangle, getTextFactory(), fontSize);
                                        }
                                        else if(child instanceof AbsFolderIcon)
                                        {
                                            AbsFolderIcon folderIconView = (AbsFolderIcon) child;

                                            folderIconView.updateLayout(true, cellWidth,
                                                    cellHeight, iconTextWidth, iconTextHeight, iconRectangle,
                                                    textRectangle, getTextFactory(), fontSize);
                                        } else if (child instanceof LauncherWidgetNode) {
                                            LauncherWidgetNode appWidgetView = (LauncherWidgetNode) child;
                                            appWidgetView.resizeToCells(true, cellWidth, cellHeight);
                                        }
                                    }
                                }
                                endResetPage();
                            }
                        }
                    }
                });
            }

            super.endResetPage();
        } else {
            // New pages get the shared gesture listener and are added without telling the callback
            // or storing the count.
            for (int i = 0; i < targetScreen; i++) {
            	final LFCellLayout newScreen = obtainCellLayout();
                newScreen.setOnGestureListener(mLongPressListener);
                addPage(newScreen);
            }
        }
    }

    public void startDrag(UICellInfo cellInfo) {
        UICellView child = cellInfo.mCellView;
        // Hidden cells cannot be dragged; icons lose their unread sign and decoration before the
        // drag starts.
        if (child != null && child.isVisible()) {
            if (child instanceof AppIconSignView) {
                AppIconSignView appIconSignView = (AppIconSignView) child;
                appIconSignView.hideUnreadSign();
            }
            if (child instanceof AppIconView) {
                AppIconView appIcon = (AppIconView) child;
                appIcon.hideDecorationIcon();
            }
            beginDragShared(child, this);
        }
    }

    public void beginDragShared(final UICellView child, final UIDragSource source) {
        if (child instanceof LauncherItemView) {
            // Special-node kick-out stays on until the pickup animation starts the drag or is
            // stopped early.
            UIStage.getInstance().setKickOutSpecialNode(true);
            Log.v("dragtrace", "2316 setKickOutSpecialNode->true");
            mDragLayer.prepareForDrag();

            LauncherItemView dragCell = (LauncherItemView) child;
            final ItemInfo dragInfo = dragCell.getItemInfo();
            // Spans larger than the grid are clamped, for example span 5 on a 4-column grid
            // becomes 4.
            if (dragInfo.spanX > mCellCountX) {
                dragInfo.spanX = mCellCountX;
            }
            if (dragInfo.spanY > mCellCountY) {
                dragInfo.spanY = mCellCountY;
            }

            child.setOpacity(1.0f);
            // The cell's grandparent is its page, which prepares the child for the drag.
            UICellLayout layout = (UICellLayout) child.getParentNode().getParentNode();
            layout.prepareChildForDrag(child);

            // Any outline or drag view from an earlier drag is disposed first.
            if (mDragOutline != null && !mDragOutline.isDisposed()) {
                mDragOutline.stopAllActions();
                mDragOutline.removeFromParent();
                mDragOutline.dispose();
            }
            mDragOutline = null;

            if (mDragView != null && !mDragView.isDisposed()) {
                mDragView.stopAllActions();
                mDragView.removeFromParent();
                mDragView.dispose();
            }
            mDragView = null;

            // Widgets are rendered whole; other items render only their content view, which is
            // disposed after rendering if it is not attached to any parent.
            if (!(source instanceof AbsApplist) || !(child instanceof LauncherItemView)) {
                if (child instanceof LFNativeWidgetHostView) {
                    mDragOutline = createDragOutline(child);
                } else if (child instanceof LauncherWidgetNode) {
                    mDragOutline = createDragOutline(child);
                } else {
                    UINode contentView = ((LauncherItemView) child).getContentView();
                    mDragOutline = createDragOutline(contentView);
                    if (contentView.getParentNode() == null) {
                        contentView.dispose();
                    }
                }
            }

            float[] to = new float[2];
            // The outline is placed at the item's centre in its parent's space, anchored at its
            // centre.
            to = getOutlineVisualCenter(child, to);
            mDragOutline.ignoreAnchorPointForPosition(false);
            mDragOutline.setAnchorPoint(0.5f, 0.5f);
            mDragOutline.setPosition(to[0], to[1]);

            // Icons grow to 1.1 over 0.15 before the drag starts; widgets shrink to 0.8 and their
            // drag view starts at 0.8.
            if (!(child instanceof LauncherWidgetNode) && !(child instanceof LFAppWidgetHostView)) {
                if (child instanceof LauncherItemView) {
                    final float startScale = child.getScale();
                    UIScaleToAction scaleAction = UIScaleToAction.obtain(0.15f, 1.1f);
                    mDragView = mDragOutline.clone();

                    // Scale the icon up a little, then start the drag
                    UIAction animation = UISequenceAction.obtain(scaleAction, UIRunnableAction.obtain(new Runnable() {
                        @Override
                        public void run() {
                            UIStage.getInstance().setKickOutSpecialNode(false);
                            Log.v("dragtrace", "2432 setKickOutSpecialNode->false");
                            child.setScale(startScale);
                            // App-list sources start a copy drag without a drag view and the
                            // callback returns to the home screen; workspace items start a move
                            // drag with the cloned drag view.
                            if (source instanceof AbsApplist) {
                                mDragLayer.startDrag(child, null, source, dragInfo, UIDragLayer.DRAG_ACTION_COPY);
                                if (mWorkspaceCallback != null) {
                                    mWorkspaceCallback.gotoHomeScreen();
                                }
                            } else {
                                mDragLayer.startDrag(child, mDragView, LFWorkspace.this, dragInfo,
                                        UIDragLayer.DRAG_ACTION_MOVE);
                            }
                        }
                    }));
                    // The icon's scale is restored when the animation stops; if it stopped before
                    // finishing, the runnable never ran, so kick-out is switched off here.
                    animation.addListener(new UIAction.UIActionAdapter() {
                        @Override
                        public void onActionStop(UIAction action) {
                            child.setScale(startScale);
                            if (!action.isDone()) {
                                UIStage.getInstance().setKickOutSpecialNode(false);
                                Log.v("dragtrace", "2452 setKickOutSpecialNode->false");
                            }
                        }
                    });
                    child.runAction(animation);
                } else {
                    UIStage.getInstance().setKickOutSpecialNode(false);
                    Log.v("dragtrace", "2461 setKickOutSpecialNode->false");
                }
            } else {
                final float widgetStartScale = child.getScale();
                UIScaleToAction widgetScaleAction = UIScaleToAction.obtain(0.15f, 0.8f);
                // The widget's drag view is a clone of its outline at 0.8 scale.
                mDragView = mDragOutline.clone();
                mDragView.setScale(0.8f);
                child.setScale(widgetStartScale);

                // Scale the widget down a little, then start the drag
                UIAction animation = UISequenceAction.obtain(widgetScaleAction, UIRunnableAction.obtain(new Runnable() {
                    @Override
                    public void run() {
                        UIStage.getInstance().setKickOutSpecialNode(false);
                        Log.v("dragtrace", "2401 setKickOutSpecialNode->false");
                        mDragLayer.startDrag(child, mDragView, LFWorkspace.this, dragInfo,
                                UIDragLayer.DRAG_ACTION_MOVE);
                        child.setScale(widgetStartScale);
                    }
                }));
                animation.addListener(new UIAction.UIActionAdapter() {
                    @Override
                    public void onActionStop(UIAction action) {
                        child.setScale(widgetStartScale);
                        if (!action.isDone()) {
                            UIStage.getInstance().setKickOutSpecialNode(false);
                            Log.v("dragtrace", "2414 setKickOutSpecialNode->false");
                        }
                    }
                });
                child.runAction(animation);
            }
        }
    }

    /**
     * Waits for the reorder alarm and then pushes items aside on the target page.
     */
    class ReorderAlarmListener implements Alarm.OnAlarmListener {
        float[] dragViewCenter;
        int minSpanX, minSpanY, spanX, spanY;
        UICellView child;
        UINode dragView;

        public ReorderAlarmListener(float[] dragViewCenter, int minSpanX, int minSpanY, int spanX, int spanY, UINode dragView, UICellView child) {
            // The centre array is the field's own array, which getDragViewVisualCenter fills in
            // place, so the alarm sees the latest drag position.
            this.dragViewCenter = dragViewCenter;
            this.minSpanX = minSpanX;
            this.minSpanY = minSpanY;
            this.spanX = spanX;
            this.spanY = spanY;
            this.child = child;
            this.dragView = dragView;
        }
        
        @Override
        public void onAlarm(Alarm alarm) {
            int[] resultSpan = new int[2];
            mTargetCell = findNearestArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], spanX, spanY, mDragTargetLayout,
                    mTargetCell);

            // Records the cell so onDragOver does not reorder the same cell again.
            mLastReorderX = mTargetCell[0];
            mLastReorderY = mTargetCell[1];

            if (mDragTargetLayout != null) {
                // The dragged child is passed so its own cells are free; a failed search reverts
                // the temporary moves, a success switches to REORDER.
                mTargetCell = mDragTargetLayout.createArea((int) mDragViewVisualCenter[0], (int) mDragViewVisualCenter[1], minSpanX, minSpanY,
                        spanX, spanY, child, mTargetCell, resultSpan, 0);

                if (mTargetCell[0] < 0 || mTargetCell[1] < 0) {
                    mDragTargetLayout.revertTempState();

                } else {
                    setDragMode(DRAG_MODE_REORDER);
                }

                // The outline is shown at the result cell with the span that actually fit.
                mDragTargetLayout.visualizeDropLocation(child, mDragOutline, mTargetCell[0], mTargetCell[1], resultSpan[0],
                        resultSpan[1]);
            }
        }
    }

    public boolean addInScreen(UICellView child, int screen, int cellX, int cellY, int spanX, int spanY, int insertIndex, String name) {
        boolean result = false;

        // A null child, or a screen outside 0 to page count minus 1, is refused; the range case is
        // logged.
        if (child == null) {
            return result;
        }

        if ((screen < 0) || (screen >= this.getPageCount())) {
            Logger.logError(TAG, "The screen must be >= 0 and < " + this.getPageCount() + " (was " + screen + "); skipping child");

            return false;
        }

        UICellLayout layout = (UICellLayout)this.getPageAt(screen);

        if (layout == null) {
            return false;
        }

        Context context = null;

        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }

        child.setLayoutParams(cellX, cellY, spanX, spanY);

        // A negative span unlocks the child from the grid.
        if(spanX < 0 || spanY < 0){
            child.setLockToGrid(false);
        }


        // A temporary cell view at the target cell is removed and disposed so the real item can
        // take it.
        UICellView oldCellView = layout.getChildAt(cellX, cellY);
        if (oldCellView != null && oldCellView instanceof LFWorkspaceTempCellView) {
            layout.removeView(oldCellView);
            oldCellView.dispose();

        }
        
        if (layout.addViewToCellLayout(child, insertIndex, name, true)) {

            // The tag packs container 0, screen, cell and span.
            int id = LauncherModel.packCellKey(0L, screen, cellX,
                    cellY, spanX, spanY);
            child.setTag(id);

            // Temporary cells are not written to the database
            if(!(child instanceof LFWorkspaceTempCellView) && child instanceof LauncherItemView && context != null){
                LauncherModel.moveItemInDatabase(context, ((LauncherItemView)child).getItemInfo(), -100L,
                        screen, cellX, cellY);
            }

            // Children that are drop targets, such as folder icons, are registered with the drag
            // layer.
            if (child instanceof UIDropTarget) {
            	mDragLayer.addDropTarget((UIDropTarget) child);
            }

            result = true;
        } else {
            Logger.logWarn(TAG, "Failed to add to item at (" + child.mCellX + "," + child.mCellY + ") to CellLayout");
        }
        return result;
    }

    public boolean addInScreen(UINode child, UICellInfo cellInfo) {
        boolean result = false;

        if (child instanceof UICellView) {

            UICellView cell = (UICellView) child;

            int[] pixedXY = new int[2];

            // When either coordinate is -1 the current page becomes the screen; the coordinates
            // themselves are passed on unchanged.
            if(cellInfo.mCellX == -1 || cellInfo.mCellY == -1){
                getCurrentCellLayout().cellToPoint(0, this.mCellCountY - 1, pixedXY);
                cellInfo.mScreen = getCurrentPage();
            }

            result = addInScreen(cell, cellInfo.mScreen, cellInfo.mCellX, cellInfo.mCellY,
                    cellInfo.mSpanX, cellInfo.mSpanY);

        }

        return result;
    }

    public void addInScreen(ItemInfo info, float[] pos) {
        LauncherItemView view = null;
        // Same type dispatch as onDropExternal; a folder from container -200 is only copied and
        // gets no view, so nothing is added.
        switch (info.itemType) {
        case 0: // application
        case 1: // shortcut
            if (info instanceof ApplicationInfo2) {
                info = new ShortcutItemInfo((ApplicationInfo2) info);
            }
            view = createAppIconView((ShortcutItemInfo) info);
            break;
        case 2: // folder
            FolderInfo2 userFolderInfo = (FolderInfo2) info;

            if (info.container == -200L) {
                userFolderInfo = (FolderInfo2) userFolderInfo.copy();
            } else {
                view = createFolderIconView(userFolderInfo);
            }

            info = userFolderInfo;

            break;
        default:
            throw new IllegalStateException("Unknown item type: " + info.itemType);
        }

        if (view != null) {
        	// The view starts at the given position before being added to its cell.
        	view.setPosition(pos[0], pos[1]);
            addInScreen(view, info.screen, info.cellX, info.cellY, info.spanX, info.spanY);
        }
    }

    /**
     * Similar to view.addInScreen, except this method uses the child's own zorder and name.
     */
    public boolean addInScreen(UICellView child, int screen, int cellX, int cellY, int spanX, int spanY) {
        return addInScreen(child, screen, cellX, cellY, spanX, spanY, child.getZOrder(), child.getName());
    }

    protected void onResetScrollArea() {
        // Clears the overlap mark and the scroll-area flag.
        setCurrentDragOverlappingLayout(null);
        mInScrollArea = false;
    }

    protected boolean isInWorkspaceArea(float x, float y) {
        // The band is above the bottom margin up to height plus margin; for example margin 100 and
        // height 600 accept 100 < y ≤ 700.
        if (y > mMarginBottom && y <= getHeight() + mMarginBottom) {
            mInWorkspaceArea = true;
        } else {
            mInWorkspaceArea = false;
        }
        return mInWorkspaceArea;
    }

    protected boolean isInWorkspaceArea() {
        // An open folder puts the whole workspace out of the area.
        if (mWorkspaceCallback != null) {
            IFolder OpenFolder = mWorkspaceCallback.getOpenFolder();
            if (OpenFolder != null) {
                return false;
            }
        }
        return mInWorkspaceArea;
    }

    /**
     * Finds the nearest vacant area on the given page.
     */
    public int[] findNearestVacantArea(final int layoutIndex, final int pixelX, final int pixelY, final int minSpanX,
            final int minSpanY, final int spanX, final int spanY, int[] cellXY, int[] resultSpan) {
        // The given page's layout fills cellXY and resultSpan.
        UICellLayout layout = (UICellLayout) this.getPageAt(layoutIndex);
        return layout.findNearestVacantArea(pixelX, pixelY, minSpanX, minSpanY, spanX, spanY, cellXY, resultSpan);
    }

    public void onBindItem(final ArrayList<ItemInfo> workSpaceAppsList) {
        // Wallpaper offsets are reset once, on the first batch bound.
        if (!hadUpdateWallpaperOffset) {
            hadUpdateWallpaperOffset = true;
            if (mWorkspaceCallback != null) {
                IBinder token = mWorkspaceCallback.getWindowToken();
                mLFWallpaperManager.resetOffsets(token);
            }
        }

        for (ItemInfo itemInfo : workSpaceAppsList) {
            onBindItem(itemInfo);
        }
    }

    /**
     * 主要分布了在对应屏幕上放置所有的item
     * 
     * @param itemInfo
     */
    public void onBindItem(ItemInfo itemInfo) {
        // Pages are added until the item's screen exists, for example screen 3 with two pages adds
        // two; addNewPage stops at the maximum and addInScreen then refuses screens still out of
        // range.
        int count = itemInfo.screen + 1 - this.getPageCount();

        if (count > 0) {

            for (int i = 0; i < count; i++) {
                addNewPage();
            }
        }

        switch (itemInfo.itemType) {
        case 0: { // application
            LauncherItemView itemView = createAppIconView((ShortcutItemInfo) itemInfo);
            addInScreen(itemView, itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
            break;
        }
        case 1: { // shortcut
            LauncherItemView itemView = createAppIconView((ShortcutItemInfo) itemInfo);
            // Shortcuts go on the page unless their reflectName equals the string compared here
            // and the two launcher config checks do not both hold; those are handed to
            // TopAppsManager instead.
            if (LauncherConfig.isFirstDeleteEmptyFolderDone((Context) Gdx.cntx.getApplicationContext())
                    && LauncherConfig.getAppVersionCode((Context) Gdx.cntx.getApplicationContext()) != -999
                    || ((ShortcutItemInfo) itemInfo).reflectName == null
                    || !((ShortcutItemInfo) itemInfo).reflectName.equals("qbyymi")) {
                addInScreen(itemView, itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
                break;
            }
            TopAppsManager.getInstance().putItemView(itemInfo, itemView);
            break;
        }
        case 2: { // folder
        	AbsFolderIcon folderIcon = createFolderIconView((FolderInfo2) itemInfo);
            addInScreen(folderIcon, itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);

            // Folder icons are added hidden.
            folderIcon.setVisible(false);
            break;
        }
        // Item type 8 is an LQ widget; its view comes from the subclass, a null view ends the bind
        // early, and the widget ID is registered if not already present.
        case 8: { // LQ widget
            mDebugTime = System.currentTimeMillis();

            LQWidgetInfo lWidgetInfo = (LQWidgetInfo) itemInfo;

            LFAppWidgetHostView widgetView = createWidgetView(itemInfo);

            if (widgetView != null) {
                addInScreen(widgetView, itemInfo.screen, itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);

                if (!LQWidgetManager.getInstance().isLqWidgetInScreen(lWidgetInfo.appWidgetId)) {
                    LQWidgetManager.getInstance().addLQWidgetId(lWidgetInfo.appWidgetId);
                }
            } else {
                return;
            }
            break;
        }
        default:
            break;
        }

        // Other item types are ignored apart from this memory log.
        LFUtils.printMemory(itemInfo.toString() + "onBindItem");
    }

    public LFRectangle getTextRect() {
        return mTextRectangle;
    }

    public LFRectangle getIconRect() {
        return mIconRectangle;
    }

    /**
     * 子类根据不同的版本来处理
     * 
     * @param itemInfo
     * @return
     */
    protected LFAppWidgetHostView createWidgetView(ItemInfo itemInfo) {
        // A null view makes onBindItem skip the LQ widget and onCompletePickLQWidget report
        // failure.
        return null;
    }

    private boolean removeUnavailableWorkspaceItem(Context context, HashSet<ComponentName> cns, ShortcutItemInfo info) {
   		boolean needRemoveWorkspaceItem = false;
		ComponentName cn = info.intent.getComponent();
		// A matching component is saved to the unavailable-app store before its database row is
		// deleted; the view itself is removed by the caller.
		if (cn != null && cns.contains(cn)) {
			if (context != null) {
				LFUnavailableAppUtils.save(context, info);
				LauncherModel.deleteItemFromDatabase(context, info);
			}
			
			needRemoveWorkspaceItem = true;
		}
		
		return needRemoveWorkspaceItem;
	}
    
    private boolean removeWorkspaceItemByPackageName(Context context, ArrayList<String> packageNames, ShortcutItemInfo info) {
   		boolean needRemoveWorkspaceItem = false;
		ComponentName cn = info.getComponentName();
		// A matching package deletes the row and clears the new-install mark for the component.
		if (cn != null && packageNames.contains(cn.getPackageName())) {
			if (context != null) {
				LauncherModel.deleteItemFromDatabase(context, info);
				// 移除item，清除新安装效果
				LauncherConfig.clearNewInstalled(context, cn.flattenToString());
			}
			info.isNewInstallIcon = false;
			needRemoveWorkspaceItem = true;
		}
		
		return needRemoveWorkspaceItem;
	}
    
    private boolean removeFolderItemByPackageName(Context context, ArrayList<String> packageNames, FolderInfo2 folderInfo) {
   		boolean needRemoveFolderIcon = false;
   		// item type 1010: online folder
    	boolean isOnlineFolder = (folderInfo.itemType == 1010);
		ArrayList<ShortcutItemInfo> folderRemoves = new ArrayList<ShortcutItemInfo>();
		
		// Matches are collected first and removed after the loop, so the contents are not changed
		// while being iterated.
		for (ItemInfo s : folderInfo.getContents()) {
			if(s instanceof ShortcutItemInfo)
			{
				ComponentName cn = ((ShortcutItemInfo)s).getComponentName();
				if (cn != null && packageNames.contains(cn.getPackageName())) 
				{
					folderRemoves.add((ShortcutItemInfo)s);
				}
			}
		}
		
		if(folderRemoves.size() > 0)
		{
			for (ShortcutItemInfo remove : folderRemoves) {
				if(context != null){
            		LauncherModel.deleteItemFromDatabase(context, remove);
            	} 
            	
            	folderInfo.remove(remove, false, false);
			}
			
			LauncherItemView finalView = null;
			UICellInfo info = null;
			
			// A folder left with a single item is replaced by that item
			if(!isOnlineFolder && folderInfo.getContents().size() == 1)
        	{
        		ItemInfo finalItem = folderInfo.getContents().get(0);
        		finalView = this.createAppIconView((ShortcutItemInfo)finalItem);
        		info = new UICellInfo();
        		info.mCellX = folderInfo.cellX;
        		info.mCellY = folderInfo.cellY;
        		info.mSpanX = folderInfo.spanX;
        		info.mSpanY = folderInfo.spanY;
        		info.mScreen = folderInfo.screen;
        		
        		finalView.setPosition(finalView.getPosition());
        	}
			
			// Folders with at most one item left are removed
			if(!isOnlineFolder && folderInfo.getContents().size() <= 1)
			{
				if (mWorkspaceCallback != null && mWorkspaceCallback.isFolderOpen()) {
					mWorkspaceCallback.closeFolder(false);
					mWorkspaceCallback.removeFolder(folderInfo);
				}
				
				needRemoveFolderIcon = true;
			}
			
			// The replacement icon is placed only for folders in container -100.
			if(finalView != null && folderInfo.container == -100L)
			{
				this.addInScreen(finalView, info.mScreen, info.mCellX, info.mCellY, info.mSpanX, info.mSpanY);
			}
			
			folderInfo.itemsChanged(false);
		}
		
		return needRemoveFolderIcon;
    }
    
    private boolean removeUnavailableFolderItem(Context context, HashSet<ComponentName> cns, FolderInfo2 info) {
   		boolean needRemoveFolderIcon = false;
		ArrayList<ItemInfo> folderRemoves = new ArrayList<ItemInfo>();
		
		// Matches are collected first; each is saved to the unavailable-app store, deleted from
		// the database and removed from the folder.
		for (ItemInfo s : info.getContents()) {
			if(s instanceof ShortcutItemInfo)
			{
				ComponentName cn = ((ShortcutItemInfo)s).intent.getComponent();
				if (cn != null && cns.contains(cn)) 
				{
					folderRemoves.add(s);
				}
			}
		}
		
		if(folderRemoves.size() > 0)
		{
			for (ItemInfo remove : folderRemoves) {
				if(context != null){
                    // 将要删除的itemInfo存储起来
                    LFUnavailableAppUtils.save(context, remove);
                    LauncherModel.deleteItemFromDatabase(context, remove);
            	} 
            	
            	info.remove(remove, false, false);
			}
			
			info.itemsChanged(false);
		}
		
		return needRemoveFolderIcon;
    }
         
    public void onRemoveItems(ArrayList<String> packageNames, ArrayList<ItemInfo> appInfos, boolean removeFromDisk) {
    	// 包名
    	if(removeFromDisk) {
    		removeItemsByPackageName(packageNames);
    		
			if(Gdx.cntx != null)
			{
				Context context = (Context)Gdx.cntx.getApplicationContext();
	            if(context != null)
	            {
	            	for(ItemInfo appInfo : appInfos)
	            	{
	            		LFUnavailableAppUtils.delete(context, appInfo);
	            	}
	            }
			}
			
    		return;
    	}
    	
    	// 应用信息
    	removeUnavailableItemsByApplicationInfo(appInfos);
    }
    
    private void removeUnavailableItemsByApplicationInfo(ArrayList<ItemInfo> appInfos) {
    	Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }
        
    	// Only ApplicationInfo2 entries add components to the match set.
    	HashSet<ComponentName> cns = new HashSet<ComponentName>();
    	for(ItemInfo info : appInfos)
    	{
    		if(info instanceof ApplicationInfo2)
        	{
    			cns.add(((ApplicationInfo2)info).getComponentName());
        	}
    	}
        // Ensure that we have different iteration logic to avoid
        // ConcurrentModificationExceptions.

        final ArrayList<UINode> removes = new ArrayList<UINode>();
        final ArrayList<LauncherWidgetNode> removeWidgets = new ArrayList<LauncherWidgetNode>();
        final ArrayMap<FolderInfo2, LauncherItemView> folderMap = new ArrayMap<FolderInfo2, LauncherItemView>();

        int pageCount = this.getPageCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            UICellLayout layout = (UICellLayout) this.getPageAt(pageIndex);
           
            int childCount = layout.getContainer().getChildrenCount();
            for (int i = 0; i < childCount; i++) {
                LauncherItemView view = (LauncherItemView) layout.getContainer().getChildAt(i);
                ItemInfo tag = view.getItemInfo();

                if ((tag instanceof ShortcutItemInfo)) {
                    ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) tag;
                    ComponentName cn = shortcutItemInfo.intent.getComponent();

                    // Matching shortcuts are stored and deleted from the database here; their
                    // views are not added to the removal list.
                    if (cn != null && cns.contains(cn)) 
                    {
                        removeUnavailableWorkspaceItem(context, cns, shortcutItemInfo);
                    }
                }
                else if(tag instanceof FolderInfo2)
                {
                	FolderInfo2 folderInfo = (FolderInfo2) tag;
                	folderMap.put(folderInfo, view);
                }
                else if (tag instanceof AppWidgetItemInfo) {
                    AppWidgetItemInfo appWidgetInfo = (AppWidgetItemInfo) tag;
                    ComponentName cn = appWidgetInfo.providerName;
                    if (cn != null && cns.contains(cn) && view instanceof LauncherWidgetNode) {
                        removeWidgets.add((LauncherWidgetNode) view);
                    }
                }
            }
        }
        
        for (int i = 0; i < folderMap.size; i++) {
        	FolderInfo2 folderInfo = folderMap.getKeyAt(i);
        	LauncherItemView view = folderMap.getValueAt(i);
        	if(removeUnavailableFolderItem(context, cns, folderInfo))
        	{
        		removes.add(view);
        	}
		}
        
        this.removeAppItems(removes);

        for (LauncherWidgetNode widget : removeWidgets) {
            removeAppWidget(context, widget, (AppWidgetItemInfo) (widget).getItemInfo());
        }
    }
    
    /**
     * Remove items which belong to the given packages.
     */
    protected void removeItemsByPackageName(ArrayList<String> packages) {
    	// The set serves the widget checks; shortcut and folder checks use the list.
    	final HashSet<String> packageNames = new HashSet<String>();
        packageNames.addAll(packages);
    	
		// Ensure that we have different iteration logic to avoid
		// ConcurrentModificationExceptions.
		
		final ArrayList<UINode> removes = new ArrayList<UINode>();
		final ArrayList<LauncherWidgetNode> removeWidgets = new ArrayList<LauncherWidgetNode>();
		final ArrayList<LauncherItemView> removeLQWidgets = new ArrayList<LauncherItemView>();
		
		Context context = null;
        if (Gdx.cntx != null) {
            context = (Context)Gdx.cntx.getApplicationContext();
        }
        int pageCount = this.getPageCount();
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) 
        {
            UICellLayout layout = (UICellLayout) this.getPageAt(pageIndex);
            int childCount = layout.getContainer().getChildrenCount();
            for (int i = 0; i < childCount; i++) 
            {
                LauncherItemView view = (LauncherItemView) layout.getContainer().getChildAt(i);
                ItemInfo tag = view.getItemInfo();
                if (tag instanceof ShortcutItemInfo) 
                {
                	ShortcutItemInfo info = ((ShortcutItemInfo)tag);
                    if (removeWorkspaceItemByPackageName(context, packages, info)) {
						removes.add(view);
					}
                }
                else if (tag instanceof FolderInfo2) {
                    // 可能为删除的是文件夹，还是其中的某个
                	FolderInfo2 info = ((FolderInfo2)tag);
                	if(removeFolderItemByPackageName(context, packages, info))
                	{
                		removes.add(view);
                	}
                }
                else if (tag instanceof AppWidgetItemInfo) {
                	AppWidgetItemInfo appWidgetInfo = (AppWidgetItemInfo) tag;
                    ComponentName cn = appWidgetInfo.providerName;
                    if (cn != null && packageNames.contains(cn.getPackageName()) && view instanceof LauncherWidgetNode) {
                    	removeWidgets.add((LauncherWidgetNode) view);
					}
                }
                else if(tag instanceof LQWidgetInfo) {
                	LQWidgetInfo lqWidgetInfo = (LQWidgetInfo) tag;
                	String packageName = lqWidgetInfo.packageName;
					if (packageNames.contains(packageName)) {
						removeLQWidgets.add(view);
					}
                }
            }
        }

       // Views are removed first, then app widgets and LQ widgets, each of which also deletes its
       // database row.
       removeAppItems(removes); 
       
       for (LauncherWidgetNode widget : removeWidgets) {
			removeAppWidget(context, widget, (AppWidgetItemInfo) (widget.getItemInfo()));
      }
      
      for (LauncherItemView lqwidget : removeLQWidgets) {
			removeLQWidget(context, lqwidget, lqwidget.getItemInfo());
      }
	}
    
    protected void removeAppItems(ArrayList<UINode> removes){
    	 for (UINode node : removes) {
			   // Drop targets are unregistered from the drag layer before the view is disposed.
			   if(node instanceof UIDropTarget){
		    		mDragLayer.removeDropTarget((UIDropTarget)node);
		       }

        	disposeWorkspaceCell(node);
		}
    }
    
    protected void disposeWorkspaceCell(UINode disposeChild) {
		// Cell views are removed and disposed only when they have a page; other nodes are detached
		// and disposed.
		if (disposeChild instanceof UICellView) {
			UICellView removeCellView = (UICellView) disposeChild;
        	
        	UICellLayout cellLayout = this.getParentCellLayoutForView(removeCellView);
        	if(cellLayout != null) {
            	cellLayout.removeView(removeCellView);
            	 removeCellView.dispose();
            }
		} else {
			disposeChild.removeFromParent();
			disposeChild.dispose();
		}

    }
    
    public void removeLQWidget(Context context, LauncherItemView removeView, ItemInfo info){
        // The database row is deleted only with a context; the view is removed in either case.
        if(context != null){
            LauncherModel.deleteItemFromDatabase(context, info);
        }
        
        disposeWorkspaceCell(removeView);
    }

    public void removeAppWidget(Context context, LauncherWidgetNode removeView, final AppWidgetItemInfo launcherAppWidgetInfo) {
        if(context != null){
            LauncherModel.deleteItemFromDatabase(context, launcherAppWidgetInfo);
        }
        disposeWorkspaceCell(removeView);
        
        // The platform widget is removed on the UI thread after its view is gone.
        if(mWorkspaceCallback != null && Gdx.cntx != null){
	        Gdx.cntx.runOnUIThreadSafely(new Runnable() {

	            @Override
	            public void run() {
	                mWorkspaceCallback.removeAndroidWorkspaceWidget(launcherAppWidgetInfo);
	            }
	        });
        }
    }
    
    public boolean addToWorkspaceFolder(ItemInfo itemInfo){
    	// A page move in progress is cancelled before the folder is added.
    	if(this.isMoving()){
    		this.onTouchCancelled(this, null);
    	}
    	
        if(mWorkspaceCallback != null){
        	// The folder is made on the current page at the item's cell and the item is added to
        	// it; true is returned in every case.
        	IFolderIcon folderIcon = mWorkspaceCallback.addFolder(-100L, this.getCurrentPage(), itemInfo.cellX, itemInfo.cellY);
			if (folderIcon instanceof AbsFolderIcon) 
			{
				AbsFolderIcon folder = (AbsFolderIcon) folderIcon;
				folder.addItem(itemInfo, true,true);
			}
		}
    	
    	return true;
    }
    
    public void onCompleteAddShortcut(final ShortcutItemInfo info, final long container, int screen,
            int[] cellXY, int[] touchXY, boolean insertAtFirst, final int cellX, final int cellY, final Runnable finalRunnable) 
    {
        final LauncherItemView view = createAppIconView(info);

        if (cellXY == null) {
            cellXY = new int[2];
        }

        // Screen -1 means the current page; a class name containing AppMainActivity always goes to
        // the page after the default one.
        if (screen == -1) {
            screen = getCurrentPage();
        }

        if (info.getComponentName().getClassName().contains("AppMainActivity")) {
            screen = getDefaultPage() + 1;
        }

        UICellLayout layout = (UICellLayout) this.getPageAt(screen);

        // Nothing happens, and the runnable is not run, when the screen has no page.
        if (layout != null) {
            boolean foundCellSpan;
            if (cellX >= 0 && cellY >= 0) {
                cellXY[0] = cellX;
                cellXY[1] = cellY;
                foundCellSpan = true;

                // Check to see if we can create a folder or add to an existing folder first
                if (this.createUserFolderIfNecessary(view, info, container, layout, cellXY, 0, true, null)) {
                    return;
                }

                UIDragObject dragObject = new UIDragObject();
                dragObject.mDragInfo = info;
                if (this.addToExistingFolderIfNecessary(view, layout, cellXY, 0, dragObject, true)) {
                    return;
                }
            } else if (touchXY != null) {
                // With touch coordinates the nearest free 1 by 1 cell is used; otherwise the first
                // free 1 by 1 cell.
                int[] nearest = layout.findNearestVacantArea(touchXY[0], touchXY[1], 1, 1, cellXY);
                if (nearest != null) {
                    foundCellSpan = true;
                } else {
                    foundCellSpan = false;
                }
            } else {
                foundCellSpan = layout.findCellForSpan(cellXY, 1, 1);
            }

            // The runnable runs whether or not a cell was found; no cell shows the out-of-space
            // toast for 1000.
            if (!foundCellSpan) {
                LFToastUtil.showMessageByGDXToastSelf(R.string.out_of_space, 1000);
                if (finalRunnable != null) {
                    finalRunnable.run();
                }
            } else {
                addInScreen(view, screen, cellXY[0], cellXY[1], 1, 1);

                // Call the runable if any
                if (finalRunnable != null) {
                    finalRunnable.run();
                }
            }
        }
    }

    public int getAppropriatePage(){
        // The page control's best page, clamped to a valid index.
        return clampPageIndex(super.getBestPage());
    }

    public LauncherWidgetNode onCompleteAddAppWidget(int screen, int cellX, int cellY, AppWidgetItemInfo launcherInfo, Runnable finalRunnable) 
    {
    	// Picked widgets are added as not coming from the half drawer.
    	return onBindAppWidget(screen, cellX, cellY, launcherInfo, finalRunnable, false);
    }
    
    public LauncherWidgetNode onBindAppWidget(int screen, int cellX, int cellY, AppWidgetItemInfo appWidgetInfo, Runnable finalRunnable, boolean isFromHalfDrawer) 
    {
    	// Pages are added until the screen exists, then the widget is added and the runnable runs,
    	// even if the widget was not placed.
    	if (screen + 1 > this.getPageCount()) {
    		int addCount = screen + 1 - this.getPageCount();
    		for (int i = 0; i < addCount; i++) {
    			this.addNewPage();
    		}
		}
    	LauncherWidgetNode view = addAppWidget(appWidgetInfo, screen, cellX, cellY, appWidgetInfo.spanX, appWidgetInfo.spanY, isFromHalfDrawer);
        
       if(finalRunnable != null){
        	finalRunnable.run();
        }
       
    	return view;
    }
    
    protected LauncherWidgetNode addAppWidget(final AppWidgetItemInfo info, int screen, int cellX, int cellY, int spanX, int spanY) {
        return addAppWidget(info, screen, cellX, cellY, spanX, spanY, false);
    }

    public LauncherWidgetNode addAppWidget(AppWidgetItemInfo info, int screen, int cellX, int cellY, int spanX, int spanY,
            boolean isFromHalfDrawer) {
        // The item's screen, cell and span are overwritten with the given values.
        info.screen = screen;
        info.cellX = cellX;
        info.cellY = cellY;
        info.spanX = spanX;
        info.spanY = spanY;

        LauncherWidgetNode widget = new LauncherWidgetNode(info, mAppWidgetCallback);

        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }
        // With a context the widget is sized to its cell span; otherwise it keeps the full screen
        // size.
        if (context != null) {
            width = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsWidth(spanX);
            height = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(spanY);
        }
        widget.setSize(width, height);
        setUserObject(null);

        // A failed add disposes the widget and returns null; a success links the platform host
        // view to the widget node.
        if (!addInScreen(widget, info.screen, info.cellX, info.cellY, info.spanX, info.spanY)) {
            widget.dispose();
            widget = null;
        } else {
            ((GlAppWidgetHostView) info.getHostView()).setHSAppWidgetView(widget);
        }
        return widget;
    }

    public boolean onCompletePickWidget(AppWidgetProviderInfo widgetInfo, ItemInfo pendingAddWidgetInfo, int resultCode,
            int appWidgetId, Runnable finalRunnable) {
        // Only an OK result places the widget: a -1 screen becomes the best page and the runnable,
        // which must not be null, runs.
        if (resultCode == Activity.RESULT_OK) {
            if (pendingAddWidgetInfo.screen == -1) {
                pendingAddWidgetInfo.screen = getAppropriatePage();
            }
            finalRunnable.run();
            return true;
        }
        return false;
    }

    public boolean onCompletePickLQWidget(ItemInfo pendingAddInfo, long appWidgetId) {
        // Only resolved widget infos are accepted, and they always go to the current page.
        if (!(pendingAddInfo instanceof ResolvedWidgetItemInfo)) {
            return false;
        }

        pendingAddInfo.screen = getCurrentPage();
        ResolvedWidgetItemInfo pendingAddLQWidgetInfo = (ResolvedWidgetItemInfo) pendingAddInfo;
        int[] cellXY = new int[2];
        int[] touchXY = pendingAddInfo.dropPos;

        // The new LQ widget info gets an intent, package and class from the resolved component.
        LQWidgetInfo lQWidgetInfo = new LQWidgetInfo(appWidgetId, pendingAddLQWidgetInfo.title);
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(pendingAddLQWidgetInfo.componentName.getPackageName(),
                pendingAddLQWidgetInfo.componentName.getClassName());
        intent.setComponent(componentName);
        lQWidgetInfo.intent = intent;
        lQWidgetInfo.packageName = pendingAddLQWidgetInfo.componentName.getPackageName();
        lQWidgetInfo.className = pendingAddLQWidgetInfo.componentName.getClassName();

        Context context = (Context) Gdx.cntx.getApplicationContext();

        int[] spanXY = new int[2];
        spanXY[0] = pendingAddLQWidgetInfo.spanX;
        spanXY[1] = pendingAddLQWidgetInfo.spanY;
        int[] finalSpan = new int[2];

        UICellLayout layout = (UICellLayout) getPageAt(pendingAddInfo.screen);
        boolean foundCellSpan;
        // A given cell is used as is; touch coordinates find the nearest free area with the full
        // span; otherwise the first free area of that span.
        if (pendingAddInfo.cellX >= 0 && pendingAddInfo.cellY >= 0) {
            cellXY[0] = pendingAddInfo.cellX;
            cellXY[1] = pendingAddInfo.cellY;
            spanXY[0] = pendingAddInfo.spanX;
            spanXY[1] = pendingAddInfo.spanY;
            foundCellSpan = true;
        } else if (touchXY != null) {
            int[] result = findNearestVacantArea(getCurrentPage(), touchXY[0], touchXY[1], spanXY[0], spanXY[1],
                    spanXY[0], spanXY[1], cellXY, finalSpan);
            spanXY[0] = finalSpan[0];
            spanXY[1] = finalSpan[1];
            // The touch search counts as found only when it returns a cell with neither coordinate
            // -1.
            foundCellSpan = result != null && result[0] != -1 && result[1] != -1;
        } else {
            foundCellSpan = layout.findCellForSpan(cellXY, spanXY[0], spanXY[1]);
        }

        if (!foundCellSpan) {
            LFToastUtil.showMessageByGDXToastSelf(R.string.out_of_space, 1000);
            return false;
        }

        // The chosen cell and span are written to both the pending info and the new widget info.
        pendingAddInfo.cellX = cellXY[0];
        pendingAddInfo.cellY = cellXY[1];
        pendingAddInfo.spanX = spanXY[0];
        pendingAddInfo.spanY = spanXY[1];
        lQWidgetInfo.cellX = cellXY[0];
        lQWidgetInfo.cellY = cellXY[1];
        lQWidgetInfo.spanX = spanXY[0];
        lQWidgetInfo.spanY = spanXY[1];
        lQWidgetInfo.screen = pendingAddInfo.screen;

        // A missing view shows the create-failed toast and reports failure.
        LFAppWidgetHostView lqWidgetView = createWidgetView(lQWidgetInfo);
        if (lqWidgetView == null) {
            LFToastUtil.showMessageByGDXToastSelf(context.getResources().getString(R.string.create_widget_failed));
            return false;
        }

        // The view is sized to its span before it is added and its widget ID registered.
        lqWidgetView.setWidth(LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsWidth(lQWidgetInfo.spanX));
        lqWidgetView.setHeight(LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(lQWidgetInfo.spanY));
        lqWidgetView.setItemInfo(lQWidgetInfo);
        addInScreen(lqWidgetView, pendingAddInfo.screen, pendingAddInfo.cellX, pendingAddInfo.cellY,
                pendingAddInfo.spanX, pendingAddInfo.spanY);
        LQWidgetManager.getInstance().addLQWidgetId(appWidgetId);
        return true;
    }
}
