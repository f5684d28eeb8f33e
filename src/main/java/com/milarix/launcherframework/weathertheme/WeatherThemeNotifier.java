/*
 * Static helpers that tie weather listeners and update posts to the shared notification center
 * under the single "weather_update" name.
 */
package com.milarix.launcherframework.weathertheme;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

/**
 * 通知中心工具类
 */
public class WeatherThemeNotifier {
	/**
	 * 注册天气监听效果
	 * @param listener 监听器
	 */
	public static void registerWeatherListener(Object observer,UINotificationListener listener){
		// The observer is the key unregisterWeatherListener later uses to remove this
		// registration.
		UINotificationCenter.getInstance().addObserver(observer, listener, "weather_update", null);
	}
	/**
	 * 注销天气监听事件
	 * @param observer
	 */
	public static void unregisterWeatherListener(Object observer){
		UINotificationCenter.getInstance().removeObserver(observer, "weather_update");
	}
	/**
	 * 更新并发布天气信息
	 */
	public static void postWeatherUpdate(){
		UINotificationCenter.getInstance().postNotification("weather_update");
	}
}
