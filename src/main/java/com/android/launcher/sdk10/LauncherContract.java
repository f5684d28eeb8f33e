/*
 * Gathers the content URIs of the launcher's providers: favorites with and without notification,
 * per-item favorites URIs, desktop settings, recent items and dash icons. Most carry a notify
 * query parameter set to true or false, and FavoritesContract also tests whether an id falls in a
 * reserved range.
 */
package com.android.launcher.sdk10;

import android.net.Uri;
import android.provider.BaseColumns;

import com.milarix.launcherframework.views.dashbox.DashIconProvider;

/**
 * Content URIs of the launcher's providers.
 */
public class LauncherContract
{
	public interface FavoritesColumns extends BaseColumns
	{
	}

	public static final class FavoritesContract implements FavoritesColumns
	{
		/**
		 * uri that notifies observers on change
		 */
		public final static Uri notifyUri = Uri.parse("content://lf.launcher.settings/favorites?notify=true");

		public final static Uri silentUri = Uri.parse("content://lf.launcher.settings/favorites?notify=false");

		public final static Uri buildItemUri(long id , boolean notify)
		{

			return Uri.parse("content://lf.launcher.settings/favorites/" + id + "?notify="
					+ notify);
		}

		/**
		 * Whether the id lies in the reserved range -2000..-1000
		 */
		public final static boolean isSpecialItemId(long id)
		{
			// Both ends are inclusive: -1000 and -2000 match, while -999 and -2001 do not.
			return (id >= -2000L && id <= -1000L);
		}
	}

	public static final class DesktopSettingContract implements BaseColumns
	{
		public final static Uri contentUri = Uri.parse("content://lf.launcher.settings/desktopsetting");
	}

	/**
	 * recent provider URI
	 */
	public static final class RecentContract implements BaseColumns
	{
		public final static Uri contentUri = Uri.parse("content://lf.launcher.recent/recent?notify=false");

	}

	public static final class DashIconContract implements BaseColumns {
		/**
		 * The authority is taken from DashIconProvider.AUTHORITY instead of being written out
		 * here.
		 */
		public final static Uri contentUri = Uri.parse("content://" + DashIconProvider.AUTHORITY + "/dashicon?notify=false");
	}

}
