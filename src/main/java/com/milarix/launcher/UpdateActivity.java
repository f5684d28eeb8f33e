/*
 * Runs an update prompt as an activity that reports to LiveSdkManager. onCreate inflates the
 * dialog layout, shows only the hint layout, registers this activity as the SDK's UpdateListener
 * and then calls onUpdateAction(0). The SDK answers either through getUpdateSucc or through onErr.
 * getUpdateSucc fills the title and text on the UI thread and shows either the dialog or the
 * no-update view, which closes itself after 2000 ms. onErr shows a toast and closes. Button taps
 * report onUpdateAction(2) or onUpdateAction(1) before finishing.
 */
package com.milarix.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcherframework.utils.LFInstallUtils;
import com.milarix.launcherframework.utils.LFToastUtil;
import com.melrelix.livesdk.LiveSdkManager;
import com.melrelix.livesdk.commons.net.UpdateListener;

import java.util.Timer;
import java.util.TimerTask;

import lf.launcher.R;

public class UpdateActivity extends Activity implements UpdateListener {
    private View realView;
    private View dialogView;
    private TextView titleView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button okButton;
    private Context context;
    private View noUpdateButton;
    private RelativeLayout hintLayout;
    private Timer mCloseDialogTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        LayoutInflater orginalInflater = LayoutInflater.from(this);
        // The SDK may supply its own inflater; when it returns null, the platform inflater is
        // used.
        LayoutInflater inflater = NQSDKLiveAdapter.getCustomLayoutInflator(this, orginalInflater);
        View contentView = null;
        if (inflater != null) {
            contentView = inflater.inflate(R.layout.update_dialog_aty, null);
        } else {
            contentView = orginalInflater.inflate(R.layout.update_dialog_aty, null);
        }
        setContentView(contentView);
        findViews();
        initVisibility();
        LiveSdkManager mSdkInstance = LiveSdkManager.getInstance(this);
        // The listener is set before onUpdateAction(0) so that any reply that call triggers
        // reaches this activity.
        mSdkInstance.setUpdateListener((UpdateListener) this);
        bindClickListeners();
        LiveSdkManager.getInstance(this).onUpdateAction(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending auto close from calling finish on an activity that
        // is already destroyed.
        if (mCloseDialogTimer != null) {
            mCloseDialogTimer.cancel();
        }
        super.onDestroy();
    }

    private String apkPath;
    private String title;
    private String content;

    private void bindClickListeners() {
        // The empty handler makes the dialog consume taps itself instead of letting them fall
        // through to a clickable parent.
        dialogView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LiveSdkManager.getInstance(context).onUpdateAction(2);
                // With no apkPath from the SDK, the update is downloaded; with one, that file is
                // installed.
                if (apkPath == null || apkPath.equals("")) {
                    startUpdate(UpdateActivity.this);
                } else {
                    LFInstallUtils.installNewApk(UpdateActivity.this, apkPath);
                }
                finish();
                // Passing 0 for both animations closes the activity without a transition, as every
                // close path here does.
                overridePendingTransition(0, 0);
            }
        });
        realView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping realView, like the cancel button, reports 1 and closes.
                LiveSdkManager.getInstance(context).onUpdateAction(1);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                LiveSdkManager.getInstance(context).onUpdateAction(1);
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Static, so it can be called without this activity; any exception from the download call is
     * printed and not rethrown.
     */
    public static void startUpdate(Context context) {
        try {
            LiveSdkManager mSdkInstance = LiveSdkManager.getInstance(context);
            mSdkInstance.downloadUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        realView = findViewById(R.id.real);
        dialogView = findViewById(R.id.ll_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        okButton = (Button) findViewById(R.id.btn_ok);
        noUpdateButton = findViewById(R.id.btn_no_update);
        hintLayout = (RelativeLayout) findViewById(R.id.real_hint);
    }

    private void initVisibility() {
        dialogView.setVisibility(View.GONE);
        noUpdateButton.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public void getUpdateSucc(Bundle bundle) {
        // Reads needUpdate, apkpath, title and content from the bundle; a missing needUpdate reads
        // as false, which takes the no-update branch.
        final boolean needUpdate = bundle.getBoolean("needUpdate");
        apkPath = bundle.getString("apkpath");
        title = bundle.getString("title");
        content = bundle.getString("content");
        // The Thread is never started; it serves only as the Runnable that runOnUiThread executes,
        // since the views may only be changed on the UI thread.
        Thread runnable = new Thread() {
            public void run() {
                hintLayout.setVisibility(View.GONE);
                titleView.setText(title);
                contentTextView.setText(content);
                if (needUpdate) {
                    dialogView.setVisibility(View.VISIBLE);
                    noUpdateButton.setVisibility(View.GONE);
                } else {
                    dialogView.setVisibility(View.GONE);
                    noUpdateButton.setVisibility(View.VISIBLE);
                    scheduleAutoClose();
                }
            }
        };
        runOnUiThread(runnable);
    }

    @Override
    public void onErr() {
        LFToastUtil.showMessage(this, R.string.check_network);
        finish();
        overridePendingTransition(0, 0);
    }

    final class CloseDialogTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so finish is called from off the UI thread.
         */
        public void run() {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    private void scheduleAutoClose() {
        // Cancelling any earlier timer keeps at most one auto close pending.
        if (mCloseDialogTimer != null) {
            mCloseDialogTimer.cancel();
        }
        mCloseDialogTimer = new Timer();
        mCloseDialogTimer.schedule(new CloseDialogTask(), 2000);
    }

}
