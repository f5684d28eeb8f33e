package com.melrelix.livesdk.commons.info;

import android.content.Context;
import android.content.ContextWrapper;

import com.melrelix.livesdk.commons.AppContext;

import java.util.Locale;

/**
 * What the SDK tells the server and the screens about this build, read from the build's SdkInfo
 * (LauncherSdkInfo) and the package manager.
 */
public class AppInfo {

    private static SdkInfo info() {
        SdkInfo info = AppContext.getSdkInfo();
        return info != null ? info : new DefaultSdkInfo();
    }

    public static String getPackageName() {
        return info().getPackageName();
    }

    public static int getBusinessId() {
        return info().getProductId();
    }

    public static int getEditionId() {
        return info().getVersionCode();
    }

    public static String getCorporationId(ContextWrapper context) {
        return info().getAppKey();
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static boolean isDebugMode() {
        return info().isDebugMode();
    }

    /**
     * Builds of this product have no product type: store screens take their default branch.
     */
    public static boolean hasProductType() {
        return false;
    }

    public static int getProductType() {
        return 0;
    }

    /**
     * Themes are zips (format 0); themes packed as APKs are not enabled in this build.
     */
    public static boolean isApkThemeEnabled() {
        return false;
    }

    public static int getThemeFormat() {
        return 0;
    }

    public static int getThemeType() {
        return 0;
    }

    public static boolean isGooglePlayInstalled() {
        try {
            AppContext.getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether this app was installed from Google Play.
     */
    public static boolean isGp() {
        try {
            Context context = AppContext.getContext();
            return "com.android.vending".equals(
                    context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            return false;
        }
    }
}
