/*
 * Asks the server for the store category of given package names. getAppType posts a BaseProtocol
 * with protocol id 20 to ExecutorHelper's handler; its process calls the launcher Thrift service
 * and turns each TAppTypeInfo into an AppTypeInfo before calling the listener on that same thread.
 */
package com.melrelix.livesdk.modules.apptype;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.moduleframework.Module;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.modules.apptype.model.AppTypeInfo;
import com.nq.interfaces.launcher.TAppTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's categories of installed apps, asked of the server by package name.
 */
public class AppTypeManager extends Module {
    private static AppTypeManager sInstance;

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public static synchronized AppTypeManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppTypeManager();
        }
        return sInstance;
    }

    private AppTypeManager() {
    }

    @Override
    public void init() {
    }

    public void getAppType(final List<String> packageNames, final AppTypeListener listener) {
        ExecutorHelper.getHandler().post(new BaseProtocol() {
            @Override
            protected int getProtocolId() {
                return 20;
            }

            @Override
            protected void process() {
                try {
                    List<TAppTypeInfo> types = ThriftClientFactory.getLauncherClient(getThriftProtocol())
                            .getAppTypes(getUserInfo(), packageNames);
                    List<AppTypeInfo> result = new ArrayList<AppTypeInfo>();
                    // A null reply counts as success with an empty list, so callers get an empty
                    // list rather than onErr.
                    if (types != null) {
                        for (TAppTypeInfo t : types) {
                            result.add(new AppTypeInfo(t.getPackageName(), t.getCategory()));
                        }
                    }
                    listener.getAppTypeSucc(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure of the call or of the conversion reaches the listener as onErr.
                    listener.onErr();
                }
            }

            @Override
            protected void onError() {
                // The protocol's own error hook also reports onErr.
                listener.onErr();
            }
        });
    }
}
