package com.milarix.launcher.views.configcenter.settings;

/**
 * @Description: 右边容器tab的回调
 */
public interface SettingsCallback {

}
