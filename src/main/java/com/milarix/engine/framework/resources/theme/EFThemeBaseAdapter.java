/*
 * Declares the theme operations used by the engine. These cover reading the system-default,
 * default and current themes, updating and applying them, fetching theme and icon bitmaps and
 * wallpaper streams, tracking a wallpaper-change flag, and building theme descriptors from a
 * source, a package or a path. Overloads with an int type take EFThemeConstants type codes;
 * EFThemeAdapter supplies the launcher type where the type is omitted.
 */
package com.milarix.engine.framework.resources.theme;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.Map;

/**
 * 主题统一化接口
 */
public interface EFThemeBaseAdapter
{
	float getVersion();
	
	EFTheme getSysDefaultTheme();
	
	EFTheme getDefaultTheme();
	
	EFTheme getDefaultTheme(int type);
	
	EFTheme getCurrentTheme();
	
	void updateTheme(EFTheme theme);
	
	void updateTheme(EFTheme theme, int type);
	
	void applyTheme(EFTheme theme);
	
	void applyTheme(EFTheme theme, int type);
	
	boolean isRunningThemePackage(String packageName);
	
	Bitmap getBitmap(String resName, Bitmap defaultBitmap);
	
	Bitmap getBitmap(int type, String resName, Bitmap defaultBitmap);
	
	Bitmap getBitmap(EFTheme theme, String name, Bitmap defaultBitmap);
	
	boolean checkBitmap(EFTheme theme, String path);
	
	Map<String, String> getThemeIconHashMap();
	
	void applyIconTheme(EFTheme theme);
	
	boolean isIconTheme();
	
	Bitmap getIconBitmap(String name);
	
	boolean checkIconBitmap(EFTheme theme, String path);
	
	boolean checkIconBitmap(String path);
	
	Bitmap getIconBitmap(EFTheme theme, String name);
	
	InputStream getWallpaperInputStream(String path);
	
	InputStream getWallpaperInputStream(EFTheme theme, String iconName);
	
	/**
	 * isWallpaperChange reports a flag that clearWallpaperChange resets.
	 */
	boolean isWallpaperChange();
	
	void clearWallpaperChange();
	
	/**
	 * makePerview is an opaque flag; EFThemeAdapter forwards it to the manager as delay.
	 */
	EFTheme makeSysDefaultTheme(boolean isCurrentTheme, boolean makePerview);
	
	EFTheme makeDefaultTheme(String source, boolean isCurrentTheme);
	
	EFTheme makeDefaultTheme(int type, String source, boolean isCurrentTheme);
	
	EFTheme makeDefaultTheme(boolean isCurrentTheme);
	
	EFTheme makeDefaultTheme(int type, boolean isCurrentTheme);
	
	EFTheme makeSDTheme(String path, boolean isCurrentTheme);
	
	EFTheme makeSDTheme(int type, String path, boolean isCurrentTheme);
	
	EFTheme makeSDIconTheme(String path);
	
	EFTheme makeDefaultIconTheme(String source);
	
	EFTheme makeDefaultIconTheme();
	
	String makeTextStyle(String path);

	String makeTextStyle(int type, String path);
}
