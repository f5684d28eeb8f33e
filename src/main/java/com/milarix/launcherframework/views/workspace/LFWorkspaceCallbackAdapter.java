/*
 * Supplies a do-nothing implementation of every LFWorkspaceCallback method. Void methods have
 * empty bodies, boolean methods return false, int methods return 0, and methods returning objects
 * or arrays return null. The class is concrete, so it also works directly as a callback that
 * ignores every event. Subclasses override only the callbacks they handle and inherit these
 * defaults for the rest.
 */
package com.milarix.launcherframework.views.workspace;

import android.content.ComponentName;
import android.os.IBinder;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;

import java.util.ArrayList;

/**
 * Every interface method is implemented here, as the compiler requires of a class that is not
 * abstract.
 */
public class LFWorkspaceCallbackAdapter implements LFWorkspaceCallback {

	/**
	 * Code that passes this token on to Android window APIs receives null unless a subclass
	 * overrides this method.
	 */
	@Override
	public IBinder getWindowToken() {
		return null;
	}

	/**
	 * With false, no child click is reported as handled by default.
	 */
	@Override
	public boolean onChildClick(LauncherItemView child) {
		return false;
	}
	
	@Override
	public void setLongPressPosition(float x, float y) {
		
	}

	/**
	 * An empty body ignores every argument, including an empty varargs array.
	 */
	@Override
	public void gotoHomeScreen(Object... params) {
		
	}

	@Override
	public void addAppWidgetFromDrop(WidgetProviderItemInfo info,
			long container, int screen, int[] cell, int[] span, int[] loc) {
		
	}

	@Override
	public void addShortcutFromDrop(ComponentName componentName, long container,
			int screen, int[] cell, int[] loc) {
		
	}

	@Override
	public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo info,
			long container, int screen, int[] cell, int[] span, int[] loc) {
		
	}

	@Override
	public void addResizeFrame(ItemInfo itemInfo, GlAppWidgetHostView widgetView, LFCellLayout cellLayout, UICellView cell, Object... params) {
		
	}

	@Override
	public void clearAllResizeFrames(Object... params) {
		
	}

	/**
	 * The parameter names here (screenCount, screenIndex, screens) differ from the interface's
	 * newPage and newPages. Java matches overrides by position and type, so only the argument
	 * order counts.
	 */
	@Override
	public void addAndroidWorkspaceScreen(int screenCount, Object... params) {
		
	}

	@Override
	public void removeAndroidWorkspaceScreen(int screenIndex, Object... params) {
		
	}

	@Override
	public void removeAndroidWorkspaceScreens(ArrayList<Integer> screens, Object... params) {
		
	}

	@Override
	public void removeAndroidWorkspaceWidget(AppWidgetItemInfo appWidgetInfo, Object... params) {
		
	}

	/**
	 * The screen count and current screen are ignored, so nothing is prepared unless a subclass
	 * overrides this method.
	 */
	@Override
	public void initializeAndroidWorkspaceScreen(int screenCount, int currentScreen, Object... params) {
		
	}

	@Override
	public void moveAndroidWorkspaceWidget(AppWidgetItemInfo widgetInfo,
			int newScreen, Object... params) {
		
	}

	@Override
	public void onDefaultPageChanged() {
		
	}

	/**
	 * Returns null rather than an empty array, so callers get no screen size from the default.
	 */
	@Override
	public int[] getScreenSize() {
		return null;
	}

	/**
	 * Each drag and drop hook from here through onDragEnd ignores its varargs.
	 */
	@Override
	public void onDropCompleted(Object... params) {
		
	}

	@Override
	public void onDragEnter(Object... params) {
		
	}

	@Override
	public void onDragExit(Object... params) {
		
	}

	@Override
	public void onDragOver(Object... params) {
		
	}

	@Override
	public void acceptDrop(Object... params) {
		
	}

	@Override
	public void onDrop(Object... params) {
		
	}

	@Override
	public void onDragStart(Object... params) {
		
	}

	@Override
	public void onDragEnd(Object... params) {
		
	}

	/**
	 * Each page-control hook from here through onPageChanged ignores its control and page.
	 */
	@Override
	public void onPageBeginMoving(UIPageControl uiPageControl) {
		
	}

	@Override
	public void onPageEndMoving(UIPageControl uiPageControl) {
		
	}

	@Override
	public void onPageOffset(UIPageControl uiPageControl) {
		
	}

	@Override
	public void onPageSwitch(UIPageControl uiPageControl, int page) {
		
	}

	@Override
	public void onPageChanged(UIPageControl uiPageControl, int page) {
		
	}

	/**
	 * With false, the default accepts no item into any folder.
	 */
	@Override
	public boolean addToWorkspaceFolder(ItemInfo info, Object... params) {
		return false;
	}

	/**
	 * Both icon dimensions default to 0.
	 */
	@Override
	public int getIconWidth() {
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}

	/**
	 * All three addFolder overloads return null, so the default creates no folder icon.
	 */
	@Override
	public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, String title, Object... params) {
		return null;
	}

	/**
	 * With null, the default reports no open folder, which matches isFolderOpen returning false.
	 */
	@Override
	public IFolder getOpenFolder(Object... params) {
		return null;
	}

	@Override
	public void removeFolder(FolderInfo folderInfo, Object... params) {
		
	}

	@Override
	public void playDropTargetOutAnimation(boolean accepted, Object... params) {
		
	}

	@Override
	public void playDropTargetInAnimation(ItemInfo itemInfo, boolean present, Object... params) {
		
	}
	
	/**
	 * This method and isFolderOpen both return false, so by default no folder of either kind
	 * counts as open.
	 */
	@Override
	public boolean isFolderHolderOpen() {
		return false;
	}

	@Override
	public boolean isFolderOpen(Object... params) {
		return false;
	}

	@Override
	public void closeFolder(Object... params) {
		
	}

	@Override
	public void openFolder(IFolderIcon folderIcon, Object... params) {
		
	}

	/**
	 * This overload has no title parameter but still returns null, like the others.
	 */
	@Override
	public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, Object... params) {
		return null;
	}
	
	/**
	 * The FolderInfo2 overload also returns null and ignores the supplied folder info.
	 */
	@Override
	public IFolderIcon addFolder(FolderInfo2 folderInfo, long container, int screen, int cellX, int cellY, Object... params) {
		return null;
	}
	
	/**
	 * Returns null for any container id.
	 */
	@Override
	public FolderInfo getFolderInfoByContainer(long id, Object... params) {
		return null;
	}

	/**
	 * Returns false for any arguments, so by default no touch is intercepted.
	 */
	@Override
	public boolean isInterceptTouch(Object... params) {
		return false;
	}

	/**
	 * From here through onClickInEmpty, each boolean hook returns false for any arguments.
	 */
	@Override
	public boolean clickWorkspacePrepare(Object... params) {
		return false;
	}
	
	@Override
	public boolean longClickWorkspacePrepare(Object... params) {
		return false;
	}
	
	@Override
	public boolean onLongClickInEmpty(Object... params) {
		return false;
	}
	
	@Override
	public boolean onClickInEmpty(Object... params) {
		return false;
	}
	
	/**
	 * The app menu, text factory and text style all default to null, so a subclass must override
	 * these before callers use them.
	 */
	@Override
	public AppMenuView getAppMenu() {
		return null;
	}

	@Override
	public LFTextFactory getTextFactory() {
		return null;
	}

	@Override
	public String getTextStyle() {
		return null;
	}
}
