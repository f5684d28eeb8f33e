/*
 * Declares the callbacks that workspace views use to reach their host. They cover widget and
 * shortcut drops, adding, removing and moving screens and widgets, drag and page-control events,
 * folders, resize frames and click preparation. There are also accessors for icon size, app menu,
 * text factory, screen size and text style. Most methods end in Object varargs, so the number and
 * types of those arguments are settled between callers and implementers, not by the signatures.
 * LFWorkspaceCallbackAdapter implements all of them with default bodies.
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
 * An implementer can extend LFWorkspaceCallbackAdapter and override only the methods it needs
 * instead of writing every member.
 */
public interface LFWorkspaceCallback {
	/**
	 * Returns an Android IBinder window token, which the adapter leaves as null.
	 */
	public IBinder getWindowToken();
	
	/**
	 * Takes the clicked LauncherItemView and returns a boolean, which the adapter sets to false
	 * for every child.
	 */
	public boolean onChildClick(LauncherItemView child);

	/**
	 * Receives the long-press point as two floats; the signature does not fix which coordinate
	 * space they use.
	 */
	public void setLongPressPosition(float x, float y);
	
	/**
	 * Takes only varargs, so a caller may pass any number of arguments, including none.
	 */
	public void gotoHomeScreen(Object... params);
	
	/**
	 * The cell, span and loc arrays have no fixed length in the signature. container is a long id
	 * and screen is an int index.
	 */
	public void addAppWidgetFromDrop(WidgetProviderItemInfo info, long container, int screen, int[] cell, int[] span, int[] loc);
	
	/**
	 * Uses the same placement arguments as addAppWidgetFromDrop, but with a
	 * ResolvedWidgetItemInfo. The final modifiers on interface parameters do not bind
	 * implementations, and the adapter drops them.
	 */
	public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo info, final long container, final int screen, final int[] cell, int[] span, final int[] loc);
	
	/**
	 * Identifies the shortcut by ComponentName and, unlike the two widget drops, takes no span
	 * array.
	 */
	public void addShortcutFromDrop(final ComponentName componentName, final long container, final int screen, final int[] cell, final int[] loc);
	
	/**
     * 添加一页桌面
     * 
     */
    public void addAndroidWorkspaceScreen(final int newPage, Object... params);
    
    /**
     * 移除一页桌面
     * 
     */
    public void removeAndroidWorkspaceScreen(final int newPage, Object... params);
    
    /**
     * 移除部件
     * 
     */
    public void removeAndroidWorkspaceWidget(final AppWidgetItemInfo appWidgetInfo, Object... params);
    
    /**
     * 批量移除部分桌面
     * 
     */
    public void removeAndroidWorkspaceScreens(final ArrayList<Integer> newPages, Object... params);
    
    /**
     * 准备添加桌面等添加操作
     * 
     */
    public void initializeAndroidWorkspaceScreen(final int screenCount, final int currentScreen, Object... params);
    
    /**
     * 移动部件位置到不同页
     * 
     */
    public void moveAndroidWorkspaceWidget(final AppWidgetItemInfo widgetInfo, final int newScreen, Object... params);
    
    /**
     * 拖放完毕
     * 
     * @param params
     */
    public void onDropCompleted(Object... params);
	
	/**
     * 监听器在拖动view进入某个特定区域时调用。参数是拖动的view，事件坐标（是对应屏幕的位置还是某个view的位置未定），拖动的信息
     * 
     * @param params
     */
    public void onDragEnter(Object... params);
    
    /**
     * 监听器在拖动view离开某个特定区域时调用。参数是拖动的view，事件坐标（是对应屏幕的位置还是某个view的位置未定），拖动的信息
     * 
     * @param params
     */
    public void onDragExit(Object... params);
    
    /**
     * 监听器在拖动view在某个特定区域时调用。参数是拖动的view，事件坐标（是对应屏幕的位置还是某个view的位置未定），拖动的信息
     * 
     * @param params
     */
    public void onDragOver(Object... params);
    
    /**
     * 通知可以接受drop操作的回调函数。参数是拖动的view，事件坐标（是对应屏幕的位置还是某个view的位置未定），拖动的信息
     * 
     * @param params
     */
    public void acceptDrop(Object... params);
    
    /**
     * 派发drop事件的回调函数。参数是拖动的view，事件坐标（是对应屏幕的位置还是某个view的位置未定），拖动的信息
     * 
     * @param params
     */
    public void onDrop(Object... params);
    
    /**
     * 拖动开始时回调的函数
     * 
     * @param params
     */
    public void onDragStart(Object... params);
    
    /**
     * 拖动结束时回调的函数
     * 
     * @param params
     */
    public void onDragEnd(Object... params);
    
    /**
     * Each page-control callback receives the UIPageControl that raised it.
     */
    public void onPageBeginMoving(UIPageControl uiPageControl);
    
    public void onPageEndMoving(UIPageControl uiPageControl);
    
    /**
     * Takes no offset value, so an implementation must read the offset from the UIPageControl it
     * receives.
     */
    public void onPageOffset(UIPageControl uiPageControl);
    
    /**
     * onPageSwitch and onPageChanged share one signature and differ only in name; both carry an
     * int page index.
     */
    public void onPageSwitch(UIPageControl uiPageControl, int page);
    
    public void onPageChanged(UIPageControl uiPageControl, int page);
    
    /**
     * 向文件夹中添加一个项
     * 
     */
    public boolean addToWorkspaceFolder(ItemInfo info, Object... params);
    
    /**
     * 返回图标宽度
     * 
     */
    public int getIconWidth();
    
    /**
     * 返回图标高度
     * 
     */
    public int getIconHeight();
    
    /**
     * 添加文件夹
     * 
     */
    public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, String title, Object... params);
    
    /**
     * 获取当前打开的文件夹
     * 
     */
    public IFolder getOpenFolder(Object... params);
    
    /**
     * 移除文件夹
     * 
     */
    public void removeFolder(FolderInfo folderInfo, Object... params);
    
    /**
     * 拖动结束时进行的动画
     * 
     */
    public void playDropTargetOutAnimation(boolean accepted, Object... params);
    
    /**
     * 拖动开始时进行的动画
     * 
     */
    public void playDropTargetInAnimation(ItemInfo itemInfo, boolean present, Object... params);
    
    /**
     * 接受传进来的APP信息，生成appWidgetFrame并显示出来
     * 
     */
    public void addResizeFrame(ItemInfo itemInfo, GlAppWidgetHostView widgetView, LFCellLayout cellLayout, UICellView cell, Object... params);
    
    /**
     * 清除所有ResizeFrame
     * 
     */
    public void clearAllResizeFrames(Object... params);
    
    /**
     * 文件夹是否打开
     * 
     */
    public boolean isFolderOpen(Object... params);
    
    /**
     * 关闭文件夹
     * 
     */
    public void closeFolder(Object... params);
    
    /**
     * 打开文件夹
     * 
     */
    public void openFolder(IFolderIcon folderIcon, Object... params);
    
    /**
     * 添加文件夹
     * 
     */
    public IFolderIcon addFolder(long container, int screen, int cellX, int cellY, Object... params);
    
    /**
     * 添加文件夹
     * 
     */
    public IFolderIcon addFolder(FolderInfo2 folderInfo, long container, int screen, int cellX, int cellY, Object... params);
    
    /**
     * 获取文件夹信息
     * 
     */
    public FolderInfo getFolderInfoByContainer(long id, Object... params);
    
    /**
     * This varargs query is separate from LFAppWidgetCallback.isInterceptTouch, which takes no
     * arguments.
     */
    public boolean isInterceptTouch(Object... params);
    
    /**
     * Unlike isFolderOpen, this folder query takes no arguments at all.
     */
    public boolean isFolderHolderOpen();
    
    /**
     * Carries no page index, so an implementation must look up the default page itself.
     */
    public void onDefaultPageChanged();
    
    /**
     * The two prepare hooks and the two empty-area hooks below all return booleans and take
     * varargs; the adapter returns false from each.
     */
    public boolean clickWorkspacePrepare(Object... params);
    
    public boolean longClickWorkspacePrepare(Object... params);
    
    public boolean onLongClickInEmpty(Object... params);
    
    public boolean onClickInEmpty(Object... params);
    
    /**
     * The adapter answers this accessor and the three below with null, so code relying on the
     * adapter alone gets null for each of them.
     */
    public AppMenuView getAppMenu();
    
    public LFTextFactory getTextFactory();
    
    /**
     * The screen size comes back as an int array whose length and element order the signature does
     * not fix.
     */
    public int[] getScreenSize();
    
    public String getTextStyle();
}
