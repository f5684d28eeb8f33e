package com.melrelix.livesdk.modules.app.network;

import com.nq.interfaces.launcher.TAppResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets one page of the apps of a category in a column.
 */
public class CategoryAppListProtocol extends BaseProtocol {

    private static final Logger sLogger = LogFactory.getLogger("App");

    private int mColumn;
    private int mCategory;
    private int mOffset;
    private int mSize;

    public CategoryAppListProtocol(int column, int category, int offset, int size, Object tag) {
        super();
        mColumn = column;
        mCategory = category;
        mOffset = offset;
        mSize = size;
        setTag(tag);
    }

    @Override
    protected int getProtocolId() {
        return 1;
    }

    @Override
    protected void onError() {
        EventBus.getDefault().post(new CategoryAppListFailEvent(getTag()));
    }

    @Override
    protected void process() {
        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());
            List<TAppResource> origApps = client.getCategoryAppList(getUserInfo(), mColumn, mCategory, mOffset, mSize);
            List<App> apps = new ArrayList<App>();
            // A null list is treated like an empty one.
            if (origApps != null) {
                for (TAppResource op : origApps) {
                    apps.add(new App(op, AppContext.getContext()));
                }
            }
            EventBus.getDefault().post(new CategoryAppListSuccEvent(apps, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }

    public class CategoryAppListSuccEvent extends BaseEvent {
        public List<App> apps;

        public CategoryAppListSuccEvent(List<App> apps, Object tag) {
            setTag(tag);
            this.apps = apps;
        }
    }

    public class CategoryAppListFailEvent extends BaseEvent {

        public CategoryAppListFailEvent(Object tag) {
            setTag(tag);
        }
    }
}
