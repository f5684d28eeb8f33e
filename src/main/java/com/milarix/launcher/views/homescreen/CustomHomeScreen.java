/*
 * Builds the launcher home screen on top of LFHomeScreen by creating the concrete workspace,
 * hotseat, drop target and page indicator, and by supplying the callback objects those views call
 * back into. Most callback methods forward to mHomeScreenCallback and fall back to null, false, 0
 * or a 480 by 800 screen size when it is absent. A workspace item click goes through the workspace
 * callback's onChildClick, which first runs per-type effects and then either launches one of the
 * launcher's built-in shortcut actions or falls through to the base click handling. A half-drawer
 * gesture is driven in order: startHalfDrawer captures a workspace scale range and a page
 * indicator Y range, updateHalfDrawer moves between them by a fraction, and completeHalfDrawer,
 * endHalfDrawer or cancelHalfDrawer animate or snap to one end. A page toggle button shows whether
 * the current page is the default one, and clicking it can make the current page the default.
 */
package com.milarix.launcher.views.homescreen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcher.allapplication.AllApplicationActivity;
import com.milarix.launcher.lqwidget.LFAppWidgetHostView;
import com.milarix.launcher.lqwidget.LQWidgetInfo;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.shortcut.FeedbackActivity;
import com.milarix.launcher.views.desktopsetting.MIDesktopSettingActivity;
import com.milarix.launcher.views.droptarget.ToolbarDropTarget;
import com.milarix.launcher.views.halfdrawer.HalfDrawerHost;
import com.milarix.launcher.views.halfdrawer.HalfDrawerTab;
import com.milarix.launcher.views.relatedapp.RelatedAppManager;
import com.milarix.launcher.views.workspace.MIWorkspace;
import com.milarix.launcher.views.workspace.PageToggleButton;
import com.milarix.launcher.views.hotseat.HotseatView;
import com.milarix.launcher.views.indicator.ThemeDotPageIndicator;
import com.milarix.launcher.views.iconsign.folder.FolderUnreadSignIcon;
import com.milarix.launcher.views.dashbox.DashIconView;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcher.oldgdx.help.InterpolatorFactory;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.views.AppIconView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.droptarget.LFAbsDropTarget;
import com.milarix.launcherframework.views.droptarget.LFDropTargetCallback;
import com.milarix.launcherframework.views.droptarget.LFDropTargetCallbackAdapter;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.folder.LFFolderCallback;
import com.milarix.launcherframework.views.homescreen.LFHomeScreen;
import com.milarix.launcherframework.views.homescreen.LFHomeScreenCallback;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.hotseat.LFHotseatCallback;
import com.milarix.launcherframework.views.hotseat.LFHotseatCallbackAdapter;
import com.milarix.launcherframework.views.iconsign.AppIconSignViewBrowser;
import com.milarix.launcherframework.views.iconsign.LFIconSignInterface;
import com.milarix.launcherframework.views.indicator.LFDotPageIndicator;
import com.milarix.launcherframework.views.indicator.LFPageIndicatorCallback;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCallbackAdapter;
import com.milarix.lqwidget.view.dashwidget.DashWidgetView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIAction.UIActionAdapter;
import com.milarix.uiengine.actions.ease.UIEaseInAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;

import java.util.ArrayList;

import lf.launcher.R;

public class CustomHomeScreen extends LFHomeScreen {
	
	/**
	 * Supplies the half-drawer tab whose height decides how far the workspace shrinks; while it is
	 * null, startHalfDrawer uses a height of zero.
	 */
	private HalfDrawerHost halfDrawerCallback;
	/**
	 * Scale range captured by startHalfDrawer, where startScale is 1 (full size) and endScale is
	 * the shrunken size; it stays null until the first startHalfDrawer, and until then the update,
	 * end and animation steps skip scaling.
	 */
	private ScaleRange workspaceScale;
	/**
	 * Page indicator Y range captured by startHalfDrawer, from its layout position (startY) to the
	 * raised position from computeIndicatorOffset (endY); it is null before that.
	 */
	private YRange indicatorY;
	/**
	 * Set in the constructor, so it is non-null afterwards; the half-drawer animations scale it in
	 * and out, and endHalfDrawer hides it.
	 */
	private PageToggleButton homeButton = null;
	/**
	 * Holds the MIWorkspace built in onCreateWorkspace with its concrete type, for calls such as
	 * setDefaultPage and the half-drawer hooks; it is null until that method runs.
	 */
	private MIWorkspace workspace;
	
	private boolean activityStarting = false;


	public CustomHomeScreen(LFHomeScreenCallback homeScreenCallback,
			LFFolderCallback folderCallback,
			LFAppWidgetCallback appWidgetCallback) {
		super(homeScreenCallback, folderCallback, appWidgetCallback);

		// Makes the current page the default in two cases: when it is neither the default page nor
		// the last page (pageCount - 1), or when it is the last slot allowed by getMaxPageCount.
		// Example: with 5 pages, a max of 9 and default 0, tapping on page 2 passes the first test
		// and page 2 becomes the default; on page 4 the first test fails because it is the last
		// page, and 4 + 1 != 9, so nothing changes.
		PageToggleButton.PageToggleListener pageToggleListener = new PageToggleButton.PageToggleListener() {
            @Override
            public void onClick() {
                if ( (workspace.getCurrentPage() != workspace.getDefaultPage()) && (workspace.getPageCount() - 1) != workspace.getCurrentPage()) {

                    workspace.setDefaultPage(workspace.getCurrentPage());
                } else if((workspace.getCurrentPage() +1) == workspace.getMaxPageCount()) {
                    workspace.setDefaultPage(workspace.getCurrentPage());
                }
            }
        };

        // The toggle is added as a child here, so it exists before any workspace callback or
        // animation reads homeButton.
        homeButton = new PageToggleButton(pageToggleListener);
		addChild(homeButton);
		
	}
	
	@Override
	public LFWorkspace getWorkspace(){
		return workspace;
	}
	
	public void setHalfDrawerCallback(HalfDrawerHost halfWidgetDrawerCallback) {
		halfDrawerCallback = halfWidgetDrawerCallback;
	}
	
	/* Creates*/
	@Override
	public LFWorkspace onCreateWorkspace() {
		// Passes the callbacks held by the base class into the workspace and keeps the same
		// instance in the typed field before returning it.
		workspace = new MIWorkspace(mWorkspaceCallback, mFolderCallback, mAppWidgetCallback);
		
		return workspace;
	}
	
	@Override
	public AbsHotSeat onCreateHotseat() {
		// The hotseat shares the base class's folder callback with the workspace but gets the
		// hotseat callback.
		return new HotseatView(mHotseatCallback, mFolderCallback);
	}
	
	@Override
	protected LFAbsDropTarget onCreateDropTarget() {
		return new ToolbarDropTarget(mDropTargetCallback);
	}
	
	@Override
	protected LFDotPageIndicator onCreatePageIndicator() {
		return new ThemeDotPageIndicator(mPageIndicatorCallback);
	}
	
	/**
	 * On each visible call, the workspace is registered again as the drag layer's scroller; a
	 * false call leaves the scroller unchanged. This needs mDragLayer to have been set through
	 * setDragLayer before the screen is first shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		if ( visible ) {
			mDragLayer.setDragScoller(workspace);
		}
	}
	
	@Override
	public void setDragLayer(UIDragLayer dragLayer) {
		super.setDragLayer(dragLayer);
	}

	@Override
	public boolean isMenuOpen() {
		// Without a home screen callback, the menu is always reported as closed.
		return mHomeScreenCallback != null ? mHomeScreenCallback.isMenuOpen() : false;
	}
	
	@Override
	protected void openMenu() {
		// While the workspace is scrolling, an open request only cancels the touch and leaves the
		// menu closed; a later request made after the move has ended opens it.
		if ( mWorkspace != null && mWorkspace.isMoving() ) {
			mWorkspace.onTouchCancelled(mWorkspace, null);
		} else {
			if ( mHomeScreenCallback != null ) {
				mHomeScreenCallback.onOpenMenu();
			}
		}
	}
	
	@Override
	protected void closeMenu() {
		if ( mHomeScreenCallback != null ) {
			mHomeScreenCallback.onCloseMenu();
		}
	}
	
	
	@Override
	public void onBindDashsAdded(ArrayList<DashInfo> dashInfos){
	    
	}
	
	/**
	 * Nothing is bound once the screen is disposed. Each app is offered to the hotseat first and
	 * goes to the workspace only when onBindAppAdd returns false, so this loop never places one
	 * app in both. An empty list does nothing.
	 */
	@Override
	public void onBindAppsAdded(ArrayList<ApplicationInfo2> apps, boolean wait) {
		if ( !isDisposed() ) {
			for(ApplicationInfo2 itemInfo : apps) {
				if ( !mHotseat.onBindAppAdd(itemInfo) ) {
					workspace.onBindAppAdded(itemInfo, wait);
				}
			}
		}
	}
	
	@Override
	public void onBindComponentsRemoved(ArrayList<String> packageNames,
			ArrayList<ItemInfo> appInfos, boolean matchPackageNamesOnly) {
		super.onBindComponentsRemoved(packageNames, appInfos, matchPackageNamesOnly);
	}
	
	/* Callbacks */
	@Override
	protected LFPageIndicatorCallback onCreatePageIndicatorCallback() {
		// The indicator asks for the screen size; without a home screen callback it gets 480 by
		// 800.
		return new LFPageIndicatorCallback() {
			@Override
			public int[] getScreenSize() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getScreenSize() : new int[] { 480, 800 };
			}
		};
	}
	
	/**
	 * Most methods below only forward their arguments to mHomeScreenCallback and return null,
	 * false or 0 when it is missing. The methods that act here handle item clicks, closing the
	 * menu before taps, and keeping the page toggle's home state current.
	 */
	@Override
	protected LFWorkspaceCallback onCreateWorkspaceCallback() {
		return new LFWorkspaceCallbackAdapter() {
			
			@Override
			public int getIconWidth() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getIconWidth() : 0;
			}
			
			@Override
			public boolean isInterceptTouch(Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.isInterceptWorkspaceTouch(os) : false;
			}
			
			@Override
			public int getIconHeight() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getIconHeight() : 0;
			}
			
			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, String folderName, Object... os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, folderName, os) : null;
			}
			
			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, Object... os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}
			
			@Override
			public IFolderIcon addFolder(FolderInfo2 folderInfo,
					long container, int screen, int cellX, int cellY, Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}
			
			@Override
			public void removeFolder(FolderInfo userFolderInfo, Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeFolder(userFolderInfo, os);
				}
			}
			
			@Override
			public void openFolder(IFolderIcon folderIcon, Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.openFolder(folderIcon, os);
				}
			}
			
			@Override
			public void closeFolder(Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.closeFolder(os);
				}
			}
			
			@Override
			public boolean isFolderOpen(Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.isFolderOpen(os) : false;
			}
			
			@Override
			public IFolder getOpenFolder(Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getOpenFolder(os) : null;
			}
			
			@Override
			public FolderInfo getFolderInfoByContainer(long container,Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getFolderInfoByContainer(container, os) : null;
			}
			
			@Override
			public boolean addToWorkspaceFolder(ItemInfo info,Object...os) {
				// Answered by the workspace itself rather than the home screen callback; it
				// returns false before the workspace exists.
				return workspace != null ? workspace.addToWorkspaceFolder(info) : false;
			}

			@Override
			public void playDropTargetInAnimation(ItemInfo info, boolean clearToPageCenter, Object... os) {
				// Drop target animations and resize frames are run by this home screen, and the
				// extra varargs are dropped.
				CustomHomeScreen.this.playDropTargetInAnimation(info, clearToPageCenter);
			}

			@Override
			public void playDropTargetOutAnimation(boolean immediately, Object...os) {
				CustomHomeScreen.this.playDropTargetOutAnimation(immediately);
			}

			@Override
			public void addResizeFrame(ItemInfo itemInfo,
					GlAppWidgetHostView widget, LFCellLayout cell,
					UICellView cellView, Object... os) {
				CustomHomeScreen.this.addResizeFrame(itemInfo, widget, cell, cellView);
			}

			@Override
			public void clearAllResizeFrames(Object... os) {
				CustomHomeScreen.this.clearAllResizeFrames();
			}

			@Override
			public void addAndroidWorkspaceScreen(int screen,Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.addAndroidWorkspaceScreen(screen, os);
				}
			}

			@Override
			public void removeAndroidWorkspaceScreen(int screen,Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeAndroidWorkspaceScreen(screen, os);
				}
			}

			@Override
			public void removeAndroidWorkspaceScreens(
					ArrayList<Integer> screens,Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeAndroidWorkspaceScreens(screens, os);
				}
			}

			@Override
			public void removeAndroidWorkspaceWidget(
					AppWidgetItemInfo appWidgetInfo,Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeAndroidWorkspaceWidget(appWidgetInfo, os);
				}
			}

			@Override
			public void initializeAndroidWorkspaceScreen(int currentScreen,
					int lastScreen,Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.initializeAndroidWorkspaceScreen(currentScreen, lastScreen, os);
				}
			}

			@Override
			public void moveAndroidWorkspaceWidget(AppWidgetItemInfo appWidgetInfo, int screen, Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.moveAndroidWorkspaceWidget(appWidgetInfo, screen, os);
				}
			}

			@Override
			public IBinder getWindowToken() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getWindowToken() : null;
			}

			@Override
			public int[] getScreenSize() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getScreenSize() : new int[] { 480, 800 };
			}

			@Override
			public void gotoHomeScreen(Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.gotoHomeScreen(os);
				}
			}

			@Override
			public void setLongPressPosition(float x, float y) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.setLongPressPosition(x, y);
				}
			}

			// The click is handled only when there is no home screen callback, or when that
			// callback does not intercept workspace touch; otherwise false is returned and no
			// effect or launch runs.
			@Override
			public boolean onChildClick(LauncherItemView child) {
				boolean consume = false;
				if ( mHomeScreenCallback == null || !mHomeScreenCallback.isInterceptWorkspaceTouch() ) {
					if(child instanceof AppIconView){
					    }

					// Type-specific effects run before the launch step. A dash icon stops this
					// screen's running actions and calls start2 on itself; a widget host view
					// whose appWidgetId is 10010 reports through NQSDKLiveAdapter.onAction, with
					// the cast assuming its item info is an LQWidgetInfo; an app icon asks
					// RelatedAppManager to load its related apps.
					if(child instanceof DashIconView){
					    CustomHomeScreen.this.stopAllActions();
					    ((DashIconView) child).start2();
					}else if ( child instanceof LFAppWidgetHostView ) {
						LFAppWidgetHostView widget = (LFAppWidgetHostView)child;
						LQWidgetInfo lqwidgetInfo = (LQWidgetInfo)widget.getItemInfo();
						if(lqwidgetInfo.appWidgetId == 10010){
						     NQSDKLiveAdapter.onAction((Context)Gdx.cntx.getApplicationContext(),0x0,"2003",null,0,null);
						}
					}else if ( child instanceof AppIconView ) {
						RelatedAppManager.getInstance().loadAssociatedApps((AppIconView) child);
					}

					// handleShortcutClick returns true only for the built-in shortcut actions and
					// schedules them itself; every other item goes to the outer onChildClick. In
					// both branches the click counts as consumed.
					ItemInfo tag = child.getItemInfo();
					boolean workspaceClickEffecting = handleShortcutClick(tag, child);
					if (workspaceClickEffecting) {
						consume = true;
					} else {
						CustomHomeScreen.this.onChildClick(child);
						consume = true;
					}
				}

				return consume;
			}

			@Override
			public boolean clickWorkspacePrepare(Object... os) {
				// A tap on the workspace while the menu is open only closes the menu and returns
				// true, so the tap does nothing else; the long-press variant below follows the
				// same rule.
				if ( CustomHomeScreen.this.isMenuOpen() ) {
					CustomHomeScreen.this.closeMenu();
					return true;
				} else {
					return super.clickWorkspacePrepare(os);
				}
			}

			@Override
			public boolean longClickWorkspacePrepare(Object... os) {
				if ( CustomHomeScreen.this.isMenuOpen() ) {
					CustomHomeScreen.this.closeMenu();
					return true;
				} else {
					return super.longClickWorkspacePrepare(os);
				}
			}

			// When the home screen callback handles an empty-area long press, the workspace touch
			// is cancelled so the workspace drops that gesture. The method returns false whatever
			// happened.
			@Override
			public boolean onLongClickInEmpty(Object...os) {
				if ( mHomeScreenCallback != null ) {
					boolean consume = mHomeScreenCallback.onLongClickInEmpty(os);
					if ( consume && mWorkspace != null ) {
						mWorkspace.onTouchCancelled(null, null);
					}
				}
				return false;
			}

			@Override
			public void addAppWidgetFromDrop(WidgetProviderItemInfo point,
					long container, int screen, int[] targetCell, int[] spanXY,
					int[] touchXY) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.addAppWidgetFromDrop(point, container, screen, targetCell, spanXY, touchXY);
				}
			}

			@Override
			public void addShortcutFromDrop(ComponentName point,
					long container, int screen, int[] targetCell, int[] touchXY) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.addShortcutFromDrop(point, container, screen, targetCell, touchXY);
				}
			}

			@Override
			public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo point,
					long container, int screen, int[] targetCell, int[] spanXY,
					int[] touchXY) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.addLQAppWidgetFromDrop(point, container, screen, targetCell, spanXY, touchXY);
				}
			}

			@Override
			public LFTextFactory getTextFactory() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getTextFactory() : null;
			}

			@Override
			public boolean isFolderHolderOpen() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.isFolderHolderOpen() : false;
			}
			
			@Override
			public AppMenuView getAppMenu() {
				// Unlike its neighbours, this method expects mHomeScreenCallback to be set.
				return mHomeScreenCallback.getAppMenu();
			}

            // Keeps the toggle in step with paging: it shows the home state only when the new
            // index equals the default page. Example: with default 2, switching to page 2 sets
            // true and switching to page 3 sets false.
            @Override
            public void onPageSwitch(UIPageControl pageControl, int pageIndex) {
                if (homeButton != null) {
                    homeButton.setHomePage(pageIndex == workspace.getDefaultPage());
                }
            }

            // Runs when the default page changes and compares the current page with the new
            // default, so the toggle updates without a page switch.
            @Override
            public void onDefaultPageChanged() {
                if(homeButton != null) {
                    homeButton.setHomePage(workspace.getCurrentPage() == workspace.getDefaultPage());
                }
            }
		};
	}

	/**
	 * The hotseat adapter forwards to the home screen callback in the same way as the workspace
	 * adapter, with the same 480 by 800 fallback size.
	 */
	@Override
	protected LFHotseatCallback onCreateHotseatCallback() {
		return new LFHotseatCallbackAdapter() {

			@Override
			public int getIconHeight() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getIconHeight() : 0;
			}

			@Override
			public int getIconWidth() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getIconWidth() : 0;
			}

			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, String folderName,Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}

			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}

			@Override
			public IFolderIcon addFolder(FolderInfo2 folderInfo,
					long container, int screen, int cellX, int cellY,Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}

			@Override
			public void openFolder(IFolderIcon folderIcon,Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.openFolder(folderIcon, os);
				}
			}

			@Override
			public void closeFolder(Object...os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.closeFolder(os);
				}
			}

			@Override
			public boolean isFolderOpen(Object...os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.isFolderOpen(os) : false;
			}

			@Override
			public void removeFolder(FolderInfo userFolderInfo) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeFolder(userFolderInfo);
				}
			}

			@Override
			public FolderInfo getFolderInfoByContainer(long container) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getFolderInfoByContainer(container) : null;
			}

			@Override
			public void playDropTargetInAnimation(ItemInfo info, boolean clearToPageCenter, Object... os) {
				CustomHomeScreen.this.playDropTargetInAnimation(info, clearToPageCenter);
			}

			@Override
			public void playDropTargetOutAnimation(boolean immediately, Object...os) {
				CustomHomeScreen.this.playDropTargetOutAnimation(immediately);
			}

			@Override
			public int[] getScreenSize() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getScreenSize() : new int[] { 480, 800 };
			}

			// Hotseat taps and long presses also only close an open menu and report the event as
			// handled.
			@Override
			public boolean clickHotseatPrepare(Object... os) {
				if ( CustomHomeScreen.this.isMenuOpen() ) {
					CustomHomeScreen.this.closeMenu();
					return true;
				} else {
					return super.clickHotseatPrepare(os);
				}
			}

			@Override
			public boolean longClickHotseatPrepare(Object... os) {
				if ( CustomHomeScreen.this.isMenuOpen() ) {
					CustomHomeScreen.this.closeMenu();
					return true;
				} else {
					return super.longClickHotseatPrepare(os);
				}
			}
			
		};
	}
	
	/**
	 * The drop target adapter forwards folder requests, removes widgets through the workspace, and
	 * asks whether the folder holder is shown at the top.
	 */
	@Override
	protected LFDropTargetCallback onCreateDropTargetCallback() {
		return new LFDropTargetCallbackAdapter() {
			
			// This overload forwards the request but returns null whatever the callback creates;
			// the overload without a name returns the created icon.
			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, String folderName,
					Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os);
				}
				return null;
			}
			
			@Override
			public IFolderIcon addFolder(long container, int screen, int cellX,
					int cellY, Object... os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.addFolder(container, screen, cellX, cellY, os) : null;
			}
			
			@Override
			public void openFolder(IFolderIcon folderIcon, Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.openFolder(folderIcon, os);
				}
			}
			
			@Override
			public void closeFolder(Object... os) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.closeFolder(os);
				}
			}
			
			@Override
			public boolean isFolderOpen(Object... os) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.isFolderOpen(os) : false;
			}
			
			@Override
			public void removeFolder(FolderInfo userFolderInfo) {
				if ( mHomeScreenCallback != null ) {
					mHomeScreenCallback.removeFolder(userFolderInfo);
				}
			}
			
			@Override
			public FolderInfo getFolderInfoByContainer(long container) {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getFolderInfoByContainer(container) : null;
			}

			// The application context comes from Gdx.cntx when it is set, and a null context is
			// passed otherwise. Without a workspace nothing is removed.
			@Override
			public void removeAppWidget(LauncherWidgetNode widgetView,
					AppWidgetItemInfo appWidgetInfo) {
				if ( mWorkspace != null ) {
					
					Context cxt = null;
					if (Gdx.cntx != null) {
						cxt = (Context) Gdx.cntx.getApplicationContext();
					}
					mWorkspace.removeAppWidget(cxt, widgetView, appWidgetInfo);
				}
			}

			// Always answers true, whether or not a folder is open.
			@Override
			public boolean canShowDropTarget() {
				if (mHomeScreenCallback != null && mHomeScreenCallback.isFolderOpen() == true) {
				}
				return true;
			}

			@Override
			public int[] getScreenSize() {
				return mHomeScreenCallback != null ? mHomeScreenCallback.getScreenSize() : new int[] { 480, 800 };
			}

			@Override
			public boolean isFolderHoldTopShow() {
				// Without a home screen callback, the adapter's own default answer is used.
				return mHomeScreenCallback != null ? mHomeScreenCallback.isFolderHolderTopShow() : super.isFolderHoldTopShow();
			}
			
		};
	}

	@Override
	protected void startActivitySafely(LauncherItemView child, Context context,
			Intent intent, Object tag, int from) {
		// An icon that shows a browser sign is redirected. The sign view's own intent receives the
		// target as "package" and "class" extras, taken from the launch intent's component when it
		// has one and otherwise from its package alone. The sign is marked as clicked, the sign
		// intent goes to NQSDKLiveAdapter.onBandgeClick, the original intent is logged as
		// launched, and the method returns without starting that intent. Example: a component
		// a.b/a.b.Main gives package a.b and class a.b.Main.
		if(child instanceof AppIconSignViewBrowser){
			AppIconSignViewBrowser signView = (AppIconSignViewBrowser)child;
			if (signView.hasBrowserIconSign()) {
				Intent signIntent = signView.getIntent();
				if (signIntent != null) {
					String pkg = intent.getPackage();
					String cls = null;
					ComponentName cn = intent.getComponent();
					if (cn != null) {
						pkg = cn.getPackageName();
						cls = cn.getClassName();
					}
					
					if (pkg != null) {
						signIntent.putExtra("package", pkg);
					}
					if (cls != null) {
						signIntent.putExtra("class", cls);
					}
					
					if (signView instanceof LFIconSignInterface) {
						LFIconSignInterface ls = (LFIconSignInterface) signView;
						ls.onClickIconSign();
					}
					// With a null context the redirect does not happen and the normal launch below
					// runs, although the extras were already added to the sign intent.
					if (null != context){
						NQSDKLiveAdapter.onBandgeClick(context,signIntent);
						StatisticsLogger.recordLaunchIntent(context,intent, tag,from);
						return;
					}
				}
			}
		} else if (child instanceof LFIconSignInterface) {
			LFIconSignInterface ls = (LFIconSignInterface) child;
			ls.onClickIconSign();
		}
		// Every path reaches this launch except a completed browser-sign redirect, including a
		// browser view that has no sign or no sign intent.
		super.startActivitySafely(child, context, intent, tag, from);
	}

	@Override
	public void onChildClick(LauncherItemView child) {
		// A folder icon with an unread sign calls start2 on itself before the base click handling
		// runs.
		if(child instanceof FolderUnreadSignIcon) {
			FolderUnreadSignIcon folderIcon = (FolderUnreadSignIcon) child;
			folderIcon.start2();
		}
	    System.out.println("onChildClick");
		super.onChildClick(child);
	}
	
	public void bindAllApplications(ArrayList<ItemInfo> async) {
		// Hands the whole list to the workspace, so onCreateWorkspace must already have run.
		workspace.onBindAllApplications(async);
	}
	
	/**
	 * Starts a half-drawer gesture unless a folder is open, and returns true when it acted. It
	 * stops running actions, cancels any workspace scroll, tells the workspace the direction, and
	 * then captures the ranges that the later steps read. maxHeight is the tab height plus
	 * mOldBottom, or 0 when there is no tab.
	 */
	public boolean startHalfDrawer(int direct) {
		boolean consume = false;
		if ( mHomeScreenCallback == null || !mHomeScreenCallback.isFolderOpen() ) {
			stopAllActions();
			if ( workspace != null ) {
				if ( workspace.isMoving() ) {
					workspace.onTouchCancelled(workspace, null);
				}
				workspace.onWorkspaceToHalfDrawerStart(direct);
			}
			float maxHeight = 0f;
			if ( halfDrawerCallback != null ) {
				HalfDrawerTab backboard = halfDrawerCallback.getIndicator();
				if ( backboard != null ) {
					// Example: a tab 200 high with mOldBottom 100 gives maxHeight 300, and the
					// indicator offset below is then computed from 300 - 100, which is the tab
					// height alone.
					maxHeight = backboard.getHeight() + mOldBottom;
				}
			}
			if ( mWorkspace != null ) {
				// Set workspace range.
				float endScale = computeEndScale(maxHeight);
				// This must be set before computeIndicatorOffset is called, because that method
				// reads workspaceScale.
				workspaceScale = new ScaleRange(1f, endScale);
			}
			if ( mPageIndicator != null ) {
				// Set page indicator range.
				mPageIndicator.stopAllActions();
				// The offset is computed with endScale 1.0, so it equals the tab height minus a
				// quarter of the indicator height. Example: a 200 tab and a 40 indicator give 190.
				indicatorY = new YRange(mPageIndicator.getLayoutPositionY(), computeIndicatorOffset(maxHeight - mOldBottom, 1.0f));
			}
			
			// Showing the screen also registers the workspace again as the drag scroller.
			setVisible(true);
			consume = true;
		}
		return consume;
	}
	
	/**
	 * Places the workspace and indicator between the two ends captured by startHalfDrawer:
	 * distPercent 1 gives the start (full scale, layout Y) and 0 gives the end. Example: a scale
	 * range of 1 to 0.7 at 0.5 gives 0.7 + 0.3 * 0.5 = 0.85. Directions 1 and -1 use the same
	 * mapping; any other direction only updates the workspace. The workspace must exist.
	 */
	public boolean updateHalfDrawer(int direct, float distPercent) {
		boolean consume = false;
		if ( mHomeScreenCallback == null || !mHomeScreenCallback.isFolderOpen() ) {
			if (workspace.isMoving() ) {
				workspace.onTouchCancelled(workspace, null);
			}
			workspace.onWorkspaceToHalfDrawerUpdate(direct,distPercent);

			if ( direct == 1 ) {
				if ( workspace != null && workspaceScale != null ) {
					float scale = workspaceScale.endScale + ( workspaceScale.startScale - workspaceScale.endScale ) * distPercent;
					workspace.setScale(scale);
				}
				if ( mPageIndicator != null && indicatorY != null ) {
					mPageIndicator.setY(indicatorY.endY + ( indicatorY.startY - indicatorY.endY ) * distPercent);
				}
			} else if ( direct == -1 ) {
				if ( workspace != null && workspaceScale != null ) {
					float scale = workspaceScale.endScale + ( workspaceScale.startScale - workspaceScale.endScale ) * distPercent;
					workspace.setScale(scale);
				}
				if ( mPageIndicator != null && indicatorY != null ) {
					mPageIndicator.setY(indicatorY.endY + ( indicatorY.startY - indicatorY.endY ) * distPercent);
				}
			}
			consume = true;
		}
		return consume;
	}
	
	/**
	 * Finishes a gesture with animation unless a folder is open. Direction 1 completes the move to
	 * the half drawer and animates to the shrunken state; direction -1 tells the workspace the
	 * backboard is disappearing and animates back to full size; any other value only cancels a
	 * scroll.
	 */
	public boolean completeHalfDrawer(int direct) {
		boolean consume = false;
		if ( mHomeScreenCallback == null || !mHomeScreenCallback.isFolderOpen() ) {
			if ( workspace != null && workspace.isMoving() ) {
				workspace.onTouchCancelled(workspace, null);
			}
			if (direct == 1) {
				workspace.onWorkspaceToHalfDrawerComplete(direct);
				animateToHalfDrawer();
			} else if (direct == -1) {
				workspace.onHalfDrawerToWorkspaceBackboardDisappear();
				animateToWorkspace();
			}
			consume = true;
		}
		
		return consume;
	}
	
	/**
	 * Snaps to an end without animation and hides the toggle: direction 1 applies the end scale
	 * and end Y, and direction -1 applies the start scale and start Y.
	 * onWorkspaceToHalfDrawerComplete always receives the given direction here.
	 */
	public boolean endHalfDrawer(int direct) {
		boolean consume = false;
		if ( mHomeScreenCallback == null || !mHomeScreenCallback.isFolderOpen() ) {
			if ( workspace.isMoving() ) {
				workspace.onTouchCancelled(workspace, null);
			}
			workspace.onWorkspaceToHalfDrawerComplete(direct);
			if (homeButton != null) {
				homeButton.hide();
			}
			if ( direct == 1 ) {
				if ( workspace != null && workspaceScale != null ) {
					float scale = workspaceScale.endScale;
					workspace.setScale(scale);
				}
				if ( mPageIndicator != null && indicatorY != null ) {
					float y = indicatorY.endY;
					mPageIndicator.setY(y);
				}
			} else if ( direct == -1 ) {
				if ( workspace != null && workspaceScale != null ) {
					float scale = workspaceScale.startScale;
					workspace.setScale(scale);
				}
				if ( mPageIndicator != null && indicatorY != null ) {
					float y = indicatorY.startY;
					mPageIndicator.setY(y);
				}
			}
			consume = true;
		}
		return consume;
	}

	/**
	 * Reverses a gesture after telling the workspace it was cancelled: a cancelled direction 1
	 * animates back to the full workspace, and a cancelled direction -1 animates back to the half
	 * drawer.
	 */
	public boolean cancelHalfDrawer(int direct) {
		boolean consume = false;
		if ( mHomeScreenCallback == null || !mHomeScreenCallback.isFolderOpen() ) {
			if ( workspace != null ) {
				if ( workspace.isMoving() ) {
					workspace.onTouchCancelled(workspace, null);
				}
				workspace.onWorkspaceToHalfDrawerCancel(direct);
			}
			if ( direct == 1 ) {
				animateToWorkspace();
			} else if ( direct == -1 ) {
				animateToHalfDrawer();
			}
			consume = true;
		}
		
		return consume;
	}
	
	/**
	 * 
	 * Animation
	 */
	private void animateToHalfDrawer() {
		// The workspace scales to endScale with duration 0.63, eased by InterpolatorFactory
		// interpolator 28; the stop listener sets endScale directly so the final value is exact.
		if ( workspace != null && workspaceScale != null ) {
			// When the device check below holds, the end scale becomes 0.80 in the shared range
			// object, so later updates and endHalfDrawer also use 0.80.
			if (isZteLowRes()) {
				workspaceScale.endScale = 0.80f;
			}
			UIScaleToAction workSpaceScaleAction = UIScaleToAction.obtain(0.63f, workspaceScale.endScale);
			UIEaseInterpolationAction action = UIEaseInterpolationAction.obtain(workSpaceScaleAction,
					InterpolatorFactory.createInterpolator(28));
			action.addListener(new UIActionAdapter() {
				
				@Override
				public void onActionStop(UIAction action) {
					workspace.setScale(workspaceScale.endScale);
				}
				
			});
			workspace.runAction(action);
		}
		if ( mPageIndicator != null && indicatorY != null ) {
			
			// The indicator slides to endY at its current X with the same duration and
			// interpolator, and its stop listener then pins Y to endY.
			UIMoveToAction pageIndicatorMoveToAction = UIMoveToAction.obtain_2(0.63f, mPageIndicator.getX(), indicatorY.endY);
			UIEaseInterpolationAction action = UIEaseInterpolationAction.obtain(pageIndicatorMoveToAction,
					InterpolatorFactory.createInterpolator(28));
			action.addListener(new UIActionAdapter() {

				@Override
				public void onActionStop(UIAction action) {
					mPageIndicator.setY(indicatorY.endY);
				}
			});
			mPageIndicator.runAction(action);
		}
		
		// The toggle grows from 0 to full scale with duration 0.25. At the start it is set to
		// scale 0, start2 is called and its home state is refreshed; at the stop it is set to
		// scale 1. Its running actions are stopped first so a shrinking animation from
		// animateToWorkspace does not continue alongside this one.
		if (homeButton != null) {
			UIScaleToAction  action = UIScaleToAction.obtain(0.25f, 1.0f);
			action.addListener(new UIActionAdapter() {

				@Override
				public void onActionStart(UIAction arg0) {
					homeButton.setScale(0.0f);
					homeButton.start2();
					homeButton.setHomePage(workspace.getCurrentPage() == workspace.getDefaultPage());
				}

				@Override
				public void onActionStop(UIAction arg0) {
				    homeButton.setScale(1.0f);
					homeButton.start2();
					
				}
			});
			homeButton.stopAllActions();
			homeButton.runAction(action);
		}
	}
	
	/**
	 * 是否是中兴低分辨率
	 */
	private boolean isZteLowRes() {
		// Returns true only when Gdx.graphics exists, the screen is 480 wide by 782 high, and
		// Build.MODEL contains the checked text; it returns false before graphics are set up.
		if (Gdx.graphics == null) {
			return  false;
		} else {
			int screenWidth = Gdx.graphics.getWidth();
			int screenHeight = Gdx.graphics.getHeight();
			String phoneName = Build.MODEL;
			if (screenWidth == 480 && screenHeight == 782 && phoneName.contains("ZTE")) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Mirrors animateToHalfDrawer but uses ease-in with rate 0.25. The workspace scales back to
	 * startScale over 0.63 and, when done, is told the move completed in direction -1; the
	 * indicator returns to startY; the toggle shrinks from 1 to 0 in 0.25 and is hidden at the
	 * end.
	 */
	private void animateToWorkspace() {
		if ( workspace != null && workspaceScale != null ) {
			UIScaleToAction workSpaceScaleAction = UIScaleToAction.obtain(0.63f, workspaceScale.startScale);
			UIEaseInAction workSpaceElasticOutAction = UIEaseInAction.obtain(workSpaceScaleAction, 0.25f);
			workSpaceElasticOutAction.addListener(new UIActionAdapter() {
				
				@Override
				public void onActionStop(UIAction action) {
					workspace.setScale(workspaceScale.startScale);
					workspace.onWorkspaceToHalfDrawerComplete(-1);
				}
				
			});
			workspace.runAction(workSpaceElasticOutAction);
		}
		if ( mPageIndicator != null && indicatorY != null ) {
			UIMoveToAction pageIndicatorMoveToAction = UIMoveToAction.obtain_2(0.63f, mPageIndicator.getX(), indicatorY.startY);
			UIEaseInAction indicatorElasticOutAction = UIEaseInAction.obtain(pageIndicatorMoveToAction, 0.25f);
			indicatorElasticOutAction.addListener(new UIActionAdapter() {

				@Override
				public void onActionStop(UIAction action) {
					mPageIndicator.setY(indicatorY.startY);
				}
			});
			mPageIndicator.runAction(indicatorElasticOutAction);
		}
		
		if (homeButton != null) {
			UIScaleToAction action = UIScaleToAction.obtain(0.25f, 0.0f);
			action.addListener(new UIActionAdapter() {

				@Override
				public void onActionStart(UIAction arg0) {
				    	homeButton.setScale(1.0f);
				}

				@Override
				public void onActionStop(UIAction arg0) {
					homeButton.hide();
					homeButton.setScale(0.0f);
				}
			});
			homeButton.stopAllActions();
			homeButton.runAction(action);
		}
	}
	
	/**
	 * Returns the scale that leaves room for the tab, the indicator and the toggle: (marginBottom
	 * + 0.2 * marginBottom + height - maxHeight - indicatorHeight - toggleHeight) / height.
	 * Example: height 1000, margin 50, maxHeight 300, indicator 40 and toggle 60 give (50 + 10 +
	 * 1000 - 300 - 40 - 60) / 1000 = 0.66. The workspace height must be non-zero, and the result
	 * is not clamped.
	 */
	private float computeEndScale(float maxHeight) {
		float workspaceHeight = workspace.getHeight();
		float marginBottom = workspace.getMarginBottom();
		float marginLeft = workspace.getMarginBottom() * 0.2f;
		float pageIndicatorHeight = 0f;
		if (mPageIndicator != null) {
			pageIndicatorHeight = mPageIndicator.getHeight();
		}
		float homeButtonHeight = 0f;
		if (homeButton != null) {
		    homeButtonHeight = homeButton.getHeight();
		}
		float endScale = (marginBottom + marginLeft + workspaceHeight - maxHeight - pageIndicatorHeight - homeButtonHeight ) / workspaceHeight;
		
		return endScale;
	}
	
	/**
	 * Returns (maxHeight - indicatorHeight / 4) * endScale. Example: maxHeight 200, an indicator
	 * 40 high and endScale 1 give 190. It reads workspaceScale, so it must run after that range is
	 * set.
	 */
	float computeIndicatorOffset(float maxHeight, float endScale) {
		
		float workspaceHeight = workspace.getHeight();
		float marginBottom = workspace.getMarginBottom();
		float marginLeft = workspace.getMarginBottom() * 0.1f;
		float workspaceEndHeight = workspaceHeight * workspaceScale.endScale;
		float pageIndicatorHeight = 0f;
		if (mPageIndicator != null) {
			pageIndicatorHeight = mPageIndicator.getHeight();
		}
		
		return (maxHeight - pageIndicatorHeight / 4) * endScale;
	}
	
	/**
	 * Returns true only for a ShortcutItemInfo whose non-null intent has one of the seven built-in
	 * actions; every other item returns false and takes the normal click path. For a match, the
	 * callback below is passed to setClickEffectType with the configured workspace click effect.
	 */
	private boolean handleShortcutClick(ItemInfo tag, LauncherItemView child) {
		boolean workspaceClickEffecting = false;
		if(tag instanceof ShortcutItemInfo){
			
			final Context cxt = (Context)Gdx.cntx
					.getApplicationContext();
			final Intent intent =  ((ShortcutItemInfo)tag).intent;
			if (intent != null) {
			// Each matching branch posts its work through runOnUIThreadSafely and clears
			// isStartActivity when that work runs, which allows the next built-in launch. The
			// activity comes from getActivityContext, and the code casts it to Activity.
			Runnable callback = new Runnable() {

				@Override
				public void run() {
				 // The feedback action opens FeedbackActivity in a new task.
				 if(intent.getAction()!=null && intent.getAction().equals("com.milarix.launcher.feedback_shortcut")){
					    Gdx.cntx.runOnUIThreadSafely( new Runnable() {
							
							@Override
							public void run() {
							    Activity activity = (Activity) Gdx.cntx.getActivityContext();
	                            Intent targetIntent = new Intent(activity, FeedbackActivity.class);
	                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            activity.startActivity(targetIntent);
	                            isStartActivity = false;	
							}
						  });
					}
				 // The desktop settings action opens MIDesktopSettingActivity in a new task.
				 if(intent.getAction()!=null && intent.getAction().equals("com.lqdoft.launcher.desktopsetting_shortcut")){
					 Gdx.cntx.runOnUIThreadSafely( new Runnable() {
							
							@Override
							public void run() {
							    Activity activity = (Activity) Gdx.cntx.getActivityContext();
	                            Intent targetIntent = new Intent(activity, MIDesktopSettingActivity.class);
	                            targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                            activity.startActivity(targetIntent);
	                            isStartActivity = false;
							}
						  });
						
				 }
				 // The update action passes the current activity to NQSDKLiveAdapter.checkUpdate.
				 if(intent.getAction()!=null && intent.getAction().equals("com.milarix.launcher.checkupdate_shortcut")){
					  Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                Activity activity = (Activity)  Gdx.cntx.getActivityContext();
                                NQSDKLiveAdapter.checkUpdate(activity);
                                isStartActivity = false;
                            }
                        });
				      
				 }
				  // Both store actions call gotoStore with the application context captured above;
				  // only the two numeric arguments differ.
				  if(intent.getAction()!=null && intent.getAction().equals("com.lqdoft.launcher.desktopstore_shortcut")){
					 
					  Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                          @Override
                          public void run() {
                              NQSDKLiveAdapter.gotoStore(cxt, 1,2);
                              isStartActivity = false;
                          }
                      });
				      
				 }
				 if(intent.getAction()!=null && intent.getAction().equals("com.milarix.launcher.appsmarketplace_shortcut")){
				      Gdx.cntx.runOnUIThreadSafely(new Runnable() {
                          @Override
                          public void run() {
                              NQSDKLiveAdapter.gotoStore(cxt, 0,0);
                              isStartActivity = false;
                          }
                      });
				 }
				 
				// Two action strings open AllApplicationActivity, and overridePendingTransition(0,
				// 0) makes the switch happen without a transition animation.
				if(intent.getAction()!=null && ( intent.getAction().equals("com.milarix.launcher.allapplication_shortcut") || intent.getAction().equals("com.lqdoft.launcher.allApp_shortcut"))){
						Gdx.cntx.runOnUIThreadSafely( new Runnable() {
							
							@Override
							public void run() {
							    Activity activity = (Activity) Gdx.cntx.getActivityContext();
								Intent allAppIntent = new Intent(activity, AllApplicationActivity.class);
								allAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								activity.startActivity(allAppIntent);
								activity.overridePendingTransition(0, 0);
								isStartActivity = false;
							}
						  });
					}
				}
			};
			
			String action = intent.getAction(); 
			// This list must match the actions the callback checks. An action added only to the
			// callback is never reached, because an unlisted action returns false before the
			// callback is used.
			if (action != null && (action.equals("com.milarix.launcher.feedback_shortcut")
					|| action.equals("com.lqdoft.launcher.desktopsetting_shortcut")
					|| action.equals("com.milarix.launcher.checkupdate_shortcut")
					|| action.equals("com.lqdoft.launcher.desktopstore_shortcut")
					|| action.equals("com.milarix.launcher.appsmarketplace_shortcut")
					|| action.equals("com.milarix.launcher.allapplication_shortcut")
					|| action.equals("com.lqdoft.launcher.allApp_shortcut"))) {
				// The flag is set before the effect runs, so repeated taps start nothing until a
				// posted runnable clears it, yet they are still reported as handled.
				if (!isStartActivity) {
					isStartActivity = true;
					child.setClickEffectType(LauncherConfig.getWorkspaceIconClickEffectType((Context) Gdx.cntx
							.getApplicationContext()), callback);
				}
				workspaceClickEffecting = true;
			}
			}
		}
		return workspaceClickEffecting;
	}
	
	/** Set on each dash widget by MIWorkspace.createWidgetView. */
	public static final UIClickListener dashClickListener = new UIClickListener() {
		// Dispatches on the node's tag. Tags 131 and 132 open the clicked DashWidgetView through
		// NQSDKLiveAdapter.viewLqWidget, passing its appWidgetId as text and a title from
		// lq_widget_zuhewidget or lq_widget_music. Other tags and other node types do nothing. The
		// listener is static, so it holds no reference to any home screen.
		@Override
		public void onClick(UIView node, UIInputEvent event) {
			switch(node.getTag()){
			
			case 131:
				if(node instanceof DashWidgetView){
					final LQWidgetInfo info= (LQWidgetInfo) ((DashWidgetView) node).getItemInfo();
					Activity activity = (Activity) Gdx.cntx.getActivityContext();
					NQSDKLiveAdapter.viewLqWidget(activity, String.valueOf(info.appWidgetId), activity.getResources()
	                        .getString(R.string.lq_widget_zuhewidget));

				}
				break;
			case 132:
				if(node instanceof DashWidgetView){
					final LQWidgetInfo info= (LQWidgetInfo) ((DashWidgetView) node).getItemInfo();
					Activity activity = (Activity) Gdx.cntx.getActivityContext();
					NQSDKLiveAdapter.viewLqWidget(activity, String.valueOf(info.appWidgetId), activity.getResources()
					        .getString(R.string.lq_widget_music));

				}
				break;
			}
		}
	};
	
	
	/*
	 * Inner classes 
	 */
	private class YRange {
		/**
		 * The fields are public and are read by the animation stop listeners, which pin the
		 * indicator to the chosen end.
		 */
		public float startY;
		public float endY;
		
		public YRange(float beginY, float endY) {
			this.startY = beginY;
			this.endY = endY;
		}
	}
	
	/**
	 * endScale can change after construction because animateToHalfDrawer may overwrite it for the
	 * low-resolution case, while startScale stays 1.
	 */
	private class ScaleRange {
		public float startScale;
		public float endScale;
		
		public ScaleRange(float beginScale, float endScale) {
			this.startScale = beginScale;
			this.endScale = endScale;
		}
	}
}
