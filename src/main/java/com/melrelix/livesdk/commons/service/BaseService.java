/*
 * Serves as the periodic-check service's base: binding is refused, so clients can only start it,
 * and assets and resources come from the application context.
 */
package com.melrelix.livesdk.commons.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.IBinder;

/**
 * Base service that resolves assets and resources through the application context.
 */
public class BaseService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public AssetManager getAssets() {
        return getApplicationContext().getAssets();
    }

    @Override
    public Resources getResources() {
        return getApplicationContext().getResources();
    }

    
}
