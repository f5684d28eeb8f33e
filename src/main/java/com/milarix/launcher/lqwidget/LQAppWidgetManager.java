/*
 * Process-wide registry of parsed widget descriptions keyed by appWidgetId, with a second map for
 * widgets placed on screen. The instance is created lazily inside a class-level lock, but the two
 * HashMaps themselves are accessed without any locking.
 */
package com.milarix.launcher.lqwidget;

import java.util.ArrayList;
import java.util.HashMap;

public class LQAppWidgetManager {

    public static final String EXTRA_APPWIDGET_ID = "appWidgetId";

    private HashMap<Integer, LQParseWidgetInfo> mAppWidgetInfoMap = new HashMap<Integer, LQParseWidgetInfo>();

    private HashMap<Integer, LQParseWidgetInfo> mAppWidgetInfoMapInScreen = new HashMap<Integer, LQParseWidgetInfo>();

    private static LQAppWidgetManager sInstance;

    private LQAppWidgetManager() {

    }

    public static synchronized LQAppWidgetManager getInstance() {
        if (sInstance == null) {
            sInstance = new LQAppWidgetManager();
        }

        return sInstance;
    }

    public void addWidgetInfo(LQParseWidgetInfo info) {
        // A second info with the same appWidgetId replaces the earlier entry.
        mAppWidgetInfoMap.put(info.appWidgetId, info);
    }

    public LQParseWidgetInfo getAppWidgetInfo(int wiId) {
        return mAppWidgetInfoMap.get(wiId);
    }

    public void addWidgetInfoInScreen(LQParseWidgetInfo info) {
        mAppWidgetInfoMapInScreen.put(info.appWidgetId, info);
    }

    public LQParseWidgetInfo getAppWidgetInfoFromScreen(int wiId) {
        return null;
    }

    public void removeAppWidgetInfoFromScreen(int wiId) {
        mAppWidgetInfoMapInScreen.remove(wiId);
    }

    public ArrayList<LQParseWidgetInfo> getAppWidgetInfo() {

        // Returns a new list, so changing it does not touch the map; its order follows HashMap
        // iteration and is unspecified.
        return new ArrayList<LQParseWidgetInfo>(mAppWidgetInfoMap.values());
    }
}
