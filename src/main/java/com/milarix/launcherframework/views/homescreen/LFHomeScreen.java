/*
 * Builds the home screen from a workspace, a hotseat, an optional background, a page indicator and
 * a drop target, each produced by abstract factory hooks that subclasses supply, and routes key,
 * pinch, click and widget-resize input to them. The constructor creates the callbacks first, then
 * the background, workspace and hotseat, and adds them as children. The page indicator and drop
 * target are created only when the runnable posted by onFinishBinding runs, so until then they are
 * null. setDragLayer passes the drag layer on to the children that exist at that time.
 * onChildClick either launches a shortcut intent after a click effect or toggles a folder through
 * the home-screen callback, while resize frames are kept in a list with at most one active frame
 * during a resize drag.
 */
package com.milarix.launcherframework.views.homescreen;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.WidgetTouchNotifier;
import com.milarix.launcherframework.nodes.clickeffect.FadeOutClickEffect;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.utils.LFAndroidWidgetUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.droptarget.LFDropTargetCallback;
import com.milarix.launcherframework.views.folder.AbsFolderIcon;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.hotseat.LFHotseatCallback;
import com.milarix.launcherframework.views.indicator.LFDotPageIndicator;
import com.milarix.launcherframework.views.indicator.LFPageIndicatorCallback;
import com.milarix.launcherframework.views.model.IconStateModel;
import com.milarix.launcherframework.views.widget.AppWidgetResizeFrame;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCallback;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

import java.util.ArrayList;

/*
 * HomeScreen，由HomeDataScreen、Menu、Widget组成
 *
 */
public abstract class LFHomeScreen extends LFHomeDataScreen implements UINotificationListener
{
	private static final String TAG = "LFHomeScreen";
	/**
	 * Notification name posted through UINotificationCenter each time onHomePressed runs, so other
	 * listeners can react to the home button.
	 */
	private static final String PRESSED_HOME_BUTTON = "pressed_home_button";

	/**
	 * Only changed through setMenuAnimationing; dispose resets it to false.
	 */
	private boolean isMenuAnimationing = false;
	/**
	 * Guards onChildClick against a second launch. It is set true once a click effect has been
	 * started and cleared inside the launch runnable after startActivitySafely, so shortcut taps
	 * made meanwhile start no new effect.
	 */
	protected boolean isStartActivity = false;
	
	public boolean isMenuAnimationing() {
		return isMenuAnimationing;
	}

	public void setMenuAnimationing(boolean isMenuAnimationing) {
		this.isMenuAnimationing = isMenuAnimationing;
	}

	protected boolean isStartActivity(){
		return isStartActivity;
	}
	
	private static final int VIBRATE_DURATION = 15;

	protected int mVibrateDuration = VIBRATE_DURATION;
	protected LFHomeScreenCallback mHomeScreenCallback;
	protected UINineSprite mBackgroundSprite;

	/**
	 * Holds the last bottom value passed to checkHeight.
	 */
	protected float mOldBottom;

	// workspace nodes
	protected UIDragLayer mDragLayer;

	// home nodes
	protected LFDotPageIndicator mPageIndicator;
	protected LFAbsDropTarget mDropTarget;

	// call backs
	protected LFWorkspaceCallback mWorkspaceCallback;
	protected LFHotseatCallback mHotseatCallback;
	protected LFDropTargetCallback mDropTargetCallback;
	protected LFPageIndicatorCallback mPageIndicatorCallback;
	protected LFFolderCallback mFolderCallback;
	protected LFAppWidgetCallback mAppWidgetCallback;
   
	
	/**
	 * Resize frames currently shown. addResizeFrame appends to this list and also adds each frame
	 * as a child; clearAllResizeFrames removes, disposes and forgets them all.
	 */
	protected final ArrayList<AppWidgetResizeFrame> mResizeFrames = new ArrayList<AppWidgetResizeFrame>();
	/**
	 * Frame on which beginResizeIfPointInRegion grabbed a resize handle; visualizeResizeForDelta
	 * and commitResizeForDelta act only while it is non-null, and a commit clears it.
	 */
	protected AppWidgetResizeFrame mCurrentResizeFrame;
	/**
	 * Handed to the workspace as its gesture-capture listener only inside setDragLayer, so it must
	 * be assigned before setDragLayer runs to take effect.
	 */
	protected UIGestureListener mWorkspaceGestureListener;


	/**
	 * HomeScreen构造函数，内部会调用初始化一些回调，并且创建workspace和hotseat，添加到HomeScreen中
	 */
	public LFHomeScreen(
			LFHomeScreenCallback homeScreenCallback,
			LFFolderCallback folderCallback,
			LFAppWidgetCallback appWidgetCallback)
	{
		mHomeScreenCallback = homeScreenCallback;
		mFolderCallback = folderCallback;
		mAppWidgetCallback = appWidgetCallback;

		enableTouch();

		// Callbacks are created before the workspace and hotseat so the subclass factories can
		// read them. These hooks run inside the base constructor, before any subclass field
		// initialisers have run.
		mWorkspaceCallback = onCreateWorkspaceCallback();
		mHotseatCallback = onCreateHotseatCallback();
		mDropTargetCallback = onCreateDropTargetCallback();
		mPageIndicatorCallback = onCreatePageIndicatorCallback();

		mBackgroundSprite = onCreateBackground();

		// Both must exist before initializeWorkspace and initializeHotseat run; either method
		// skips a null node.
		mWorkspace = onCreateWorkspace();
		mHotseat = onCreateHotseat();

		// 初始化workspace
		initializeWorkspace();

		// 初始化hotseat
		initializeHotseat();

		// 初始化背景
		initializeBackground();

		// Registers this screen as a widget-touch observer; dispose removes it again.
		WidgetTouchNotifier.addWidgetTouchObserver(this, this);
	}

	/** 返回workspace的拖拽层 */
	public UIDragLayer getDragLayer()
	{
		return mDragLayer;
	}

	/** 设置workspace的拖拽层 */
	public void setDragLayer(UIDragLayer dragLayer)
	{
		// A null layer only clears the field, and the children keep their previous layer. The drop
		// target is normally still null here because onFinishBinding creates it, and that runnable
		// sets its drag layer itself.
		mDragLayer = dragLayer;
        if(mDragLayer != null)
        {
            /**设置workspace的拖拽层 */
            if (mWorkspace != null)
            {
                mWorkspace.setDragLayer(mDragLayer);
                mWorkspace.setOnGestureCaptureListener(mWorkspaceGestureListener);
            }

            /**设置hotseat的拖拽层 */
            if (mHotseat != null)
            {
                mHotseat.setDragLayer(mDragLayer);
            }

            if (mDropTarget != null)
            {
                mDropTarget.setDragLayer(mDragLayer);
            }
        }
		
	}

	/** 返回workspace */
	public LFWorkspace getWorkspace()
	{
		return mWorkspace;
	}

	/** 返回hot seat */
	public AbsHotSeat getHotSeat()
	{
		return mHotseat;
	}

	/** 返回page indicator */
	public LFDotPageIndicator getPageIndicator()
	{
		return mPageIndicator;
	}

	/** 返回背景 */
	public UINineSprite getBackRound()
	{
		return mBackgroundSprite;
	}

	/** 返回drop target */
	public LFAbsDropTarget getDropTarget()
	{
		return mDropTarget;
	}

	/**
	 * 设置场景
	 */
	public void setScene(LauncherScene scene)
	{
		// Only the workspace receives the scene.
		mWorkspace.setScene(scene);
	}

	/**
	 * 设置显示或隐藏
	 *
	 * @param visible
	 *            true表示显示、false表示隐藏
	 */
	@Override
	public void setVisible(boolean visible)
	{
		// Workspace and hotseat visibility is set before this node's own; the page indicator and
		// drop target are left as they are.
		mWorkspace.setVisible(visible);

		if (mHotseat != null)
		{
			mHotseat.setVisible(visible);
		}
		super.setVisible(visible);
	}

	/**
	 * 创建背景。
	 * 子类根据情况重写该方法
	 */
	protected UINineSprite onCreateBackground()
	{
		return null;
	}

	/**
	 * 子类可以重写该函数创建IconStateModel，默认返回null
	 */
	protected IconStateModel onCreateIconStateModel()
	{
		return null;
	}

	/** keyBcak键的响应函数 */
	@Override
	public void onKeyBackUp()
	{
		// Back closes an open folder first and closes the menu only when no folder is open, so one
		// press closes at most one layer.
		if (mHomeScreenCallback != null && mHomeScreenCallback.isFolderOpen())
		{
			mHomeScreenCallback.closeFolder();
		}
		else if (isMenuOpen())
		{
			closeMenu();
		}
	}

	/** keyMenu键的响应函数 */
	@Override
	public void onKeyMenuUp()
	{
		// 如果文件夹管理页或app menu打开就阻断，不打开menu
		if (mHomeScreenCallback != null && (mHomeScreenCallback.isFolderHolderOpen() ||
		        mHomeScreenCallback.getAppMenu().start2()))

		{
		}
		else if (isMenuOpen())
		{
			// The menu key toggles the menu, but does nothing when the folder holder is open or
			// the app menu's start2() returns true.
			closeMenu();
		}
		else
		{
			openMenu();
		}
	}

	@Override
	public void onHomePressed()
	{
		// 发送按下home键的通知
		UINotificationCenter.getInstance().postNotification(PRESSED_HOME_BUTTON);
		// Unlike back, home closes both an open folder and the menu, then snaps the workspace to
		// its default page if it is on another page.
		if (mHomeScreenCallback != null && mHomeScreenCallback.isFolderOpen()) {
			mHomeScreenCallback.closeFolder();
		}

		if (isMenuOpen())
		{
			closeMenu();
		}

		if (mWorkspace.getCurrentPage() != mWorkspace.getDefaultPage())
		{
			mWorkspace.snapToPage(mWorkspace.getDefaultPage());
		}
	}

	/*
	 * 子类可以实现该接口,打开menu
	 */
	protected abstract void openMenu();

	/*
	 * 子类可以实现该接口,关闭menu
	 */
	protected abstract void closeMenu();

	/** 返回menu是否已经打开 */
	public abstract boolean isMenuOpen();

	/**
	 * homescreen失去焦点时调用该函数
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/**
	 * homescreen获取焦点时调用该函数
	 */
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * 释放内存
	 */
	@Override
	public void dispose()
	{
		// A repeated call skips the release block but still resets the menu flag and removes the
		// widget-touch observer.
		if (!isDisposed())
		{
			if (mDragLayer != null)
			{
				mDragLayer = null;

			}

			if (mBackgroundSprite != null)
			{
				// The background sprite's texture is disposed here together with the sprite.
				mBackgroundSprite.getTexture().dispose();
				mBackgroundSprite = null;
			}

			super.dispose();
		}
		isMenuAnimationing = false;

		WidgetTouchNotifier.removeWidgetTouchObservers(this);
	}

	@Override
	public void onReceive(Object args)
	{
		// Every notification delivered to this listener closes an open menu; the argument is
		// ignored.
		if (isMenuOpen())
		{
			closeMenu();
		}
	}

	@Override
	public void resize(int width, int height)
	{
		setSize(width, height);
	}

	/**
	 * 初始化workspace。。workspace加入HomeScreen
	 */
	protected void initializeWorkspace()
	{
		if (mWorkspace != null)
		{
			addChild(mWorkspace);

			if (mHomeScreenCallback != null)
			{
				mHomeScreenCallback.initializeAndroidWorkspace(mWorkspace);
			}

			// The wallpaper offset is initialised only after the Android-side callback has set up
			// the workspace.
			mWorkspace.initWallpaperOffset();
		}
	}

	/**
	 * 初始化hotseat。。hotseat加入HomeScreen
	 */
	protected void initializeHotseat()
	{
		if (mHotseat != null)
		{
			addChild(mHotseat);

			if (mHomeScreenCallback != null)
			{
				mHomeScreenCallback.initializeAndroidHotseat(mHotseat);
			}
		}
	}

	/**
	 * 初始化指示器
	 */
	protected void initializePageIndicator()
	{
		if (mWorkspace != null && mPageIndicator != null)
		{
			addChild(mPageIndicator);
			// The indicator takes the workspace's page count and starts on its default page; when
			// either node is null nothing is added.
			mWorkspace.setPageIndicator(mPageIndicator);
			mPageIndicator.initWithPages(mWorkspace.getPageCount(), mWorkspace.getDefaultPage());
		}
	}

	private void initializeDropTarget()
	{
		if (mDropTarget != null)
		{
			// The drop target is added in a hidden state.
			mDropTarget.setVisible(false);
			addChild(mDropTarget);
		}
	}

	/**
	 * 初始化背景
	 */
	protected void initializeBackground()
	{
		if (mBackgroundSprite != null)
		{
			addChild(mBackgroundSprite, -1);
		}
	}

	/**
	 * zoom in 多点缩放接口
	 */
	public boolean onMultiPointerZoomIn()
	{
		// A pinch counts as handled when the menu is open (the workspace is then not asked) or
		// when the workspace handles it. Otherwise it closes an open folder and returns true, else
		// false. Zoom out follows the same order.
		if (isMenuOpen() || mWorkspace.onMultiPointerZoomIn())
		{
			return true;
		}
		if (mHomeScreenCallback != null && mHomeScreenCallback.isFolderOpen())
		{
			mHomeScreenCallback.closeFolder();
			return true;
		}
		return false;
	}

	/**
	 * zoom out 多点缩放接口
	 */
	public boolean onMultiPointerZoomOut()
	{
		if (isMenuOpen() || mWorkspace.onMultiPointerZoomOut())
		{
			return true;
		}
		if (mHomeScreenCallback != null && mHomeScreenCallback.isFolderOpen())
		{
			mHomeScreenCallback.closeFolder();
			return true;
		}
		return false;
	}

	public void onChildClick(final LauncherItemView child)
	{
		// A null child or a missing Gdx.cntx makes the click a no-op.
		if (child == null || Gdx.cntx == null) {
			return;
		}
		final Context context =(Context) Gdx.cntx.getActivityContext();
		final ItemInfo tag = child.getItemInfo();

		if (tag instanceof ShortcutItemInfo)
		{
			final ShortcutItemInfo info = (ShortcutItemInfo) tag;
			final Intent intent = info.intent;

			// 设置启动动画的源区域(屏幕坐标，原点在左上角)
			float[] pos = {child.getX(), child.getY()};
			// Converts the icon position to world space, then into Android screen coordinates for
			// setSourceBounds: x is moved left by half the width, and y is flipped (height - y),
			// offset by the status bar height and moved up by half the icon height. With screen
			// height 1920, status bar 60, world y 400 and icon height 100 the top is 60 + 1920 -
			// 400 - 50 = 1530, and the bottom is 1630.
			pos = child.getParentNode().convertToWorldSpace(pos[0], pos[1]);
			pos[0] -= child.getWidth() / 2.0F;
			int height = Gdx.graphics.getHeight();
			pos[1] = LFUtils.getSystemStatusHeight((Context) Gdx.cntx.getApplicationContext()) + height - pos[1]
					- child.getHeight() / 2.0F;
			intent.setSourceBounds(new Rect((int) pos[0], (int) pos[1], (int) pos[0] + (int) child.getWidth(),
					(int) pos[1] + (int) child.getHeight()));

			// Runs when the click effect finishes. It launches the intent and clears
			// isStartActivity so later taps work again. It records the app version only when the
			// package name is known and versionCode is positive, taking the package from the
			// component name when there is one and from the intent otherwise.
			Runnable action = new Runnable() {
				public void run() {
					String packageName = info.intent.getPackage();
					ComponentName com = info.getComponentName();
					if (com != null) {
						packageName = com.getPackageName();
					}
					if (context != null) {
						startActivitySafely(child, context, intent, tag, 0);
					}
					isStartActivity = false;
					if(packageName != null && info.versionCode > 0 && context != null){
						StatisticsLogger.recordAppVersion(context, packageName, info.versionCode);
					}
				}
			};

			// Skipped while an earlier launch is still pending; the source bounds above are still
			// updated.
			if (!isStartActivity && context != null) {
				int effectType = LauncherConfig.getWorkspaceIconClickEffectType(context);
				// Effect type 5 plays a FadeOutClickEffect on a new container node placed over the
				// icon in the drag layer, so mDragLayer must already be set. Any other type lets
				// the icon run its own effect. In both cases the launch runnable is passed along
				// to run afterwards.
				if (effectType == 5) {
					FadeOutClickEffect itemClickEffect = new FadeOutClickEffect();
					UINode clickEffectNodeContainer = new UINode();
					clickEffectNodeContainer.setSize(child.getSize());
					float[] xy = {child.getX(), child.getY()};
					child.getParentNode().convertToWorldSpace(xy);
					clickEffectNodeContainer.setPosition(xy[0], xy[1]);
					mDragLayer.addChild(clickEffectNodeContainer);
					itemClickEffect.playEffect(clickEffectNodeContainer,child,action);
				} else {
					child.setClickEffectType(LauncherConfig.getWorkspaceIconClickEffectType(context), action);
				}
				isStartActivity = true;
				//设置点击后取消各种状态
				info.isNewInstallIcon = false;
				if( info.getComponentName() != null){
					LauncherConfig.clearNewInstalled(context, info.getComponentName().flattenToString());
					if(child instanceof AppIconView){
						((AppIconView)child).removeNewInstallEffect();
					}
				}
			}
		}
		else if (tag instanceof FolderInfo2)
		{
			// Folder taps toggle: an opened folder is closed through the callback, otherwise the
			// icon is opened. The cast requires folder items to be displayed by an AbsFolderIcon.
			AbsFolderIcon folderIcon = (AbsFolderIcon) child;
			if (((FolderInfo2) tag).isOpened())
			{
				if (mHomeScreenCallback != null)
				{
					mHomeScreenCallback.closeFolder(folderIcon.getFolder());
				}
			}
			else
			{
				if (mHomeScreenCallback != null)
				{
					mHomeScreenCallback.openFolder(folderIcon);
				}
			}
		}
	}

	/**
	 * The default launch hands the intent to StatisticsLogger.launchIntent; subclasses override
	 * this to change how items start.
	 */
	protected void startActivitySafely(LauncherItemView child, Context context, Intent intent, Object tag, int from) {
		StatisticsLogger.launchIntent(context, intent, tag, 0);
	}

	public IFolderIcon addFolder(
	        FolderInfo2 folderInfo,
	        long container,
	        int screen,
	        int cellX,
	        int cellY)
	{
		// -100: 桌面, -101: hotseat
		if (container == -100L)
		{
			// Container -100 places the folder on the workspace and -101 in the hotseat. Any other
			// value, or -101 without a hotseat, returns null.
			return mWorkspace.addFolder(folderInfo, screen, cellX, cellY);
		}
		else if (container == -101L)
		{
			if (mHotseat != null)
			{
				return mHotseat.addFolder(folderInfo, screen, cellX, cellY);
			}
		}
		return null;
	}

	public boolean beginResizeIfPointInRegion(float x, float y)
	{
		for (AppWidgetResizeFrame resizeFrame : mResizeFrames)
		{
			// The hit box runs horizontally from getFrameX to frameX + width and vertically from
			// getFrameY to getFrameTop. The point is then passed relative to the frame's left and
			// top edge, with y measured down from the top. For example, a frame with x 100 and top
			// 500 receives a touch at (130, 480) as (30, 20).
			final RectF r = new RectF(
					resizeFrame.getFrameX(),
					resizeFrame.getFrameY(),
					resizeFrame.getFrameX() + resizeFrame.getFrameWidth(),
					resizeFrame.getFrameTop());

			if (r.contains(x, y))
			{
				boolean inResize = resizeFrame.beginResizeIfPointInRegion(
						x - resizeFrame.getFrameX(),
						resizeFrame.getFrameTop() - y);

				if (inResize)
				{
					mCurrentResizeFrame = resizeFrame;
				}
				// Any hit inside a frame returns true even when no handle was grabbed, so the
				// touch is consumed. Only a grabbed handle sets mCurrentResizeFrame, and the first
				// matching frame in list order wins.
				return true;
			}
		}
		return false;
	}

	public void commitResizeForDelta(float x, float y)
	{
		if (mCurrentResizeFrame != null)
		{
			// A commit ends the resize. Later deltas are then ignored until a new handle is
			// grabbed.
			mCurrentResizeFrame.commitResizeForDelta(x, y);
			mCurrentResizeFrame = null;
		}
	}

	public void visualizeResizeForDelta(float x, float y)
	{
		if (mCurrentResizeFrame != null)
		{
			mCurrentResizeFrame.visualizeResizeForDelta(x, y);
		}
	}

	public boolean hasResizeFrames()
	{
		return mResizeFrames.size() > 0;
	}

	public void addResizeFrame(ItemInfo info, GlAppWidgetHostView widgetView,
			LFCellLayout cellLayout, UICellView uiCellView)
	{
		if (Gdx.cntx == null) {
			return;
		}
		Context context =(Context) Gdx.cntx.getApplicationContext();
		AppWidgetProviderInfo providerInfo = widgetView.getAppWidgetInfo();
		// Minimum spans are read from the widget's provider info and passed to the new frame.
		int[] minSpanXY = LFAndroidWidgetUtils.getMinResizeSpanForWidget(context, providerInfo, null);
		AppWidgetResizeFrame resizeFrame = new AppWidgetResizeFrame(context, info, widgetView,
				cellLayout, uiCellView, minSpanXY);
		addChild(resizeFrame);
		mResizeFrames.add(resizeFrame);

		// 让resizeFrame显示在widget上
		resizeFrame.snapToWidget(false);
	}

	public void clearAllResizeFrames()
	{
		if (mResizeFrames.size() > 0)
		{
			for (AppWidgetResizeFrame resizeFrame : mResizeFrames)
			{
				// Each frame leaves the node tree before it is disposed, and the list is emptied
				// afterwards.
				removeChild(resizeFrame);
				resizeFrame.dispose();
			}
			mResizeFrames.clear();
		}

		// Cleared even when the list was already empty.
		mCurrentResizeFrame = null;
	}

	public AppWidgetResizeFrame getCurrentResizeFrame()
	{
		return mCurrentResizeFrame;
	}

	public void playDropTargetOutAnimation(boolean isOk)
	{
		// Does nothing until onFinishBinding has created the drop target.
		if (mDropTarget != null)
		{
			mDropTarget.playDropTargetOutAnimation(isOk);
		}
	}

	public void playDropTargetInAnimation(ItemInfo info, boolean fromWorkspace)
	{
		if (mDropTarget != null)
		{
			mDropTarget.playDropTargetInAnimation(info, fromWorkspace);
		}
	}

	public void removeAllEmptyScreen()
	{
		if (mWorkspace != null)
		{
			mWorkspace.removeAllEmptyScreen();

		}
	}

	/**
	 * The callback hooks run from the constructor; onCreateDropTarget and onCreatePageIndicator
	 * run only from the runnable posted by onFinishBinding.
	 */
	protected abstract LFWorkspaceCallback onCreateWorkspaceCallback();

	protected abstract LFHotseatCallback onCreateHotseatCallback();

	protected abstract LFDropTargetCallback onCreateDropTargetCallback();

	protected abstract LFAbsDropTarget onCreateDropTarget();

	protected abstract LFPageIndicatorCallback onCreatePageIndicatorCallback();

	protected abstract LFDotPageIndicator onCreatePageIndicator();

	/**
	 * 创建workspace
	 * 子类必须重写该函数，创建一个workspace
	 */
	public abstract LFWorkspace onCreateWorkspace();

	/**
	 * 创建hotseat
	 * 子类必须重写该函数，创建一个hot seat
	 */
	public abstract AbsHotSeat onCreateHotseat();

	@Override
	public void setOpacity(float alpha)
	{
		super.setOpacity(alpha);
	}

	/* 如果屏幕布局不一样改变底部的布局 */
	public void checkHeight(float bottom)
	{
		Logger.logInfo("trace", "LFHomeScreen,checkHeight(),1");
		// Stores bottom and forwards it to the hotseat, page indicator and workspace, skipping any
		// that are null; the trace logs show how far the method got.
		mOldBottom = bottom;
		if (mHotseat != null)
		{
			Logger.logInfo("trace", "LFHomeScreen,checkHeight(),2");
			mHotseat.checkHeight(bottom);
		}
		if (mPageIndicator != null)
		{
			Logger.logInfo("trace", "LFHomeScreen,checkHeight(),3");
			mPageIndicator.checkHeight(bottom);
		}
		if (mWorkspace != null)
		{
			Logger.logInfo("trace", "LFHomeScreen,checkHeight(),4");
			mWorkspace.checkHeight(bottom);
		}

	}

	/**
	 * 数据绑定完成后的操作
	 */
	public void onFinishBinding(AndroidApplication cxt)
	{
		cxt.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				// Created on the posted runnable rather than in the constructor, so the indicator
				// is built after binding has finished. Until this runs, mPageIndicator and
				// mDropTarget are null and the methods that use them skip them.
				mPageIndicator = onCreatePageIndicator();
				initializePageIndicator();

				mDropTarget = onCreateDropTarget();
				initializeDropTarget();
				if (mDropTarget != null)
				{
					// setDragLayer may have run before the drop target existed, so the drag layer
					// is handed to it here.
					mDropTarget.setDragLayer(mDragLayer);
				}
			}
		});
	}
};
