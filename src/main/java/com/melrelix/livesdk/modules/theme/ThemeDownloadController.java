/*
 * Drives a download button for one theme: when points are required and the points center is
 * enabled, beforeDownload first charges points through PointsManager, then downloadTheme either
 * starts a tracked download or opens a detail page through GpJumpHelper, and once finished the
 * button applies the theme or broadcasts to a receiver. init must run before anything else, since
 * every override reads mTheme. Button state is read from ThemeManager in getStateByChild, and the
 * wait dialog shown during consumption is shared between showAppLoading and dismissAppLoading.
 */
package com.melrelix.livesdk.modules.theme;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.modules.points.ConsumePointsListener;
import com.melrelix.livesdk.modules.points.PointAppDialog;
import com.melrelix.livesdk.modules.points.PointNotEnoughDialog;
import com.melrelix.livesdk.modules.points.PointRefreshEvent;
import com.melrelix.livesdk.modules.points.PointsManager;
import com.melrelix.livesdk.modules.points.PointsPreference;
import com.melrelix.livesdk.modules.points.SmallProgressDialog;
import com.melrelix.livesdk.modules.points.model.ConsumePointsResp;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.melrelix.livesdk.utils.GpJumpHelper;
import com.melrelix.livesdk.utils.ToastUtils;

public class ThemeDownloadController extends AbsDownloadController {
    
    private static final Logger NqLog = LogFactory.getLogger("gqfTest");
    private Theme mTheme;
    /**
     * Set only by showAppLoading, so dismissAppLoading relies on showAppLoading having run first.
     */
    private SmallProgressDialog mWaitDialog;
    

    public ThemeDownloadController(Context context, Handler handler) {
        super(context, handler);
    }

    @Override
    protected void beforeDownload() {
        boolean p = PointsPreference.getInstance().getBooleanValue("point_center_enable");
        // Points are charged only when both conditions hold; otherwise the download starts at once
        // with no charge.
        if (mTheme.getPointsflag() == 2 && p) {
            // The dialog stays up until onComsumeSucc or onErr dismisses it.
            showAppLoading();
            PointsManager.getInstance(mContext).consumePoints(mTheme.getStrId(), new ConsumePointsListener() {
                @Override
                public void onComsumeSucc(ConsumePointsResp resp) {
                    NqLog.debug("onComsumeSucc!");
                    dismissAppLoading();
                    int code = resp.respCode;
                    NqLog.debug("code=" + code);
                    switch (code) {
                    case 0:
                        // 积分消费成功
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(mContext, "nq_consume_succ");
                            }
                        });
                        
                        // The consumption is recorded before the download starts. Unlike the other
                        // cases, downloadTheme is called directly here rather than posted to
                        // mHandler.
                        PointsManager.getInstance(mContext).flagPointThemeConsume(mTheme.getStrId());
                        downloadTheme();
                        EventBus.getInstance().post(new PointRefreshEvent());
                        break;
                    // Code 1 skips the success toast and the refresh event but still downloads.
                    case 1:
                        // 已消费
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadTheme();
                            }
                        });
                        break;
                    // Any code other than 0 or 1 lands here and shows a dialog instead of
                    // downloading.
                    default:
                        // 积分不足
                        mHandler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                // Debug builds show PointNotEnoughDialog; other builds show
                                // PointAppDialog keyed by the theme id.
                                if (AppInfo.isDebugMode()) {
                                    PointNotEnoughDialog dialog = new PointNotEnoughDialog(mContext,
                                            R.style.Translucent_NoTitle);
                                    dialog.show();
                                } else {
                                    PointAppDialog dialog = new PointAppDialog(mContext, R.style.Translucent_NoTitle,
                                            mTheme.getStrId());
                                    dialog.show();
                                }
                            }
                        });
                        break;
                    }
                }

                @Override
                public void onErr() {
                    NqLog.debug("consume theme onErr!");
                    dismissAppLoading();
                }
            });
        } else {
            downloadTheme();
        }
    }

    @Override
    protected void onFinishClick() {
        NqLog.debug("onfinshclick!");
        // Click action types other than 0 and 3 do nothing when the finished button is clicked.
        switch (mTheme.getClickActionType()) {
        case 0:
            ThemeManager.getInstance(mContext).applyTheme(mTheme);
            StatManager.getInstance().onAction(0,
                    "3804", "", 1, "1");
            break;

        case 3:
            // The own package is started first, then a broadcast limited to that package by
            // setPackage carries the theme's package name under "pkg".
            DeviceUtils.startApp(mContext, mContext.getPackageName());
            Intent i = new Intent();
            i.setAction("com.milarix.themeapk.apply_receiver");
            i.setPackage(mContext.getPackageName());
            i.putExtra("pkg", mTheme.getPackName());
             mContext.sendBroadcast(i);
            break;
        }
    }

    @Override
    protected String getNormalString() {
        return mContext.getString(R.string.nq_label_download);
    }

    @Override
    protected String getFinishString() {
        return mContext.getString(R.string.nq_label_use);
    }

    @Override
    protected void getStateByChild(DownloadState state) {
        ThemeManager.ThemeStatus status = ThemeManager.getInstance(mContext).getStatus(mTheme);
        state.status = status.statusCode;
        state.downloadedBytes = status.downloadedBytes;
        state.totalBytes = status.totalBytes;

    }
    
    /**
     * mTheme must be set before super.init, because the base init may already query state through
     * getStateByChild.
     */
    public void init(Theme t, DownloadBtnView btnView) {
        mTheme = t;
        super.init(btnView);
    }
    
    private void downloadTheme() {
        switch (mTheme.getClickActionType()) {
        case 0:
            // A null id means ThemeManager started no download, so startDownload is skipped and
            // mDownloadId keeps its old value.
            Long id = ThemeManager.getInstance(mContext).downloadTheme(mTheme);
            if (id != null) {
                mDownloadId = id;
                startDownload();
            }
            // This statistic is sent even when the id is null.
            StatManager.getInstance().onAction(0, "3803",
                    mTheme.getResIdAndTid(), 1, "");
            break;
        case 3:
            // Action type 3 starts no local download, so mDownloadId is left unchanged.
            GpJumpHelper.openGpDetail(mContext, mTheme.getStrId(), mTheme.getStrThemeUrl(), mTheme.getPackName());
            break;
        }
    }
    
    private void showAppLoading() {
        mWaitDialog = new SmallProgressDialog(mContext, R.style.HideDialog);
        mWaitDialog.show();
    }
    
    private void dismissAppLoading() {
        mWaitDialog.dismiss();
    }
    
}
