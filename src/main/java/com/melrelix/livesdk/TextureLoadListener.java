package com.melrelix.livesdk;

import android.content.Context;
import android.content.Intent;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.info.LauncherSdkInfo;
import com.melrelix.livesdk.commons.info.SdkInfo;
import com.melrelix.livesdk.commons.moduleframework.BaseModule;
import com.melrelix.livesdk.commons.preference.LivePreferences;
import com.melrelix.livesdk.commons.receiver.InstallReceiver;
import com.melrelix.livesdk.commons.preference.PreferenceStore;
import com.melrelix.livesdk.commons.service.BackgroundService;
import com.melrelix.livesdk.modules.storeentry.StoreEntryManager;

import java.util.Locale;
import java.util.Map;

/**
 * The SDK's start (not the image callback of commons.ui): sets up AppContext with this build's
 * SdkInfo, registers its modules, runs the upgrade step when the SDK's version changed, starts
 * the modules marked for start-up (marking each "<name>_enable" in LivePreferences), the store
 * entry and the package-install receiver, and asks BackgroundService for the first period
 * check, which then repeats every 30 minutes. Runs once per application.
 */
public class TextureLoadListener {
    private static final String KEY_VERSION = "sdk_version_code";
    private static TextureLoadListener sInstance;

    private final Context context;
    private boolean started;

    private TextureLoadListener(Context context) {
        this.context = context;
    }

    public static synchronized TextureLoadListener getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) {
            sInstance = new TextureLoadListener(app);
        }
        return sInstance;
    }

    public synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        SdkInfo info = new LauncherSdkInfo();
        AppContext.init(context, info);
        info.init();

        PreferenceStore prefs = new PreferenceStore();
        int lastVersion = prefs.getIntValue(KEY_VERSION);
        if (lastVersion != info.getVersionCode()) {
            info.onUpgrade(lastVersion);
            prefs.setIntValue(KEY_VERSION, info.getVersionCode());
        }

        for (Map.Entry<BaseModule, Boolean> entry : info.getModules().entrySet()) {
            BaseModule module = entry.getKey();
            if (entry.getValue() && module.isEnabled()) {
                module.init();
                // read back as "theme_enable", "wallpaper_enable", ... by the download screens
                LivePreferences.getInstance().setBooleanValue(
                        module.getName().toLowerCase(Locale.US) + "_enable", true);
            }
        }
        StoreEntryManager.getInstance().init();
        InstallReceiver.register(context);

        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("com.melrelix.live.BackgroundService.immediatePeriodCheck");
        context.startService(intent);
    }
}
