/*
 * Gives a do-nothing implementation of the home-screen callback, so a subclass can override only
 * the hooks it needs. Every method here either has an empty body or returns a fixed default: null
 * for objects and arrays, false for booleans and 0 for ints. Used as-is, it reports no folders,
 * menus or open state, and it ignores every drop or screen request.
 */
package com.milarix.launcherframework.views.homescreen;

import android.content.ComponentName;
import android.os.IBinder;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.milarix.launcher.appmenu.AppMenuView;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.views.folder.IFolder;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.workspace.LFWorkspace;

import java.util.ArrayList;

/**
 * The class is not abstract, so it can be instantiated directly as an inert callback.
 */
public class LFHomeScreenCallbackAdapter implements LFHomeScreenCallback {

	@Override
	public IFolderIcon addFolder(long container, int screen, int cellX,
			int cellY, String title, Object... params) {
		// No folder icon is created, so a caller must check for null before using the result of
		// either addFolder overload.
		return null;
	}

	@Override
	public IFolderIcon addFolder(long container, int screen, int cellX,
			int cellY, Object... params) {
		return null;
	}

	@Override
	public void openFolder(IFolderIcon folderIcon, Object... params) {

	}

	@Override
	public void closeFolder(Object... params) {

	}

	@Override
	public boolean isFolderOpen(Object... params) {
		// Reports that no folder is open, so caller logic that depends on an open folder takes its
		// closed path.
		return false;
	}

	@Override
	public void removeFolder(final FolderInfo folderInfo, Object... params) {

	}

	@Override
	public void cacheFolder(final long id, final FolderInfo folderInfo, Object... params) {

	}

	@Override
	public FolderInfo getFolderInfoByContainer(long container, Object... params) {
		return null;
	}

	@Override
	public boolean addToWorkspaceFolder(final ItemInfo itemInfo, Object... params) {
		// Returning false tells the caller that the item was not placed into any folder.
		return false;
	}

	@Override
	public int getIconWidth() {
		// Both icon dimensions are 0, so a caller that divides by them must guard against zero.
		return 0;
	}

	@Override
	public int getIconHeight() {
		return 0;
	}

	@Override
	public IFolder getOpenFolder(Object... params) {
		return null;
	}

	@Override
	public void addAndroidWorkspaceScreen(int backPositionPage, Object... params) {

	}

	@Override
	public void removeAndroidWorkspaceScreen(int backPage, Object... params) {

	}

	@Override
	public void removeAndroidWorkspaceScreens(ArrayList<Integer> pages, Object... params) {

	}

	@Override
	public void removeAndroidWorkspaceWidget(AppWidgetItemInfo item, Object... params) {

	}

	@Override
	public void initializeAndroidWorkspaceScreen(int backPage, int backPositionPage, Object... params) {

	}

	@Override
	public void initializeAndroidWorkspace(LFWorkspace workspace) {

	}

	@Override
	public void initializeAndroidHotseat(AbsHotSeat hotseat) {

	}

	@Override
	public void moveAndroidWorkspaceWidget(AppWidgetItemInfo item, int pages, Object... params) {

	}

	@Override
	public IBinder getWindowToken() {
		return null;
	}

	@Override
	public int[] getScreenSize() {
		// Returns null rather than an array, so indexing the result without a check throws
		// NullPointerException.
		return null;
	}

	@Override
	public void gotoHomeScreen(Object... params) {

	}

	@Override
	public void setLongPressPosition(float x, float y) {

	}

	@Override
	public boolean onClickInEmpty(Object... params) {
		// Reports the empty-area click as unhandled, and the long-click hook below does the same.
		return false;
	}

	@Override
	public boolean onLongClickInEmpty(Object... params) {
		return false;
	}

	/**
	 * The result array is left untouched, so it keeps whatever values the caller stored in it
	 * before the call.
	 */
	@Override
	public void addAppWidgetFromDrop(WidgetProviderItemInfo widgetInfo, long container, int screen, int[] cellXY, int[] spanXY,
			int[] result) {

	}

	@Override
	public void addShortcutFromDrop(ComponentName component, long container, int screen, int[] cellXY, int[] result) {

	}

	@Override
	public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo appWidgetItemInfo, long container, int screen, int[] cell, int[] span, int[] loc) {

	}

	@Override
	public boolean isMenuOpen(Object... params) {
		return false;
	}

	@Override
	public void onOpenMenu(Object... params) {

	}

	@Override
	public void onCloseMenu(Object... params) {

	}

	@Override
	public String getTextStyle() {
		// Text setup that relies on a style string or a text factory receives null from these
		// defaults.
		return null;
	}
	
	@Override
	public LFTextFactory getTextFactory() {
		return null;
	}

	@Override
	public boolean isFolderHolderOpen() {
		return false;
	}

	/**
	 * This default never intercepts workspace touches.
	 */
	@Override
	public boolean isInterceptWorkspaceTouch(Object... params) {
		return false;
	}
	@Override
	public boolean isFolderHolderTopShow(){
		return false;
	}
	@Override
	public AppMenuView getAppMenu(){
		// No app menu view exists here, which matches isMenuOpen returning false.
		return null;
	}

}
