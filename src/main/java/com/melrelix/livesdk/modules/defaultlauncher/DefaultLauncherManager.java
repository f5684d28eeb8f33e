package com.melrelix.livesdk.modules.defaultlauncher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.utils.DeviceUtils;

/**
 * Whether this app is the default home screen, and the system screens that change it.
 */
public class DefaultLauncherManager extends Module {
    private static DefaultLauncherManager sInstance;

    public static synchronized DefaultLauncherManager getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultLauncherManager();
        }
        return sInstance;
    }

    private DefaultLauncherManager() {
    }

    @Override
    public void init() {
    }

    public boolean isDefaultLauncher(Context context) {
        return DeviceUtils.isDefaultLauncher(context, context.getPackageName());
    }

    /**
     * Shows the system's choice of home screen.
     */
    public void setDefaultLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Shows this app's system settings, where its defaults are cleared.
     */
    public void clearDefaultLauncher(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
