/*
 * Shows one theme's details and wires its download button. onCreate() resolves the theme from the
 * Intent and leaves at once when none is found. It then fills the text views from the Theme
 * getters. Last, it gives the theme and the DetailButton to a ThemeDownloadController.
 */
package com.melrelix.livesdk.modules.theme;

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
 * The detail of a theme of the store: name, author, size, points, description, preview, and its
 * download button (download, buy with points, apply). It is given the theme ("theme"), or the id
 * of a listed theme ("themeId", from a banner).
 */
public class ThemeDetailActivity extends BaseFragmentActivity {
    private Theme mTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTheme = (Theme) getIntent().getSerializableExtra("theme");
        // The id is looked up only when no serialized theme came; ThemeManager searches only its
        // cached lists for columns 0 and 5, so an id outside them gives null.
        if (mTheme == null && getIntent().getStringExtra("themeId") != null) {
            mTheme = ThemeManager.getInstance(this).getThemeFromCache(getIntent().getStringExtra("themeId"));
        }
        if (mTheme == null) {
            // Finishing before setContentView means no layout is set and no getter runs on a null
            // theme.
            finish();
            return;
        }
        setContentView(R.layout.nq_detail_activity);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(mTheme.getStrName());
        ((TextView) findViewById(R.id.tv_name)).setText(mTheme.getStrName());
        ((TextView) findViewById(R.id.tv_author)).setText(getString(R.string.nq_detail_author, mTheme.getAuthor()));
        ((TextView) findViewById(R.id.tv_size)).setText(FileSizeUtils.formatSize(mTheme.getLongSize()));
        ((TextView) findViewById(R.id.tv_desc)).setText(mTheme.getDesc());
        TextView points = (TextView) findViewById(R.id.tv_points);
        // Only a pointsflag of 2 shows the price, for example consumePoints 50 formatted into
        // nq_theme_points; any other flag hides the view.
        if (mTheme.getPointsflag() == 2) {
            points.setText(getString(R.string.nq_theme_points, mTheme.getConsumePoints()));
        } else {
            points.setVisibility(View.GONE);
        }
        // Only the first preview is loaded; with no previews the image view keeps what the layout
        // gives it.
        if (!mTheme.getArrPreviewUrl().isEmpty()) {
            ((AsyncImageView) findViewById(R.id.iv_preview)).loadImage(mTheme.getArrPreviewUrl().get(0), null,
                    R.drawable.nq_detail_load_default);
        }
        // The Handler is created in onCreate on the main thread, so work posted to it runs on the
        // UI thread.
        ThemeDownloadController controller = new ThemeDownloadController(this, new Handler());
        controller.init(mTheme, (DetailButton) findViewById(R.id.btn_download));
    }
}
