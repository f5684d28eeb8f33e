/*
 * Host hooks that let the weather widget register and unregister a BroadcastReceiver with an
 * IntentFilter.
 */
package com.milarix.lqwidget.weather;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public interface WeatherHSLQWidgetViewCallback {
	public void weatherRegisterSceneReceiver(BroadcastReceiver broadcastReceiver, IntentFilter filter);

	public void weatherUnregisterSceneReceiver(BroadcastReceiver broadcastReceiver);
}
