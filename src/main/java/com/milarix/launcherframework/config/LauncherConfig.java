/*
 * Reads and writes launcher settings through static calls on Android SharedPreferences, holding no
 * state of its own. Most values live in the default preferences, while others use named private
 * files, and a getter only sees what its setter wrote when both use the same file and key.
 * Defaults come from resources, sometimes first from an override looked up by name through LFR,
 * and a stored value wins over the default. Writes use commit, which saves synchronously on the
 * calling thread, and three setters also post a SettingsNotifier notification named after the
 * changed key.
 */
package com.milarix.launcherframework.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.desktopsetting.SettingsNotifier;
import com.milarix.launcherframework.resources.LFR;

/**
 * 托管全局配置
 */
public class LauncherConfig {
	/**
	 * Stored under "default_screen" in the default preferences; getDefaultScreen returns
	 * R.integer.default_screen until this is first called.
	 */
	public static void setDefaultScreen(Context context, int no) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("default_screen", no);
		editor.commit();
	}

	public static int getDefaultScreen(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("default_screen", context.getResources().getInteger(R.integer.default_screen));
	}

	/**
	 * Follows the same pattern as the default screen: the stored count replaces
	 * R.integer.screen_count once written.
	 */
	public static void setDefaultScreenCount(Context context, int count) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("default_screen_count", count);
		editor.commit();
	}

	public static int getDefaultScreenCount(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("default_screen_count", context.getResources().getInteger(R.integer.screen_count));
	}

	/**
	 * The default is chosen in two steps. If LFR finds an integer named
	 * "lq_enter_drawer_transition_animation" (a positive id), its value is used; otherwise
	 * R.integer.enter_drawer_transition_animation is used. A value saved by
	 * setEnterDrawerTransitionAnimation overrides either one. For example, with an override of 2
	 * and a saved 4 the result is 4; with nothing saved it is 2.
	 */
	public static int getEnterDrawerTransitionAnimation(Context context) {
		int enterDrawerTransitionAnimation = 0;
		int activeId = LFR.getIntegerValue(context, "lq_enter_drawer_transition_animation");
		if (activeId > 0) {
			enterDrawerTransitionAnimation = LFR.getInteger(context, activeId);
		} else {
			enterDrawerTransitionAnimation = LFR.getInteger(context, R.integer.enter_drawer_transition_animation);
		}
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("enter_drawer_transition_animation", enterDrawerTransitionAnimation);
	}

	public static void setEnterDrawerTransitionAnimation(Context context, int value) {
		SharedPreferences sharedStore = PreferenceManager.getDefaultSharedPreferences(context);
		sharedStore.edit().putInt("enter_drawer_transition_animation", value).commit();
	}
	
	/**
	 * Only what callers store is kept; isQcom reads false until this has been called.
	 */
	public static void setQcom(Context context, boolean isQcom){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("isqcom", isQcom);
		editor.commit();
	}
	public static boolean isQcom(Context context){
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    boolean isQcom = pref.getBoolean("isqcom",false);
	    return isQcom;
	}
	
	/**
	 * 获取 workspace中的icon与 所有应用中的 icon 点击效果类型
	 */
	public static int getWorkspaceIconClickEffectType(Context context) {
		// Uses the resource default unless a value is stored under the same key; the folder and
		// hotseat getters below follow the same rule with their own keys.
		int typeId  = LFR.getInteger(context, R.integer.workspace_icon_click_effect_type);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("workspace_icon_click_effect_type", typeId);
	}
	
	/**
	 * 获取文件夹icon与  文件夹之的应用的  icon点击效果类型
	 */
	public static int getFolderIconClickEffectType(Context context) {
		int typeId  = LFR.getInteger(context, R.integer.folder_icon_click_effect_type);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("folder_icon_click_effect_type", typeId);
	}

	/**
	 * 获取底部栏icon图标的点击效果类型
	 */
	public static int getHotseatIconClickEffectType(Context context) {
		int typeId  = LFR.getInteger(context, R.integer.hotseat_icon_click_effect_type);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getInt("hotseat_icon_click_effect_type", typeId);
	}

	
	/**
	 * Reads true until setFirstRunShow stores false; reading does not change the flag.
	 */
	public static boolean isFirstRunShow(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("first_run_show", true);
	}

	/** 是否是第一次运行 */
	public static void setFirstRunShow(Context context, boolean firstRun) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean("first_run_show", firstRun).commit();
	}
	
	/** 是否第一次读取 xml 配置 */
	public static boolean isFirstLoadXml(Context context) {
		// Like the first-run flag, this reads true until setFirstLoadXml stores otherwise.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getBoolean("first_load_xml", true);
	}

	/** 设置是否第一次读取 xml 配置 */
	public static void setFirstLoadXml(Context context, boolean firstRun) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		pref.edit().putBoolean("first_load_xml", firstRun).commit();
	}
	
	/**
	 * The key includes a trailing colon and must match the one in getRecentAppsClick exactly; the
	 * getter returns an empty string when nothing was stored.
	 */
	public static void setRecentAppsClick(Context context, String values){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);	
		pref.edit().putString("recent_apps_click:", values).commit();
	}
	
	public static String getRecentAppsClick(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		return pref.getString("recent_apps_click:", "");
	}

	/**
	 * Reads from the separate "launcher.self.order.config" file, not the default preferences, and
	 * returns an empty string when unset; no method in this class writes that key.
	 */
	public static String getSortSelf(Context context){
		final SharedPreferences pref = context.getSharedPreferences("launcher.self.order.config",
		Activity.MODE_PRIVATE);
		return pref.getString("sort_self", "");
	}


	/**
	 * Keys are built as "NEW_INSTALLED:" plus the component name, the same prefix isNewInstalled
	 * and setNewInstalled use. Removing the key makes isNewInstalled return false again.
	 */
	public static void clearNewInstalled(Context context,String componentName){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String KEY = "NEW_INSTALLED:";
		KEY += componentName;
		pref.edit().remove(KEY).commit();
	}


	public static boolean isNewInstalled(Context context,String componentName){
		boolean values = false;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String KEY = "NEW_INSTALLED:";
		KEY += componentName;
		values = pref.getBoolean(KEY, values);
		return values;
	}

	public static void setNewInstalled(Context context, String componentName,boolean values){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String KEY = "NEW_INSTALLED:";
		KEY += componentName;
		pref.edit().putBoolean(KEY, values).commit();
	}
	
	/**
	 * The stored time is read first (0 when absent) and written only when it differs, so repeating
	 * the stored value skips a commit; a different time replaces the old one.
	 */
	public static void setFirstInstallTime(Context context, String componentName,long time){
	    long saveTime = getFirstInstallTime(context, componentName);
        if(time != saveTime){
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            String KEY = "FIRST_INSTALL_TIME:";
            KEY += componentName;
            pref.edit().putLong(KEY, time).commit();
        }
	}
	
	public static long getFirstInstallTime(Context context,String componentName){
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    String KEY = "FIRST_INSTALL_TIME:";
        KEY += componentName;
        
	    return pref.getLong(KEY, 0);
	}
	
	/**
	 * A read-then-write counter under "FREQUENCY:" plus the component name. A component with no
	 * entry reads 0 and is stored as 1; one at 5 becomes 6.
	 */
	public static void increaseFrequency(Context context, String componentName){
	    int frequency = getFrequency(context, componentName);
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String KEY = "FREQUENCY:";
        KEY += componentName;
        pref.edit().putInt(KEY, frequency + 1).commit();
	    
	}
	
	public static int getFrequency(Context context, String componentName){
	    int value = 0;
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    String KEY = "FREQUENCY:";
	    KEY += componentName;
	    value = pref.getInt(KEY, value);
	    return value;
    }

	/**
	 * Saves the position and then posts a "workspace_effects_position" notification, so the
	 * notification goes out only after the value is committed.
	 */
	public static void setWorkspaceEffectsPosition(Context context, int id) {
		SharedPreferences sharedStore = PreferenceManager.getDefaultSharedPreferences(context);
		sharedStore.edit().putInt("workspace_effects_position", id).commit();
		
		SettingsNotifier.postNotification("workspace_effects_position");
	}
	/**
	 * Comes only from resources, never from preferences. It is false unless LFR finds a boolean
	 * named "have_nq_live_sdk", in which case that value is returned.
	 */
	public static boolean isNqLiveSdkEnabled(Context context){
		boolean haveNqLiveSdk = false;
		int id = LFR.getBooleanValue(context, "have_nq_live_sdk");
		
		if(id>0){
			haveNqLiveSdk = LFR.getBoolean(context, id);
		}
		return haveNqLiveSdk;
	}
	
	/**
	 * Written to "launcher_config_preferences", not the default preferences, so isNatureEffect
	 * reads from that same file; the notification follows the commit.
	 */
	public static void setNatureEffect(Context context,boolean enabled){
		SharedPreferences pref = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("nature_effect", enabled);
		editor.commit();
		
		SettingsNotifier.postNotification("nature_effect");
	}

	/**
	 * The default is the boolean named "lq_workspace_nature_effect" when LFR finds it, otherwise
	 * R.bool.workspace_nature_effect. A value saved by setNatureEffect overrides it.
	 */
	public static boolean isNatureEffect(Context context){
		int activeId = LFR.getBooleanValue(context, "lq_workspace_nature_effect");
		
		boolean activeValue = false;
		if(activeId>0){
			activeValue = LFR.getBoolean(context, activeId);
		}else{
			activeValue = LFR.getBoolean(context, R.bool.workspace_nature_effect);
		}

		SharedPreferences pref = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE);
		return pref.getBoolean("nature_effect", activeValue);
	}

	/***
	 * 是否显示自己程序的图标
	 */
	public static boolean isShowOwnIcon(Context context){
		// A null context returns false before any lookup. Otherwise the default is false unless a
		// boolean named "lq_show_own_icon" exists, and a stored "show_own_icon" value overrides
		// it.
		boolean isExist = false;
		if (context == null) return isExist;
		int activeId = LFR.getBooleanValue(context, "lq_show_own_icon");
		boolean defValue = false;
		if(activeId>0){
			defValue = LFR.getBoolean(context, activeId);
		}
		SharedPreferences sharedStore = PreferenceManager.getDefaultSharedPreferences(context);
		isExist = sharedStore.getBoolean("show_own_icon", defValue);
		return isExist;
	}
	
	/**
	 * Uses the same two-step default as isNatureEffect, with integers instead of booleans. The
	 * "nature_effect_id" saved by setNatureEffectId takes precedence.
	 */
	public static int getNatureEffectId(Context context){
		int activeId = LFR.getIntegerValue(context, "lq_workspace_nature_effect_id");
		
		int activeValue = 0;
		if(activeId>0){
			activeValue = LFR.getInteger(context, activeId);
		}else{
			activeValue = LFR.getInteger(context, R.integer.workspace_nature_effect_id);
		}
		
		SharedPreferences pref = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE);
		return pref.getInt("nature_effect_id", activeValue);
	}

	/**
	 * Read straight from resources with no preference override, as is isAutoDeleteNotExist below.
	 */
	public static boolean allowBindWidgetDialog(Context context) {
		return context.getResources().getBoolean(R.bool.lf_bind_widget_allow_dialog);
	}

	public static boolean isAutoDeleteNotExist(Context context) {
		return context.getResources().getBoolean(R.bool.lf_auto_delete_not_exist);
	}

	/**
	 * The key is the prefix joined directly to the app name with no separator; the getter returns
	 * 0 when nothing was stored.
	 */
	public static void setUninstallApkFileSize(Context context, long fileSize,String appname) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("config_key_uninstall_apk_file_size" + appname, fileSize);
        editor.commit();
    }

    public static long getUninstallApkFileSize(Context context,String appname) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getLong("config_key_uninstall_apk_file_size" + appname, 0);
    }

	public static void setNatureEffectId(Context context,int id){
		SharedPreferences pref = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("nature_effect_id", id);
		editor.commit();
		
		SettingsNotifier.postNotification("nature_effect_id");
	}
	
	/**
	 * The user name is the whole key in "launcher_all_app_position". A null result means no
	 * position is saved; setAllAppPosition and removeAllAppPosition change that.
	 */
	public static String getAllAppPosition(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("launcher_all_app_position", Activity.MODE_PRIVATE);
		return pref.getString(userName, null);
	}
	
	public static void removeAllAppPosition(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("launcher_all_app_position", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove(userName).commit();
	}
	
	public static void setAllAppPosition(Context context,String userName,String position){
		SharedPreferences pref = context.getSharedPreferences("launcher_all_app_position", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userName, position);
		editor.commit();
	}
	
	public static void setCenterColorId(Context context,String id){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("config_center_color_id",id);
		editor.commit();
	}
	
	/**
	 * The caller's id is only the fallback, returned when no color id has been stored.
	 */
	public static String getCenterColorId(Context context,String id){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String centerColorWallpaperId = pref.getString("config_center_color_id", id);
		return centerColorWallpaperId;
	}
	
	/**
	 * Folder names, full names, hidden-folder type codes and reflect names each use their own file
	 * keyed by user name. Missing entries read as an empty string, an empty string, -1 and null
	 * respectively.
	 */
	public static void setFolderName(Context context,String userName,String folderName){
		SharedPreferences pref = context.getSharedPreferences("save_folder_name", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userName, folderName);
		editor.commit();
	}
	
	public static String getFolderName(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("save_folder_name", Activity.MODE_PRIVATE);
		return pref.getString(userName, "");
	}
	
	public static void setFolderAllName(Context context,String userName,String etName){
		SharedPreferences pref = context.getSharedPreferences("save_folder_all_name", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userName, etName);
		editor.commit();
	}

	public static String getFolderAllName(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("save_folder_all_name", Activity.MODE_PRIVATE);
		return pref.getString(userName, "");
	}

	public static void setHideFolderTypeCode(Context context,String userName,int typecode){
		SharedPreferences pref = context.getSharedPreferences("save_hide_folder_info_type_code", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(userName, typecode);
		editor.commit();
	}
	
	public static int getHideFolderTypeCode(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("save_hide_folder_info_type_code", Activity.MODE_PRIVATE);
		int typecode = pref.getInt(userName, -1);
		return typecode;
	}
	
	public static void setHideFolderReflectName(Context context,String userName,String reflectname){
		SharedPreferences pref = context.getSharedPreferences("save_hide_folder_info_reflect_name", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userName, reflectname);
		editor.commit();
	}
	
	public static String getHideFolderReflectName(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("save_hide_folder_info_reflect_name", Activity.MODE_PRIVATE);
		String reflectname = pref.getString(userName, null);
		return reflectname;
	}
	
	/**
	 * A one-way flag: no method here resets it, so isFirstDeleteEmptyFolderDone stays true once it
	 * is marked.
	 */
	public static void markFirstDeleteEmptyFolder(Context context){
		SharedPreferences pref = context.getSharedPreferences("save_first_delete_empty_folder", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("folder_fist_get_type_succ", true);
		editor.commit();
	}
	
	public static boolean isFirstDeleteEmptyFolderDone(Context context){
		SharedPreferences pref = context.getSharedPreferences("save_first_delete_empty_folder", Activity.MODE_PRIVATE);
		boolean isFirtGetFolderSucc = pref.getBoolean("folder_fist_get_type_succ", false);		
		return isFirtGetFolderSucc;
	}

	public static void setDefaultFolderNameKey(Context context,String userName,String nameKey){
		SharedPreferences pref = context.getSharedPreferences("save_create_defult_folder_namekey", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(userName, nameKey);
		editor.commit();
	}
	
	public static String getDefaultFolderNameKey(Context context,String userName){
		SharedPreferences pref = context.getSharedPreferences("save_create_defult_folder_namekey", Activity.MODE_PRIVATE);
		String nameKey = pref.getString(userName, "");
		return nameKey;
	}
	
	public static void setWallpaperFromThemeKey(Context context,String nameKey){
		SharedPreferences pref = context.getSharedPreferences("save_wallpaper_from_theme_key", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("save_wallpaper_from_theme_key", nameKey);
		editor.commit();
	}

	/**
	 * The path argument comes first and the wallpaper id is the key; getThemeZipPath returns an
	 * empty string for an unknown id.
	 */
	public static void setThemeZipPath(Context context,String nameKey,String wallpaperID){
		SharedPreferences pref = context.getSharedPreferences("save_theme_zip_path", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(wallpaperID, nameKey);
		editor.commit();
	}
	
	public static String getThemeZipPath(Context context,String wallpaperID){
		SharedPreferences pref = context.getSharedPreferences("save_theme_zip_path", Activity.MODE_PRIVATE);
		String nameKey = pref.getString(wallpaperID, "");
		return nameKey;
	}

	public static void setOutWallpaperColor(Context context,String wallpaperColor){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("out_lqlauncher_wallpaper_color",wallpaperColor);
		editor.commit();
	}
	
	public static String getOutWallpaperColor(Context context){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String outlqLauncherWallpaperColor = pref.getString("out_lqlauncher_wallpaper_color", "");
		return outlqLauncherWallpaperColor;
	}

	/**
	 * Keys carry the "RENAME : " prefix in "APP_RENAME_SP_NAME". A null result means the app has
	 * no custom name, and removeAppRename restores that state.
	 */
	public static String getAppRename(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("APP_RENAME_SP_NAME",
				Activity.MODE_PRIVATE);
		return sp.getString("RENAME : " + key, null);
	}

	public static void setAppRename(Context context, String key, String name) {
		SharedPreferences pref = context.getSharedPreferences("APP_RENAME_SP_NAME", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("RENAME : " + key, name);
		editor.commit();
	}

	public static void removeAppRename(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("APP_RENAME_SP_NAME",
				Activity.MODE_PRIVATE);
		pref.edit().remove("RENAME : " + key).commit();
	}
	
	//桌面设置->桌面字体的颜色
	public static void setDesksettingFontColor(Context context, String Color) {
		SharedPreferences sp = context.getSharedPreferences("save_desksetting_font_color",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("save_desksetting_font_color_key", Color);
		editor.commit();
	}

	/**
	 * Returns R.string.desksettings_default_fontcolor until a color is saved; the folder style
	 * getter follows the same rule with an integer resource.
	 */
	public static String getDesksettingFontColor(Context context) {
		SharedPreferences sp = context.getSharedPreferences("save_desksetting_font_color",
				Activity.MODE_PRIVATE);
		String color = sp.getString("save_desksetting_font_color_key", context.getResources().getString(R.string.desksettings_default_fontcolor));
		return color;
	}

	//桌面设置->文件夹样式
	public static void setDesksettingFolderStyle(Context context, int folderStyle) {
		SharedPreferences sp = context.getSharedPreferences("save_desksetting_folder_style",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("save_desksetting_folder_style_key", folderStyle);
		editor.commit();
	}

	public static int getDesksettingFolderStyle(Context context) {
		SharedPreferences sp = context.getSharedPreferences("save_desksetting_folder_style",
				Activity.MODE_PRIVATE);
		int folderStyle = sp.getInt("save_desksetting_folder_style_key", context.getResources().getInteger(R.integer.desksettings_default_folderstyle));
		return folderStyle;
	}
	//所有应用->应用图标样式
	public static void setIconDecorationResId(Context context,String key, int resId)
	{
		SharedPreferences sp = context.getSharedPreferences("APP_ICON_DECORATION_RES_ID",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("KEY : " + key, resId);
		editor.commit();
	}

	/**
	 * Keys are "KEY : " plus the caller's key; 0 means no decoration is stored.
	 */
	public static int getIconDecorationResId(Context context,String key)
	{
		SharedPreferences sp = context.getSharedPreferences("APP_ICON_DECORATION_RES_ID",
				Activity.MODE_PRIVATE);
		int resID = sp.getInt("KEY : " + key, 0);
		return resID ;
	}

	/**
	 * Stores a fixed drawable from the lf.launcher resources through setIconDecorationResId, so it
	 * is read back with getIconDecorationResId under the same key.
	 */
	public static void setDefaultIconDecoration(Context context)
	{
		 setIconDecorationResId(context,"132",
				 lf.launcher.R.drawable.app_menu_decoration_dynamic_ladybird);
	}

	/**
	 * Stores 1 whatever version is installed. getAppVersionCode returns -999 until this has run,
	 * so -999 means the method has not been called.
	 */
	public static void setAppVersionCodeCurrent(Context context){
		SharedPreferences sp = context.getSharedPreferences("app_version_code_share",Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("app_version_code",1);
		editor.commit();
	}
	public static int getAppVersionCode(Context context){
		SharedPreferences sp = context.getSharedPreferences("app_version_code_share",Activity.MODE_PRIVATE);
		return sp.getInt("app_version_code",-999);
	}

	//控制新特性的展示
	public static void setShowNewFeature(Context context, boolean show){
		// Kept in "launcher_config_preferences" and read back as true until false is stored.
		SharedPreferences.Editor editor = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE).edit();
		editor.putBoolean("show_new_feature",show);
		editor.commit();
	}

	public static boolean isShowNewFeature(Context context){
		SharedPreferences sp = context.getSharedPreferences("launcher_config_preferences", Activity.MODE_PRIVATE);
		return sp.getBoolean("show_new_feature",true);
	}

	/**
	 * Whether the desktop's orientation is locked. No setting of the program locks it.
	 */
	public static boolean isOrientationLocked(Context context){
		return false;
	}
}
