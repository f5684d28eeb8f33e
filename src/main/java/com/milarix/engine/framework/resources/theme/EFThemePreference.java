/*
 * Persists one EFTheme to a named PreferenceStore file and rebuilds it from that file, caching
 * both the rebuilt theme and a lazily created default theme. getThemeFromPreference reads each
 * field with a fallback and takes the location from the integer key. If that key holds 0, it
 * derives the location from the text under ConfigKeys.iconLocation. If no location results, it
 * returns ThemeManager2's default launcher theme instead. update writes the fields back and
 * commits; save also sets the wallpaper-change flag for non-icon themes.
 */
package com.milarix.engine.framework.resources.theme;

import android.content.Context;

import com.milarix.engine.framework.sharedstore.PreferenceStore;

public class EFThemePreference {
	private ThemeManager2 mThemeManager;
	private Context mContext;
	private PreferenceStore mShareStore;

	private EFTheme mTheme;
	private EFTheme mDefaultTheme;

	public static final String THEME_CONFIG_LAUNCHER_FILE = "theme_config_file_launcher";
	public static final String THEME_CONFIG_LOCKER_FILE = "theme_config_file_locker";

	public EFThemePreference(Context context, ThemeManager2 themeManager){
		mContext = context;
		mThemeManager = themeManager;
		// Without a file name, the launcher config file is used.
		mShareStore = new PreferenceStore(mContext, THEME_CONFIG_LAUNCHER_FILE);
	}

	public EFThemePreference(Context context, ThemeManager2 themeManager, String preferencefile){
		mContext = context;
		mThemeManager = themeManager;
		mShareStore = new PreferenceStore(mContext, preferencefile);
	}

	public EFTheme getThemeFromPreference()
	{
		// Only the first call reads the store. Later calls return the same object until clear()
		// drops it, so values written by update() are not seen here before then.
		if (mTheme != null)
			return mTheme;
		else
		{
			mTheme = new EFTheme();
			mTheme.themePackageName = mShareStore.getString(ConfigKeys.packageName, "");
			mTheme.themeSource = mShareStore.getString(ConfigKeys.source, "");

			mTheme.isApplyNewTheme = mShareStore.getBoolean(ConfigKeys.applyNewTheme, false);
			mTheme.isThemeRandomBackboard = mShareStore.getBoolean(ConfigKeys.randomBackboard, false);
			mTheme.themeZipFilePath = mShareStore.getString(ConfigKeys.zipFilePath, "");
			mTheme.themeResourceFolder = mShareStore.getString(ConfigKeys.resourceFolder, "");
			mTheme.title = mShareStore.getString(ConfigKeys.title, "");
			// themeType and the two SDK version keys are literal strings rather than ConfigKeys
			// entries; update() writes the same literals.
			mTheme.type = mShareStore.getInt("themeType", -1);
			mTheme.resourceSDKVersion = mShareStore.getInt("resourceSDKVersion", 0);
			mTheme.runtimeSDKVersion = mShareStore.getInt("runtimeSDKVersion", 0);

			int alternateLocation = mShareStore.getInt(ConfigKeys.alternateIconLocation, 0);

			// Here 0 means no integer code was stored, so the text decides. For example, text
			// containing "SDCard" gives 3, while "Res", "GoZip" or no match leave the value at 0.
			if(0 == alternateLocation){
				// reset alternateLocation by iconLocation
				String iconLocation = mShareStore.getString(ConfigKeys.iconLocation, "");
				if(iconLocation.contains("Res")){
				}
				else if(iconLocation.contains("Asset")){
					alternateLocation = 2;
				}
				else if(iconLocation.contains("SDCard")){
					alternateLocation = 3;
				}
				else if(iconLocation.contains("Data")){
					alternateLocation = 4;
				}
				else if(iconLocation.contains("Apk")){
					alternateLocation = 5;
				}
				else if(iconLocation.contains("GoZip")){
				}
			}

			// If the value is still 0 there is no usable location. In that case the fields just
			// read are discarded, and mTheme becomes the cached default launcher theme, the same
			// object as mDefaultTheme.
			if (0 != alternateLocation){
				mTheme.themePackageLocation = alternateLocation;
			}else{
				mTheme = getDefaultLauncherTheme();
			}

			return mTheme;
		}
	}

	public void setThemeWallpaperChange() {
		mShareStore.putBoolean(WallpaperKeys.wallpaperChange, true);
		mShareStore.commit();
	}

	public void clearThemeWallpaperChange() {
		mShareStore.putBoolean(WallpaperKeys.wallpaperChange, false);
		mShareStore.commit();
	}

	public boolean isThemeWallpaperChange() {
		// An absent key reads as true, so a store that never recorded the flag reports a wallpaper
		// change.
		return mShareStore.getBoolean(WallpaperKeys.wallpaperChange, true);
	}

	public EFTheme getDefaultLauncherTheme() {
		// The default is built once, with the app's package name as source and not marked current,
		// and then reused.
		if (mDefaultTheme == null) {
			mDefaultTheme = mThemeManager.createVenusTheme(mContext.getPackageName(), false);
		}
		return mDefaultTheme;
	}

	public EFTheme getDefaultLockerTheme() {
		if (mDefaultTheme == null) {
			mDefaultTheme = mThemeManager.createLockerTheme(mContext.getPackageName(), false);
		}
		return mDefaultTheme;
	}


	public EFTheme getDefaultTheme(int type) {
		if (mDefaultTheme == null) {
			mDefaultTheme = mThemeManager.createThemeForType(mContext.getPackageName(), type, false);
		}
		return mDefaultTheme;
	}

	public void save(EFTheme theme) {
		update(theme);
		if (!ThemeManager2.isIconTheme(theme)) {
			setThemeWallpaperChange();
		}
	}

	public void update(EFTheme theme) {
		// The location goes only to the integer key; the text key is never written here. On later
		// reads the text key is used only if this stored value is 0.
		mShareStore.putInt(ConfigKeys.alternateIconLocation, theme.themePackageLocation);
		mShareStore.putString(ConfigKeys.packageName, theme.themePackageName);
		mShareStore.putString(ConfigKeys.source, theme.themeSource);
		mShareStore.putBoolean(ConfigKeys.applyNewTheme, theme.isApplyNewTheme);
		mShareStore.putBoolean(ConfigKeys.randomBackboard, theme.isThemeRandomBackboard);
		mShareStore.putString(ConfigKeys.zipFilePath, theme.themeZipFilePath);
		mShareStore.putString(ConfigKeys.resourceFolder, theme.themeResourceFolder);
		mShareStore.putString(ConfigKeys.title, theme.title);
		mShareStore.putInt("themeType", theme.type);
		mShareStore.putInt("resourceSDKVersion", theme.resourceSDKVersion);
		mShareStore.putInt("runtimeSDKVersion", theme.runtimeSDKVersion);
		mShareStore.commit();
	}

	public void clear() {
		// This empties the whole store file, including the wallpaper flag, and drops the cached
		// theme, but keeps mDefaultTheme.
		mShareStore.clear();
		mTheme = null;
	}

	/**
	 * Store key names: iconLocation holds text naming the location, and alternateIconLocation
	 * holds its numeric code.
	 */
	static class ConfigKeys
	{
		public static String iconLocation = "themeiconpackagelocation";

		public static String alternateIconLocation = "themeiconpackagelocation2";

		public static String packageName = "themePackageName";

		public static String source = "themesource";

		public static String applyNewTheme = "isApplyNewTheme";

		public static String randomBackboard = "isThemeRandomBackboard";

		public static String zipFilePath = "themeZipFilePath";

		public static String resourceFolder = "themeResourceFolder";

		public static String resourceResolution = "themeResourceResolution";

		public static String entryFilePrefix = "themeEntryFilePrefix";

		public static String title = "themeTitle";
	};

	static class WallpaperKeys
	{
		static String wallpaperChange = "theme_wallpaper_change";
	};

}
