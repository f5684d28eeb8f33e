/*
 * Fetches one page of a store column's fonts over the launcher service and turns each returned
 * resource into an NqFont that carries its local file and picture paths.
 */
package com.melrelix.livesdk.modules.font.network;

import com.nq.interfaces.launcher.TFontResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.modules.StoreListProtocol;
import com.melrelix.livesdk.modules.font.NqFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the fonts of a column.
 */
public class FontListProtocol extends StoreListProtocol<NqFont> {
    private int mColumn;
    private int mOffset;
    private int mSize;

    public FontListProtocol(int column, int offset, int size, Object tag) {
        super("Font", 8, tag);
        mColumn = column;
        mOffset = offset;
        mSize = size;
    }

    @Override
    protected List<NqFont> fetch(TLauncherService.Iface client) throws Exception {
        // The column, offset and size are sent to the server as given, and the user info comes
        // from the base protocol.
        List<TFontResource> list = client.getFontList(getUserInfo(), mColumn, mOffset, mSize);
        List<NqFont> fonts = new ArrayList<NqFont>();
        // A null list is treated like an empty one.
        if (list != null) {
            for (TFontResource r : list) {
                // Each NqFont builds its font, icon and preview paths from the resource id, under
                // the app's storage directory.
                fonts.add(new NqFont(r, AppContext.getContext()));
            }
        }
        return fonts;
    }
}
