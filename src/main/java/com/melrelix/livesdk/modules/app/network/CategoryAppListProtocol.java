/*
 * Asks the launcher server for one page of a category's apps in a column and turns each
 * TAppResource into an App. StoreListProtocol.process calls fetch, then posts either the list or a
 * failure event carrying the tag.
 */
package com.melrelix.livesdk.modules.app.network;

import com.nq.interfaces.launcher.TAppResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.modules.StoreListProtocol;
import com.melrelix.livesdk.modules.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the apps of a category in a column.
 */
public class CategoryAppListProtocol extends StoreListProtocol<App> {
    private int mColumn;
    private int mCategory;
    private int mOffset;
    private int mSize;

    public CategoryAppListProtocol(int column, int category, int offset, int size, Object tag) {
        // Passes the log name, protocol id 1 and the tag; AppManager uses its Reply as the tag.
        super("App", 1, tag);
        mColumn = column;
        mCategory = category;
        mOffset = offset;
        mSize = size;
    }

    @Override
    protected List<App> fetch(TLauncherService.Iface client) throws Exception {
        // Any exception from this call goes up to process, which logs it and posts ListFailEvent
        // instead.
        List<TAppResource> list = client.getCategoryAppList(getUserInfo(), mColumn, mCategory, mOffset, mSize);
        List<App> apps = new ArrayList<App>();
        // A null list is treated like an empty one.
        if (list != null) {
            for (TAppResource r : list) {
                // Each App computes its apk path from the application context as it is built.
                apps.add(new App(r, AppContext.getContext()));
            }
        }
        return apps;
    }
}
