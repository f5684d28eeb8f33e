/*
 * Title-less prompt that offers to install a separate font-manager app. The OK button builds an
 * App record for it, then either opens its store page when the store app is present or hands the
 * record to AppManager to download. The never button and taps on the outer view close the prompt,
 * and taps inside the content view are absorbed. Opening the prompt and each button choice record
 * a stat action, and every close turns off the transition animation.
 */
package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.ui.BaseActvity;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.FileUtils;
import com.melrelix.livesdk.utils.GpJumpHelper;
import com.melrelix.livesdk.utils.ResourceUtils;

public class InstallFontManagerActivity extends BaseActvity {
    public static final String FONT_MANAGER_RESOURCE_ID = "c35c037c5701f6f157c6c742e7b28286";
    public static final String FONT_MANAGER_PACKAGE_NAME = "com.xinmei365.font";
    public static final String FONT_MANAGER_DOWNLOAD_URL = "http://downloads.example/font/fontButler.apk";
    public static final int FONT_MANAGER_SIZE = 6651376;
    /**
     * A path relative to the storage root; buildApp adds this same suffix to
     * FileUtils.getStoragePath.
     */
    public static final String FONT_MANAGER_DOWNLOAD_LOCAL = "/LiveStore/app/" + FONT_MANAGER_RESOURCE_ID + ".apk";
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.install_font_manager);

        mContext = this;
        StatManager.getInstance().onAction(0, "2403", null, 0, null);

        int okId = ResourceUtils.getResourceId(mContext, "id", "nq_install_font_manager_ok");
        Button btn_set = (Button) findViewById(okId);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App app = buildApp();
                if(app != null){
                    // With the store app present, the market link opens the package's store page;
                    // otherwise AppManager downloads the APK directly.
                    if (AppInfo.isGooglePlayInstalled()) {
                        String url = "market://details?id=com.xinmei365.font&referrer=utm_source%3Dexample%26utm_medium%3Dcpc";
                        GpJumpHelper.openGpDetail(mContext, "", url, app.getStrPackageName());
                    } else {
                        AppManager.getInstance(mContext).downloadApp(app);
                    }
                }

                // Recorded and followed by the close whichever branch ran.
                StatManager.getInstance().onAction(0, "2404", null, 1, null);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        int neverId = ResourceUtils.getResourceId(mContext, "id", "nq_install_font_manager_never");
        Button btn_cancle = (Button) findViewById(neverId);
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "2405", null, 1, null);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // A tap outside the content closes the prompt without recording a stat.
        View view = findViewById(R.id.real);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        View content = findViewById(R.id.real_content);
        // The empty listener makes the content clickable, so taps inside it are used up here
        // instead of reaching the outer view's close listener.
        content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super has finished the activity, replacing its exit animation with none.
        overridePendingTransition(0, 0);
    }

    /**
     * Fills an App only from the class constants and a string resource. The file path is the
     * storage path followed by /LiveStore/app/ and the resource id with .apk.
     */
    private App buildApp() {
        App app = new App();
        app.setStrAppPath(FileUtils.getStoragePath(mContext) + "/LiveStore/app/" + FONT_MANAGER_RESOURCE_ID + ".apk");
        app.setStrAppUrl(FONT_MANAGER_DOWNLOAD_URL);
        app.setStrId(FONT_MANAGER_RESOURCE_ID);
        String appName = ResourceUtils.getStringRes(mContext, "nq_font_manager_appname");
        app.setStrName(appName);
        app.setStrPackageName(FONT_MANAGER_PACKAGE_NAME);
        app.setLongSize(FONT_MANAGER_SIZE);
        app.setIntDownloadActionType(2);
        app.setIntSourceType(14);
        return app;
    }
}
