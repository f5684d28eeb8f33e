/*
 * Holds the launcher's data for one launchable activity: its title, launch intent, icon texture,
 * install time and system or downloaded flags. The resolving constructor builds a MAIN/LAUNCHER
 * intent for the resolved activity and reads the application flags and package info from the
 * PackageManager. It records the first install time in LauncherConfig, asks LauncherConfig whether
 * the component counts as new, and then, if asked to, lets the icon cache fill in the item.
 * loadIcon and applyDefaultIcon keep isDefaultIcon in step with whatever texture is held, falling
 * back to the shared default texture.
 */
package com.android.launcher.sdk10;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcher.TextureLoadListener;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.views.icon.LFIconManager;

public class ApplicationInfo2 extends ItemInfo {

	/**
	 * The application name.
	 */
	public CharSequence title;

	/**
	 * The intent used to start the application.
	 */
	public Intent intent;

	/**
	 * The icon texture.
	 */
	public Texture icon;

	public long firstInstallTime;

	public String packageName;

	public boolean hidden;

	public boolean isNew;

	public String versionName;

	public boolean isDefaultIcon;

	static final byte DOWNLOADED_FLAG = 1;
	static final byte UPDATED_SYSTEM_APP_FLAG = 2;

	/**
	 * Bit set built by the resolving constructor: DOWNLOADED_FLAG (1) when the package lacks
	 * FLAG_SYSTEM, plus UPDATED_SYSTEM_APP_FLAG (2) only inside that case, so a non-system package
	 * that carries FLAG_UPDATED_SYSTEM_APP ends with 3.
	 */
	public byte flags = 0;

	/**
	 * Sets item type 1, whereas the resolving constructor gets type 0 through setActivity.
	 */
	public ApplicationInfo2() {
		itemType = 1;
	}

	public ApplicationInfo2(Context context, PackageManager packageManager, ResolveInfo info, IconCache iconCache, boolean load) {

		final String packageName = info.activityInfo.applicationInfo.packageName;

		final ComponentName componentName = new ComponentName(packageName, info.activityInfo.name);

		container = -1L;

		// Builds the launch intent so the activity starts in a new task, resetting that task if
		// needed.
		setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		PackageInfo packageInfo;
		try {

			// A package with FLAG_SYSTEM skips both bit tests, so its flags stay 0.
			int appFlags = packageManager.getApplicationInfo(packageName, 0).flags;

			if ((appFlags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
				flags |= DOWNLOADED_FLAG;

				if ((appFlags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
					flags |= UPDATED_SYSTEM_APP_FLAG;
				}
			}

			packageInfo = packageManager.getPackageInfo(packageName, 0);
			firstInstallTime = packageInfo.firstInstallTime;
			// The install time is stored under the flattened component string before
			// isNewInstalled is asked about that same key.
			LauncherConfig.setFirstInstallTime(context, componentName.flattenToString(), firstInstallTime);
			isNew = LauncherConfig.isNewInstalled(context, componentName.flattenToString());
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		// With load false, the icon cache is not consulted, and title and icon stay unset until
		// something like loadIcon runs.
		if (load) {
			iconCache.updateAppInfo(this, info);
		}
	}

	/**
	 * Duplicates the intent, so changing one copy's intent leaves the other alone, but shares the
	 * title; icon, packageName, versionName and isDefaultIcon are not copied.
	 */
	public ApplicationInfo2(ApplicationInfo2 info) {
		super(info);
		title = info.title;
		intent = new Intent(info.intent);
		this.firstInstallTime = info.firstInstallTime;
		this.hidden = info.hidden;
		this.isNew = info.isNew;

		this.flags = info.flags;
	}

	/**
	 * Same as the resolving constructor with load set to true.
	 */
	public ApplicationInfo2(Context context, PackageManager packageManager, ResolveInfo info, IconCache iconCache) {
		this(context, packageManager, info, iconCache, true);
	}

	/**
	 * Replaces any previous intent and marks the item as type 0.
	 */
	public final void setActivity(ComponentName className, int launchFlags) {
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		itemType = 0;

	}

	/**
	 * @return the component of the launch intent, or null if there is none
	 */
	public ComponentName getComponentName() {
		if (this.intent != null && this.intent.getComponent() != null) {
			return this.intent.getComponent();
		}
		return null;
	}

	public ShortcutItemInfo toShortcutInfo() {
		return new ShortcutItemInfo(this);
	}

	public boolean isUserApp() {
		return (flags == 0);
	}

	@Override
	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		// A null title or intent is stored as a null column, and the intent is saved as its
		// toUri(0) string.
		String titleStr = title != null ? title.toString() : null;
		values.put("title", titleStr);
		String uri = intent != null ? intent.toUri(0) : null;
		values.put("intent", uri);
	}

	@Override
	public String toString() {
		return "ApplicationInfo(title=" + title + ")";
	}

	/**
	 * Fetches again from the cache when forced, when the held texture is the default one, when
	 * none is held or when its GL handle is 0. A null result returns the shared default without
	 * storing it in icon, so the next call fetches again.
	 */
	public Texture loadIcon(IconCache iconCache, TextureLoadListener iconObserver,
	        boolean isForceUpdateIcon) {
		if (isForceUpdateIcon || isDefaultIcon 
				|| icon == null || icon.getTextureObjectHandle() == 0) {
			icon = iconCache.getIconTexture(this.intent, iconObserver);
		}
		if (icon == null) {
			isDefaultIcon = true;
			return LFIconManager.getInstance().getDefaultIconTexture();
		}
		// The cache may itself return the default texture, so the flag is recomputed rather than
		// set to false.
		isDefaultIcon = LFIconManager.getInstance().isDefaultIconTexture(icon);

		return icon;
	}

	/**
	 * Puts the default texture in only when no icon is held; an existing texture is kept and the
	 * flag reflects it.
	 */
	public void applyDefaultIcon() {
        if (icon == null) {
            icon = LFIconManager.getInstance().getDefaultIconTexture();
        }
        isDefaultIcon = LFIconManager.getInstance().isDefaultIconTexture(icon);
	}
}
