/*
 * Singleton list of the widget ids currently placed on screen, created lazily inside a class-level
 * lock; the list itself is used without locking.
 */
package com.milarix.launcher.lqwidget;

import java.util.ArrayList;

public class LQWidgetManager {

    private ArrayList<Long> mAddLqWidgetInScreen = new ArrayList<Long>();

    private static LQWidgetManager sInstance;

    private LQWidgetManager() {

    }

    public static synchronized LQWidgetManager getInstance() {
        if (sInstance == null) {
            sInstance = new LQWidgetManager();
        }

        return sInstance;
    }

    public void addLQWidgetId(long wiId) {
        // Duplicates are kept, so an id added twice needs two removals before isLqWidgetInScreen
        // reports false.
        mAddLqWidgetInScreen.add(wiId);
    }

    public void removeLQWidgetFromScreen(long wiId) {
        // The cast picks remove(Object) over remove(int index); only the first matching entry is
        // removed.
        mAddLqWidgetInScreen.remove((Long) wiId);
    }

    public boolean isLqWidgetInScreen(long lqwidgetID) {

        boolean found = false;
        // Linear scan that unboxes each entry; cost grows with the number of ids held.
        for (long id : mAddLqWidgetInScreen) {
            if (id == lqwidgetID) {
                found = true;
                break;
            }
        }
        return found;
    }
}
