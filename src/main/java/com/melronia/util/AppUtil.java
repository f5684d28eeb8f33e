/*
 * Stateless static checks for the ad SDK; the private constructor blocks instances. Neither
 * isNetworkAvailable nor isAppInstalled guards a null context, so both need a non-null one.
 * isPackageInstalled is an alias of isAppInstalled.
 */
package com.melronia.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The ad SDK's small checks: strings, the network and installed packages.
 */
public final class AppUtil {

	private AppUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		// A null or empty name returns false before the PackageManager is asked.
		if (isEmpty(packageName)) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		return isAppInstalled(context, packageName);
	}
}
