/*
 * Callbacks for the theme tab: one fires when a theme item is picked, the other when the current
 * theme has loaded.
 */
package com.milarix.launcher.views.configcenter.theme;

import com.milarix.engine.framework.resources.theme.EFTheme;

public interface ThemeListener {

	public void onThemeSelected(ThemeInfo info);

	public void onThemeLoaded(EFTheme currentTheme);
}
