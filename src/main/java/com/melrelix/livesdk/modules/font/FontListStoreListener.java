package com.melrelix.livesdk.modules.font;

import com.melrelix.livesdk.modules.StoreListener;

import java.util.List;

/**
 * Told of a font list of the store.
 */
public interface FontListStoreListener extends StoreListener {

    void onGetFontListSucc(int column, List<NqFont> fonts);
}
