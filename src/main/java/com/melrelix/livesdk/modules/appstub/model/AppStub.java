package com.melrelix.livesdk.modules.appstub.model;

import android.content.Intent;

import com.melrelix.livesdk.modules.app.App;

/**
 * An app shown as an icon before it is installed, and the intent that opens it.
 */
public class AppStub {
    private final App app;
    private final Intent open;

    public AppStub(App app, Intent open) {
        this.app = app;
        this.open = open;
    }

    public App getApp() {
        return app;
    }

    public Intent getOpen() {
        return open;
    }
}
