package com.melrelix.livesdk.commons.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.melrelix.livesdk.commons.info.DeviceInfo;

/**
 * Base of the SDK's screens with fragments, set up as BaseActvity sets up the others: no title,
 * portrait, no opening transition.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // extra top padding on the ZTE G718C, as in BaseActvity
        if (DeviceInfo.getDeviceName().equals("ZTE__ZTE__ZTE G718C")) {
            getWindow().getDecorView().setPadding(0, 50, 0, 0);
        }
    }
}
