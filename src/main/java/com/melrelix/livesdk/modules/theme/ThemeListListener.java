package com.melrelix.livesdk.modules.theme;

import java.util.List;

/**
 * Told of the themes on this device.
 */
public interface ThemeListListener {

    void onGetThemeListSucc(List<Theme> themeList);

    void onErr();
}
