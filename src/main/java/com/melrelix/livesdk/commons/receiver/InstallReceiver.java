/*
 * Turns the system's package-added broadcasts into InstallEvents on the SDK's event bus, each
 * carrying the name of the installed package.
 */
package com.melrelix.livesdk.commons.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melrelix.livesdk.commons.eventbus.EventBus;

/**
 * Posts ReceiverEvents.InstallEvent on the SDK's bus when a package is installed; the SDK's start
 * registers it.
 */
public class InstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED carries its package as a package: data URI, and a filter without
        // this data scheme would not match it.
        filter.addDataScheme("package");
        context.registerReceiver(new InstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            // The scheme-specific part of package:com.example.app is com.example.app.
            EventBus.getDefault().post(new ReceiverEvents.InstallEvent(intent.getData().getSchemeSpecificPart()));
        }
    }
}
