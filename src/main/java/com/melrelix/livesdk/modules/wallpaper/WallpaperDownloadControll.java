/*
 * Adapts the generic download-button controller to one wallpaper. init must run first, to set the
 * wallpaper and bind the button. The overridden hooks then supply the two labels, fill in the
 * download state, start the download and apply the finished wallpaper, each through
 * WallpaperManager.
 */
package com.melrelix.livesdk.modules.wallpaper;

import android.content.Context;
import android.os.Handler;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.modules.stat.StatManager;

/**
 * @Description: 壁纸下载控制类
 *
 */
public class WallpaperDownloadControll extends AbsDownloadController {

    private Wallpaper mWallpaper;

    /**
     * 构造器
     *
     * @param context
     * @param handler
     */
    public WallpaperDownloadControll(Context context, Handler handler) {
        super(context, handler);

    }

    @Override
    protected void beforeDownload() {
        // A null id means no download was queued, so startDownload is skipped and mDownloadId
        // keeps its old value. The stat action below is logged in both cases.
        Long id = WallpaperManager.getInstance(mContext).downloadWallpaper(mWallpaper);
        if (id != null) {
            mDownloadId = id;
            startDownload();
        }
        StatManager.getInstance().onAction(0, "3807", mWallpaper.getResIdAndTid(), 0, "");
    }

    @Override
    protected void onFinishClick() {
        //使用壁纸
        WallpaperManager.getInstance(mContext).applyWallpaper(mWallpaper, true);
        StatManager.getInstance().onAction(0, "3808", mWallpaper.getResIdAndTid(), 0, "2");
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
        // Fills the given state object in place, copying code and byte counts from the manager's
        // current status for this wallpaper.
        WallpaperManager.WallpaperStatus status = WallpaperManager.getInstance(mContext).getStatus(mWallpaper);
        state.status = status.statusCode;
        state.downloadedBytes = status.downloadedBytes;
        state.totalBytes = status.totalBytes;
    }

    /**
     * @param wp           模块的实体类
     * @param downloadBtnView 按钮view
     * @Description: 初始化数据
     */
    public void init(Wallpaper wp, DownloadBtnView downloadBtnView) {
        // Set before super.init so mWallpaper is ready for any hook that the base init triggers.
        this.mWallpaper = wp;
        super.init(downloadBtnView);
    }

}
