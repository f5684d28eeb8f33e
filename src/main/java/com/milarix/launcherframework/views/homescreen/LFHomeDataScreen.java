/*
 * Base view that receives item-binding and removal callbacks and hands them to a workspace and a
 * hotseat kept in protected fields, which this class never assigns. The lookup and pick methods
 * act only for the desktop container id -100 and return false or null for any other container.
 * Hotseat calls are skipped when mHotseat is null. Several workspace-only methods require
 * mWorkspace to be set.
 */
package com.milarix.launcherframework.views.homescreen;

import android.appwidget.AppWidgetProviderInfo;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.nodes.LauncherWidgetNode;
import com.milarix.launcherframework.views.dashbox.DashInfo;
import com.milarix.launcherframework.views.hotseat.AbsHotSeat;
import com.milarix.launcherframework.views.workspace.LFWorkspace;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

import java.util.ArrayList;

public abstract class LFHomeDataScreen extends UIView
{
    protected LFWorkspace mWorkspace;
    protected AbsHotSeat mHotseat;

    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Empty by default, so calling it has no effect unless a subclass overrides it.
     */
    public void onStartBinding()
    {
    }

    /**
     * Each target skips an empty list, so a bind with no hotseat items still reaches the
     * workspace. Each list must be non-null whenever its target is set.
     */
    public void onBindItems(ArrayList<ItemInfo> workspaceItems, ArrayList<ItemInfo> hotseatItems)
    {
        if (mWorkspace != null) {
            if (workspaceItems.size() > 0) {
                mWorkspace.onBindItem(workspaceItems);
            }
        }
        if (mHotseat != null) {
            if (hotseatItems.size() > 0) {
                mHotseat.onBindItem(hotseatItems);
            }
        }
    }

    /**
     * Binds the widget at the item's own screen and cell, with no completion runnable and insert
     * set to true.
     */
    public void onBindAppWidget(AppWidgetItemInfo launcherInfo)
    {
        onBindAppWidget(launcherInfo.screen, launcherInfo.cellX, launcherInfo.cellY, launcherInfo,
                null, true);
    }

    /**
     * Native app widgets go through the same workspace list bind, so an empty list or a null
     * workspace does nothing.
     */
    public void onBindNativeAppsWidget(ArrayList<ItemInfo> nativeAppWidgetView)
    {
        onBindItemInWorkspace(nativeAppWidgetView);
    }

    /**
     * Removal runs on the workspace first and then on the hotseat, with identical arguments. The
     * workspace step needs mWorkspace set, while the hotseat step is skipped if mHotseat is null.
     */
    public void onBindComponentsRemoved(ArrayList<String> packages, ArrayList<ItemInfo> components,
            boolean permanent)
    {
        onAppsRemovedInWorkspace(packages, components, permanent);
        onAppsRemovedInHotseat(packages, components, permanent);
    }

    public void onCompleteAddShortcut(ShortcutItemInfo item, long container, int screen,
            int[] cellXY, int[] touchXY, boolean bindScreen, int itemCount, int itemTotal,
            Runnable r)
    {
        mWorkspace.onCompleteAddShortcut(item, container, screen, cellXY, touchXY, bindScreen,
                itemCount, itemTotal, r);
    }

    public void onAppsRemovedInWorkspace(ArrayList<String> packages,
            ArrayList<ItemInfo> components, boolean permanent)
    {
        mWorkspace.onRemoveItems(packages, components, permanent);
    }

    public void onBindItemInWorkspace(ArrayList<ItemInfo> workspaceAppsList)
    {
        if ((mWorkspace != null) && (workspaceAppsList.size() > 0)) {
            mWorkspace.onBindItem(workspaceAppsList);
        }
    }

    /**
     * A null item or an unset workspace makes this a no-op.
     */
    public void onBindItemInWorkspace(ItemInfo workspaceAppsItem)
    {
        if ((mWorkspace != null) && (workspaceAppsItem != null)) {
            mWorkspace.onBindItem(workspaceAppsItem);
        }
    }

    public void onAppsRemovedInHotseat(ArrayList<String> packages, ArrayList<ItemInfo> components,
            boolean permanent)
    {
        if (mHotseat != null) {
            mHotseat.onRemoveItems(packages, components, permanent);
        }
    }

    public void onBindItemInHotseat(ArrayList<ItemInfo> apps)
    {
        if (mHotseat != null) {
            if (apps.size() > 0) {
                mHotseat.onBindItem(apps);
            }
        }
    }

    public void onCompleteAddAppWidget(int screen, int cellX, int cellY,
            AppWidgetItemInfo launcherAppWidgetInfo, Runnable r)
    {
        mWorkspace.onCompleteAddAppWidget(screen, cellX, cellY, launcherAppWidgetInfo, r);
    }

    public LauncherWidgetNode onBindAppWidget(int screen, int dropCellX, int dropCellY,
            AppWidgetItemInfo launcherInfo, Runnable r, boolean insert)
    {
        return mWorkspace.onBindAppWidget(screen, dropCellX, dropCellY, launcherInfo, r, insert);
    }

    public boolean onCompletePickWidget(AppWidgetProviderInfo appWidgetInfo,
            ItemInfo pendingAddInfo, int resultCode, int appWidgetId, Runnable r)
    {
        // -100 is the desktop container
        if (pendingAddInfo.container == -100L) {
            return mWorkspace.onCompletePickWidget(appWidgetInfo, pendingAddInfo, resultCode,
                    appWidgetId, r);
        }
        return false;
    }

    /**
     * Uses the same desktop-container gate as onCompletePickWidget, so any other container returns
     * false without touching the workspace.
     */
    public boolean onCompletePickLQWidget(ItemInfo pendingAddInfo, long appWidgetId)
    {
        if (pendingAddInfo.container == -100L) {
            return mWorkspace.onCompletePickLQWidget(pendingAddInfo, appWidgetId);
        }
        return false;
    }

    /**
     * Returns null for any container other than -100, so callers must check for null before using
     * the result.
     */
    public int[] findNearestVacantArea(long container, int screen, int pixelX, int pixelY,
            int minSpanX, int minSpanY, int spanX, int spanY, int[] xy, int[] vacantSpan)
    {
        if (container == -100L) {
            return mWorkspace.findNearestVacantArea(screen, pixelX, pixelY, minSpanX, minSpanY,
                    spanX, spanY, xy, vacantSpan);
        }
        return null;
    }

    public boolean findCellForSpan(long container, int screen, int[] spanCellXY, int spanX,
            int spanY)
    {
        if (container == -100L) {
            // A screen of -1 lets the workspace pick the page through getAppropriatePage.
            // isOccupied below uses getCurrentPage for the same value instead.
            if (screen == -1) {
                screen = mWorkspace.getAppropriatePage();
            }
            UICellLayout layout = (UICellLayout)mWorkspace.getPageAt(screen);
            boolean findCellForSpan = false;
            // A missing page for that screen yields false rather than an exception.
            if (layout != null) {
                findCellForSpan = layout.findCellForSpan(spanCellXY, spanX, spanY);
            }
            return findCellForSpan;
        } else {
            return false;
        }
    }

    public boolean isOccupied(long container, int screen, int[] cellXY, int spanX, int spanY)
    {
        if (container == -100L) {
            if (screen == -1) {
                screen = mWorkspace.getCurrentPage();
            }
            UICellLayout layout = (UICellLayout)mWorkspace.getPageAt(screen);
            return layout.isOccupiedBySpan(cellXY, spanX, spanY);
        }

        return false;
    }

    /**
     * These callbacks have no shared routing here and are left to subclasses.
     */
    public abstract void onHomePressed();

    public abstract void onBindAppsAdded(ArrayList<ApplicationInfo2> apps, boolean showNumberTips);

    public abstract void onBindDashsAdded(ArrayList<DashInfo> dashs);
}
