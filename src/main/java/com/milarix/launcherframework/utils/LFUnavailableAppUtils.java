/*
 * Remembers where an app or shortcut sat in the launcher by writing its container, screen, cellX
 * and cellY as one comma-joined string into LauncherConfig, keyed by its component name.
 * queryItemInfo reads that string back into a fresh ItemInfo and delete removes it. Only
 * ApplicationInfo2 and ShortcutItemInfo yield a component name; for any other ItemInfo, save and
 * delete do nothing and queryItemInfo returns null.
 */
package com.milarix.launcherframework.utils;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.engine.framework.util.StringUtils;
import com.milarix.launcherframework.config.LauncherConfig;

/**
 * 保存、查询和删除应用的位置信息（container、screen、cellX、cellY）
 */
public class LFUnavailableAppUtils {
	private static final String DIVIDE = ",";

	/**
	 * 保存该应用的位置信息
	 */
	public static void save(Context context, ItemInfo info) {
		StringBuilder builder = new StringBuilder();
		// Fields go in the order container, screen, cellX, cellY; e.g. container 5, screen 2, cell
		// (1,3) is stored as "5,2,1,3", and queryItemInfo depends on this order.
		builder.append(info.container + DIVIDE);
		builder.append(info.screen + DIVIDE);
		builder.append(info.cellX + DIVIDE);
		builder.append(info.cellY);
		ComponentName componentName = null;
		if(info instanceof ApplicationInfo2){
			componentName = ((ApplicationInfo2) info).getComponentName();
		}else if(info instanceof ShortcutItemInfo){
			componentName = ((ShortcutItemInfo) info).getComponentName();
		}
		// Items without a component name are not saved, since no key can be made.
		if(componentName != null){
			String key = interceptionString(componentName.toString());
			String value = builder.toString();
			LauncherConfig.setAllAppPosition(context, key, value);
		}

	}

	/**
	 * 查询该应用保存的位置信息，未保存时返回 null
	 */
	public static ItemInfo queryItemInfo(Context context, ItemInfo itemInfo) {
		ComponentName componentName = null;
		if(itemInfo instanceof ApplicationInfo2){
			componentName = ((ApplicationInfo2) itemInfo).getComponentName();
		}else if(itemInfo instanceof ShortcutItemInfo){
			componentName = ((ShortcutItemInfo) itemInfo).getComponentName();
		}
		String value = null;
		if(componentName != null){
			String key = interceptionString(componentName.toString());
			value = LauncherConfig.getAllAppPosition(context, key);
			if(!StringUtils.isEmpty(value)){
				// Parsing expects the four numbers written by save; a value with fewer parts or
				// non-numeric text throws.
				String[] allPosition = value.split(DIVIDE);
				// The returned object carries only the four position fields; other ItemInfo fields
				// keep their defaults.
				ItemInfo info = new ItemInfo();
				info.container = Long.parseLong(allPosition[0]);
				info.screen = Integer.parseInt(allPosition[1]);
				info.cellX = Integer.parseInt(allPosition[2]);
				info.cellY = Integer.parseInt(allPosition[3]);
				return info;
			}
		}
		return null;
	}

	/**
	 * 将该ItemInfo保存的位置信息删除
	 */
	public static void delete(Context context, ItemInfo info) {
		ComponentName componentName = null;
		if(info instanceof ApplicationInfo2){
			componentName = ((ApplicationInfo2) info).getComponentName();
		}else if(info instanceof ShortcutItemInfo){
			componentName = ((ShortcutItemInfo) info).getComponentName();
		}
		if(componentName != null){
			String key = interceptionString(componentName.toString());
			LauncherConfig.removeAllAppPosition(context, key);
		}
	}

	/**
	 * 解析componentName, 入参示例：ComponentInfo{com.android.settings/com.android.settings.Settings}
	 * 解析后：com.android.settings_com.android.settings.Settings
	 */
	private static String interceptionString(String s){
		// Keeps the text between the first '{' and the last '}'; a string lacking '}' makes
		// substring throw.
		String newString = s.substring(( s.indexOf( "{")+1), s.lastIndexOf("}"));
		// Every '/' is replaced, not just the first.
		newString = newString.replace("/", "_");
		return newString;
	}
}
