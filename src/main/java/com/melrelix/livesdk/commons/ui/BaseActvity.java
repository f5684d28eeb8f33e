/*
 * Base activity that sets a portrait, title-less window with no entry transition. Every inflater
 * request, through getLayoutInflater or getSystemService, gets one lazily built inflater that
 * wraps the system one in TypefaceLayoutInflater when TypefaceManager has a default typeface.
 * Assets and resources come from the application context, and one device name gets extra top
 * padding.
 */
package com.melrelix.livesdk.commons.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;

import com.melrelix.livesdk.commons.info.DeviceInfo;

public class BaseActvity extends Activity {
    
    private LayoutInflater mCustomInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, hence before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // extra top padding on the ZTE G718C
        if (DeviceInfo.getDeviceName().equals("ZTE__ZTE__ZTE G718C")) {
            getWindow().getDecorView().setPadding(0, 50, 0, 0);
        }
    }
    
    @Override
    public Object getSystemService(String name) {
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            return getCustomLayoutInflater();
        }
        return super.getSystemService(name);
    }
    
    @Override
    public LayoutInflater getLayoutInflater() {
        return getCustomLayoutInflater();
    }
    
    private LayoutInflater getCustomLayoutInflater() {
        if (mCustomInflater == null) {
            // Calling super here avoids re-entering this class's getSystemService override, which
            // would return back into this method.
            LayoutInflater systemInflater = (LayoutInflater) super.getSystemService(LAYOUT_INFLATER_SERVICE);
            if (TypefaceManager.hasDefaultTypeface()) {
                mCustomInflater = new TypefaceLayoutInflater(systemInflater, this);
                // The activity acts as the inflater's factory; the inflater is new here, so no
                // earlier factory is set.
                mCustomInflater.setFactory(this);
            } else {
                mCustomInflater = systemInflater;
            }
        }
        return mCustomInflater;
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
