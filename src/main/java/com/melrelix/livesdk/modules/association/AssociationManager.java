/*
 * Finds a store app the server relates to an installed package. getAssociationApps posts a
 * BaseProtocol with protocol id 66 to ExecutorHelper's handler; process sends a TAssociateResReq
 * of the app module type with the package name and turns the chosen resource into an App with
 * toApp. The listener is called on the thread that runs process, with no switch to the main
 * thread.
 */
package com.melrelix.livesdk.modules.association;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.app.App;
import com.nq.interfaces.launcher.TAssociateResReq;
import com.nq.interfaces.launcher.TAssociateResResp;
import com.nq.interfaces.launcher.TBaseResource;

import java.util.List;

/**
 * The store app the server relates to an installed app, shown beside the app's icon.
 */
public class AssociationManager extends Module {
    /** The server's module type of apps. */
    private static final int TYPE_APP = 1;
    /**
     * Made lazily by the synchronized getInstance.
     */
    private static AssociationManager sInstance;

    /**
     * Gets the package name that was asked about along with the app, so one listener can serve
     * several requests.
     */
    public interface AssocationListener {

        void onGetAssociaSucc(String packageName, App app);

        void onErr();
    }

    public static synchronized AssociationManager getInstance() {
        if (sInstance == null) {
            sInstance = new AssociationManager();
        }
        return sInstance;
    }

    private AssociationManager() {
    }

    @Override
    public void init() {
    }

    /**
     * Asks in the background; the listener hears the first related app, or onErr when there is
     * none or the server cannot be reached.
     */
    public void getAssociationApps(final String packageName, final AssocationListener listener) {
        ExecutorHelper.getHandler().post(new BaseProtocol() {
            @Override
            protected int getProtocolId() {
                return 66;
            }

            @Override
            protected void process() {
                try {
                    TAssociateResReq req = new TAssociateResReq();
                    // TYPE_APP asks only for resources of the app module.
                    req.setModuleType(TYPE_APP);
                    req.setPackageName(packageName);
                    TAssociateResResp resp = ThriftClientFactory.getLauncherClient(getThriftProtocol())
                            .getAssociateResources(getUserInfo(), req);
                    List<TBaseResource> list = resp.getResources();
                    if (list == null || list.isEmpty()) {
                        listener.onErr();
                        return;
                    }
                    listener.onGetAssociaSucc(packageName, toApp(list.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onErr();
                }
            }

            @Override
            protected void onError() {
                listener.onErr();
            }
        });
    }

    /**
     * Copies the resource's id, name, package, icon and download URLs, size, description and
     * rating into a new App; the rating is narrowed to float.
     */
    private static App toApp(TBaseResource res) {
        App app = new App();
        app.setStrId(res.getResourceId());
        app.setStrName(res.getName());
        app.setStrPackageName(res.getPackageName());
        app.setStrIconUrl(res.getIconUrl());
        app.setStrAppUrl(res.getDownloadUrl());
        app.setLongSize(res.getSize());
        app.setStrDescription(res.getDescription());
        app.setFloatRate((float) res.getRate());
        return app;
    }
}
