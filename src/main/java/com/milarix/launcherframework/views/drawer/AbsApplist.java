/*
 * Abstract paged drawer list holding the app and widget items, with its drag layer and launcher
 * scene injected by setters. Subclasses fill the lists through setApps and setWidgets, lay them
 * out in onFinishBinding, and apply installs, updates and removals through the other abstract
 * methods. The base class supplies screen-sized background handling and the drawer effect ids.
 */
package com.milarix.launcherframework.views.drawer;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.views.LFPageControl;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellInfo;
import com.milarix.uiengine.widgets.draglayer.UIDragLayer;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;

import java.util.ArrayList;

/**
 * 应用列表对象
 * 用于排放所有应用程序和widget
 *
 */
public abstract class AbsApplist extends LFPageControl  implements
																		AbsAppbar.OnTabChangeListener,
																		UIDragSource {
	public static final String APPS_TAB_TAG = "APPS";
	
	protected String mCurrentTabTag = APPS_TAB_TAG;
	public static final String WIDGETS_TAB_TAG = "WIDGETS";
	
	/**
	 * 应用drawer的拖拽层
	 */
	protected UIDragLayer mDragLayer;
	
	/**
	 * 所属的Launcher Scene
	 */
	protected LauncherScene mScence;
	/**
	 * 存放应用信息
	 */
	protected ArrayList<ItemInfo>						mApps = new ArrayList<ItemInfo>();
	/**
	 * 存放widget信息
	 */
	protected ArrayList<ComponentItemInfo> mWidgets = new ArrayList<ComponentItemInfo>();
	/**
	 * Screen size is read from Gdx.graphics once, when the list is constructed.
	 */
	protected int mScreenWidth = Gdx.graphics.getWidth();
	protected int mScreenHeight = Gdx.graphics.getHeight();
	
	public void setDragLayer(UIDragLayer dragLayer){
		mDragLayer = dragLayer;
	}
	
	public void setScene(LauncherScene scence) {
		mScence = scence;
	}
	
	public LauncherScene getScence() {
		return mScence;
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers show up in mApps.
	 */
	protected ArrayList<ItemInfo> getApps(){
		return mApps;
	}
	
	/**
	 * 设置当前App list所显示的Tab
	 * 
	 * @param tag
	 */
	public void setCurrentTab(String tag) {
		mCurrentTabTag = tag;
	}
	
	/**
	 * These initializers call the abstract factories while the base constructor runs, before any
	 * subclass field initializer or constructor body. Overrides must therefore return values
	 * without relying on subclass fields.
	 */
	protected int mDrawerEffectIDs = onCreateDrawerEffectIDs();
	protected int mDrawerDefaultEffectID = onCreateDrawerDefaultEffectID();
	
	protected abstract int onCreateDrawerEffectIDs();
	protected abstract int onCreateDrawerDefaultEffectID();
	
	public int getDrawerEffectIDs(){
		return mDrawerEffectIDs;
	}
	
	public int getDrawerDefaultEffectID(){
		return mDrawerDefaultEffectID;
	}
	
	protected UINode mBackgroundSprite;
	
	protected UINode onCreateBackground(){
		return null;
	
	}
	
	/**
	 * The background covers the whole screen rather than the list's own size and is shifted down
	 * by the bottom margin; e.g. a margin of 40 places it at y = -40. It is added at z-order -1,
	 * behind the pages.
	 */
	public void addBackground(){
		mBackgroundSprite = onCreateBackground();
		if(mBackgroundSprite != null){
			mBackgroundSprite.ignoreAnchorPointForPosition(true);
			mBackgroundSprite.setSize(mScreenWidth, mScreenHeight);
			float y = -getMarginBottom();
			mBackgroundSprite.setPosition(0, y);
			addChild(mBackgroundSprite, -1);
		}
	}
	
	/**
	 * Both margins default to 0; with these defaults the background sits at y = 0.
	 */
	protected float getMarginTop(){
		return 0;
	}
	
	protected float getMarginBottom(){
		return 0;
	}
	
	public AbsApplist(){
		super();
	}
	
	public abstract void setupFromXml(XmlReader.Element xmlReader);
	
	/**
	 * apps 更新数据
	 * @param apps
	 */
	public abstract void setApps(ArrayList<ItemInfo> apps) ;
	
	/**
	 * 更新Wiget 数据
	 * @param widgetsAndShortcuts
	 */
	public abstract void setWidgets(ArrayList<ComponentItemInfo> widgetsAndShortcuts) ;
	
	/**
	 * setApps,setWiget后回调
	 * 根据排列规则排列应用程序和widget
	 */
	public abstract void onFinishBinding();
	
	/**
	 * 刷新应用列表
	 */
	public void refreshDrawer(){}

	/**
	 * 应用安装后，把应用添加进去
	 * @param info
	 * 
	 */
	public abstract void addApp(ItemInfo info);
	
	/**
	 * 应用安装后，把应用添加进去
	 * @param apps
	 * @param permanent 应用安装是新增加的，还是重新安装的
	 */
	public abstract void addApps(ArrayList<ItemInfo> apps, boolean permanent);
	
	/** 
	 * 应用卸载时，将应用信息从appListModel中删除
	 * 
	 * @param applications
	 * 
	 */
	public abstract void removeApps(ArrayList<ItemInfo> applications);
	public abstract void removeApp(ItemInfo packageName);
	public abstract void updateApps(ArrayList<ItemInfo> packageinfos);

	public void  onHomePressed(){}
	
	public abstract void syncPages();
	
	public abstract void syncPageItems(int currentPage);
	
	/**
	 * Subclasses return whether a drag or tap on a cell was handled; nothing in this base class
	 * calls these itself.
	 */
	protected abstract boolean beginDragging(UICellInfo cellInfo,float screenX, float screenY);
	
	protected abstract boolean onTapIcon(UIView target, float screenX, float screenY);

	public abstract void updateFolderToApp(FolderInfo2 folderInfo , ItemInfo itemInfo);

	public abstract void removeFolder(FolderInfo2 itemInfo);

}
