/*
 * Names itself MyDownloadManager for ModuleManager; its init gets the DownloadManager singleton
 * with the SDK's context and marks downloads cut off earlier as paused.
 */
package com.melrelix.livesdk.commons.mydownloadmanager;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.moduleframework.AbsModule;

/**
 * The MyDownloadManager module: its start starts DownloadManager.
 */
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
