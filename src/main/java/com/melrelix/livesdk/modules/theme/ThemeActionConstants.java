/*
 * Holds string action codes for theme-module logging as shared constants.
 */
package com.melrelix.livesdk.modules.theme;

public class ThemeActionConstants {
	public static final String ACTION_LOG_3801 = "3801";

	public static final String ACTION_LOG_3802 = "3802";

	public static final String ACTION_LOG_3803 = "3803";

	public static final String ACTION_LOG_3804 = "3804";
}
