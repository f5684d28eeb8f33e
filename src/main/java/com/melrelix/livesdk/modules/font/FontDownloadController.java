/*
 * Connects one NqFont to a shared download button. The base controller drives the button states,
 * and this class supplies the labels, reads progress from FontManager, starts the download and
 * applies the font when the finished button is tapped. init must be called before the button is
 * used, since the other methods read mFont.
 */
package com.melrelix.livesdk.modules.font;

import android.content.Context;
import android.os.Handler;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.downloadbtn.AbsDownloadController;
import com.melrelix.livesdk.commons.ui.downloadbtn.DownloadBtnView;
import com.melrelix.livesdk.modules.stat.StatManager;

public class FontDownloadController extends AbsDownloadController {

	private NqFont mFont;

	public FontDownloadController(Context context, Handler handler) {
		super(context, handler);
	}
	
	public void init(NqFont font, DownloadBtnView downloadBtn) {
		mFont = font;
		super.init(downloadBtn);
	}

	@Override
	protected void beforeDownload() {
		downloadFont();
	}

	@Override
	protected void onFinishClick() {
		StatManager.getInstance().onAction(0, "3813", "", 0, "");
		FontManager.getInstance(mContext).applyFont(mFont);
	}

	@Override
	protected String getNormalString() {
		return mContext.getString(R.string.nq_label_download);
	}

	@Override
	protected String getFinishString() {
		return mContext.getString(R.string.nq_label_use);
	}

	/**
	 * Copies the status code and the downloaded and total byte counts from FontManager into the
	 * state object that the base controller uses to draw the button.
	 */
	@Override
	protected void getStateByChild(DownloadState state) {
		FontManager.FontStatus status = FontManager.getInstance(mContext).getStatus(mFont);
		state.status = status.statusCode;
		state.downloadedBytes = status.downloadedBytes;
		state.totalBytes = status.totalBytes;
	}
	
	private void downloadFont() {
		StatManager.getInstance().onAction(0, "3812", "", 0, "");
		Long downloadId = FontManager.getInstance(mContext).downloadFont(
				mFont);
		// A null id keeps the previous mDownloadId, but startDownload still runs.
		if (downloadId != null) {
			mDownloadId = downloadId;
		}
		startDownload();
	}
}
