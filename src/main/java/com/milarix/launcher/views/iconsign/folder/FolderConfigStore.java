/*
 * Holds folder state shared across the launcher in static fields: a cached category folder config
 * fetched from the SDK adapter and an in-memory map of which categories are empty. A per-type
 * empty flag is also saved separately in shared preferences.
 */
package com.milarix.launcher.views.iconsign.folder;

import android.content.Context;
import android.content.SharedPreferences;

import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;

/**
 * 存储文件夹配置。
 */
public class FolderConfigStore {
    public static CategoryFolderConfig categoryFolderConfig;
    
    /**
     * key:Category
     * value: true 空， false 非空
     */
    private static android.support.v4.util.ArrayMap<Integer, Boolean> emptyStates = new android.support.v4.util.ArrayMap<Integer, Boolean>();

    public static CategoryFolderConfig getCategoryFolderConfig(Context context) {
    	// Each call re-fetches and overwrites the static cache, so the public field holds whatever
    	// the most recent call returned.
    	categoryFolderConfig = NQSDKLiveAdapter.getCategoryFolderConfig(context);
        return categoryFolderConfig;
    }
    
    public static void saveFolderEmpty(Context c, int type, boolean empty)
    {
    	// commit() writes synchronously. The key is "folder" plus
    	// type, e.g. type 3 gives "folder3". It is separate from the in-memory emptyStates.
    	SharedPreferences sp = c.getSharedPreferences("folder_config_preference", Context.MODE_PRIVATE);
    	sp.edit().putBoolean("folder" + type, empty).commit();
    }
    
	public static boolean isCategoryEmpty(Context context, int type) 
	{
		// A type never set reads as empty; for example, before any setter call isCategoryEmpty(c,
		// 5) returns true, and after setCategoryNotEmpty(c, 5) it returns false.
		return emptyStates.get(type) == null ? true : emptyStates.get(type);
	}
	
	public static void setCategoryNotEmpty(Context context, int type) 
	{
		// Same effect as setCategoryEmpty with false; neither setter uses its context argument.
		emptyStates.put(type, false);
	}
	
	public static void setCategoryEmpty(Context context, int type, boolean empty) 
	{
		emptyStates.put(type, empty);
	}
}
