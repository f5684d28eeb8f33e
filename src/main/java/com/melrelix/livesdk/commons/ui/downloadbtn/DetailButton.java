/*
 * Shows a download controller's states on a FrameLayout with a text label, a progress bar and a
 * selector image. initViews has to run after the child views exist and before any show method,
 * because it looks them up by id and the show methods use them without null checks. Clicks
 * anywhere on the frame go to the listener passed to setClickListener.
 */
package com.melrelix.livesdk.commons.ui.downloadbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melrelix.live.R;

public class DetailButton extends FrameLayout implements DownloadBtnView {

    private TextView mDownloadText;
    private ProgressBar mProgressBar;
    private ImageView mSelectorView;
    private Context mContext;

    public DetailButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DetailButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailButton(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        mContext = getContext();
        mProgressBar = (ProgressBar) findViewById(R.id.pb_progress);
        mDownloadText = (TextView) findViewById(R.id.tv_download);
        mSelectorView = (ImageView) findViewById(R.id.iv_selector);
    }

    @Override
    public void showNormal(String text) {
        mDownloadText.setText(text);
        mProgressBar.setProgress(0);
    }

    @Override
    public void showDownloading(long downloadBytes, long totalBytes) {
        mDownloadText.setText(R.string.nq_label_downloading);
        mSelectorView.setVisibility(View.INVISIBLE);

        mProgressBar.setVisibility(View.VISIBLE);

        // The guard rules out division by zero and out-of-range counts; otherwise the bar resets
        // to 0 and the label stays on the downloading text.
        if (totalBytes > 0 && downloadBytes >= 0 && downloadBytes <= totalBytes) {
            // Long division truncates, so 2047 of 2048 bytes gives 204700 / 2048 = 99, and 100
            // appears only when every byte has arrived.
            int percent = (int) (Math.floor(100 * downloadBytes / totalBytes));
            mDownloadText.setText(percent + "%");
            mProgressBar.setProgress(percent);
            if (percent == 100) {
                Toast.makeText(mContext, mContext.getString(R.string.nq_label_download_success),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void showPaused(long downloadBytes, long totalBytes) {
        // Only the label changes; the bar keeps the last percentage it was given.
        mDownloadText.setText(R.string.nq_download_pause);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFinished(String text) {
        mDownloadText.setText(text);
        mProgressBar.setProgress(100);
        mSelectorView.setVisibility(View.VISIBLE);
        mSelectorView.setImageResource(R.drawable.nq_download_complete_selector);
    }

    @Override
    public void reset() {

    }

    @Override
    public void setClickListener(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

}
