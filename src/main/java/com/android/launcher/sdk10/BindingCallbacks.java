package com.android.launcher.sdk10;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

/**
 * The launcher's app widget host: hands out and frees widget ids, and makes a GlAppWidgetHostView
 * for each widget it shows.
 */
public class BindingCallbacks extends AppWidgetHost {

    public static final int APPWIDGET_HOST_ID = 1024;

    public BindingCallbacks(Context context) {
        super(context, APPWIDGET_HOST_ID);
    }

    @Override
    protected AppWidgetHostView onCreateView(Context context, int appWidgetId,
            AppWidgetProviderInfo appWidget) {
        return new GlAppWidgetHostView(context);
    }
}
