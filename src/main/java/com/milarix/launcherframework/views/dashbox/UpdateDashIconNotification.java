/*
 * Tracks which package names have registered for decorated-icon refresh. Refresh messages are
 * routed through UINotificationCenter under a name made of a fixed prefix plus the package name.
 */
package com.milarix.launcherframework.views.dashbox;

import com.android.launcher.sdk10.ItemInfo;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

import java.util.ArrayList;

/**
 * 主要用于美化图标下载完成后的实时刷新. 某一个应用安装后，把它的包名通过参数传入当中，当应用的图标下载完成后
 * 就会通过消息机制，发出该美化图标的包名，相应的应用就会在它的Icon中进行重新绘制.
 *
 */
public class UpdateDashIconNotification {
	
	private static final String DASH_ICON_IDENTIFITION = "dash_icon_";
	
    /**
     * Shared static list. Registering twice adds the name twice, and ArrayList.remove drops only
     * one entry, so hasDashIcon stays true until every registration is undone.
     */
    private static ArrayList<String> mDashPackageNames = new ArrayList<String>();
	
	/**
	 * 注册美化图标下载完成后的消息
	 * @param sender
	 * @param observer
	 * @param packageName
	 */
	public static void registerDashIconUpdated(Object sender, UINotificationListener observer, String packageName) {
		mDashPackageNames.add(packageName);
		UINotificationCenter.getInstance().addObserver(sender, observer, DASH_ICON_IDENTIFITION + packageName, null);
	}
	/**
	 * 通过包名判断是否属于美化图标 就是判断是否存在与列表中
	 * @param packageStr
	 * @return
	 */
	public static boolean hasDashIcon(String packageStr) {
		return mDashPackageNames.contains(packageStr);
	}
	/**
	 * 美化图标应用被删除后 注销消息
	 * @param sender
	 * @param packageName
	 */
	public static void unRegisterDashIconUpdated(Object sender, String packageName) {
		mDashPackageNames.remove(packageName);
		UINotificationCenter.getInstance().removeObserver(sender, DASH_ICON_IDENTIFITION + packageName);
	}
		
	/**
	 * 通知美化图标重新绘制
	 * @param packageName
	 * @param obj
	 */
	public static void notifyDashIconUpdated(String packageName, ItemInfo obj) {
		// Posting does not consult the list; delivery depends only on observers added under the
		// same prefixed name.
		UINotificationCenter.getInstance().postNotification(DASH_ICON_IDENTIFITION + packageName, obj);
	}  
}
