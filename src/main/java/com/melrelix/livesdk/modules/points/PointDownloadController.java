/*
 * Drives a point app's download button: it decides what a download tap does, what a tap on a
 * finished download does, and how the button's state is read from AppManager. mApp is set by init
 * and read by every override. A tap either starts a download, opens the store page or opens a URL,
 * depending on the download action type, and each tap flags the resource with PointsManager. A
 * finished download opens the installed app and claims its reward, or installs the APK if the app
 * is not yet installed.
 */
package com.melrelix.livesdk.modules.points;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.GpJumpHelper;
import com.melrelix.livesdk.utils.DeviceUtils;

public class PointDownloadController extends AbsDownloadController {

	private App mApp;
	public PointDownloadController(Context context, Handler handler) {
		super(context, handler);
	}

	/**
	 * Download action type 2 queues a real download and starts it only when AppManager returns an
	 * id. Type 1 opens the store detail page, and type 3 opens the app URL when it is non-empty.
	 * The resource is flagged whichever branch ran, and a download id of 0 is passed as -1.
	 */
	@Override
	protected void beforeDownload() {
		StatManager.getInstance()
		.onAction(1, "3907", mApp.getResIdAndTid(), 1, mApp.getStrPackageName() + "_Get credits");
		if(mApp.getIntDownloadActionType() == 2){
			Long id = AppManager.getInstance(mContext).downloadApp(mApp);
			if (id != null) {
				mDownloadId = id;
				startDownload();
			}
		} else if(mApp.getIntDownloadActionType() == 1){
			GpJumpHelper.openGpDetail(mContext, mApp.getStrId(), mApp.getStrAppUrl(), mApp.getStrPackageName());
		}  else if(mApp.getIntDownloadActionType() == 3){
			String url = mApp.getStrAppUrl();
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}

		PointsManager.getInstance(mContext).flagPointResource(mApp, mDownloadId == 0 ? -1 : mDownloadId, "");
	}

	/**
	 * Installed apps are opened and their points are claimed through rewardPoints. Otherwise the
	 * downloaded APK at the app's stored path is installed.
	 */
	@Override
	protected void onFinishClick() {
		if(DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName())){
			DeviceUtils.openApp(mContext, mApp.getStrPackageName());
			PointsManager.getInstance(mContext).rewardPoints(mApp.getTrackId(), true, "", 0, null);
			StatManager.getInstance().onAction(1, "3821", mApp.getResIdAndTid(), 1, mApp.getStrPackageName());
		} else{
			DeviceUtils.installApk(mContext, mApp.getStrAppPath());
		}
	}

	@Override
	protected String getNormalString() {
		return mContext.getString(R.string.nq_label_download);
	}

	/**
	 * The label matches what onFinishClick will do: open for an installed app, install otherwise.
	 */
	@Override
	protected String getFinishString() {
		return DeviceUtils.isAppInstalled(mContext, mApp.getStrPackageName()) ? mContext.getString(R.string.download_open):mContext.getString(R.string.nq_install);
	}

	/**
	 * Copies the status code and byte counts from AppManager into state, and also refreshes
	 * mDownloadId from that status.
	 */
	@Override
	protected void getStateByChild(AbsDownloadController.DownloadState state) {
		AppManager.Status status = AppManager.getInstance(mContext).getStatus(mApp);
		state.status = status.statusCode;
		state.downloadedBytes = status.downloadedBytes;
		state.totalBytes = status.totalBytes;
		mDownloadId = status.downloadId;
	}
	
	/**
	 * mApp is assigned before super.init because every override here reads it.
	 */
	public void init(App app, DownloadBtnView mButton){
		mApp = app;
		super.init(mButton);
	}
}
