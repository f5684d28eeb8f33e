package com.melrelix.livesdk.modules.wallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseFragmentActivity;
import com.melrelix.livesdk.commons.ui.downloadbtn.DetailButton;

/**
 * The detail of a wallpaper of the store: its preview, name, and its download button (download,
 * set as wallpaper). It is given the wallpaper ("wallpaper"), or the id of a listed one
 * ("wallpaperId", from a banner).
 */
public class WallpaperDetailActivity extends BaseFragmentActivity {
    private Wallpaper mWallpaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWallpaper = (Wallpaper) getIntent().getSerializableExtra("wallpaper");
        if (mWallpaper == null && getIntent().getStringExtra("wallpaperId") != null) {
            mWallpaper = WallpaperManager.getInstance(this).getWallpaperFromCache(getIntent().getStringExtra("wallpaperId"));
        }
        if (mWallpaper == null) {
            finish();
            return;
        }
        setContentView(R.layout.nq_wallpaper_detail_activity_new);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_name)).setText(mWallpaper.getStrName());
        ((AsyncImageView) findViewById(R.id.iv_preview)).loadImage(mWallpaper.getPreviewPicturePath(),
                mWallpaper.getPreviewPicture(), null, R.drawable.nq_wallpaper_banner_default);
        WallpaperDownloadControll controller = new WallpaperDownloadControll(this, new Handler());
        controller.init(mWallpaper, (DetailButton) findViewById(R.id.btn_download));
    }
}
