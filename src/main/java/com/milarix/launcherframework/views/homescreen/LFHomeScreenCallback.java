/*
 * Defines what the home screen needs from its host: opening, closing and looking up folders, menu
 * and folder-holder state, icon and screen sizes, text styling, and the Android-side counterparts
 * of workspace changes such as adding or removing screens, widgets, shortcuts and folders.
 * LFHomeScreen calls it from its constructor to set up the workspace and hotseat, from back, menu,
 * home and pinch handling to check and close folders, and from folder taps to open or close a
 * folder. Many methods take trailing Object varargs, so callers can pass extra arguments or none,
 * as closeFolder(folder) and closeFolder() both show.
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
 * LFHomeScreen keeps the instance in mHomeScreenCallback and null-checks it before each call, so a
 * null callback disables those paths. On the menu key it also calls getAppMenu().start2(), which
 * needs getAppMenu to return non-null.
 */
public interface LFHomeScreenCallback
{
	/**
	 * 获取app menu
	 */
	public AppMenuView getAppMenu();

	/** 拖拽图标时，保存folder信息到库中 */
	public void cacheFolder(long workspaceScreenId, FolderInfo folder, Object... args);
	/**
	 * 打开folder
	 * 
	 * @param folderIcon 文件夹
	 */
	public void openFolder(IFolderIcon folderIcon, Object... args);

	/**
	 * 关闭folder
	 */
	public void closeFolder(Object... args);
	
	public IFolder getOpenFolder(Object... args);

	/**
	 * folder是否是打开状态
	 * 
	 * @return true folder是打开的
	 */
	public boolean isFolderOpen(Object... args);

	/**
	 * 点击空白处
	 */
	public boolean onClickInEmpty(Object... args);
	public boolean onLongClickInEmpty(Object... args);

	/**
	 * 关闭menu时调用，由实现类给出具体操作
	 */
	public void onCloseMenu(Object... args);

	/**
	 * 打开menu时调用，由实现类给出具体操作
	 */
	public void onOpenMenu(Object... args);

	/**
	 * 让实现类决定是否忽略/拦截touch事件
	 */
	public boolean isInterceptWorkspaceTouch(Object... args);

	/**
	 * Menu是否是打开状态
	 * 
	 * @return true表示menu是打开的
	 */
	public boolean isMenuOpen(Object... args);

	/**
	 * 返回宽度
	 * 
	 * @return 宽度
	 */
	public int getIconWidth();

	/**
	 * 返回高度
	 * 
	 * @return 高度
	 */
	public int getIconHeight();

	/**
	 * 回到主屏
	 */
	public void gotoHomeScreen(Object... args);

	/**
	 * 执行删除屏幕回调
	 * 
	 * @param screen 屏幕ID
	 */
	public void removeAndroidWorkspaceScreen(int screen, Object... args);
	
	public void removeFolder(FolderInfo folderInfo, Object... args); 
	
	/**
	 * 移动Android Workspace AppWidget View
	 */
	public void moveAndroidWorkspaceWidget(AppWidgetItemInfo info_out, int screen, Object... args);
	
	/** 添加一个shortcut到桌面时，Gl通知Android进行添加操作 */
    public void addShortcutFromDrop(ComponentName component, long targetScreen, int screen, int[] x, int[] y);
    
    public void setLongPressPosition(float longClickX,float longClickY);
    
    /** 添加一个appwidget到桌面时，Gl通知Android进行添加操作 */
    public void addAppWidgetFromDrop(WidgetProviderItemInfo providerInfo, long targetScreen, int screen, int[] x, int[] y,int [] spans);
     
    /** 添加一个shortcutWidget到桌面时，Gl通知Android进行添加操作 */
    public void addLQAppWidgetFromDrop(ResolvedWidgetItemInfo providerInfo, long targetScreen, int screen, int[] x, int[] y, int [] spans);
    
    /**
     * 添加一个文件夹，由Gl通知Android进行添加操作
     * 
     * @param container 父容器类型：desktop或hotseat
     * @param screen 添加位置所在的screen
     * @param x 文件夹添加位置x坐标
     * @param y 文件夹添加位置y坐标
     * @return Android层添加的文件夹的实例
     */
    public IFolderIcon addFolder(long container, int screen, int x, int y, Object... args);
    
    /**
     * Called from the LFHomeScreen constructor after the workspace has been added as a child and
     * before its wallpaper offset is initialised.
     */
    public void initializeAndroidWorkspace(LFWorkspace workspace);
    
    /**
     * Called right after the hotseat is added as a child; it is not called when onCreateHotseat
     * returns null.
     */
    public void initializeAndroidHotseat(AbsHotSeat hotseat);
    
    /** Gl通知Android层添加一个屏幕 */
    public void addAndroidWorkspaceScreen(int screenId, Object... args);
    
    /** Gl通知Android层删除屏幕 */
    public void removeAndroidWorkspaceScreens(ArrayList<Integer> emptyScreens, Object... args);
    
    /**
     * 初始化Android屏幕
     * @param currentPage 当前需要初始化的屏幕
     * @param screenId 原始的ID
     */
    public void initializeAndroidWorkspaceScreen(int currentPage, int screenId, Object... args);

    /** Gl通知Android层删除appwidget widget */
    public void removeAndroidWorkspaceWidget(AppWidgetItemInfo info, Object... args);
    
    public FolderInfo getFolderInfoByContainer(long type,Object... args);

	public LFTextFactory getTextFactory();
	public String getTextStyle();

	/**
	 * 文件夹管理页是否打开
	 */
    public boolean isFolderHolderOpen();

	/**
	 * 文件夹管理器是否最顶层显示，应用抽屉不应该cover住文件夹管理器
	 */
    public boolean isFolderHolderTopShow();

	/**
	 * 添加文件夹，folderTitle文字直接显示
	 */
    public IFolderIcon addFolder(long contairner, int screen, int x, int y, String folderTitle, Object... args);

    public int[] getScreenSize();

    public IBinder getWindowToken();

	public boolean addToWorkspaceFolder(ItemInfo mLastInfo, Object... args);
};
