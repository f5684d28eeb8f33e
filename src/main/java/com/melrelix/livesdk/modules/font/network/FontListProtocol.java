package com.melrelix.livesdk.modules.font.network;

import com.nq.interfaces.launcher.TFontResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.font.NqFont;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the fonts of a column.
 */
public class FontListProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("Font");

    private int mColumn;
    private int mOffset;
    private int mSize;

    public FontListProtocol(int column, int offset, int size, Object tag) {
        super();
        mColumn = column;
        mOffset = offset;
        mSize = size;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 8;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new FontListFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            List<TFontResource> list = client.getFontList(getUserInfo(), mColumn, mOffset, mSize);
            List<NqFont> fonts = new ArrayList<NqFont>();
            // A null list is treated like an empty one.
            if (list != null) {
                for (TFontResource f : list) {
                    fonts.add(new NqFont(f, AppContext.getContext()));
                }
            }
            EventBus.getDefault().post(new FontListSuccEvent(fonts, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class FontListSuccEvent extends BaseEvent {
        public List<NqFont> fonts;

        public FontListSuccEvent(List<NqFont> fonts, Object tag) {
            setTag(tag);
            this.fonts = fonts;
        }
    }

    public class FontListFailEvent extends BaseEvent {

        public FontListFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
