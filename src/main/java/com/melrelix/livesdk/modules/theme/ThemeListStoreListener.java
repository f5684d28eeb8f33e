package com.melrelix.livesdk.modules.theme;

import java.util.List;

/**
 * Told of a page of a theme list of the store.
 */
public interface ThemeListStoreListener {

    void onNoNetwork();

    void onErr();

    void onGetThemeListSucc(int column, int offset, List<Theme> themes);
}
