/*
 * Host-side hooks that the scene layer calls into. LFApplicationListener uses two of them:
 * setLauncherScene, called in create before the scene runs, and onAnimationFinished, called at
 * most once per listener when the welcome animation stops.
 */
package com.milarix.launcherframework.applicationlistener;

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
import com.milarix.launcher.LauncherCallbacks;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcherframework.views.workspace.LFWorkspace;

import java.util.ArrayList;

/**
 * Launcher回调
 */
public interface LauncherSceneCallback {
	/**
	 * Receives the scene typed as LauncherCallbacks, so the LauncherScene passed from create must
	 * implement that type.
	 */
	void setLauncherScene(LauncherCallbacks scene);

	void onReady();

	int getCurrentScreen();

	void notifyEvent(int message, int arg1, Object... args);

	void notifyEventTo(int message, Object... args);

	void onSceneStart();

	void onSceneStop();

	IBinder getServiceBinder();

	void updateItemIndex(AppWidgetItemInfo info, int index);

	/**
	 * 此方法只支持文件夹
	 */
	void animateItem(FolderInfo info, float opened);

	/**
	 * Invoked from onAnimationStop only while the listener's weak reference still reaches this
	 * callback.
	 */
	void onAnimationFinished();

	void sendItemMessage(AppWidgetItemInfo info, Object... args);

	void addAppWidget(ComponentName componentName, long id, int screen,
			int[] cellXY, int[] spanXY);

	void addItemToWorkspace(ResolvedWidgetItemInfo itemInfo,
			long screenEntityId, int screen, int[] row, int[] col, int[] point);

	void addItemToHotseat(WidgetProviderItemInfo itemInfo, long screenEntityId,
			int screen, int[] row, int[] col, int[] point);

	void runAppMenuAction(AppMenuInfo menuInfo, Runnable action);

	void setWorkspace(LFWorkspace workspace);

	void updateIndexes(ArrayList<Integer> indexes, Object... args);

	void notifyChanged(Object... args);

	IconCache getDesktopData();

	void dispatchEvent(int code, Object... args);

	int[] getCellPositions();

	/**
	 * Takes the same parameter and return types as Context.registerReceiver; a receiver registered
	 * here is paired with unregisterReceiver below.
	 */
	Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

	void unregisterReceiver(BroadcastReceiver receiver);

}
