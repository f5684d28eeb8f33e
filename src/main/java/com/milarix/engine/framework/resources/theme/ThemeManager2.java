/*
 * Keeps one active launcher or lockscreen theme and routes every resource request to a reader
 * chosen by the theme's package location. Location 2 goes to the asset reader, 3 to the SD reader,
 * 4 to the data reader and 5 to an installed APK through PackageManager. At construction the saved
 * theme is loaded from its preference store, checked, and replaced by the default when it cannot
 * be read. The apply methods save a theme, make it current, reload the overlay icon map and post a
 * change notice on the GL thread. The factory methods build theme descriptions for asset, SD and
 * icon packs without making them current.
 */
package com.milarix.engine.framework.resources.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.milarix.engine.framework.resources.processor.APKResourceProcessor;
import com.milarix.engine.framework.resources.processor.AssetResourceProcessor;
import com.milarix.engine.framework.resources.processor.DataResourceProcessor;
import com.milarix.engine.framework.resources.processor.SDResourceProcessor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*package*/class ThemeManager2 {

	//应用的上下文
	private Context context;
	//默认主题，不能修改
	private EFTheme defaultLauncherTheme;
	/**
	 * Only the lockscreen constructor path sets this, lockerTheme and lockerPreference; in
	 * launcher mode they stay null, and in lockscreen mode the launcher fields stay null.
	 */
	private EFTheme defaultLockerTheme;
	//当前主题，当主题包不可用时，会切换为默认主题
	private EFTheme currentTheme;
	private EFTheme lockerTheme;
	//SD卡主题
	private EFTheme sdTheme;
	
	//图标主题相关的
	private WeakReference<Map<String, String>> overlayIconsRef = null;
	
	//资源包管理器
	private PackageManager packageManager;
	
	//主题配置信息管理
	private EFThemePreference launcherPreference;
	/**
	 * Writes to its own "theme_config_file_locker" store, so locker settings never overwrite the
	 * launcher ones.
	 */
	private EFThemePreference lockerPreference;
	
	//资源包处理器
	private AssetResourceProcessor assetProcessor;
	/**
	 * The SD, APK and data readers need no context, so they exist even when the constructor's
	 * default branch leaves packageManager and assetProcessor null.
	 */
	private SDResourceProcessor sdProcessor = new SDResourceProcessor();
	private APKResourceProcessor apkProcessor = new APKResourceProcessor();
	private DataResourceProcessor dataProcessor = new DataResourceProcessor();
	
	/**
	 * Defaults to launcher mode, which is the mode most other methods here rely on through
	 * currentTheme and launcherPreference.
	 */
	public ThemeManager2(Context context) {
		this(context, EFThemeConstants.THEME_TYPE_LAUNCHER);
	}
	
	/**
	 * Each branch must create the PackageManager and asset reader before the preference object,
	 * because the init step right after it reads themes through them.
	 */
	public ThemeManager2(Context context, int themeType) {
		this.context = context;
		
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			packageManager = this.context.getPackageManager();
			assetProcessor = new AssetResourceProcessor(this.context);
			launcherPreference = new EFThemePreference(this.context, this);
			defaultLauncherTheme = launcherPreference.getDefaultLauncherTheme();
			currentTheme = launcherPreference.getThemeFromPreference();
			initLauncherTheme();
			break;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			packageManager = this.context.getPackageManager();
			assetProcessor = new AssetResourceProcessor(this.context);
			lockerPreference = new EFThemePreference(this.context, this, "theme_config_file_locker");
			defaultLockerTheme = lockerPreference.getDefaultLockerTheme();
			lockerTheme = lockerPreference.getThemeFromPreference();
			initLockerTheme();
			break;
		default:
			break;
		}		
	}
	
	//取不同类型的主题
	public EFTheme getThemeForType(int themeType) {
		// Any type other than lockscreen falls back to the launcher theme.
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			return currentTheme;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			return lockerTheme;
		default:
			return currentTheme;
		}
	}
	
	/**
	 * Null unless the instance was built in launcher mode.
	 */
	public EFTheme getDefaultLauncherTheme() {
		return defaultLauncherTheme;
	}
	
	/**
	 * Null until getOrCreateSdTheme creates it; nothing else assigns this field.
	 */
	public EFTheme getSdTheme() {
		return sdTheme;
	}
	
	public EFTheme getDefaultLockerTheme() {
		return defaultLockerTheme;
	}
	
	/**
	 * The map is held weakly, so it can be collected and is rebuilt here on demand. This rebuild
	 * reads the same package as reloadOverlayIcons: the theme package for location 5, otherwise
	 * the app's own package. If the package context cannot be made, the old reference is returned
	 * unchanged.
	 */
	public Map<String, String> getOverlayIcons() {
		if (overlayIconsRef == null || overlayIconsRef.get() == null) {
			String packageName = currentTheme.themePackageLocation == 5 ? currentTheme.themePackageName : context.getPackageName();
			try {
				Context packageContext = context.createPackageContext(packageName,
						Context.CONTEXT_IGNORE_SECURITY);
				Map<String, String> overlayIcons = new HashMap<String, String>();
				apkProcessor.loadOverlayIcons(packageContext, overlayIcons);
				overlayIconsRef = new WeakReference<Map<String, String>>(
						overlayIcons);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return overlayIconsRef.get();
	}
	
	/**
	 * 是否当前主题包
	 */
	public boolean isCurrentThemePackage(String packageName) {
		// Compares only the package name, so two themes from the same package but different
		// folders or zip files both match.
		return packageName.equals(currentTheme.themePackageName);		
	}
	
	/**
	 * 主题壁纸是否发生变化
	 */
	public boolean isWallpaperChanged() {
		// Reads the flag from the launcher preference store; clearWallpaperChange resets it once
		// the caller has handled the change.
		return launcherPreference.isThemeWallpaperChange();
	}
	
	public void clearWallpaperChange() {
		launcherPreference.clearThemeWallpaperChange();
	}
	
	/**
	 * Steps run in a fixed order: the one-time re-apply, the update check, the availability test
	 * and fallback, then the icon reload, so the icons are loaded from whichever theme survives
	 * the fallback.
	 */
	private void initLauncherTheme() {
		
		//检查是否使用默认主题
		boolean isApplyDefalutTheme = isUseDefaultTheme();
		if (!isApplyDefalutTheme) {
			tryApplyTheme();
		}
		//检查主题包是否有更新
		checkThemeUpdate();
		
		//检查主题包是否可用
		if (currentTheme != defaultLauncherTheme) {
			if (!isCurrentThemeAvailable()) {
				if (!tryApplyTheme()) {
					//主题包不可用时，切换到默认主题包
					currentTheme = defaultLauncherTheme;
				}
			}
		}
		
		reloadOverlayIcons();
		
		if (!isApplyDefalutTheme) {
			//应用默认主题成功
			saveUseDefaultTheme();
		}

	}
	
	private void initLockerTheme() {
		
	}
	
	/**
	 * Each location asks its own reader whether the pack holds a usable launcher theme; an unknown
	 * location counts as unavailable.
	 */
	private boolean isCurrentThemeAvailable() {
		
		switch (currentTheme.themePackageLocation) {
		case 2:
			return assetProcessor.testLauncherTheme(currentTheme);
		case 3:
			return sdProcessor.testLauncherTheme(currentTheme);
		case 4:
			return dataProcessor.testLauncherTheme(currentTheme);
		case 5:
			try {
				Resources resources = packageManager.getResourcesForApplication(currentTheme.themePackageName);
				if (resources != null) {
					return apkProcessor.testLauncherTheme(resources);
				}
				else {
					return false;
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return false;
	}
	
	private boolean checkThemeUpdate() {
		return false;
	}
	
	//尝试重新加载主题，返回重新加载成功与否
	private boolean tryApplyTheme() {
		// checkThemeUpdate returns false here, so this method returns false and neither saves
		// sdTheme nor sets the flag.
		boolean checkResult = checkThemeUpdate();
		if (checkResult) {
			saveTheme(sdTheme);
			saveUseDefaultTheme();
		}
		
		return checkResult;
	}
	
	/**
	 * Icon themes are told apart only by themeSource; the three icon forms are the ones
	 * applySdTheme turns back into full themes.
	 */
	public boolean isCurrentIconTheme() {
		if ("icon".equals(currentTheme.themeSource) || "icon_sd".equals(currentTheme.themeSource) || "icon_assets_themes".equals(currentTheme.themeSource)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Static form of isCurrentIconTheme for a theme that need not be current.
	 */
	public static boolean isIconTheme(EFTheme theme) {
		if ("icon".equals(theme.themeSource) || "icon_sd".equals(theme.themeSource) || "icon_assets_themes".equals(theme.themeSource)) {
			return true;
		}
		
		return false;
	}
	
	//保存主题信息
	public void saveTheme(EFTheme theme) {		
		// Persists first and then swaps the in-memory theme, but reloads no icons and sends no
		// notice; the apply methods do both.
		launcherPreference.save(theme);
		currentTheme = theme;		
	}
	
	//应用SD卡主题
	public void applySdTheme(EFTheme theme) {
		//先修改主题包的“theme_source”，再保存
		if (theme.themeSource.equals("icon_sd")) {
			// Dropping the icon prefix makes the saved theme a full theme again, so
			// isCurrentIconTheme turns false after this call.
			theme.themeSource = "sd";
		}
		else if (theme.themeSource.equals("icon_assets_themes")) {
			theme.themeSource = "assets_themes";
		}		
		//保存
		launcherPreference.save(theme);
		currentTheme = theme;
		//需要处理图标资源
		boolean hasIconThemeChanged = ((theme.type & 1) >= 1);
		if (hasIconThemeChanged) {
			reloadOverlayIcons();
		}		
		// The notice runs on the GL thread through the engine context; when that context is null
		// no notice is sent at all.
		if(Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {			
				@Override
				public void run() {
					EFThemeNotification.notifyThemeChange();
				}
			});
		}
	}
	
	// 应用主题
	public void applyTheme(EFTheme theme, int type) {
		// Only the launcher type is handled; any other type leaves the theme unsaved and
		// unapplied.
		switch (type) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER: 
			applySdTheme(theme);
			break;
		}
	}
	
	//应用图标SD卡主题
	public void applyIconSdTheme(EFTheme theme) {
		
		// Adds the icon prefix so the saved theme is treated as an icon theme; unlike applySdTheme
		// the icons are always reloaded.
		if (theme.themeSource.equals("sd")) {
			theme.themeSource = "icon_sd";
		}
		else if (theme.themeSource.equals("assets_themes")) {
			theme.themeSource = "icon_assets_themes";
		}		
		//保存
		launcherPreference.save(theme);
		currentTheme = theme;
		//重新加载图标
		reloadOverlayIcons();
		if(Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {			
				@Override
				public void run() {
					EFThemeNotification.notifyThemeChange();
				}
			});
		}
	}
	
	/**
	 * 更新主题信息
	 */
	public void updateTheme(EFTheme theme, int themeType) {
		// Unknown types update the launcher store, matching getThemeForType's fallback.
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			launcherPreference.update(theme);
			break;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			lockerPreference.update(theme);
			break;
		default:
			launcherPreference.update(theme);
			break;
		}
	}

	//指定主题包，是否有对应的图片
	public boolean checkBitmapExists(EFTheme theme, String resName) {
		// A null resName or an unknown location both return false without touching any reader.
		boolean result = false;
		
		if (resName != null) {
			switch (theme.themePackageLocation) {
			case 2:
				result = assetProcessor.checkBitmap(theme, resName);
				break;
			case 3:
				result = sdProcessor.checkBitmap(theme, resName);
				break;
			case 4:
				result = dataProcessor.checkBitmap(theme, resName);
				break;
			case 5:
				try {
					// Location 5 resolves the installed package's Resources each call; a package
					// that is missing or removed makes the check return false.
					Resources resources = packageManager.getResourcesForApplication(theme.themePackageName);
					if (resources != null) {
						result = apkProcessor.checkBitmap(resources, theme.themePackageName, resName);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					result = false;
				}
				break;
			default:
				result = false;
				break;
			}
			
		}
		
		return result;
	}
	
	//当前图标主题包
	public boolean checkIconBitmapExists(String resName) {
		// Checks against currentTheme, so it follows whatever theme was applied last.
		return checkIconBitmapExistsIn(currentTheme, resName);
	}
	
	//指定图标主题包，是否有对应的图片
	public boolean checkIconBitmapExistsIn(EFTheme theme, String resName) {
		boolean result = false;
		
		if (resName != null) {
			switch (theme.themePackageLocation) {
			case 2:
				result = assetProcessor.checkIconBitmap(theme, resName);
				break;
			case 3:
				result = sdProcessor.checkIconBitmap(theme, resName);
				break;
			case 4:
				result = dataProcessor.checkIconBitmap(theme, resName);
				break;
			case 5:
				try {
					Resources resources = packageManager.getResourcesForApplication(theme.themePackageName);
					if (resources != null) {
						// For location 5 the same checkBitmap lookup as checkBitmapExists is used,
						// so APK packs have no separate icon path.
						result = apkProcessor.checkBitmap(resources, theme.themePackageName, resName);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					result = false;
				}
				break;
			default:
				result = false;
				break;
			}
			
		}
		return result;
	}
	
	//当前图标主题包
	public Bitmap getIconBitmap(String resName) {
		// Delegates with currentTheme; null is returned when the name is null or the reader finds
		// nothing.
		return getIconBitmapFor(currentTheme, resName);
	}
	
	//指定图标主题包
	public Bitmap getIconBitmapFor(EFTheme theme, String resName) {
		// Same dispatch as getBitmap, except the asset, SD and data readers use their icon
		// lookups.
		Bitmap result = null;
		if (resName != null) {
			switch (theme.themePackageLocation) {
			case 2:
				result = assetProcessor.getIconBitmap(theme, resName);
				break;
			case 3:
				result = sdProcessor.getIconBitmap(theme, resName);
				break;
			case 4:
				result = dataProcessor.getIconBitmap(theme, resName);
				break;
			case 5:
				try {
					Resources resources = packageManager.getResourcesForApplication(theme.themePackageName);
					if (resources != null) {
						result = apkProcessor.getBitmap(resources, theme.themePackageName, resName);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					result = null;
				}
				break;
			default:
				result = null;
				break;
			}
		}
		return result;
	}
	
	//获取当前图片，如果失败则获取默认
	public Bitmap getBitmapOrDefault(String resName, Bitmap defaultBitmap) {
		// Fixed to the launcher chain: current theme, then default launcher theme, then the
		// caller's bitmap.
		return getBitmapOrDefaultForType(EFThemeConstants.THEME_TYPE_LAUNCHER, resName, defaultBitmap);
	}
	
	//从不同类型的主题获取当前图片，如果失败则获取默认
	public Bitmap getBitmapOrDefaultForType(int themeType, String resName, Bitmap defaultBitmap) {
		Bitmap result = null;
		
		// Tries up to three sources in turn; for example, a name missing in both the current and
		// default theme returns defaultBitmap, which may itself be null. Unknown types skip the
		// lookups and return defaultBitmap directly.
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			result = getBitmap(currentTheme, resName);
			if (result == null) {
				result = getBitmap(defaultLauncherTheme, resName);
			}
			if (result == null) {
				result = defaultBitmap;
			}
			break;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			result = getBitmap(lockerTheme, resName);
			if (result == null) {
				result = getBitmap(defaultLockerTheme, resName);
			}
			if (result == null) {
				result = defaultBitmap;
			}
			break;
		default:
			result = defaultBitmap;
			break;
		}
		
		return result;
	}
	
	//指定主题包，获取图片
	public Bitmap getBitmap(EFTheme theme, String resName) {
		// Returns null for a null name, an unknown location or a missing APK package, so callers
		// must handle null.
		Bitmap result = null;
		
		if (resName != null) {
			switch (theme.themePackageLocation) {
			case 2:
				result = assetProcessor.getBitmap(theme, resName);
				break;
			case 3:
				result = sdProcessor.getBitmap(theme, resName);
				break;
			case 4:
				result = dataProcessor.getBitmap(theme, resName);
				break;
			case 5:
				try {
					Resources resources = packageManager.getResourcesForApplication(theme.themePackageName);
					if (resources != null) {
						result = apkProcessor.getBitmap(resources, theme.themePackageName, resName);
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					result = null;
				}
				break;
			default:
				result = null;
				break;
			}
			
		}
		
		return result;
	}
	
	//当前主题包，获取输入流
	public InputStream getInputStream(String resName) {
		// The caller owns and must close the returned stream; null means the name was null or no
		// reader matched.
		InputStream result = null;
		
		if (resName != null) {
			switch (currentTheme.themePackageLocation) {
			case 2:
				result = assetProcessor.getInputStream(currentTheme, resName);
				break;
			case 3:
				result = sdProcessor.getInputStream(currentTheme, resName);
				break;
			case 4:
				result = dataProcessor.getInputStream(currentTheme, resName);
				break;
			case 5:
				// Unlike the bitmap methods, location 5 hands the theme itself to the APK reader
				// instead of resolving Resources first.
				result = apkProcessor.getInputStream(currentTheme, resName);
				break;
			default:
				result = null;
				break;
			}
		}
		
		return result;
	}
	
	//指定主题包，获取输入流
	public InputStream getInputStreamFor(EFTheme theme, String resName) {
		// Same dispatch as getInputStream but for any given theme.
		InputStream result = null;
		if (resName != null) {
			switch (theme.themePackageLocation) {
			case 2:
				result = assetProcessor.getInputStream(theme, resName);
				break;
			case 3:
				result = sdProcessor.getInputStream(theme, resName);
				break;
			case 4:
				result = dataProcessor.getInputStream(theme, resName);
				break;
			case 5:
				result = apkProcessor.getInputStream(theme, resName);
				break;
			default:
				result = null;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Name of the separate preference file that holds only the first-run flag.
	 */
	private static final String USE_DEFAULT_THEME_TAG = "use_default_theme";
	private static final String USE_DEFAULT_THEME_KEY = "use_default_theme_key";
	
	/**
	 * commit writes synchronously, so the flag is on disk before initLauncherTheme returns.
	 */
	private void saveUseDefaultTheme() {
		SharedPreferences useThemeTypePrefs = context.getSharedPreferences(USE_DEFAULT_THEME_TAG, Context.MODE_PRIVATE);
		//保存
		useThemeTypePrefs.edit().putBoolean(USE_DEFAULT_THEME_KEY, true).commit();
	}
	
	/**
	 * Returns false when the file or key does not exist yet, which is the first-start case.
	 */
	private boolean isUseDefaultTheme() {
		SharedPreferences useThemeTypePrefs = context.getSharedPreferences(USE_DEFAULT_THEME_TAG, Context.MODE_PRIVATE);
		
		return useThemeTypePrefs.getBoolean(USE_DEFAULT_THEME_KEY, false);
	}
	
	private void reloadOverlayIcons() {
		String packageName = context.getPackageName();
		// A fresh APK reader is made on each reload, replacing the one the other APK lookups use.
		apkProcessor = new APKResourceProcessor();
		// Only location 5 reads overlays from the theme's own package; all other locations use the
		// app's package.
		switch (currentTheme.themePackageLocation) {
		case 2:
		case 3:
		case 4:
			packageName = context.getPackageName();
			break;
		case 5:
			packageName = currentTheme.themePackageName;
			break;
		default:
			break;
		}
		// A missing package leaves overlayIconsRef as it was, so the old map, if not collected,
		// stays in use.
		try {
			Context packageContext = context.createPackageContext(packageName,
					Context.CONTEXT_IGNORE_SECURITY);
			// Icons are read again on every reload so the map follows the current theme.
			if (packageContext != null) {
				Map<String, String> overlayIcons = new HashMap<String, String>();
				apkProcessor.loadOverlayIcons(packageContext, overlayIcons);
				overlayIconsRef = new WeakReference<Map<String, String>>(
						overlayIcons);
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	//大挪移主题
	public EFTheme createVenusTheme(String themePackageName, boolean needPreview) {
		// Launcher theme located in the app's assets under the "venus/" folder.
		return createThemeForType(themePackageName, EFThemeConstants.THEME_TYPE_LAUNCHER, needPreview);
	}
	//大挪移主题
	public EFTheme createLockerTheme(String themePackageName, boolean needPreview) {
		// Lockscreen theme in the assets under "locker/"; createThemeForType ignores needPreview
		// for this type.
		return createThemeForType(themePackageName, EFThemeConstants.THEME_TYPE_LOCKSCREEN, needPreview);
	}
		
	//不同类型主题
	public EFTheme createThemeForType(String themePackageName, int themeType, boolean needPreview) {
		// type records the requested theme type, which applySdTheme later tests bit by bit.
		EFTheme theme = new EFTheme();
		theme.type = themeType;
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			theme.themePackageLocation = 2;
			theme.themeSource = "";
			theme.themePackageName = themePackageName;
			theme.themeResourceFolder = "venus/";
			//获取预览图
			if (needPreview) {
				// The list has capacity 1 and stays empty when the preview image is missing or
				// cannot be decoded.
				theme.themePreview = new ArrayList<Bitmap>(1);
				
				// The stream is opened through the asset reader, so the preview comes from the
				// asset pack even when callers later repoint the theme.
				InputStream is = assetProcessor.getInputStream(theme, "themepreview.jpg");
				if (is != null) {
					Bitmap bm = BitmapFactory.decodeStream(is, null, null);
					if (bm != null) {
						theme.themePreview.add(bm);
					}
					// The stream is closed after decoding; a failure to close is only logged.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			break;
		// No preview is loaded for lockscreen themes.
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			theme.themePackageLocation = 2;
			theme.themeSource = "";
			theme.themePackageName = themePackageName;
			theme.themeResourceFolder = "locker/";
			break;
		default:
			theme.themePackageLocation = 2;
			theme.themeSource = "";
			theme.themePackageName = themePackageName;
			theme.themeResourceFolder = "venus/";
			break;
		}
		return theme;
	}
	
	//图标主题
	public EFTheme createIconTheme(String themePackageName) {
		// Same shape as an asset launcher theme, but themeSource "icon" makes it count as an icon
		// theme.
		EFTheme theme = new EFTheme();
		theme.type = EFThemeConstants.THEME_TYPE_LAUNCHER;
		theme.themePackageLocation = 2;
		theme.themeSource = "icon";
		theme.themePackageName = themePackageName;
		theme.themeResourceFolder = "venus/";
		
		return theme;
	}
	
	//SD卡主题
	public EFTheme createSdThemeForType(int themeType, String sdThemePack, boolean needPreview) {
		// Unknown types build a launcher SD theme.
		EFTheme theme = null; 

		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER: 
			theme = createSdVenusTheme(sdThemePack, needPreview); 
			break;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN: 
			theme = createSdLockerTheme(sdThemePack, needPreview);
			break;
		default: 
			theme = createSdVenusTheme(sdThemePack, needPreview); 
			break;
		}
		
		return theme;
	}

	//SD卡主题Locker
	public EFTheme createSdLockerTheme(String sdThemePack, boolean needPreview) {
		// Building the File does not check that the pack exists; a missing path only shows up when
		// a reader opens it.
		File pack = new File(sdThemePack);
		
		// Starts from an asset locker theme and then points it at the SD pack through location 3
		// and the zip path.
		EFTheme theme = createLockerTheme(context.getPackageName(), needPreview);
		theme.themeSource = "sd";
		theme.themePackageLocation = 3;
		// If setting the path throws, a plain asset locker theme is returned in place of the SD
		// one.
		try {
			theme.themeZipFilePath = pack.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			theme = createLockerTheme(context.getPackageName(), needPreview);
		}
		return theme;
	}
	
	//SD卡主题Venus
	public EFTheme createSdVenusTheme(String sdThemePack, boolean needPreview) {
		
		// The path is taken as given and resolved to absolute form below.
		File pack = new File(sdThemePack);
		
		// The preview is read once the theme points at the SD pack, so it comes from the pack.
		EFTheme theme = createVenusTheme(context.getPackageName(), false);
		theme.themeSource = "sd";
		theme.themePackageLocation = 3;
		try {
			theme.themeZipFilePath = pack.getAbsolutePath();
			// The preview is decoded by the SD reader, which needs themeZipFilePath already set.
			if (needPreview) {
				theme.themePreview = new ArrayList<Bitmap>(1);
				Bitmap bm = sdProcessor.getBitmap(theme, "themepreview.jpg");
				if (bm != null) {
					theme.themePreview.add(bm);
				}
			}

		} catch (Exception e) {
			// On any failure the result is an asset launcher theme, this time with its asset
			// preview if one was asked for.
			e.printStackTrace();
			theme = createVenusTheme(context.getPackageName(), needPreview);
		}
		return theme;
	}
	
	//图标SD卡主题
	public EFTheme createIconSdTheme(String sdThemePack) {
		
		// Built like createSdVenusTheme but with source "icon_sd" and never with a preview.
		File pack = new File(sdThemePack);
		
		// The fallback in the catch block also returns a non-icon asset theme.
		EFTheme theme = createVenusTheme(context.getPackageName(), false);
		theme.themeSource = "icon_sd";
		theme.themePackageLocation = 3;
		try {
			theme.themeZipFilePath = pack.getAbsolutePath();

		} catch (Exception e) {
			e.printStackTrace();
			theme = createVenusTheme(context.getPackageName(), false);
		}
		return theme;
	}
	
	//应用指定的TextStyle
	public String makeTextStyle(int themeType, String savedInfo) {
		// default is listed with the launcher case, so every type but lockscreen uses
		// currentTheme's reader; the inner switch always returns, so control never falls through
		// into the lockscreen case.
		switch (themeType) {
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
		default:
			switch (currentTheme.themePackageLocation) {
			case 2:
				return assetProcessor.makeTextStyle(currentTheme, savedInfo);
			case 3:
				return sdProcessor.makeTextStyle(currentTheme, savedInfo);
			case 4:
				return dataProcessor.makeTextStyle(currentTheme, savedInfo);
			case 5:
				return apkProcessor.makeTextStyle(currentTheme, savedInfo);
			default:
				return "";
			}
			
		// Lockscreen themes have no text style and always get an empty string.
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			return "";
		}
	}
	
	/**
	 * 获取一个SD主题的描述，也就是根本没有SD是一个空的，如果想创建一个没有的，需要传入创建参数为true
	 */
	public EFTheme getOrCreateSdTheme(boolean createWhenNull, boolean needPreview) {
		// Creates a description pointing at location 3 with the app's package and "venus/" folder,
		// but without a zip path.
		if (sdTheme == null && createWhenNull) {
			sdTheme = new EFTheme();
			sdTheme.type = EFThemeConstants.THEME_TYPE_LAUNCHER;
			sdTheme.themePackageLocation = 3;
			sdTheme.themeSource = "sd";
			sdTheme.themePackageName = context.getPackageName();
			sdTheme.themeResourceFolder = "venus/";
		}
		else if (sdTheme == null) {
			// Without createWhenNull the field is not created and null is returned.
			return null;
		}
		
		// Each call with needPreview builds a new list, replacing any preview from an earlier
		// call.
		if (needPreview) {
			sdTheme.themePreview = new ArrayList<Bitmap>(1);
			
			// Read through the SD reader; if it yields no stream the preview list stays empty.
			InputStream is = sdProcessor.getInputStream(sdTheme, "themepreview.jpg");
			if (is != null) {
				Bitmap bm = BitmapFactory.decodeStream(is, null, null);
				if (bm != null) {
					sdTheme.themePreview.add(bm);
				}
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return sdTheme;
	}
	
}
