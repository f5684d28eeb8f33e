/*
 * Connects a LiveMainScene to the launcher by giving it a SceneHost whose methods forward to the
 * LauncherSceneCallback returned by getSceneCallback. The callback is looked up again on every
 * call, so each method works with whichever callback is current. When there is none, void methods
 * do nothing, while methods with a result return null, or 0 from getOrientation. Several host
 * methods forward to callback methods of other names and some drop their arguments, so the pairing
 * inside each method is the only record of which callback method a host call reaches.
 */
package com.milarix.launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcherframework.applicationlistener.LFApplicationListener;
import com.milarix.launcherframework.applicationlistener.LauncherSceneCallback;
import com.milarix.launcherframework.scene.LauncherScene;
import com.milarix.launcherframework.scene.SceneHost;
import com.milarix.launcherframework.views.workspace.LFWorkspace;

import java.util.ArrayList;

public class SceneBridgeListener extends LFApplicationListener {

    /**
     * One host instance is shared by every scene that createLauncherScene builds.
     */
    private SceneHost sceneCallbacks = new SceneHost() {

        @Override
        public void setWorkspace(LFWorkspace workspace) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.setWorkspace(workspace);
            }
        }

        @Override
        public void addAppWidget(ComponentName componentName, long container, int screen, int[] cell,
                                 int[] loc) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.addAppWidget(componentName, container, screen, cell, loc);
            }
        }

        @Override
        public void dispatchEvent(Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // params is passed on unchanged to notifyChanged.
                call.notifyChanged(params);
            }
        }

        @Override
        public void addWidgetItem(ResolvedWidgetItemInfo info, long container, int screen, int[] cell, int[] span, int[] loc) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.addItemToWorkspace(info, container, screen, cell, span, loc);
            }
        }

        @Override
        public void resetWallpaper() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // resetWallpaper forwards to onSceneStart, and clearWallpaper below forwards to
                // onAnimationFinished.
                call.onSceneStart();
            }
        }

        @Override
        public IconCache getLauncherApi() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // Returns the callback's getDesktopData as the IconCache, or null with no
                // callback, so callers must check the result.
                return call.getDesktopData();
            }
            return null;
        }

        @Override
        public void clearWallpaper() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.onAnimationFinished();
            }
        }

        @Override
        public int[] getScreenSize() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // Forwards to getCellPositions; returns null without a callback.
                return call.getCellPositions();
            }
            return null;
        }

        @Override
        public void updateItemIds(ArrayList<Integer> screens, Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.updateIndexes(screens, params);
            }
        }

        @Override
        public void sendEvent(int totalPage, Object... params) {
            LauncherSceneCallback call = getSceneCallback();

            if (call != null) {
                // Only totalPage and params go to dispatchEvent.
                call.dispatchEvent(totalPage, params);
            }
        }

        @Override
        public void sendEvent(int currentScreen, int totalScreen, Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // params is dropped; only the two screen numbers reach notifyEvent.
                call.notifyEvent(currentScreen, totalScreen);
            }
        }

        @Override
        public int getOrientation() {
            // Starts at 0, which is returned when there is no callback; otherwise it holds the
            // result of getCurrentScreen.
            int systemNavigationbarHeight = 0;
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                systemNavigationbarHeight = call.getCurrentScreen();
            }
            return systemNavigationbarHeight;
        }

        @Override
        public void sendLayerEvent(int screen, Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.notifyEventTo(screen, params);
            }
        }

        @Override
        public void sendItemEvent(AppWidgetItemInfo appWidgetInfo, int screen, Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // params is dropped; only the item and screen reach updateItemIndex.
                call.updateItemIndex(appWidgetInfo, screen);
            }
        }

        @Override
        public void sendEvent(AppWidgetItemInfo appWidgetInfo, Object... params) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.sendItemMessage(appWidgetInfo, params);
            }
        }

        @Override
        public void setPreviewScale(FolderInfo folderInfo, float labelY) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.animateItem(folderInfo, labelY);
            }
        }

        @Override
        public void addShortcutItem(WidgetProviderItemInfo info, long container, int screen, int[] cell, int[] span, int[] loc) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // Forwards all six arguments to addItemToHotseat, just as addWidgetItem forwards
                // to addItemToWorkspace.
                call.addItemToHotseat(info, container, screen, cell, span, loc);
            }
        }

        @Override
        public IBinder getWindowToken() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                return call.getServiceBinder();
            }
            return null;
        }

        @Override
        public void runOnAppMenu(AppMenuInfo info, Runnable glCallBack) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.runAppMenuAction(info, glCallBack);
            }
        }

        @Override
        public void release() {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // release forwards to onReady.
                call.onReady();
            }
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                // With no callback the receiver is not registered and null is returned;
                // unregisterReceiver below likewise does nothing without a callback.
                return call.registerReceiver(receiver, intentFilter);
            }
            return null;
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            LauncherSceneCallback call = getSceneCallback();
            if (call != null) {
                call.unregisterReceiver(receiver);
            }
        }
    };

    public SceneBridgeListener(LauncherSceneCallback launcherSceneCallback) {
        super(launcherSceneCallback);
    }

    @Override
    public LauncherScene createLauncherScene() {
        // Each call builds a new LiveMainScene around the same shared host.
        return new LiveMainScene(sceneCallbacks);
    }
}
