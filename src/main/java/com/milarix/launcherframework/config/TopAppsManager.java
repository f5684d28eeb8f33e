/*
 * Keeps a process-wide list of package names from the top_apps string array, answers whether a
 * launcher item belongs to one of them, and holds a map from items to their views. getInstance
 * lazily builds the single instance, and its constructor loads the list. The other methods work on
 * that shared state under the instance lock. release drops both collections and the instance, so
 * the next getInstance call builds and loads a fresh manager.
 */
package com.milarix.launcherframework.config;

import android.content.Context;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.nodes.LauncherItemView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TopAppsManager {
	private static TopAppsManager instance;
	
	private ArrayList<String> topApps = new ArrayList<String>();
	
	private HashMap<ItemInfo,LauncherItemView> itemViews = new HashMap<ItemInfo, LauncherItemView>();
	
	private TopAppsManager() {
		loadTopApps();
	}
	
	public static synchronized TopAppsManager getInstance() {
		if(instance == null) {
			instance = new TopAppsManager();
		}
		return instance;
	}
	
	private void loadTopApps() {
		// When Gdx.cntx is null nothing is loaded and the list stays empty, so every isTopApp call
		// returns false.
		if(Gdx.cntx != null) {
			Context context = (Context) Gdx.cntx.getApplicationContext();
			String[] array = context.getResources().getStringArray(R.array.top_apps);
			Collections.addAll(topApps, array);
		}
	}
	
	public synchronized boolean isTopApp(ItemInfo itemInfo) {
		// This only happens after release on this same object; a manager obtained again through
		// getInstance has a new list.
		if(topApps == null) {
			throw new RuntimeException("you must init top 10 apps");
		}
		
		// Both item kinds match on package name alone, so any component of a listed package
		// counts.
		if(itemInfo instanceof ShortcutItemInfo) {
			if(((ShortcutItemInfo)itemInfo).getComponentName() != null
					&& ((ShortcutItemInfo)itemInfo).getComponentName().getPackageName() != null) {
				
				String app = ((ShortcutItemInfo)itemInfo).getComponentName().getPackageName();
				if(topApps.contains(app)) {
					return true;
				}
			}
		} else if(itemInfo instanceof ApplicationInfo2) {
			if(((ApplicationInfo2)itemInfo).getComponentName() != null
					&& ((ApplicationInfo2)itemInfo).getComponentName().getPackageName() != null) {
				String app = ((ApplicationInfo2)itemInfo).getComponentName().getPackageName();
				if(topApps.contains(app)) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	public synchronized void putItemView(ItemInfo itemInfo, LauncherItemView itemView) {
		if(itemViews != null) {
			itemViews.put(itemInfo, itemView);
		}
	}
	
	public synchronized HashMap<ItemInfo,LauncherItemView> getItemViews() {
		// Returns the live map itself, not a copy; after release it returns null.
		if(itemViews != null) {
			return itemViews;
		}
		return null;
	}
	
	public synchronized void release() {
		if(itemViews != null) {
			topApps.clear();
			itemViews = null;
		}
		
		topApps.clear();
		topApps = null;
		
		// Clearing the singleton lets getInstance construct and reload a new manager.
		instance = null;
	}
}
