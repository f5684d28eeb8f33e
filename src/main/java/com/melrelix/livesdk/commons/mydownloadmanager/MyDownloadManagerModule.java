package com.melrelix.livesdk.commons.mydownloadmanager;

import com.melrelix.livesdk.commons.moduleframework.AbsModule;
import com.melrelix.livesdk.commons.AppContext;

public class MyDownloadManagerModule extends AbsModule {

    @Override
    public String getName() {
        return "MyDownloadManager";
    }

    @Override
    public void init() {
        DownloadManager.getInstance(AppContext.getContext()).init();
    }
}
