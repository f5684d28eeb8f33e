/*
 * Thin static wrappers over PackageManager and startActivity that take a Context on each call and
 * keep no state. Lookups turn a missing package into false or 0 rather than an exception.
 * launchApp is the one launch path, and openApp and startApp are aliases of it.
 */
package com.melrelix.livesdk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;

/**
 * Package and device helpers of the SDK: installed apps, launching, installing APKs.
 */
public class DeviceUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            // Flags 0 asks for no extra package data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity; false when the package has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Needed because the context may not be an Activity, and starting an activity from another
        // kind of context without a new task fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static boolean openApp(Context context, String packageName) {
        return launchApp(context, packageName);
    }

    public static boolean startApp(Context context, String packageName) {
        return launchApp(context, packageName);
    }

    /**
     * Hands the APK file to the system installer.
     */
    public static void installApk(Context context, String apkPath) {
        // A null path does nothing; a path to a missing file is not checked and still reaches the
        // installer.
        if (apkPath == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike launchApp, this catches no ActivityNotFoundException, so the exception reaches
        // the caller when nothing handles the intent.
        context.startActivity(intent);
    }

    public static String getApkPath(Context context) {
        // The path of this app's own installed APK, not that of another package.
        return context.getApplicationInfo().sourceDir;
    }

    public static int getBuildNumber(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Whether the given package is the one that answers the HOME intent by default.
     */
    public static boolean isDefaultLauncher(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Compares against the package of the activity the system resolves HOME to; a null
        // packageName or an unresolved intent gives false.
        return info != null && info.activityInfo != null && packageName != null
                && packageName.equals(info.activityInfo.packageName);
    }

    public static boolean hasInstallPackagesPermission(Context context) {
        // Checks whether the caller or this app holds the system install permission, named by its
        // string.
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }
}
