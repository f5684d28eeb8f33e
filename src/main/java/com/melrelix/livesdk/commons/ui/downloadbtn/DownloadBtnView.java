package com.melrelix.livesdk.commons.ui.downloadbtn;

import android.view.View.OnClickListener;

/**
 * A download button of the store (ListButton, DetailButton): its looks for each download state.
 */
public interface DownloadBtnView {

    void initViews();

    void showNormal(String text);

    void showDownloading(long downloadBytes, long totalBytes);

    void showPaused(long downloadBytes, long totalBytes);

    void showFinished(String text);

    void reset();

    void setClickListener(OnClickListener listener);
}
