package com.melrelix.livesdk.modules.font;

import java.util.List;

/**
 * Told of a font list of the store.
 */
public interface FontListStoreListener {

    void onNoNetwork();

    void onErr();

    void onGetFontListSucc(int column, List<NqFont> fonts);
}
