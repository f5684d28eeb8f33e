/*
 * Declares the calls a launcher screen implementation must accept. Placement queries answer
 * whether and where an item fits, and requests to create, add, move or relocate items take a
 * Runnable alongside their position data. Loader and package notifications mostly carry the
 * AndroidApplication plus lists of ItemInfo, package names or plain objects. The remaining members
 * are lifecycle and layout hooks. The interface itself fixes no order of calls.
 */
package com.milarix.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Rect;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.Launcher;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;

import java.util.ArrayList;
import java.util.HashMap;

public interface LauncherCallbacks {

    boolean addAppWidget(AppWidgetProviderInfo appWidgetProviderInfo, ItemInfo itemInfo, int x, int y, Runnable addWidgetRun);

    void bindLauncherScreen(Launcher.ConfigurationInfo launcherCallback, AndroidApplication launcherParent);

    boolean canAddToScreen(ItemInfo item, long desktop);

    LauncherWidgetNode createWidgetNode(int desktop, int screen, int cellid, AppWidgetItemInfo itemInfo, Runnable launcherRun);

    /**
     * Takes the drop position in pixels and the minimum spans next to the requested span, and
     * returns an int array in addition to receiving the two array parameters.
     */
    int[] findSpanForItem(long desktop, int screen, int spanx, int spany, int pixelX, int pixelY, int minspanx, int minspany, int[] spanxY, int[] xy);

    boolean findVacantCell(long desktop, int screen, int[] cells, int spanX, int spanY);

    void moveItemToCell(long desktop, int screen, int spanX, int spanY, boolean isHot, int hotX, int hotY, Runnable removeRun);

    void onAppWidgetAdded(AndroidApplication launcherParent, AppWidgetItemInfo appWidgetInfo);

    void onAppsAdded(AndroidApplication launcherParent, ArrayList<ItemInfo> appsInfo);

    void onAppsBound(AndroidApplication launcherParent, ArrayList<ItemInfo> appsInfo);

    void onAppsLoaded(AndroidApplication launcherParent);

    void onAppsReloaded(AndroidApplication launcherParent, ArrayList<ItemInfo> appsInfo);

    void onAppsRemoved(AndroidApplication launcherParent, ArrayList<ItemInfo> appsInfo, boolean permanent);

    void onAppsUpdated(AndroidApplication launcherParent, ArrayList<ItemInfo> appsInfo, ArrayList<Object> objs);

    void onDestroy();

    void onDragStateChanged(AndroidApplication launcherParent, ArrayList<Object> objs);

    void onFolderChanged(AndroidApplication launcherParent, ArrayList<Object> objs);

    void onFoldersLoaded(AndroidApplication launcherParent, HashMap<Long, FolderInfo> folders);

    void onItemAdded(AndroidApplication launcherParent, ShortcutItemInfo shortcutItemInfo);

    void onItemsRemoved(AndroidApplication launcherParent, ArrayList<ItemInfo> items);

    void onLoaderFinished(AndroidApplication launcherParent);

    /**
     * Overloads the onLoaderFinished that has no list; an implementation must supply both, and the
     * interface does not say which one a caller uses.
     */
    void onLoaderFinished(AndroidApplication launcherParent, ArrayList<ItemInfo> apps);

    void onHomePressed();

    /**
     * Package notifications carry package name strings, whereas the onApps callbacks carry
     * ItemInfo lists; onPackagesChanged takes both plus a removeAction flag.
     */
    void onPackagesAdded(AndroidApplication launcherParent, ArrayList<String> packages);

    void onPackagesChanged(AndroidApplication launcherParent, ArrayList<String> packages, ArrayList<ItemInfo> componentList,
            boolean removeAction);

    void onPackagesRemoved(AndroidApplication launcherParent, ArrayList<String> packages);

    void onShortcutsChanged(AndroidApplication launcherParent, ArrayList<Object> shortcuts);

    void onWidgetsUpdated(AndroidApplication launcherParent, ArrayList<Object> objs);

    void onWorkspaceLoaded(AndroidApplication launcherParent);

    void relocateItem(ShortcutItemInfo itemInfo, long desktop, int screen, int cellXY[], int spanXY[], boolean isHot, int spanX,
            int spanY, Runnable refreshRun);

    void onSizeChanged(int spanX, int spanY, int dragPreviewX, int dragPreviewY);

    void onInsetsChanged(Rect insets);

    void setWorkspaceBounds(Rect rect);

    /**
     * start2, onPause2 and onResume2 take no arguments, so whatever they act on must already be
     * held by the implementer.
     */
    void start2();

    void animateItemMove(ShortcutItemInfo event, long screen, int cellID, int[] cellXY, int[] spanXY, boolean isHotseat, int spanX, int spanY,
            Runnable addEventRun);

    void onPause2();

    void onResume2();
}
