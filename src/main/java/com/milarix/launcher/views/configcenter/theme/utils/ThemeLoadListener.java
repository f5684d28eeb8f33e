/*
 * Receives scan results: onThemeFound once per parsed package, then onLoadFinished once after a
 * scan that matched at least one zip.
 */
package com.milarix.launcher.views.configcenter.theme.utils;

import com.milarix.engine.framework.resources.theme.EFTheme;

public interface ThemeLoadListener {

    /**
     * 每找到一个主题，调用一次
     */
    void onThemeFound(EFTheme theme);

    /**
     * 找到所有主题后调用
     */
    void onLoadFinished();
}
