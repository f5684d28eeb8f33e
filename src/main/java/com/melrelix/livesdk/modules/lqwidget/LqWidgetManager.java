package com.melrelix.livesdk.modules.lqwidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The desktop widgets that are got from the market: a dash widget's tap opens the market on the
 * widget's app, whose installing turns the dash widget into the real one.
 */
public class LqWidgetManager {
    private static LqWidgetManager sInstance;

    public static synchronized LqWidgetManager getInstance() {
        if (sInstance == null) {
            sInstance = new LqWidgetManager();
        }
        return sInstance;
    }

    private LqWidgetManager() {
    }

    /**
     * Opens the market's page of the widget app of that name.
     *
     * @param widgetId the id of the widget on the desktop
     */
    public void viewLqWidget(Activity activity, String widgetId, String appName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(appName)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
