package com.milarix.doubulelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;

/**
 * The "what's new" screen the launcher shows once after the desktop first loads; a tap closes it.
 */
public class LiveNewFeatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lq_new_feature);
        LauncherConfig.setShowNewFeature(this, false);
        findViewById(R.id.lq_new_feature_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
