/*
 * Drawer screen that owns one AbsApplist and forwards each launcher binding callback for apps and
 * widgets to the matching list method.
 */
package com.milarix.launcherframework.views.drawer;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

public abstract class LFDrawerDataScreen extends UIView{
	/**
	 * The factory runs inside this base constructor, before subclass fields are set, and
	 * initializeAppList attaches its result as a child.
	 */
	public LFDrawerDataScreen(){
		mApplist = onCreateAbsApplist();
		initializeAppList();
	}
	
	
	/**
	 * 此View是应用抽屉的application list
	 * 使应用结构可以自由搭配
	 */
	protected AbsApplist mApplist;
	protected AbsAppbar mAppbar;
	
	protected abstract AbsApplist onCreateAbsApplist();
	
	protected void initializeAppList() {
		if(mApplist != null){
			addChild(mApplist);
		}
	}
	
	/**
	 * 拿到appInfo的应用集合后，传进新构建的List中
	 * @param apps
	 */
	public void  onBindAllApplications(ArrayList<ItemInfo> apps){
		// The bind methods use mApplist without a null check, so onCreateAbsApplist must have
		// returned a list before any of them is called.
		mApplist.setApps(apps);
	}

	/**
	 * update Widget
	 * @param widgets
	 */
	public void onBindAppWidgets(ArrayList<ComponentItemInfo> widgets){
		mApplist.setWidgets(widgets);
	}
	
	/**
	 * 应用包变化时，更新widget
	 * @param widgets
	 */
	public void onBindPackagesChanged(ArrayList<ComponentItemInfo> widgets){
		mApplist.setWidgets(widgets);
	}
	
	/**
	 * 当有新的app被安装进来时
	 * @param apps
	 */
	public void onBindAppsAdded(ArrayList<ItemInfo> apps, boolean updateData){
		mApplist.addApps(apps, updateData);
	}
	
	/**
	 * 当有app信息更新
	 * @param apps
	 */
	public void onBindAppsUpdated(ArrayList<ItemInfo> apps){
		mApplist.updateApps(apps);
	}

	/**
	 * 移除对应的应用程序
	 * @param apps
	 * @param permanent
	 */
	public void onBindAppsRemoved(ArrayList<ItemInfo> apps, boolean permanent){
		// Only the item list is forwarded; permanent is not passed to removeApps, and
		// onBindComponentsRemoved likewise drops its names and flag.
		mApplist.removeApps(apps);
	}

	public void onBindComponentsRemoved(ArrayList<String> componentNames, ArrayList<ItemInfo> apps, boolean mAppsRemoved) {
		mApplist.removeApps(apps);
	}

	public void onFinishBinding(){
	}
	
	public void onRefreshDrawer(){
		mApplist.refreshDrawer();
	}
	

}
