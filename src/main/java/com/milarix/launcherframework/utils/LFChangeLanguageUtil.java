/*
 * Resolves display titles from string resources looked up by name through LFR, falling back to the
 * raw name, or to null, when no resource matches. It also refreshes app and shortcut titles from
 * LFActivityUtils.getTitle for their component.
 */
package com.milarix.launcherframework.utils;

import android.content.ComponentName;
import android.content.Context;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.resources.LFR;

/**
 * It is a util for changing language to show the content.
 *
 */
public class LFChangeLanguageUtil {

	/**
	 * With hasIdPrefix the name is wrapped as ___name___ before lookup. If the lookup hands back
	 * that wrapped key unchanged, nothing matched and the unwrapped name is returned instead, so
	 * "games" yields either the ___games___ string or "games".
	 */
	public static String getTitleByDeclaredField(Context context, String declaredField, boolean hasIdPrefix)
	{
		String newString;

		if (hasIdPrefix) {
			String defaultFoldName = "___" + declaredField + "___";
			newString = getTitleByDeclaredField(context, defaultFoldName);

			if (defaultFoldName.equals(newString)) {
				newString = declaredField;
			}
		}
		else {
			newString = getTitleByDeclaredField(context, declaredField);
		}

		return newString;
	}

	public static String getTitleByStringId(Context context, String configDeclaredField)
	{
		String defaultFoldName = "___" + configDeclaredField + "___";
		String newString = getTitleByDeclaredField(context, defaultFoldName);

		// An unchanged key means no resource matched, so callers get null rather than the wrapped
		// key.
		if (defaultFoldName.equals(newString)) {
			newString = null;
		}

		return newString;
	}

	/**
	 * Returns the named string resource when LFR finds a positive id and a non-null string;
	 * otherwise returns the name passed in.
	 */
	public static String getTitleByDeclaredField(Context context, String declaredField)
	{
		String defaultString = declaredField;
		int stringId = LFR.getStringValue(context, defaultString);
		if (stringId > 0) {
			String newString = LFR.getString(context, stringId);
			if (newString != null) {
				return newString;
			}
		}

		return defaultString;
	}

	/**
	 * Get app title from ComponentName automatically
	 */
	public static void componentNameGetAppName(ItemInfo item, Context context){
		ComponentName cn = null;
		ApplicationInfo2 app = null;
		ShortcutItemInfo shortcut = null;
		if (item instanceof ApplicationInfo2) {
			app = (ApplicationInfo2) item;
			cn = app.getComponentName();
		} else if (item instanceof ShortcutItemInfo) {
			shortcut = ((ShortcutItemInfo) item);
			cn = shortcut.getComponentName();
		}
		// Items that are neither type, or that lack a component or context, keep their current
		// title.
		if (null != context && null != cn) {
			String titleName = LFActivityUtils.getTitle(context, cn);

			if (item instanceof ApplicationInfo2) {
				app.title = titleName;
			} else if (item instanceof ShortcutItemInfo) {
				shortcut.title = titleName;
			}
		}
	}
}
