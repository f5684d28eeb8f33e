/*
 * Fetches the launcher banner list and one page of an app column over a Thrift client, turns both
 * into app-side models, and reports the outcome on the default EventBus. The constructor fixes
 * column, offset, page size and a tag. process() runs the two remote calls in sequence and posts a
 * success event carrying that tag. When any step throws, it instead posts a failure event with the
 * same tag, so subscribers can match either event to their request.
 */
package com.melrelix.livesdk.modules.app.network;

import com.nq.interfaces.launcher.TAppResource;
import com.nq.interfaces.launcher.TLauncherService;
import com.nq.interfaces.launcher.TNewBannerResource;
import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取Banner及App列表
 * 
 */
public class AppWithBannerProtocol extends BaseProtocol {
    
    private static final Logger sLogger = LogFactory.getLogger("App");
    
    /**
     * Start index and page length, passed unchanged to the remote app list call.
     */
    private int mOffset = 0;
    private int mSize = 0;
    /**
     * Column id for the app list; it is also echoed back in the success event so a listener can
     * tell which list the page belongs to.
     */
    private int mColumn;

    public AppWithBannerProtocol(int column, int offset, int size, Object tag){
        super();
        
        mOffset = offset;
        mSize = size;
        mColumn = column;
        setTag(tag);
    }
    
    @Override
    protected int getProtocolId() {
        return 0;
    }

    @Override
    protected void onError() {
        
        // Also called from the catch in process(); only the tag is reported, not the cause.
        EventBus.getDefault().post(new AppWithBannerFailEvent(getTag()));
        
    }

    /**
     * Description:处理请求返回的结果。
     */
    @Override
    protected void process() {
        

        try {
            TLauncherService.Iface client = ThriftClientFactory.getLauncherClient(getThriftProtocol());

            List<TNewBannerResource> origBanners = client.getAppNewBannerList(getUserInfo());
            List<AppBanner> banners = new ArrayList<AppBanner>();
            if (origBanners != null) {
                // Sorts the returned list in place: higher bannerType first, then ascending
                // location within a type. Example: (type 1, loc 2), (type 2, loc 5), (type 2, loc
                // 1) becomes (2,1), (2,5), (1,2).
                Collections.sort(origBanners, new Comparator<TNewBannerResource>() {

                    @Override
                    public int compare(TNewBannerResource lhs, TNewBannerResource rhs) {
                        int typeds = lhs.bannerType - rhs.bannerType;
                        return typeds == 0 ? lhs.location - rhs.location : -typeds;
                    }
                });
                for (TNewBannerResource ob : origBanners) {
                    AppBanner banner = new AppBanner(ob);
                    banners.add(banner);
                }
            }
            
            List<App> apps = new ArrayList<App>();
            // Runs only after the banner call succeeded, so a failure in either call means no
            // success event. A null result gives an empty list rather than an error.
            List<TAppResource> origApps = client.getAppList(getUserInfo(), mColumn, mOffset, mSize);
            if (origApps != null) {
                for (TAppResource op : origApps) {
                    App app = new App(op, AppContext.getContext());
                    apps.add(app);
                }
            }
            EventBus.getDefault().post(new AppWithBannerSuccEvent(mColumn, mOffset, banners, apps, getTag()));
        } catch (Exception e) {
            sLogger.error(e);
            onError();
        }
    }
    
    public class AppWithBannerSuccEvent extends BaseEvent {

        public List<AppBanner> banners;
        public List<App> apps;
        public int offset;
        public int column;
        
        public AppWithBannerSuccEvent(int column, int offset, List<AppBanner>banners, List<App> apps,Object tag){
            setTag(tag);
            this.banners = banners;
            this.apps = apps;
            this.offset = offset;
            this.column = column;
            
            
        }
    }

    public class AppWithBannerFailEvent extends BaseEvent {

        public AppWithBannerFailEvent(Object tag) {
            
            setTag(tag);
        }

    }

}
