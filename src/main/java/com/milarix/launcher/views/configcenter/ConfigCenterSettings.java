/*
 * Static helpers over the default SharedPreferences plus one in-memory flag. The first-load key is
 * stored as false once loading is done, so a missing key reads as a first load. The click effect
 * type falls back to an integer resource when no value is stored. The open-activity flag is a
 * static field, kept only in memory and never written to preferences.
 */
package com.milarix.launcher.views.configcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import lf.launcher.R;

/**
 * 配置中心设置类
 */
public class ConfigCenterSettings {

	/**
	 * 标记首次加载已完成
	 */
	public static void markFirstLoadDone(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit() writes synchronously and its success result is ignored here.
		sp.edit().putBoolean("config_key_config_center_first_loader", false).commit();
	}
	
	public static boolean isFirstLoad (Context context) {
		return PreferenceManager
		.getDefaultSharedPreferences(context).getBoolean("config_key_config_center_first_loader", true);
	}
	/**
	 * 获取点击效果类型
	 */
	public static int getClickEffectType(Context context) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// The resource integer is only the fallback, so a stored value of any number, including
		// zero, wins.
		int newD = sp.getInt("config_center_click_effect_type", 
				context.getResources().getInteger(R.integer.config_center_click_effect_type));
		

		return newD;
	}
	
	/**
	 * 保存壁纸信息
	 */
	public static void saveWallpaper(Context context, String barId)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString("config_key_wallpaper", barId).commit();
		
	}

	/**
	 * Shared by every caller in the process and starts false.
	 */
	private static boolean configCenterOpenActivity = false;

	public static void setConfigCenterOpenActivity(boolean openActivity) {
		configCenterOpenActivity = openActivity;
	}

	public static boolean isConfigCenterOpenActivity() {
		return configCenterOpenActivity;
	}
}
