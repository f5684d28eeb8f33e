/*
 * Handles two launcher broadcasts. One is a theme change whose "theme_path" extra is either
 * "default" or a theme package; the other is a local wallpaper request, which is forwarded as a
 * notification. After either kind of theme is applied through the resource manager, the
 * wallpaper-change broadcast is sent so the theme's wallpaper can then be set.
 */
package com.milarix.launcher.resource.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.uiengine.utils.UINotificationCenter;

public class ChangeThemeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if (action.equals("com.lqlauncher.changetheme"))
		{
			// A null or empty extra falls through, so nothing is applied and no wallpaper
			// broadcast is sent.
			final String packageName = intent.getStringExtra("theme_path");
			if(packageName != null && !packageName.equals(""))
			{
				if(packageName.equals("default"))
				{
					EFTheme retTheme;
					retTheme = EFResourceManager.getInstance().getDefaultTheme();
					EFResourceManager.getInstance().applyTheme(retTheme);
					LQThemeWallpaperReceiver.sendWallpaperChangeBroadcast(context);
				}
				else
				{
					EFResourceManager.getInstance().applyNQTheme(packageName);
					LQThemeWallpaperReceiver.sendWallpaperChangeBroadcast(context);
				}
			}
		}
		else if(action.equals("com.lqlauncher.LocalWallpaper"))
		{
			UINotificationCenter.getInstance().postNotification("com.lqlauncher.LocalWallpaper");
		}
	}
}
