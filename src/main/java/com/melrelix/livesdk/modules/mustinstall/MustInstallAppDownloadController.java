/*
 * Drives a download button for one app. On click it records a stat event, then either queues a
 * direct download through AppManager or opens the store detail page, depending on the app's action
 * type. Progress comes from AppManager's status for the app, which also keeps the tracked download
 * id current. Once the download finishes, the button launches the app if it is installed and
 * otherwise installs the saved file, and its label shows which of the two will happen.
 */
package com.melrelix.livesdk.modules.mustinstall;

import android.content.Context;
import android.os.Handler;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.melrelix.livesdk.utils.GpJumpHelper;

public class MustInstallAppDownloadController extends AbsDownloadController {

    private App mApp;

    public MustInstallAppDownloadController(Context context, Handler handler) {
        super(context, handler);
    }

    /**
     * Must run before the button is used, because every override dereferences mApp.
     */
    public void init(App app, DownloadBtnView downloadBtnView) {
        mApp = app;
        super.init(downloadBtnView);
    }

    @Override
    protected void beforeDownload() {
        StatManager.getInstance().onAction(1, "3921", mApp.getStrId(), 1, mApp.getStrPackageName());
        // 2: download directly, 1: jump to the store page
        if (mApp.getIntDownloadActionType() == 2) {
            Long id = AppManager.getInstance(mContext).downloadApp(mApp);
            // A null id means nothing was queued, so the button stays in its current state.
            if (id != null) {
                // The id is set before startDownload, so the new download is already in place when
                // it is called.
                mDownloadId = id;
                startDownload();
            }
        } else if (mApp.getIntDownloadActionType() == 1) {
            GpJumpHelper.openGpDetail(mContext, mApp.getStrId(), mApp.getStrAppUrl(),mApp.getStrPackageName());
        }
    }

    @Override
    protected void onFinishClick() {
        // The installed check runs at click time, so an app installed elsewhere after the download
        // is opened instead of reinstalled.
        if (DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName())) {
            DeviceUtils.launchApp(mContext, mApp.getStrPackageName());
        } else {
            DeviceUtils.installApk(mContext, mApp.getStrAppPath());
        }
    }

    @Override
    protected String getNormalString() {
        return mContext.getString(R.string.nq_label_download);
    }

    @Override
    protected String getFinishString() {
        // The same check as onFinishClick, so the label always matches what a click will do.
        return DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName()) ?
                mContext.getString(R.string.download_open)
                : mContext.getString(R.string.nq_install);
    }

    @Override
    protected void getStateByChild(DownloadState state) {
        AppManager.Status status = AppManager.getInstance(mContext).getStatus(mApp);
        state.status = status.statusCode;
        state.downloadedBytes = status.downloadedBytes;
        state.totalBytes = status.totalBytes;
        // Overwrites the tracked id with the one the manager reports, so the controller follows
        // the manager's current download for this app.
        mDownloadId = status.downloadId;
    }
}
