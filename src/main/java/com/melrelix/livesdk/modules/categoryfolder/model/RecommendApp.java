/*
 * Wraps a store App for a category folder, handing icon loading to LiveSdkManager and the market
 * page to GpJumpManager, both with the application context.
 */
package com.melrelix.livesdk.modules.categoryfolder.model;

import com.melrelix.livesdk.commons.AppContext;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.gpjump.GpJumpManager;

/**
 * A store app recommended in a category folder.
 */
public class RecommendApp {
    public App mApp;

    public RecommendApp(App app) {
        mApp = app;
    }

    public void getIconBitmap(ImageListener listener) {
        com.melrelix.livesdk.LiveSdkManager.getInstance(AppContext.getContext()).getIconBitmap(mApp, listener);
    }

    /**
     * Opens the app's page in the market.
     */
    public void viewDetail(RecommendApp app) {
        // Uses the argument's app, not this one's mApp; its id, download URL and package name go
        // to GpJumpManager.
        GpJumpManager.getInstance(AppContext.getContext()).viewDetail(AppContext.getContext(),
                app.mApp.getStrId(), app.mApp.getStrAppUrl(), app.mApp.getStrPackageName());
    }
}
