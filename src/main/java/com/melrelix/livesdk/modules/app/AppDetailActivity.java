/*
 * Shows one app's detail page. It first resolves the App from the intent and finishes at once when
 * none is found. It then fills the layout's views from the App's getters and hands the download
 * button to an AppDownloadController.
 */
package com.melrelix.livesdk.modules.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.commons.ui.downloadbtn.DetailButton;
import com.melrelix.livesdk.utils.FileSizeUtils;

/**
 * The detail of an app of the store: icon, name, size, rating, description, first preview, and
 * its download button (download, install, open). It is given the app ("app"), or the id of a
 * listed app ("appId", from a banner).
 */
public class AppDetailActivity extends BaseFragmentActivity {
    private App mApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A whole App passed as a serializable extra takes priority over the id.
        mApp = (App) getIntent().getSerializableExtra("app");
        if (mApp == null && getIntent().getStringExtra("appId") != null) {
            // The id is looked up only in AppManager's cached lists for keys 8, 3, 4 and 112; null
            // comes back when none of them holds it.
            mApp = AppManager.getInstance(this).getAppFromCache(getIntent().getStringExtra("appId"));
        }
        if (mApp == null) {
            // Returning before setContentView means no view is touched when there is no app.
            finish();
            return;
        }
        setContentView(R.layout.app_detail);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(mApp.getStrName());
        ((TextView) findViewById(R.id.tv_name)).setText(mApp.getStrName());
        ((TextView) findViewById(R.id.tv_size)).setText(FileSizeUtils.formatSize(mApp.getLongSize()));
        ((TextView) findViewById(R.id.tv_desc)).setText(mApp.getStrDescription());
        ((android.widget.RatingBar) findViewById(R.id.rb_rate)).setRating(mApp.getFloatRate());
        ((AsyncImageView) findViewById(R.id.iv_icon)).loadImage(mApp.getStrIconUrl(), null, R.drawable.nq_app_load_default);
        // Only the first preview is shown; the check keeps get(0) from failing for an app without
        // previews.
        if (!mApp.getArrPreviewUrl().isEmpty()) {
            ((AsyncImageView) findViewById(R.id.iv_preview)).loadImage(mApp.getArrPreviewUrl().get(0), null,
                    R.drawable.nq_detail_load_default);
        }
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread.
        AppDownloadController controller = new AppDownloadController(this, new Handler());
        controller.init(mApp, (DetailButton) findViewById(R.id.btn_download), AppDownloadController.FROM_DETAIL);
    }
}
