package com.melrelix.livesdk.modules.points;

import com.melrelix.livesdk.commons.mydownloadmanager.StoreRequests;
import com.melrelix.livesdk.modules.theme.ThemeListStoreListener;

/**
 * The tag of a request for a page of points themes: its offset and who is told.
 */
public class GetThemeListTag extends StoreRequests.Reply {
    public int offset;
    public ThemeListStoreListener listener;
}
