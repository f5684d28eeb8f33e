/*
 * Fills the detail screen from the NqFont in the intent and binds the DetailButton to a
 * FontDownloadController with that font.
 */
package com.melrelix.livesdk.modules.font;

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
 * The detail of a font of the store ("Font"): its name written in it once downloaded, size,
 * preview, and its download button (download, use).
 */
public class FontDetailActivity extends BaseFragmentActivity {
    private NqFont mFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen closes before any layout is set, and the return keeps the
        // rest from touching a null font.
        mFont = (NqFont) getIntent().getSerializableExtra("Font");
        if (mFont == null) {
            finish();
            return;
        }
        setContentView(R.layout.nq_font_detail_activity_new);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = (TextView) findViewById(R.id.tv_name);
        name.setText(mFont.getStrName());
        // With local false, a font whose file is absent leaves the view's own typeface unchanged.
        FontManager.getInstance(this).setTypeface(mFont, name, false);
        ((TextView) findViewById(R.id.tv_size)).setText(FileSizeUtils.formatSize(mFont.getLongSize()));
        // Only the first preview URL is shown; an empty list leaves the view without an image.
        if (!mFont.getArrPreviewUrl().isEmpty()) {
            ((AsyncImageView) findViewById(R.id.iv_preview)).loadImage(mFont.getArrPreviewUrl().get(0), null,
                    R.drawable.nq_detail_load_default);
        }
        // The Handler is made on the main thread in onCreate, so it posts to the main looper.
        FontDownloadController controller = new FontDownloadController(this, new Handler());
        controller.init(mFont, (DetailButton) findViewById(R.id.btn_download));
    }
}
