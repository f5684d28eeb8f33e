/*
 * Connects a DownloadBtnView to DownloadManager for one download id. init or attachView reads the
 * starting state on a background thread through getStateByChild, then posts a view update to
 * mHandler and registers for progress. Progress callbacks in onChange update cached status and
 * byte counts and post processStatus again. Clicks act on the cached status code. Subclasses
 * supply the labels, the starting state, the start action and the finished action.
 */
package com.melrelix.livesdk.commons.ui.downloadbtn;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;

public abstract class AbsDownloadController implements View.OnClickListener, DownloadListener {
    private static final Logger NqLog = LogFactory.getLogger("gqfTest");

    /**
     * Filled by getStateByChild on a background thread, then copied into the controller's cached
     * fields.
     */
    public class DownloadState {
        public int status;
        public long downloadedBytes;
        public long totalBytes;
    }

    private DownloadState mState;
    protected DownloadManager mManager;
    protected DownloadBtnView mDownloadView;
    protected long mDownloadId;
    private String mNormailStr;
    private String mFinishStr;
    private long mDownloadBytes;
    private long mTotalBytes;
    /**
     * Status code shared by onClick and processStatus; written by onChange and by the
     * starting-state load.
     */
    private int mStatas = 0;
    protected Handler mHandler;
    protected Context mContext;

    public AbsDownloadController(Context context, Handler handler) {
        this.mContext = context;
        this.mManager = DownloadManager.getInstance(mContext);
        this.mHandler = handler;
    }

    @Override
    public void onChange(String key, long downloadId, boolean isSuccess, int status, long downloadBytes,
            long totalBytes) {
        NqLog.debug("AbsDownloadController onChange downloadId=" + downloadId
                + " status=" + status + " downloadBytes=" + downloadBytes + " totalBytes=" + totalBytes);
        

        // Only callbacks for the tracked id update the cache.
        if (mDownloadId == downloadId) {
            mStatas = status;
            mDownloadBytes = downloadBytes;
            mTotalBytes = totalBytes;

            // 通过mHandler更新界面
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    processStatus(mStatas);
                }
            });

            if (mStatas == 5) {
                mManager.unregisterDownloadObserver(mDownloadId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        NqLog.debug("AbsDownloadController onClick mStatus=" + mStatas);
        
        // 0 starts through beforeDownload, 2 pauses, 3 resumes, 5 to 7 go to onFinishClick; 1, 4
        // and any other code do nothing.
        switch (mStatas) {
        case 0:
            beforeDownload();
            break;
        case 2:
            mManager.pauseDownload(mDownloadId);
            break;
        case 3:
            mManager.resumeDownload(mDownloadId);
            break;
        case 5:
            onFinishClick();
            break;
        case 6:
            onFinishClick();
            break;
        case 7:
            onFinishClick();
            break;
        default:
            break;
        }

    }

    /**
     * The labels are read before the state load starts because processStatus, posted from that
     * thread, displays them.
     */
    protected void init(DownloadBtnView downloadUi) {
        mNormailStr = getNormalString();
        mFinishStr = getFinishString();

        mDownloadView = downloadUi;
        mDownloadView.setClickListener(this);
        mDownloadView.initViews();
        getDownloadState();
    }

    /**
     * mDownloadId is checked only after getStateByChild, so a subclass that sets it there gets the
     * observer registered; with 0 nothing is registered.
     */
    private void getDownloadState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mState = new DownloadState();
                getStateByChild(mState);
                mStatas = mState.status;
                mDownloadBytes = mState.downloadedBytes;
                mTotalBytes = mState.totalBytes;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        processStatus(mStatas);
                    }
                });      
                
                if (mDownloadId != 0) {
                    mManager.registerDownloadObserver(mDownloadId, AbsDownloadController.this);
                }
            }
        }).start();  
    }

    /**
     * Like init, but the click listener is set after the state load has already started.
     */
    public void attachView(DownloadBtnView view) {
        this.mDownloadView = view;
        mDownloadView.initViews();
        this.mNormailStr = getNormalString();
        this.mFinishStr = getFinishString();
        getDownloadState();
        view.setClickListener(this);
    }

    /**
     * After detaching, processStatus skips updates and the observer is unregistered.
     */
    public void detachView() {
        if (mDownloadView != null) {
            mDownloadView.setClickListener(null);
        }
        mDownloadView = null;
        if (mDownloadId != 0) {
            mManager.unregisterDownloadObserver(mDownloadId, this);
        }
    }

    /**
     * Does nothing while no view is attached. 0 and 1 show the normal label, 2 downloading, 3
     * paused, 4 resets, 5 and 6 the finished label; 7 and other codes leave the view as it is.
     */
    private void processStatus(int status) {
        if (mDownloadView != null) {
            switch (status) {
            case 0:
                mDownloadView.showNormal(mNormailStr);
                break;
            case 1:
                mDownloadView.showNormal(mNormailStr);
                break;
            case 2:
                mDownloadView.showDownloading(mDownloadBytes, mTotalBytes);
                break;
            case 3:
                mDownloadView.showPaused(mDownloadBytes, mTotalBytes);
                break;
            case 4:
                mDownloadView.reset();
                break;
            case 5:
                mDownloadView.showFinished(mFinishStr);
                break;
            case 6:
                mDownloadView.showFinished(mFinishStr);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Registers under the current mDownloadId, so that id has to be set first for progress to
     * reach onChange.
     */
    protected void startDownload() {
        mManager.registerDownloadObserver(mDownloadId, this);
    }

    protected abstract void beforeDownload();

    protected abstract String getNormalString();

    protected abstract String getFinishString();

    protected abstract void onFinishClick();

    protected abstract void getStateByChild(DownloadState state);

}
