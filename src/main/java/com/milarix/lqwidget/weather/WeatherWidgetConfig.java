/*
 * Shared static layout sizes for the weather widget, all zero until assigned; WeatherTab reads
 * sModelWidth and sBackFontSize while building.
 */
package com.milarix.lqwidget.weather;

public class WeatherWidgetConfig {
	public static float sModelWidth = 0;
	public static float sModelHeight = 0;
	public static float sTabHeight = 0;
	public static float sFrontFontSize = 0;
	public static float sBackFontSize  = 0;
	public static float sClockNumShadowWidth = 0; 
	public static float sClockNumSize = 0;
	public static float sNumberFontSize = 0;
	public static float sLocationFontSize = 0;
	public static float sCurrentViewGap = 0;
	public static float sFullViewContentGap = 0;
}
