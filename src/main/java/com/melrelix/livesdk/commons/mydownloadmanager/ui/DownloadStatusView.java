/*
 * Shows a download-manager entry icon in one of three states taken from DownloadManager's status:
 * idle, downloading with an animation, or a count of items downloaded but not installed.
 * initialize must be called once the child views exist; it binds them, shows the current state and
 * registers with EventBus. Install, download-complete and download-changed events each post a
 * refresh to the handler. Detaching unregisters the view and drops pending refreshes, and
 * re-attaching registers again only after initialize has run. A tap opens DownloadActivity with
 * extras that depend on which icon was tapped.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadActivity;
import com.melrelix.livesdk.commons.receiver.ReceiverEvents;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ResourceUtils;

public class DownloadStatusView extends RelativeLayout implements View.OnClickListener{
	private Context context;
	/**
	 * Tab index passed to DownloadActivity when the idle icon is tapped.
	 */
	private int tabFlag;
	private ImageView normalStatusView;
	private ImageView downloadingStatusView;
	private FrameLayout notInstallFrame;
	private TextView notInstallCountView;
	
	private AnimationDrawable downloadAnimation;
	/**
	 * Created on the constructing thread, so posted refreshes run on that thread's looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Stops a second EventBus registration, since both initialize and onAttachedToWindow register.
	 */
	private boolean registered;
	
	public DownloadStatusView(Context context) {
		super(context);
	}

	public DownloadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DownloadStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void initialize(int flag) {
		context = getContext();
		this.tabFlag = flag;
		bindViews();
		updateStatus();
		bindClickListeners();
		EventBus.getDefault().register(this);
		registered = true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// context stays null until initialize runs, so a view that was never initialized neither
		// registers nor updates its unbound child views.
		if (context != null && !registered) {
			EventBus.getDefault().register(this);
			registered = true;
			updateStatus();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (registered) {
			EventBus.getDefault().unregister(this);
			registered = false;
		}
		// Drops refreshes still queued, so none runs after the view is detached.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
	
	public void onEvent(ReceiverEvents.InstallEvent event) {
		scheduleRefresh();
	}
	
	public void onEvent(ReceiverEvents.DownloadCompleteEvent event) {
		scheduleRefresh();
	}

	public void onEvent(ReceiverEvents.DownloadChangedEvent event) {
		scheduleRefresh();
	}
	
	private void scheduleRefresh() {
		// Events can arrive on another thread; posting moves the view updates onto the handler's
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				updateStatus();
			}
		});

	}
	
	private void bindViews() {
		normalStatusView = (ImageView) findViewById(ResourceUtils.getResourceId(context, "id", "image_status_normal"));
		downloadingStatusView = (ImageView) findViewById(ResourceUtils.getResourceId(context, "id", "image_status_downloading"));
		notInstallFrame = (FrameLayout) findViewById(ResourceUtils.getResourceId(context, "id", "frame_not_install"));
		notInstallCountView = (TextView) findViewById(ResourceUtils.getResourceId(context, "id", "text_not_install_counts"));
	}

	private void bindClickListeners() {
		normalStatusView.setOnClickListener(this);
		downloadingStatusView.setOnClickListener(this);
		notInstallFrame.setOnClickListener(this);
	}

	private void updateStatus() {
		// Reads a fresh status on each call; a state outside 0–2 leaves all views as they were.
		com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager.DownloadStatus s = getDownloadManagerStatus();
		
		// The downloading icon's drawable must be an AnimationDrawable; it is started only in
		// state 1.
		downloadAnimation = (AnimationDrawable) downloadingStatusView.getDrawable();
		// 0: normal, 1: downloading, 2: downloaded but not installed
		switch (s.state) {
		case 0:
			downloadAnimation.stop();
			normalStatusView.setVisibility(View.VISIBLE);
			notInstallCountView.setVisibility(View.GONE);
			downloadingStatusView.setVisibility(View.GONE);
			notInstallFrame.setVisibility(View.GONE);
			break;
		case 1:
			downloadAnimation.start();
			normalStatusView.setVisibility(View.GONE);
			notInstallFrame.setVisibility(View.GONE);
			notInstallCountView.setVisibility(View.GONE);
			downloadingStatusView.setVisibility(View.VISIBLE);
			break;
		case 2:
			downloadAnimation.stop();
			normalStatusView.setVisibility(View.GONE);
			downloadingStatusView.setVisibility(View.GONE);
			notInstallFrame.setVisibility(View.VISIBLE);
			notInstallCountView.setVisibility(View.VISIBLE);
			// The badge text is the count carried by the status.
			notInstallCountView.setText(String.valueOf(s.count));
			break;
		}
	}
	
	private com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager.DownloadStatus getDownloadManagerStatus(){
		return com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager.getInstance(getContext()).getStatus();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, DownloadActivity.class);
		intent.putExtra("from", "store_entry");
		StatManager statManager = StatManager.getInstance();
		// The last argument of the "4001" event records which icon was tapped; only the
		// not-installed badge asks for the not-installed tab, and only the idle icon passes
		// tabFlag.
		if (v == notInstallFrame) {
			statManager.onAction(0, "4001", "", 0 , "2");
			intent.putExtra("tab_from", "extra_not_install");
		} else if(v == normalStatusView){
			statManager.onAction(0, "4001", "", 0 , "0");
			statManager.onAction(0, "4002", "", 0 , "");
			intent.putExtra("tab",this.tabFlag);
		} else {
			statManager.onAction(0, "4001", "", 0 , "1");
			statManager.onAction(0, "4002", "", 0 , "");
		}
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an Activity,
		// and CLEAR_TOP closes any activities above an existing DownloadActivity in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	
}
