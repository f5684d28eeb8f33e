/*
 * Shows the wallpapers already downloaded to the device in a grid, and lets the user apply each
 * one or open its preview. Creating the view registers the fragment on the EventBus and starts a
 * background load. The load reads the local wallpaper table and keeps only rows whose download is
 * complete and whose file exists, then swaps the result into mWallPaperList and attaches a fresh
 * adapter. A download-succeeded event repeats that load. A preview that returns RESULT_OK removes
 * the matching wallpaper from the list. mWallPaperList is shared by the load task, the adapter and
 * the result handler.
 */
package com.melrelix.livesdk.modules.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadPreviewActivity;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.modules.wallpaper.table.WallpaperLocalTable;
import com.melrelix.livesdk.utils.ResourceUtils;
import com.melrelix.livesdk.utils.IdUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperDownloadFragment extends Fragment {

    /**
     * Application context taken in onAttach, so the fragment keeps no reference to the activity.
     * It is used for resource lookups, the content resolver, the download manager and the preview
     * intent.
     */
    private Context mContext;
    private WallPaperAdapter mWallPaperAdapter;

    private GridView mLocalWallPaperGrid;
    private List<Wallpaper> mWallPaperList = new ArrayList<Wallpaper>();
    private LinearLayout ll_nodata;
    /**
     * Created when the fragment object is built and tied to that thread's looper. Refreshes and
     * visibility changes are posted through it.
     */
    private Handler mHandler = new Handler();

    private WallpaperManager mWallPaperManager;



    /**
     * Event that only triggers a reload of the local list. The tag is whatever the poster hands to
     * BaseEvent.
     */
    public static class DownloadWallpaperSucceedEvent extends BaseEvent {

        public DownloadWallpaperSucceedEvent(Object tag) {
            setTag(tag);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        Logger2.info("DownloadFragmentWallPaper: onCreateView........................");
        // The layout and grid id are looked up by name at runtime through ResourceUtils. The
        // no-data panel uses a compiled R id directly.
        View view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_wallpaper_local"), container, false);
        mLocalWallPaperGrid = (GridView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "localWallPaperGridView"));
        ll_nodata = (LinearLayout) view.findViewById(R.id.nq_page_nodata);
        // Registration here is paired with the unregister in onDestroy. Without it, onEvent would
        // never receive download-succeeded events.
        EventBus.getDefault().register(this);
        mWallPaperManager = WallpaperManager.getInstance(mContext);

        // Returns at once. The grid has no adapter until the load task's onPostExecute runs, and
        // only then is the empty-state check made.
        loadData();
        return view;
    }


    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip findViewById.
     */
    class ViewHolder{
        public RelativeLayout layout;
        public TextView title;
        public TextView tv_line;
        public AsyncImageView wallPaperPreview;
        public Button wallPaperApply;

        /**
         * Pads each cell by its column, assuming three cells per row. Position 4 gives 4 % 3 = 1,
         * the middle column, with 8 px on each side. Column 0 gets 16 px on the left, and column 2
         * gets 16 px on the right.
         */
        public void update(int position) {
            switch (position%3) {
            case 0:
                this.layout.setPadding(16,0,0,0);
                break;
            case 1:
                this.layout.setPadding(8,0,8,0);
                break;
            case 2:
                this.layout.setPadding(0,0,16,0);
                break;
            }
        }
    }


    private class WallPaperAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;

        public WallPaperAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            // Reports zero items instead of throwing when the list is null.
            return mWallPaperList != null ? mWallPaperList.size() : 0;
        }

        public Object getItem(int position)
        {
            return mWallPaperList.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {

            long startTime = System.currentTimeMillis();
            ViewHolder viewHolder = null;
            if(convertView == null)
            {
                // Inflated with a null parent, so the layout params in the item's root XML are not
                // applied by a parent.
                convertView = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_wallpaper_local_item"),
                        null);

                viewHolder = new ViewHolder();
                viewHolder.layout=(RelativeLayout)convertView.findViewById(R.id.real_item_grid);
                viewHolder.title=(TextView)convertView
                        .findViewById(ResourceUtils.getResourceId(mContext, "id", "wallpaper_title"));
                viewHolder.wallPaperPreview=(AsyncImageView)convertView
                        .findViewById(ResourceUtils.getResourceId(mContext, "id", "wallpaper_privew"));
                viewHolder.wallPaperApply=(Button)convertView
                        .findViewById(ResourceUtils.getResourceId(mContext, "id", "wallpaper_apply"));
                viewHolder.tv_line = (TextView)convertView.findViewById(R.id.tv_line);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Hides the divider for cells in the last row of three. With 7 items, 7 % 3 = 1 and
            // lineNum = 1, so only position 6 hides it (6+1+1 = 8 > 7). With 6 items, lineNum = 3,
            // so positions 3 to 5 hide it (3+3+1 = 7 > 6) and position 2 keeps it (2+3+1 = 6).
            int num = mWallPaperList.size() % 3;
            int lineNum;
            if (num == 0) {
                lineNum = 3;
            }else {
                lineNum = num;
            }
            if (position+lineNum+1 > mWallPaperList.size()) {
                viewHolder.tv_line.setVisibility(View.GONE);
            } else {
                viewHolder.tv_line.setVisibility(View.VISIBLE);
            }

            final Wallpaper wallpaper = mWallPaperList.get(position);

            if(wallpaper != null)
            {
                viewHolder.title.setText(wallpaper.getStrName());

                String iconPath = wallpaper.getPreviewPicturePath();
                String iconUrl = wallpaper.getPreviewPicture();
                // The preview is requested only when both the local path and the remote URL are
                // non-empty.
                if (!TextUtils.isEmpty(iconPath) && !TextUtils.isEmpty(iconUrl)) {
                    viewHolder.wallPaperPreview.loadImageWithPath(iconPath, iconUrl, null, 0);
                }
            }

            // use wallpaper
            viewHolder.wallPaperApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The status is read at click time, not at bind time, so it reflects the
                    // wallpaper's current state.
                    int status = mWallPaperManager.getStatus(wallpaper).statusCode;
                    // 7: wallpaper is being applied
                    if (status != 7) {
                        mWallPaperManager.applyWallpaper(wallpaper, true);
                        // Posted so the refresh runs after the click handler returns. Rebinding
                        // every cell picks up any status change caused by applyWallpaper.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // refresh view
                                mWallPaperAdapter.notifyDataSetChanged();

                            }
                        });
                        StatManager.getInstance().onAction(0, "4010", "", 0, "");
                    }

                }
            });

            // preview wallpaper detail
            viewHolder.wallPaperPreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Request code 1001 is the one onActivityResult checks before it removes a
                    // wallpaper from the list.
                    Intent intent = new Intent(mContext, DownloadPreviewActivity.class);
                    intent.setAction("preview_wallpaper");
                    intent.putExtra("preview_object", wallpaper);
                    startActivityForResult(intent, 1001);
                    StatManager.getInstance().onAction(0, "4011", "", 0, "");
                }
            });
            // Padding is set on every bind, because a recycled cell may come from a different
            // column.
            viewHolder.update(position);
            return convertView;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.info("DownloadFragmentWallPaper:onHiddenChanged is coming....hidden=" + hidden);
    }

    private ExecutorService executors;

    /**
     * Each call starts a new task on a lazily created cached pool, so overlapping calls run in
     * parallel. The last task to finish decides the list contents.
     */
    private void loadData(){
        LoadWallPaperTask task = new LoadWallPaperTask();
        if(executors == null){
            executors = Executors.newCachedThreadPool();
        }

        task.executeOnExecutor(executors);
    }

    private class LoadWallPaperTask extends AsyncTask<Object, Object, Object> {
        /**
         * Each task fills its own list off the main thread. mWallPaperList is touched only in
         * onPostExecute.
         */
        List<Wallpaper> mWallPaperListTemp = new ArrayList<Wallpaper>();
        @Override
        protected Object doInBackground(Object... params) {
            Cursor c = null;
            try {
                // Queries every row and column of the local wallpaper table in its default order.
                c = mContext.getContentResolver().query(
                        WallpaperLocalTable.LOCAL_WALLPAPER_URI, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    String resId = IdUtils.toResId(c
                            .getString(c.getColumnIndex("wallpaperId")));

                    // A row is shown only if two checks pass. The download manager must report the
                    // converted resource id as completed, and the wallpaper's file path must exist
                    // on disk.
                    if (DownloadManager.getInstance(mContext).isDownloadCompleted(resId)){
                        Wallpaper localWallpaper = mWallPaperManager.cursorToWallpaper(c);
                        if(localWallpaper != null){
                            File file = new File(localWallpaper.getStrWallpaperPath());
                            if (file != null && file.exists()) {
                                mWallPaperListTemp.add(localWallpaper);
                            }

                        }
                    }
                }
                Logger2.info("LoadWallPaperTask: mWallPpaerList.size=" + mWallPaperListTemp.size());
            } finally {

                // The finally block closes the cursor even when conversion or a file check throws.
                if (c != null) {
                    c.close();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread. The contents are replaced rather than the list object, so
            // the list reference never changes.
            mWallPaperList.clear();
            mWallPaperList.addAll(mWallPaperListTemp);
            mWallPaperListTemp = null;
            // A new adapter is attached on every load. This also resets the grid's scroll
            // position.
            mWallPaperAdapter = new WallPaperAdapter(mContext);
            mLocalWallPaperGrid.setAdapter(mWallPaperAdapter);
            checkNoData();
        }
    }

    /**
     * Switches between the grid and the no-data panel. The empty case is posted to the handler,
     * while the non-empty case is applied immediately.
     */
    private void checkNoData() {
        if (mWallPaperList.size() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLocalWallPaperGrid.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                }
            });
        }else {
            mLocalWallPaperGrid.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the button label by status: code 7 yields the "applying" string, and any other code
     * yields the "use" label.
     */
    private String getApplyText(Wallpaper wallpaper) {
        int status = mWallPaperManager.getStatus(wallpaper).statusCode;
        if (status == 7) {
            return ResourceUtils.getStringRes(mContext, "download_local_theme_applying");
        }
        return ResourceUtils.getStringRes(mContext, "nq_label_use");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request 1001 that came back RESULT_OK are handled. The returned
        // wallpaper extra names the item to remove.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            final Wallpaper wallpaper = (Wallpaper) data
                    .getSerializableExtra("preview_object");
            if (wallpaper != null) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Ids are compared case-insensitively, and only the first matching entry
                        // is removed before the loop stops.
                        for(int i=0;i<mWallPaperList.size();i++){
                            if(mWallPaperList.get(i).getStrId().equalsIgnoreCase(wallpaper.getStrId())){
                                mWallPaperList.remove(i);
                                mWallPaperAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        checkNoData();
                        // Tells the downloading screen to refresh, with a null tag, after the
                        // local list has changed.
                        EventBus.getDefault().post(new DownloadingFragment.RefreshEvent(null));
                    }
                });

            }
        }
    }

    /**
     * Called for a DownloadWallpaperSucceedEvent arriving through the bus registered in
     * onCreateView. It starts a fresh full load rather than inserting the new item.
     */
    public void onEvent(DownloadWallpaperSucceedEvent event) {
        Logger2.info("devtag: DownloadFragmentWallpaper received theme download succeed event..");
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
