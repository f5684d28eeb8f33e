/*
 * Connects one App to a download button view and supplies the app-specific hooks that
 * AbsDownloadController calls. These hooks decide what starting a download does, what a click in
 * the finished state does, which labels the button shows, and what the current download state is,
 * read from AppManager. init must run before any hook, because every hook reads mApp. init stores
 * the app and its source label, then passes the view to the base init.
 */
package com.melrelix.livesdk.modules.app;

import android.content.Context;
import android.os.Handler;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DetailButton;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.commons.ui.downloadbtn.ListButton;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.melrelix.livesdk.utils.GpJumpHelper;

public class AppDownloadController extends AbsDownloadController {

    private static final Logger sLogger = LogFactory.getLogger("App");

    private App mApp;
    /**
     * The from label passed to init; it is read only in beforeDownload, where it is appended after
     * the package name and an underscore in the list-button stat payload.
     */
    private String mSource;

    /**
     * Labels that callers can pass as the from argument of init; the chosen text ends up in the
     * list-button stat payload.
     */
    public static final String FROM_DETAIL = "Detail";
    public static final String FROM_POINT = "Get credits";
    public static final String FROM_RECM = "Featured";
    public static final String FORM_CATEGORY_ENTERTAINMENT = "Categories>Entertainment";
    public static final String FORM_CATEGORY_MEDIA = "Categories>Media";
    public static final String FORM_CATEGORY_READING = "Categories>Reading";
    public static final String FORM_CATEGORY_SHOPPING = "Categories>Shopping";
    public static final String FORM_CATEGORY_LIFESTYLE = "Categories>Lifestyle";
    public static final String FORM_CATEGORY_GAMES = "Categories>Games";
    public static final String FORM_CATEGORY_PHOTOGRAPHY = "Categories>Photography";
    public static final String FORM_CATEGORY_SOCIAL = "Categories>Social";
    public static final String FROM_CATEGORY_TOOLS = "Categories>Tools";
    public static final String FORM_CATEGORY_PSERSONALISATION = "Categories>Personalisation";
    public static final String FORM_CATEGORY_OTHERS = "Categories>Others";
    public static final String FROM_SOFT_RANK = "Charts>Apps";
    public static final String FROM_GAME_RANK = "Charts>Games";

    public AppDownloadController(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    @Override
    protected void beforeDownload() {
        // Depends on init having set mApp; every hook below dereferences it without a null check.
        sLogger.info("AppDownloadController beforeDownload downType=" + mApp.getIntDownloadActionType());
        // The stat reported depends on the button type, and any other DownloadBtnView subclass
        // reports nothing here.
        if(mDownloadView instanceof ListButton){
            StatManager.getInstance().onAction(1, "3907", mApp.getResIdAndTid(), 1, mApp.getStrPackageName()+"_"+mSource);
        }else if(mDownloadView instanceof DetailButton){
            StatManager.getInstance().onAction(1, "3909", mApp.getResIdAndTid(), 1, "");
        }
        // action type 2 downloads the apk here, types 1 and 3 are handed to GpJumpHelper
        if (mApp.getIntDownloadActionType() == 2) {
            // A null id leaves mDownloadId unchanged and skips startDownload, so the button does
            // not enter the downloading state; for example, id 42 sets mDownloadId to 42 before
            // startDownload runs.
            Long id = AppManager.getInstance(mContext).downloadApp(mApp);
            if(id != null){
                mDownloadId = id;
                startDownload();
            }
        } else if (mApp.getIntDownloadActionType() == 1) {
            sLogger.info("gp url=" + mApp.getStrAppUrl());
            GpJumpHelper.openGpDetail(mContext, mApp.getStrId(), mApp.getStrAppUrl(), mApp.getStrPackageName());
        } else if (mApp.getIntDownloadActionType() == 3){
            GpJumpHelper.openGpDetail(mContext, mApp.getStrId(), mApp.getStrAppUrl(), mApp.getStrPackageName());
        }
    }

    @Override
    protected void onFinishClick() {
        // The installed check picks between launching the app and installing the stored APK, and
        // each branch reports a different stat.
        if(DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName())){
            DeviceUtils.openApp(mContext, mApp.getStrPackageName());
            StatManager.getInstance().onAction(1, "3911", mApp.getResIdAndTid(), 1, mApp.getStrPackageName());

        }else{
            DeviceUtils.installApk(mContext, mApp.getStrAppPath());
            StatManager.getInstance().onAction(0, "3910", mApp.getResIdAndTid(), 1, mApp.getStrPackageName());
        }
    }

    @Override
    protected String getNormalString() {
        return mContext.getString(R.string.nq_label_download);
    }

    @Override
    protected String getFinishString() {
        // Uses the same installed check as onFinishClick, so the label matches the click action as
        // long as the install state has not changed in between.
        return DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName()) ? mContext.getString(R.string.download_open) : mContext.getString(R.string.nq_install);
    }

    @Override
    protected void getStateByChild(DownloadState state) {
        // Besides filling the base state, this overwrites mDownloadId with the id AppManager
        // tracks, so later base operations use that id rather than the one set in beforeDownload.
        AppManager.Status status = AppManager.getInstance(mContext).getStatus(mApp);
        state.status = status.statusCode;
        state.downloadedBytes = status.downloadedBytes;
        state.totalBytes = status.totalBytes;
        mDownloadId = status.downloadId;
    }

    public void init(App app, DownloadBtnView downloadView, String from) {
        sLogger.info("init app.name=" + app.getStrName() + " url=" + app.getStrAppUrl());
        mApp = app;
        sLogger.info("app.id=" + mApp.getStrId() + " tid=" + mApp.getTid());
        mSource = from;
        // mApp and mSource are set before the base init, so they are in place if that call reaches
        // any of the hooks above.
        super.init(downloadView);
    }

}
