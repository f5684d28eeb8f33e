/*
 * Acts as the plugin entry point: onCreate turns host-supplied arguments into a new
 * WeatherHSLQWidgetView. The descriptive getters return 0 or null.
 */
package com.milarix.lqwidget.weather;

import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.oldgdx.help.Creator;

public class WeatherPlugMain implements Creator {

	public WeatherPlugMain() {

	}

	public int getPluginID() {
		return 0;
	}

	public String getPluginName() {
		return null;
	}

	public int getMajorVersion() {
		return 0;
	}

	public int getMinorVersion() {
		return 0;
	}

	@Override
	public Object onCreate(Object... args) {
		// args hold the widget info first and, when the host has one, the callback second.
		LQParseWidgetInfo parseWidgetInfo = (LQParseWidgetInfo) args[0];
		// args[0] is required; with no arguments the array access throws. The second argument is
		// cast without a check, so it must be a WeatherHSLQWidgetViewCallback when present.
		WeatherHSLQWidgetViewCallback callback = args.length > 1 ? (WeatherHSLQWidgetViewCallback) args[1] : null;
		return new WeatherHSLQWidgetView(parseWidgetInfo, callback);
	}

	public void onDestroy() {

	}
}
