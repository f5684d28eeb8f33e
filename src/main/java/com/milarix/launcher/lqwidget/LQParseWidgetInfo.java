/*
 * Data holder for a widget as parsed from its description. It includes where its code lives:
 * LQWidgetUtils joins absolutePath and jarSrc into the jar path and loads mainclass from it.
 */
package com.milarix.launcher.lqwidget;

import android.graphics.Bitmap;

public class LQParseWidgetInfo {

    /**
     * Marks an info that has no widget id assigned.
     */
    static final int NO_ID = -1;

    public int appWidgetId = NO_ID;
    public String name;
    public int spanX;
    public int spanY;
    public String widgetName;
    public String mainclass;
    public String preview;
    public String atlas;
    public String resPath;
    public Bitmap icon;
    public boolean isSDcard;

    public String absolutePath;
    public String jarSrc;

    public int width;
    public int height;
    public LQParseWidgetInfo(int widgetid, String n) {
        // A null name becomes an empty string, so name is non-null right after construction.
        if (n != null) {
            name = n;
        } else {
            name = "";
        }
        appWidgetId = widgetid;

    }

    public int getWidgetID() {
        return appWidgetId;
    }

}
