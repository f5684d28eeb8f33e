package com.melrelix.livesdk.modules.theme.network;

import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TThemeResource;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the themes of a column.
 */
public class ThemeListProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Theme");

    private int mColumn;
    private int mOffset;
    private int mSize;

    public ThemeListProtocol(int column, int offset, int size, Object tag) {
        super();
        mColumn = column;
        mOffset = offset;
        mSize = size;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 2;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new ThemeListFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            List<TThemeResource> list = client.getThemeList(getUserInfo(), mColumn, mOffset, mSize);
            List<Theme> themes = new ArrayList<Theme>();
            // A null list is treated like an empty one.
            if (list != null) {
                for (TThemeResource t : list) {
                    themes.add(new Theme(t, AppContext.getContext()));
                }
            }
            EventBus.getDefault().post(new ThemeListSuccEvent(themes, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class ThemeListSuccEvent extends BaseEvent {
        public List<Theme> themes;

        public ThemeListSuccEvent(List<Theme> themes, Object tag) {
            setTag(tag);
            this.themes = themes;
        }
    }

    public class ThemeListFailEvent extends BaseEvent {

        public ThemeListFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
