/*
 * Requests one page of wallpaper groups from the launcher service and reports the result on the
 * default EventBus. The constructor stores the publish-time cursor, the page size and a tag.
 * process builds a Thrift client and converts each returned group into a WallpaperGroup. It then
 * posts a success event carrying the list and the tag. Any exception is logged and turned into a
 * failure event through onError. Both events copy the tag, so a subscriber can match a reply to
 * its own request.
 */
package com.melrelix.livesdk.modules.wallpaper.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TNewWallpaperGroup;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.wallpaper.WallpaperGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets up to size wallpaper groups published before publishTime (0: the newest), newest first.
 */
public class WallpaperGroupProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Wallpaper");
    /** The store has one list of groups. */
    private static final int COLUMN = 0;

    private long mPublishTime;
    private int mSize;

    public WallpaperGroupProtocol(long publishTime, int size, Object tag) {
        super();
        mPublishTime = publishTime;
        mSize = size;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 7;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new WallpaperGroupFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            // publishTime and size are sent as given, so 0 with size 10 asks for the ten newest
            // groups. The column is always COLUMN.
            List<TNewWallpaperGroup> list = client.getWallpaperGroupList(getUserInfo(), COLUMN, mPublishTime, mSize);
            List<WallpaperGroup> groups = new ArrayList<WallpaperGroup>();
            // A null list is treated like an empty one.
            if (list != null) {
                for (TNewWallpaperGroup g : list) {
                    groups.add(new WallpaperGroup(g));
                }
            }
            EventBus.getDefault().post(new WallpaperGroupSuccEvent(groups, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            // A thrown exception takes the same path as any other onError call, so subscribers see
            // only one kind of failure event.
            onError();
        }
    }

    /**
     * The event classes are inner, not static, so each event holds a reference to the protocol
     * that posted it.
     */
    public class WallpaperGroupSuccEvent extends BaseEvent {
        public List<WallpaperGroup> groups;

        public WallpaperGroupSuccEvent(List<WallpaperGroup> groups, Object tag) {
            setTag(tag);
            this.groups = groups;
        }
    }

    public class WallpaperGroupFailEvent extends BaseEvent {

        public WallpaperGroupFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
