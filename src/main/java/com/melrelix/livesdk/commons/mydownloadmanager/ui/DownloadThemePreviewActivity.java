/*
 * Shows a theme's preview images in a paged viewer, with a blurred copy of the current page behind
 * them, and lets the user apply or delete that theme. On each onResume it reads the Theme from the
 * "preview_object" intent extra and builds a new pager adapter over the theme's preview paths and
 * URLs, capped at four pages. When a page image finishes loading, its drawable goes into the
 * shared drawables array and the handler is sent a message naming the current page, which it blurs
 * into the background. Page changes send the same message. Deleting asks for confirmation, then
 * either starts a package uninstall or removes the theme's database rows and file, and finishes
 * with RESULT_OK.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.mydownloadmanager.table.MyDownloadTable;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseActvity;
import com.melrelix.livesdk.commons.ui.ScalePageTransformer;
import com.melrelix.livesdk.commons.ui.TextureLoadListener;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.melrelix.livesdk.modules.theme.table.ThemeLocalTable;
import com.melrelix.livesdk.utils.BlurUtils;
import com.melrelix.livesdk.utils.ResourceUtils;

import java.io.File;
import java.util.List;

/**
 * 显示主题预览的Activity
 *
 */
public class DownloadThemePreviewActivity extends BaseActvity implements OnClickListener {

    private FrameLayout previewFrame;
    private RelativeLayout previewLayout;
    private Button  applyButton;
    private ImageView deleteButton;
    private ImageView backButton;
    private ImageView bgImageView;
    /**
     * Entry i of the path list and entry i of the URL list describe the same page, so both lists
     * must be at least as long as the page count.
     */
    private List<String> previewPaths = null;
    private List<String> previewUrls = null;
    private ViewPager viewPager;
    /**
     * Sized in onResume only when both lists have equal length; onDestroy recycles any non-null
     * entry.
     */
    private Bitmap[] bitmaps = null;
    private Context context;
    private Theme theme;
    private String themeId = "";
    /**
     * Page drawables indexed by position, written by the load callback and read by the handler; a
     * slot stays null until that page has loaded.
     */
    private Drawable[] drawables;
    private View rootView;
    /**
     * Starts at 4 so the indicator array gets four slots; onResume then overwrites it with the
     * number of preview URLs.
     */
    private int pageCount = 4;
    private ImageView[] pageIndicators = new ImageView[pageCount];
    /**
     * Held as a field so the dialog's button listeners can dismiss it.
     */
    private Dialog dialog;

    /**
     * msg.arg1 is a page position; if that page's drawable has not arrived yet, the message does
     * nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.arg1;
            Drawable drawable = drawables[position];
            if (drawable != null) {
                applyBackground(drawable);
            }
        }
    };

    /**
     * The cast requires a BitmapDrawable.
     */
    private void applyBackground(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        showBlurredBitmap(bitmap, bgImageView);
    }

    /**
     * Blurs a small copy to keep the work cheap: a 720x1280 image is shrunk by 16 to 45x80,
     * blurred with radius 2, then scaled back to 720x1280, so the blur spreads far wider than
     * radius 2. A recycled bitmap is skipped, and the view keeps its old image.
     */
    private void showBlurredBitmap(Bitmap bkg, final ImageView view) {
        if (!bkg.isRecycled()) {
            float scaleFactor = 16;
            float radius = 2;
            Matrix matrix1 = new Matrix();
            matrix1.postScale(1 / scaleFactor, 1 / scaleFactor);
            Bitmap tmpBmp = Bitmap.createBitmap(bkg, 0, 0, bkg.getWidth(), bkg.getHeight(), matrix1, true);
            tmpBmp = BlurUtils.blur(tmpBmp, (int) radius, true);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            final Bitmap resizeBmp = Bitmap.createBitmap(tmpBmp, 0, 0, tmpBmp.getWidth(), tmpBmp.getHeight(), matrix,
                    true);
            // Sets the result 50 ms later on the handler's looper instead of right away.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(resizeBmp);
                }
            }, 50);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getLayoutInflater().inflate(
                ResourceUtils.getResourceId(getApplication(), "layout", "nq_preview_local_activity"), null);
        context = getApplicationContext();
        setContentView(rootView);
        initViews();
        setListeners();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_preview);
        pageIndicators[0] = (ImageView) findViewById(R.id.page_one);
        pageIndicators[1] = (ImageView) findViewById(R.id.page_two);
        pageIndicators[2] = (ImageView) findViewById(R.id.page_three);
        pageIndicators[3] = (ImageView) findViewById(R.id.page_four);
        previewFrame = (FrameLayout) findViewById(R.id.frame_preView);

        // Passes touches on the surrounding frame to the pager, so a swipe that starts outside the
        // pager's bounds still turns pages.
        previewFrame.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.onTouchEvent(event);
            }
        });
        bgImageView = (ImageView) findViewById(R.id.priview_bg);
        previewLayout = (RelativeLayout) rootView.findViewById(ResourceUtils.getResourceId(getApplication(),
                "id", "ll_preview"));
        applyButton = (Button) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "button_apply"));
        applyButton.setText(ResourceUtils.getStringRes(context, "nq_label_use"));
        deleteButton = (ImageView) findViewById(ResourceUtils.getResourceId(getApplication(), "id",
                "button_delete"));
        backButton = (ImageView) findViewById(ResourceUtils.getResourceId(getApplication(), "id", "image_back"));
    }

    /**
     * Tapping the preview layout reaches the activity's own onClick, which finishes it, the same
     * as the back button.
     */
    private void setListeners() {
        previewLayout.setOnClickListener(this);
        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme2();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Resets all four dots, hidden ones included, then marks the selected dot; position must be
     * from 0 to 3.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < 4; i++) {
            pageIndicators[i].setImageResource(R.drawable.nq_page_pointer_default);
        }
        pageIndicators[position].setImageResource(R.drawable.nq_page_pointer_selected);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the adapter and the drawables array are rebuilt and the
        // previews load again each time the activity returns.
        loadThemeFromIntent();
        if (previewPaths != null && previewUrls != null && previewPaths.size() == previewUrls.size()) {
            bitmaps = new Bitmap[previewPaths.size()];
        }

        viewPager.setAdapter(new PreviewPagerAdapter(context, previewUrls, previewPaths));
        // Requires the intent's theme to carry a non-null preview URL list.
        pageCount = previewUrls.size();
        // Keeps every page alive offscreen so swiping does not recreate pages or reload their
        // images.
        viewPager.setOffscreenPageLimit(pageCount);
        viewPager.setCurrentItem(0);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.nq_theme_detail_page_margin));
        viewPager.setPageTransformer(true, new ScalePageTransformer(0.95f));
        PageChangeListener myOnPageChangeListener = new PageChangeListener();
        viewPager.setOnPageChangeListener(myOnPageChangeListener);
        drawables = new Drawable[pageCount];
        // With two URLs, dots 2 and 3 become GONE.
        if (pageCount < 4) {
            for (int i = pageCount; i < 4; i++) {
                pageIndicators[i].setVisibility(View.GONE);
            }
        }
        updateIndicator(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each slot is nulled after it is recycled; a failed recycle is only logged.
     */
    @Override
    protected void onDestroy() {
        if (bitmaps != null) {
            if (bitmaps.length > 0) {
                for (int i = 0; i < bitmaps.length; i++) {
                    if (bitmaps[i] != null) {
                        try {
                            bitmaps[i].recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        bitmaps[i] = null;
                    }
                }
                bitmaps = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Click handler for previewLayout.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * When the extra is missing, the theme id and both lists keep their earlier values.
     */
    private void loadThemeFromIntent() {
        theme = (Theme) getIntent().getSerializableExtra("preview_object");
        if (theme != null) {
            themeId = theme.getStrId();

            previewUrls = theme.getArrPreviewUrl();
            previewPaths = theme.getArrPreviewPath();

        }
    }

    /**
     * 应用主题。
     */
    private void applyTheme2() {
        // Logs the apply action with the theme id, then applies the theme; the activity stays
        // open.
        StatManager.getInstance().onAction(0, "4017", "", 0, themeId);
        ThemeManager.getInstance(context).applyTheme(theme);

    }

    private void deleteThemeFromSystem() {
        // The package name is a fixed prefix followed by this theme's id.
        Uri packageURI = Uri.parse("package:" + "homescreen.boost.launcher.free.small.theme.apk." + theme.getStrId());
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        startActivityForResult(uninstallIntent, 1);
        StatManager.getInstance().onAction(0, "4018", "", 0, "");
        // Finishes right after opening the uninstall screen and returns the uninstall intent as
        // the result.
        setResult(RESULT_OK, uninstallIntent);
        finish();
    }

    private void deleteLocalTheme() {
        Intent intent = new Intent();
        StatManager.getInstance().onAction(0, "4018", "", 0, "");
        File zipPath = new File(theme.getStrThemePath());
        intent.putExtra("preview_object", theme);
        // Rows in both tables are matched by themeId; the theme file is removed afterwards if it
        // exists.
        context.getContentResolver().delete(ThemeLocalTable.LOCAL_THEME_URI, "themeId=?", new String[] { themeId });
        context.getContentResolver().delete(MyDownloadTable.MY_DOWNLOAD_URI, "resId=?",
                new String[] { themeId });
        if (zipPath != null && zipPath.exists()) {
            zipPath.delete(); // delete the theme file
        }
        // The caller gets the deleted theme under the same "preview_object" key that
        // loadThemeFromIntent reads.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 显示取消对话框
     */
    private void showCancelDialog() {
        View view = LayoutInflater.from(context).inflate(
                ResourceUtils.getResourceId(context, "layout", "nq_confirm_cancle_dialog"), null);
        TextView cancelMsg = (TextView) view.findViewById(ResourceUtils.getResourceId(context, "id",
                "text_cancel_msg"));
        cancelMsg.setText(ResourceUtils.getStringRes(context, "download_cancel_local_preview"));
        view.findViewById(ResourceUtils.getResourceId(context, "id", "cancel")).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(ResourceUtils.getResourceId(context, "id", "ok")).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The theme is uninstalled as a package only when APK themes are enabled
                        // and the theme format is 1; every other case deletes the local copy.
                        if(AppInfo.isApkThemeEnabled() && AppInfo.getThemeFormat() == 1) {
                            deleteThemeFromSystem();
                        } else {
                            deleteLocalTheme();
                        }
                        dialog.dismiss();
                    }
                });
        dialog = new Dialog(this, ResourceUtils.getResourceId(context, "style", "Translucent_NoTitle"));
        dialog.setContentView(view);
        // Touching outside the dialog closes it without deleting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds one image view per position in the constructor and reuses it. A page's view is added
     * to the container when the page is instantiated, removed when it is destroyed, and added
     * again if the page comes back.
     */
    class PreviewPagerAdapter extends PagerAdapter {
        private AsyncImageView[] previewViews = new AsyncImageView[4];
        private List<String> previewUrls;
        private List<String> previewPaths;

        public PreviewPagerAdapter(Context context, List<String> previewUrls, List<String> previewPaths) {
            for (int i = 0; i < 4; i++) {
                previewViews[i] = new AsyncImageView(DownloadThemePreviewActivity.this);
                previewViews[i].setScaleType(ScaleType.FIT_XY);
                previewViews[i].setImageResource(R.drawable.nq_load_default);
            }
            this.previewUrls = previewUrls;
            this.previewPaths = previewPaths;
        }

        @Override
        public int getCount() {
            // Six URLs give 4 pages and three give 3, so positions never go past the four views
            // built in the constructor.
            return previewUrls.size() <= 4 ? previewUrls.size() : 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @TargetApi(11)
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final AsyncImageView ivGallery = previewViews[position];
            // Pages after the first start shrunk to 0.95, the same factor given to the page
            // transformer.
            if (position != 0) {
                ivGallery.setScaleX(0.95f);
                ivGallery.setScaleY(0.95f);
            }
            // The drawable is stored under this page's position, but the message carries the
            // pager's current item. Loading any page therefore refreshes the background for the
            // page being shown, provided that page's drawable is already in.
            ivGallery.setCallback(new TextureLoadListener() {
                @Override
                public void loadComplete(Drawable drawable) {
                    drawables[position] = drawable;
                    Message msg = Message.obtain();
                    msg.arg1 = viewPager.getCurrentItem();
                    handler.sendMessage(msg);
                }
            });

            // Shows the default placeholder while the image loads from this position's path and
            // URL.
            ivGallery.loadImage(previewPaths.get(position), previewUrls.get(position), null, ResourceUtils.getResourceId(
                    getApplication(), "drawable", "nq_load_default"));
            container.addView(ivGallery);
            return ivGallery;
        }

        /**
         * Only detaches the view; the view stays in previewViews and its drawable stays in
         * drawables.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int aPosition, float positionOffset, int positionOffsetPixels) {
            // Redraws the frame on every scroll step so it follows the moving pages.
            if (previewFrame != null) {
                previewFrame.invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {

            // If the selected page has not loaded yet, its load callback refreshes the background
            // later.
            Message msg = handler.obtainMessage();
            msg.arg1 = position;

            handler.sendMessage(msg);
            updateIndicator(position);

        }

    }
}
