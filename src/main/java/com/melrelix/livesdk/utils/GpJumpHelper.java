/*
 * Static shortcut that passes a resource id, URL and app package to the GpJumpManager instance
 * obtained for the context.
 */
package com.melrelix.livesdk.utils;

import android.content.Context;

import com.melrelix.livesdk.modules.gpjump.GpJumpManager;

public class GpJumpHelper {
    public static void openGpDetail(final Context context, final String resId, final String url,final String appPackage) {
        GpJumpManager.getInstance(context).viewDetail(context, resId, url,appPackage);
    }
}
