/*
 * Lists the downloads still pending, running or paused, and lets the user pause, resume or delete
 * each one. The list is rebuilt from DownloadManager.getAll when the view is created. It is
 * rebuilt again on each RefreshEvent, each ThemeRemovedEvent and each observer change, all of
 * which go through postReload so the rebuild runs on the main thread. Each rebuild registers the
 * fragment as observer of every download it lists. onDestroyView unregisters the fragment from the
 * bus and from the downloads in the list.
 */
package com.melrelix.livesdk.commons.mydownloadmanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadListener;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.net.BaseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The first tab of the download manager: the downloads not finished yet, each with its progress,
 * pause or go on, and cancel. The list is read again at each RefreshEvent or ThemeRemovedEvent.
 */
public class DownloadingFragment extends Fragment implements DownloadListener {

    /** Posted when a download list changed. */
    public static class RefreshEvent extends BaseEvent {
        public RefreshEvent(Object tag) {
            setTag(tag);
        }
    }

    /** Posted when a downloaded theme was removed. */
    public static class ThemeRemovedEvent extends BaseEvent {
        public ThemeRemovedEvent(Object tag) {
            setTag(tag);
        }
    }

    /**
     * Set from getActivity in onCreateView; the adapter uses it to inflate rows.
     */
    private Context mContext;
    private DownloadManager mManager;
    /**
     * Bound to the main looper so that bus events and download callbacks, on whatever thread they
     * arrive, touch the list and the views only on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by reload and the adapter. The adapter reads it directly, so it is refilled in place
     * rather than replaced.
     */
    private final List<DownloadManager.Info> mList = new ArrayList<DownloadManager.Info>();
    private DownloadingAdapter mAdapter;
    private View mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mManager = DownloadManager.getInstance(mContext);
        View view = inflater.inflate(R.layout.nq_download_activity, container, false);
        ListView listView = (ListView) view.findViewById(R.id.lv_list);
        mEmpty = view.findViewById(R.id.nq_page_nodata);
        mAdapter = new DownloadingAdapter();
        listView.setAdapter(mAdapter);
        EventBus.getDefault().register(this);
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Unregisters the downloads that the last reload listed.
        for (DownloadManager.Info info : mList) {
            mManager.unregisterDownloadObserver(info.id, this);
        }
    }

    public void onEvent(RefreshEvent event) {
        postReload();
    }

    public void onEvent(ThemeRemovedEvent event) {
        postReload();
    }

    @Override
    public void onChange(String key, long downloadId, boolean isSuccess, int status, long downloadBytes,
            long totalBytes) {
        // Any progress or status change of a listed download rebuilds the whole list, and that is
        // how the progress bars advance.
        postReload();
    }

    private void postReload() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // getActivity is null once the fragment is detached, so a reload posted before
                // then is dropped instead of touching destroyed views.
                if (getActivity() != null) {
                    reload();
                }
            }
        });
    }

    /** The downloads that are pending, running or paused, newest first. */
    private void reload() {
        mList.clear();
        for (DownloadManager.Info info : mManager.getAll()) {
            if (info.status == DownloadManager.STATUS_PENDING || info.status == DownloadManager.STATUS_RUNNING
                    || info.status == DownloadManager.STATUS_PAUSED) {
                mList.add(info);
                // Registers again at every reload for each download that still qualifies.
                mManager.registerDownloadObserver(info.id, this);
            }
        }
        // Shows the no-data page only when no download is pending, running or paused.
        mEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // Redraws the rows from the refilled list.
        mAdapter.notifyDataSetChanged();
    }

    private class DownloadingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the download id as the row id.
            return mList.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView gives one. Every field below is set again,
            // because the row may have shown another download.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.nq_download_child_view, parent, false);
            }
            final DownloadManager.Info info = mList.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.name);
            ProgressBar bar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            // Takes the percent from the bytes: 300 of 1200 bytes gives 300*100/1200 = 25. A total
            // of 0 shows 0 instead of dividing by zero, and the multiply is done in long.
            int percent = info.totalBytes > 0 ? (int) (info.downloadedBytes * 100 / info.totalBytes) : 0;
            bar.setProgress(percent);
            ((TextView) convertView.findViewById(R.id.progress_text)).setText(percent + "%");
            TextView action = (TextView) convertView.findViewById(R.id.btn_download);
            // Takes the status when the row is bound, so the click acts on that snapshot. The
            // reload after the click rebinds the row with the new status.
            final boolean paused = info.status == DownloadManager.STATUS_PAUSED;
            action.setText(paused ? R.string.nq_label_download : R.string.nq_download_pause);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (paused) {
                        mManager.resumeDownload(info.id);
                    } else {
                        mManager.pauseDownload(info.id);
                    }
                    // Rebuilds at once, so the row shows the new state without waiting for an
                    // observer callback.
                    reload();
                }
            });
            convertView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mManager.deleteDownload(info.id);
                    // Rebuilds from the manager right after the delete call.
                    reload();
                }
            });
            return convertView;
        }
    }
}
