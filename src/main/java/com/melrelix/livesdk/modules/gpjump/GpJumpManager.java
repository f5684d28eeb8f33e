/*
 * Opens an app's market details page, and falls back to a web url when no activity handles the
 * market link.
 */
package com.melrelix.livesdk.modules.gpjump;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;


/**
 * Opens an app's page in the market: market://details?id=package, or the given web url when no
 * market app answers.
 */
public class GpJumpManager {
    private static GpJumpManager sInstance;

    /**
     * The context is unused; the first call creates the single shared instance.
     */
    public static synchronized GpJumpManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GpJumpManager();
        }
        return sInstance;
    }

    public void viewDetail(Context context, String resId, String url, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // NEW_TASK lets the activity start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no fallback url, a missing market app ends the call silently.
            if (url == null || url.length() == 0) {
                return;
            }
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no browser handles the url either, that failure is swallowed too.
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException e2) {
                return;
            }
        }
    }
}
