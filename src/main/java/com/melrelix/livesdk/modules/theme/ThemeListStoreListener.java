package com.melrelix.livesdk.modules.theme;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of a page of a theme list of the store.
 */
public interface ThemeListStoreListener extends StoreListener {

    void onGetThemeListSucc(int column, int offset, List<Theme> themes);
}
