/*
 * Fetches one page of a column's themes from the launcher service and turns each server record
 * into a Theme bound to the application context. The constructor stores the column, offset and
 * page size. fetch, given a service client, sends them with the user info and converts the reply
 * in order.
 */
package com.melrelix.livesdk.modules.theme.network;

import com.nq.interfaces.launcher.TThemeResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.modules.StoreListProtocol;
import com.melrelix.livesdk.modules.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the themes of a column.
 */
public class ThemeListProtocol extends StoreListProtocol<Theme> {
    private int mColumn;
    private int mOffset;
    private int mSize;

    public ThemeListProtocol(int column, int offset, int size, Object tag) {
        super("Theme", 2, tag);
        mColumn = column;
        mOffset = offset;
        mSize = size;
    }

    @Override
    protected List<Theme> fetch(TLauncherService.Iface client) throws Exception {
        List<TThemeResource> list = client.getThemeList(getUserInfo(), mColumn, mOffset, mSize);
        // A new list is built on every call, so the result is never null and keeps the server's
        // order.
        List<Theme> themes = new ArrayList<Theme>();
        // A null list is treated like an empty one.
        if (list != null) {
            for (TThemeResource r : list) {
                themes.add(new Theme(r, AppContext.getContext()));
            }
        }
        return themes;
    }
}
