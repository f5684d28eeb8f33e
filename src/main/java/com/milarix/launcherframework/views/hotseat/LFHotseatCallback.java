package com.milarix.launcherframework.views.hotseat;

import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.milarix.launcherframework.views.folder.IFolderIcon;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

/**
 * hotseat回调接口
 *
 */
public interface LFHotseatCallback {
	
	//------------------------------------图标管理相关----------------------------------------------//
	
	/**
	 * 获取ICON宽度
	 * 
	 * @return 宽度
	 */
	public int getIconWidth();
	/**
	 * 获取ICON高度
	 * 
	 * @return 高度
	 */
	public int getIconHeight();
	
	//------------------------------------FOLDER相关------------------------------------------------//
	
	/**
	 * 添加FOLDER
	 * 
	 * @param info
	 * 			FOLDER相关信息
	 * @param container
	 * 			FOLDER所在容器
	 * @param screen
	 * 			FOLDER所在屏幕
	 * @param cellX
	 * 			FOLDER的单元格x坐标
	 * @param cellY
	 * 			FOLDER的单元格y坐标
	 * @param userObjects
	 * @return FOLDER
	 */
    IFolderIcon addFolder(FolderInfo2 info, long container, int screen, int cellX, int cellY, Object... userObjects);
	
	/**
	 * 创建FOLDER
	 * 
	 * @param container
	 * 			FOLDER所在容器
	 * @param screen
	 * 			FOLDER所在屏幕
	 * @param cellX
	 * 			FOLDER的单元格x坐标
	 * @param cellY
	 * 			FOLDER的单元格y坐标
	 * @param userObjects
	 * @return FOLDER
	 */
    IFolderIcon addFolder(long container, int screen, int cellX, int cellY, Object... userObjects);
	
	/**
	 * 创建FOLDER
	 * 
	 * @param container
	 * 			FOLDER所在容器
	 * @param screen
	 * 			FOLDER所在屏幕
	 * @param cellX
	 * 			FOLDER的单元格x坐标
	 * @param cellY
	 * 			FOLDER的单元格y坐标
	 * @param folderName	FOLDER名称
	 * @param userObjects
	 * @return FOLDER
	 */
    IFolderIcon addFolder(long container, int screen, int cellX, int cellY, String folderName, Object... userObjects);
	
	/**
	 * 打开FOLDER
	 * 
	 * @param folderIcon
	 * 			FOLDER信息
	 * @param userObjects
	 */
	void openFolder(IFolderIcon folderIcon, Object... userObjects);

	/**
	 * 关闭FOLDER界面
	 * 
	 * @param userObjects
	 */
	void closeFolder(Object... userObjects);
    
    /**
     * 判断FOLDER是否打开 
     * 
     * @param userObjects
     * @return
     */
    boolean isFolderOpen(Object... userObjects);
	
	/**
	 * 移除FOLDER
	 * 
	 * @param folder
	 * 			FOLDER
	 */
    void removeFolder(FolderInfo folder);
	
	/**
	 * 根据容器获取FOLDER信息
	 * 
	 * @param container
	 * 			容器
	 * @return FOLDER信息
	 */
    FolderInfo getFolderInfoByContainer(long container);
	
	//-----------------------------------拖拽处理相关-----------------------------------------------//
	
	/**
	 * 拖拽开始
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDragStart(Object... userObjects);

	/**
	 * 拖拽进入目标
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDragEnter(Object... userObjects);

	/**
	 * 拖拽在目标上(移动)
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDragOver(Object... userObjects);

	/**
	 * 拖拽离开目标
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDragExit(Object... userObjects);

	/**
	 * 拖拽完成(drop在目标上)
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDrop(Object... userObjects);

	/**
	 * 接受拖拽(Drop的目标接受)
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void acceptDrop(Object... userObjects);

	/**
	 * 拖拽结束
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void onDragEnd(Object... userObjects);
	
	/**
	 * Drop动作完成(Drag的动作完成)
	 * @param userObjects
	 */
	void onDropCompleted(Object... userObjects);
	
	//----------------------------------动画相关--------------------------------------------------//
	
	/**
	 * 启动删除、卸载图标
	 * 
	 * @param anim
	 * 			是否使用动画
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void playDropTargetOutAnimation(boolean anim, Object... userObjects);
	
	/**
	 * 停止删除、卸载图标
	 * 
	 * @param appItemInfo
	 * 			appItemInfo
	 * @param anim
	 * 			是否使用动画
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void playDropTargetInAnimation(ItemInfo appItemInfo, boolean anim, Object... userObjects);
	
	//----------------------------------其他相关--------------------------------------------------//
	
	/**
	 * 获取DragLayer
	 * 
	 * @return DragLayer
	 */
	UIDragLayer getDragLayer();
	
	/**
	 * 点击Hotseat准备
	 * 
	 * @param userObjects
	 * @return 处理结果
	 */
	boolean clickHotseatPrepare(Object... userObjects);
	
	/**
	 * 长按Hotseat准备
	 * 
	 * @param userObjects
	 * @return 处理结果
	 */
	boolean longClickHotseatPrepare(Object... userObjects);
	
	/**
	 * 跳转到全部应用界面
	 * 
	 * @param userObjects
	 * 			USEROBJECT
	 */
	void gotoAllAppsScreen(Object... userObjects);
	
	/**
	 * 获取Font
	 * 
	 * @return Font标示
	 */
	String getTextStyle();
    
    /**
     * The length and order of the array are not fixed by this interface. LFHotseatCallbackAdapter
     * returns null, so callers must handle a null result.
     */
    int[] getScreenSize();
}
