/*
 * Static helpers that add, remove and post observers of one notification name on the shared
 * UINotificationCenter. Observers subscribed with register... are called when notify... posts;
 * unregister removes a target's subscription to this name only.
 */
package com.milarix.lqwidget.weather;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class LauncherLoadingFinishedNotificationWeather {
	public static final String Launcher_Loading_Finished_Notification_Weather = "launcher_loading_finished_notification_Weather";
	
	public static void registerLauncherLoadingFinishedNotificationWeather(Object target , UINotificationListener listener , Object sender)
	{
		UINotificationCenter.getInstance().addObserver(target, listener, Launcher_Loading_Finished_Notification_Weather ,sender);
	}
	
	public static void unregisterLauncherLoadingFinishedNotificationWeather(Object target)
	{
		UINotificationCenter.getInstance().removeObserver(target, Launcher_Loading_Finished_Notification_Weather);
	}
	
	/**
	 * The notification is posted with no sender or payload.
	 */
	public static void notifyLauncherLoadingFinishedNotificationWeather()
	{
		UINotificationCenter.getInstance().postNotification(Launcher_Loading_Finished_Notification_Weather);
    }
}
