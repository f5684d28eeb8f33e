/*
 * Stores the status-bar and navigation-bar heights in the default shared preferences, and after
 * each write notifies observers through the matching notifier.
 */
package com.milarix.launcherframework.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/******************
 * 保存和读取状态栏、导航栏的高度
 *******************/
public class SystemBarPrefs {
	private static String statusBarKey = "status_bar_height";
	private static String navigationBarKey = "navigation_bar_height";
	public static void setStatusBarHeight(Context context,int height){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(statusBarKey, height);
		// commit finishes the write before the notification is posted, so observers that read the
		// height then get the new value.
		edit.commit();
		StatusBarNotifier.postStatusBarChange();
	}
	
	public static int getStatusBarHeight(Context context, int minSDK) {
		int result = 0;
		if (context != null) {
			// A minSDK of -1 skips the version check; otherwise devices below minSDK get 0, so
			// minSDK 19 on SDK 18 returns 0 even when a height is stored.
			if (minSDK == -1 || (Build.VERSION.SDK_INT >= minSDK)) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				result = sp.getInt(statusBarKey, 0);
			}
		}
		return result;
	}
	
	public static void setNavigationBarHeight(Context context,int height){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(navigationBarKey, height);
		edit.commit();
		NavigationBarNotifier.postNavigationBarChange();
	}
	
	public static int getNavigationBarHeight(Context context) {
		// A null context and a key that was never stored both yield 0.
		if (context != null) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			return sp.getInt(navigationBarKey, 0);
		}
		return 0;
	}

}
