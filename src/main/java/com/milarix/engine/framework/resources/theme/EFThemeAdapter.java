/*
 * Implements EFThemeBaseAdapter by forwarding each call to a ThemeManager2 built in the
 * constructor, giving callers one entry point for theme lookup, applying, bitmap and wallpaper
 * access, and theme creation. Most overloads without a type argument fill in
 * EFThemeConstants.THEME_TYPE_LAUNCHER. Some, such as applyTheme(EFTheme) and
 * makeDefaultTheme(String, boolean), call different manager methods instead. The context is kept
 * so the app's package name can serve as the default source when building themes.
 */
package com.milarix.engine.framework.resources.theme;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Map;

public class EFThemeAdapter implements EFThemeBaseAdapter
{
	private final ThemeManager2 mThemeMgr;

	private Context mContext;

	public EFThemeAdapter(Context context)
	{
		mContext = context;
		// Each adapter creates its own ThemeManager2 object, so two adapters on one context do not
		// share a manager instance.
		mThemeMgr = new ThemeManager2(context);
	}

	public EFThemeAdapter(Context context, int themeType)
	{
		mContext = context;
		// themeType goes to the manager at construction; the one-argument constructor leaves that
		// choice to ThemeManager2.
		mThemeMgr = new ThemeManager2(context, themeType);
	}

	@Override
	public float getVersion()
	{
		return EFThemeConstants.VERSION;
	}

	@Override
	public EFTheme getSysDefaultTheme()
	{
		return mThemeMgr.getSdTheme();
	}

	@Override
	public EFTheme getDefaultTheme()
	{
		return getDefaultTheme(EFThemeConstants.THEME_TYPE_LAUNCHER);
	}

	@Override
	public EFTheme getDefaultTheme(int type)
	{
		EFTheme theme;
		// Only THEME_TYPE_LOCKSCREEN (0x0100) selects the locker default. THEME_TYPE_LAUNCHER and
		// every other value, for example THEME_TYPE_SUPER (0x0111) or THEME_TYPE_ICON (0x0001),
		// get the launcher default.
		switch (type)
		{
		case EFThemeConstants.THEME_TYPE_LAUNCHER:
			theme = mThemeMgr.getDefaultLauncherTheme();
			break;
		case EFThemeConstants.THEME_TYPE_LOCKSCREEN:
			theme = mThemeMgr.getDefaultLockerTheme();
			break;
		default:
			theme = mThemeMgr.getDefaultLauncherTheme();
			break;
		}
		return theme;
	}

	@Override
	public EFTheme getCurrentTheme()
	{
		return getCurrentTheme(EFThemeConstants.THEME_TYPE_LAUNCHER);
	}

	/**
	 * This overload is not declared in EFThemeBaseAdapter, so a caller needs an EFThemeAdapter
	 * reference to ask for a specific type.
	 */
	public EFTheme getCurrentTheme(int type)
	{
		return mThemeMgr.getThemeForType(type);
	}

	@Override
	public void updateTheme(EFTheme theme)
	{
		updateTheme(theme, EFThemeConstants.THEME_TYPE_LAUNCHER);
	}

	@Override
	public void updateTheme(EFTheme theme, int type)
	{
		mThemeMgr.updateTheme(theme, type);
	}

	@Override
	public void applyTheme(EFTheme theme)
	{
		// Unlike the typed overload, this does not pass a launcher type to applyTheme; it calls
		// the manager's separate SD apply method.
		mThemeMgr.applySdTheme(theme);
	}

	@Override
	public void applyTheme(EFTheme theme, int type)
	{
		mThemeMgr.applyTheme(theme, type);
	}

	@Override
	public boolean isRunningThemePackage(String packageName)
	{
		return mThemeMgr.isCurrentThemePackage(packageName);
	}

	@Override
	public Bitmap getBitmap(String resName, Bitmap defaultBitmap)
	{
		return mThemeMgr.getBitmapOrDefault(resName, defaultBitmap);
	}

	@Override
	public Bitmap getBitmap(int type, String resName, Bitmap defaultBitmap)
	{
		return mThemeMgr.getBitmapOrDefaultForType(type, resName, defaultBitmap);
	}

	@Override
	public Bitmap getBitmap(EFTheme theme, String name, Bitmap defaultBitmap)
	{
		// Here the fallback is done locally: a null from the manager is swapped for defaultBitmap,
		// which may itself be null.
		Bitmap reBitmap = mThemeMgr.getBitmap(theme, name);
		if (reBitmap == null)
		{
			reBitmap = defaultBitmap;
		}
		return reBitmap;
	}

	@Override
	public boolean checkBitmap(EFTheme theme, String name)
	{
		return mThemeMgr.checkBitmapExists(theme, name);
	}

	@Override
	public Map<String, String> getThemeIconHashMap()
	{
		return mThemeMgr.getOverlayIcons();
	}

	@Override
	public void applyIconTheme(EFTheme theme)
	{
		mThemeMgr.applyIconSdTheme(theme);
	}

	@Override
	public boolean isIconTheme()
	{
		return mThemeMgr.isCurrentIconTheme();
	}

	@Override
	public Bitmap getIconBitmap(String name)
	{
		return mThemeMgr.getIconBitmap(name);
	}

	@Override
	public boolean checkIconBitmap(EFTheme theme, String name)
	{
		return mThemeMgr.checkIconBitmapExistsIn(theme, name);
	}

	@Override
	public boolean checkIconBitmap(String name)
	{
		return mThemeMgr.checkIconBitmapExists(name);
	}

	@Override
	public Bitmap getIconBitmap(EFTheme theme, String name)
	{
		return mThemeMgr.getIconBitmapFor(theme, name);
	}

	@Override
	public InputStream getWallpaperInputStream(String name)
	{
		return mThemeMgr.getInputStream(name);
	}

	@Override
	public InputStream getWallpaperInputStream(EFTheme theme, String name)
	{
		return mThemeMgr.getInputStreamFor(theme, name);
	}

	@Override
	public boolean isWallpaperChange()
	{
		return mThemeMgr.isWallpaperChanged();
	}

	@Override
	public void clearWallpaperChange()
	{
		mThemeMgr.clearWallpaperChange();
	}

	@Override
	public EFTheme makeSysDefaultTheme(boolean isCurrentTheme, boolean delay)
	{
		// delay is the interface's makePerview flag, passed through unchanged.
		return mThemeMgr.getOrCreateSdTheme(isCurrentTheme, delay);
	}

	@Override
	public EFTheme makeDefaultTheme(String source, boolean isCurrentTheme)
	{
		return mThemeMgr.createVenusTheme(source, isCurrentTheme);
	}

	@Override
	public EFTheme makeDefaultTheme(int type, String source, boolean isCurrentTheme)
	{
		// The interface order is (type, source), but the manager takes (source, type), so the
		// arguments swap places here.
		return mThemeMgr.createThemeForType(source, type, isCurrentTheme);
	}

	@Override
	public EFTheme makeDefaultTheme(boolean isCurrentTheme)
	{
		return makeDefaultTheme(EFThemeConstants.THEME_TYPE_LAUNCHER, isCurrentTheme);
	}

	@Override
	public EFTheme makeDefaultTheme(int type, boolean isCurrentTheme)
	{
		// The running app's package name is used as the source. makeDefaultIconTheme() below does
		// the same for icon themes.
		return mThemeMgr.createThemeForType(mContext.getPackageName(), type, isCurrentTheme);
	}

	@Override
	public EFTheme makeSDTheme(String path, boolean isCurrentTheme)
	{
		return makeSDTheme(EFThemeConstants.THEME_TYPE_LAUNCHER, path, isCurrentTheme);
	}

	@Override
	public EFTheme makeSDTheme(int type, String path, boolean isCurrentTheme)
	{
		return mThemeMgr.createSdThemeForType(type, path, isCurrentTheme);
	}

	@Override
	public EFTheme makeSDIconTheme(String path)
	{
		return mThemeMgr.createIconSdTheme(path);
	}

	@Override
	public EFTheme makeDefaultIconTheme(String source)
	{
		return mThemeMgr.createIconTheme(source);
	}

	@Override
	public EFTheme makeDefaultIconTheme()
	{
		return mThemeMgr.createIconTheme(mContext.getPackageName());
	}

	@Override
	public String makeTextStyle(String path)
	{
		return mThemeMgr.makeTextStyle(EFThemeConstants.THEME_TYPE_LAUNCHER, path);
	}
	
	@Override
	public String makeTextStyle(int type, String path)
	{
		return mThemeMgr.makeTextStyle(type, path);
	}	

}
