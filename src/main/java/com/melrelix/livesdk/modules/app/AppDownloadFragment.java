/*
 * Lists downloaded apps in a two-group expandable list: group 0 holds apps that are not installed
 * but whose APK file still exists, and group 1 holds installed apps the user has not hidden.
 * LoadTask reads the local app table on a pooled background thread, filters each row through
 * DownloadManager, DeviceUtils and the DownloadPrefs hidden ids, and swaps the results into the
 * shared lists in onPostExecute. MyListAdapter reads those same lists directly, so each change to
 * them is followed by notifyDataSetChanged and checkNoData. The fragment registers with EventBus
 * in onCreateView and unregisters in onDestroy. While registered, a download-complete event moves
 * matching apps into the installed group and a DownloadAppSucceedEvent triggers a full reload.
 */
package com.melrelix.livesdk.modules.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.mydownloadmanager.DownloadManager;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.receiver.ReceiverEvents;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.modules.app.table.AppLocalTable;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.melrelix.livesdk.utils.ResourceUtils;
import com.melrelix.livesdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppDownloadFragment extends Fragment {
    /**
     * The application context from onAttach, which is why every startActivity through it adds
     * FLAG_ACTIVITY_NEW_TASK; dialogs use getActivity() instead.
     */
    protected Context mContext;

    private ExpandableListView mList;
    private LinearLayout ll_nodata;

    /**
     * Data for group 0 and group 1; list changes made by click and event handlers happen on the
     * mHandler thread or in click callbacks.
     */
    private List<App> mNotInstallGroup = new ArrayList<App>();
    private List<App> mInstalledGroup = new ArrayList<App>();
    /**
     * Group titles filled by findViews; index 0 is the not-installed title and index 1 the
     * installed title, matching the group positions.
     */
    private List<String> mGroupName = new ArrayList<String>();
    private DownloadManager mDownloadManager;
    private AppManager mAppManager;
    private ProgressDialog mWaitingDialog;
    /**
     * Created when the fragment is constructed and bound to that thread's looper; checkNoData and
     * the event handlers post their view and list updates through it.
     */
    private Handler mHandler = new Handler();
    private Dialog mDialog;
    private MyListAdapter mAdapter;
    /**
     * Created lazily by loadData and reused for every later reload.
     */
    private ExecutorService executors;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("DownloadFragmentApp: onCreateView........................");
        // Both managers are assigned before loadData, because LoadTask's background work calls
        // into them.
        mDownloadManager = DownloadManager.getInstance(mContext);
        mAppManager=AppManager.getInstance(mContext);
        View view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_download_app_activity"), container, false);
        findViews(view);
        loadData();
        // Registration pairs with the unregister in onDestroy; from this point both onEvent
        // methods can receive events.
        EventBus.getInstance().register(this);
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                // Uses the same mapping as the adapter: position 0 is the not-installed list and
                // any other position the installed list.
                App app;
                if (groupPosition == 0) {
                    app = mNotInstallGroup.get(childPosition);
                } else {
                    app = mInstalledGroup.get(childPosition);
                }
                Intent intent = new Intent(mContext, AppDetailActivity.class);
                intent.putExtra("app", app);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return false;
            }
        });

        mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so tapping a header never collapses
                // or expands it; expansion is driven only by expandGroup calls.
                return true;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.info("DownloadFragmentApp: onResume........................");
    }

    private void findViews(View view) {
        mList = (ExpandableListView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "list"));
        // Removing the indicator fits the non-collapsible groups set up in onCreateView.
        mList.setGroupIndicator(null);
        ll_nodata = (LinearLayout) view.findViewById(R.id.nq_page_nodata);
        // The insertion order fixes the title index for each group position.
        mGroupName.add(ResourceUtils.getStringRes(mContext, "download_not_install_app"));
        mGroupName.add(ResourceUtils.getStringRes(mContext, "download_installed_app"));
    }

    private void showLoading() {
        mWaitingDialog = new ProgressDialog(getActivity());
        mWaitingDialog.setMessage(getString(ResourceUtils.getResourceId(mContext, "string", "nq_label_loading")));
        mWaitingDialog.setProgress(1);
        mWaitingDialog.setCancelable(false);
        mWaitingDialog.show();
    }

    private void dismissLoading() {
        // Requires showLoading to have run first, since mWaitingDialog is only assigned there.
        if (mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    private void checkNoData() {
        // Three cases: both lists empty shows the no-data view; only group 0 empty shows the list
        // but hides its first row; otherwise the list is shown directly without posting, which
        // assumes the caller is already on the UI thread.
        if (mNotInstallGroup.size() + mInstalledGroup.size() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mList.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                }
            });

        } else if (mNotInstallGroup.size() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ll_nodata.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    // When the list is scrolled to the top, the first on-screen row is the group-0
                    // header, which is hidden here because group 0 has no children.
                    View first = mList.getChildAt(0);
                    if (mList.getFirstVisiblePosition() == 0 && first != null) {
                        first.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            mList.setVisibility(View.VISIBLE);
            ll_nodata.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        LoadTask task = new LoadTask();
        // Every call starts a fresh LoadTask on the shared pool, and each task replaces the lists
        // with its own results when it finishes.
        if (executors == null) {
            executors = Executors.newCachedThreadPool();
        }
        task.executeOnExecutor(executors);
    }

    private class LoadTask extends AsyncTask<Object, Object, Object> {
        /**
         * The results are collected in these task-local lists so the adapter's lists stay
         * untouched until onPostExecute runs on the UI thread.
         */
        List<App> mNotInstallGrouptemp = new ArrayList<App>();
        List<App> mInstalledGrouptemp = new ArrayList<App>();

        @Override
        protected Object doInBackground(Object... params) {
            Cursor cursor = null;
            try {
                // Sorting by _id descending puts the newest rows first, and both groups keep that
                // order.
                cursor = mContext.getContentResolver().query(AppLocalTable.LOCAL_APP_URI, null, null, null, "_id DESC");
                while (cursor != null && cursor.moveToNext()) {
                    String resId = StringUtils.toResId(cursor.getString(cursor.getColumnIndex("appId")));
                    // Rows whose resource DownloadManager does not report as downloaded are
                    // skipped, as are rows that cursorToApp cannot turn into an App.
                    if (mDownloadManager.isDownloaded(resId)) {
                        App app = mAppManager.cursorToApp(cursor);
                        if (app != null) {
                            if (DeviceUtils.isAppInstalled(mContext, app.getStrPackageName())) {
                                // installed apps the user removed from the list are skipped
                                String[] hiddenIds = com.melrelix.livesdk.commons.mydownloadmanager.DownloadPrefs.getInstance().getHiddenIds();
                                boolean hidden = false;
                                for (int i = 0; i < hiddenIds.length; i++) {
                                    if (app.getStrId().equals(hiddenIds[i])) {
                                        hidden = true;
                                    }
                                }
                                if (!hidden) {
                                    mInstalledGrouptemp.add(app);
                                }
                                
                            }else{
                                // A not-installed app is listed only while its APK file still
                                // exists, so deleting the file from the dialog drops it on the
                                // next load.
                                File downFile = new File(app.getStrAppPath());
                                if (downFile != null && downFile.exists()) {
                                    mNotInstallGrouptemp.add(app);
                                }
                            }
                        }
                    }
                }
            } finally {
                // The finally block closes the cursor even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Logger2.info("onPostExecute mNotInstallGroup=" + mNotInstallGroup.size() + " mInstallGroup=" + mInstalledGroup.size());
            // The contents are replaced in place, which keeps the same list objects that the
            // adapter and the handlers read.
            mNotInstallGroup.clear();
            mInstalledGroup.clear();
            mNotInstallGroup.addAll(mNotInstallGrouptemp);
            mInstalledGroup.addAll(mInstalledGrouptemp);
            mInstalledGrouptemp = null;
            mNotInstallGrouptemp = null;

            // The adapter is created on the first load; later loads only notify it, so it is never
            // rebuilt.
            if (mAdapter == null) {
                mAdapter = new MyListAdapter(mContext);
                mList.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // The adapter reports group 1 only when mInstalledGroup is non-empty, and this check
            // keeps expandGroup(1) within that range.
            if (mNotInstallGroup.size() > 0) {
                mList.expandGroup(0);
            }
            if (mInstalledGroup.size() > 0) {
                mList.expandGroup(1);
            }
            checkNoData();
        }

    }

    /**
     * Holds no copies; every method reads the fragment's lists at call time, so those lists must
     * only change on the UI thread and be followed by a notify.
     */
    private class MyListAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private LayoutInflater mInflater;

        public MyListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return getGroupSize();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? mNotInstallGroup.size() : mInstalledGroup.size();
        }

        private int getGroupSize() {
            // Group 0 is always present, even when it is empty, with its header hidden; for
            // example, 0 not-installed and 2 installed apps give 2 groups with header 0 gone.
            return mInstalledGroup.size() > 0 ? 2 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mGroupName.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? mNotInstallGroup.get(childPosition) : mInstalledGroup.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are plain positions and hasStableIds is false, so an id follows the
            // position, not the app, when the lists shift.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new header is inflated on each call, ignoring convertView, so a hidden header is
            // never reused for a visible group.
            View view = mInflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_dm_app_group_view"), null);
            TextView title = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "title"));
            title.setText(mGroupName.get(groupPosition));
            switch (groupPosition) {
            case 0:
                // An empty group's header is set to GONE but still holds its group position.
                if (mNotInstallGroup.size() == 0) {
                    view.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (mInstalledGroup.size() == 0) {
                    view.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            return view;
        }

        private App getmInstallAppItemByPosition(int groupPosition, int position) {
            App item;
            if (groupPosition == 0) {
                item = mNotInstallGroup.get(position);
            } else {
                item = mInstalledGroup.get(position);
            }
            return item;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {

            ViewHolder holder;
            // Views are looked up once per inflated row and kept in the tagged holder; recycled
            // rows reuse those lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_dm_app_child_view"), null);
                holder.mIcon = (AsyncImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "iv_icon"));
                holder.mName = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "tv_name"));
                holder.mRating = (RatingBar) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "rb_rate"));
                holder.mSize = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "tv_size"));
                holder.mCancle = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "cancle_layout"));
                holder.mInstall = (Button) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "iv_install"));
                holder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final App item = getmInstallAppItemByPosition(groupPosition, childPosition);
            holder.mName.setText(item.getStrName());
            holder.mRating.setRating(item.getFloatRate());
            holder.mSize.setText(StringUtils.formatSize(item.getLongSize()));
            // The divider is reset to visible first because a recycled row may have hidden it, and
            // it is hidden on a group's last child; for example, size 3 and childPosition 2 gives
            // 3 >= 3, so it is hidden.
            holder.tv_line.setVisibility(View.VISIBLE);
            switch (groupPosition) {
            case 0:
                if (childPosition + 1 >= mNotInstallGroup.size()) {
                    holder.tv_line.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (childPosition + 1 >= mInstalledGroup.size()) {
                    holder.tv_line.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }

            holder.mIcon.setTag(item.getStrId());
            // An app without an id shows the bundled logo; otherwise the icon is loaded from its
            // local path or URL, with a default drawable as fallback.
            if (TextUtils.isEmpty(item.getStrId())) {

                holder.mIcon.setImageRes(ResourceUtils.getResourceId(mContext, "drawable", "logo"));

            } else {

                holder.mIcon.loadImage(item.getStrIconPath(), item.getStrIconUrl(), null, ResourceUtils.getResourceId(mContext, "drawable", "nq_icon_default"));
            }

            // The listeners are rebuilt on every bind, so a recycled row always acts on the item
            // and group it currently shows.
            holder.mCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupPosition == 0) {
                        // In group 0, cancel asks for confirmation and then deletes the APK; in
                        // group 1, it only hides the entry by adding its id to the stored hidden
                        // list, which LoadTask then skips.
                        showConfirmDeleteDialog(item);
                    } else {
                        com.melrelix.livesdk.commons.mydownloadmanager.DownloadPrefs.getInstance().setHiddenIdString(com.melrelix.livesdk.commons.mydownloadmanager.DownloadPrefs.getInstance().getHiddenIdString() + "," + item.getStrId());
                        mInstalledGroup.remove(item);
                        checkNoData();
                        mAdapter.notifyDataSetChanged();
                        EventBus.getInstance().post(new DownloadingFragment.RefreshEvent(null));
                    }

                }
            });

            holder.mIcon.setOnClickListener(new clickListener(item));
            // The button text follows the group: open for installed apps, install for downloaded
            // ones.
            if (groupPosition == 1) {
                holder.mInstall.setText(ResourceUtils.getStringRes(mContext, "download_open"));
            } else {
                holder.mInstall.setText(ResourceUtils.getStringRes(mContext, "download_install"));
            }
            holder.mInstall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (groupPosition == 0) {
                        com.melrelix.livesdk.modules.stat.StatManager.getInstance().onAction(1, "4026", item.getResIdAndTid(), 1, item.getStrPackageName());
                        DeviceUtils.installApk(mContext, item.getStrAppPath()); 
                    } else {
                        // A package without a launch intent yields null and the tap does nothing;
                        // the Fragment's startActivity runs from the host activity, so no new-task
                        // flag is added.
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(item.getStrPackageName());
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        private class ViewHolder {
            public AsyncImageView mIcon;
            public TextView mName;
            public RatingBar mRating;
            public TextView mSize;
            public LinearLayout mCancle;
            public Button mInstall;
            public TextView tv_line;
        }
    }

    /**
     * Builds a custom dialog whose cancel and ok buttons both dismiss it through mDialog; ok
     * deletes the APK, reports a stat and then posts the list update.
     */
    private void showConfirmDeleteDialog(final App app) {
        LayoutInflater inflate = LayoutInflater.from(mContext);
        View deleteDialog = inflate.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_confirm_cancle_dialog"), null);
        TextView cancel_msg = (TextView) deleteDialog.findViewById(ResourceUtils.getResourceId(mContext, "id", "text_cancel_msg"));
        StatManager.getInstance().onAction(0, "4006", null, 0, null);
        cancel_msg.setText(ResourceUtils.getStringRes(mContext, "download_cancel_local_app"));
        deleteDialog.findViewById(ResourceUtils.getResourceId(mContext, "id", "cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onAction(0, "4008", null, 0, null);
                mDialog.dismiss();
            }
        });
        deleteDialog.findViewById(ResourceUtils.getResourceId(mContext, "id", "ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result of delete is not checked; the list entry is removed whether or not
                // the file went away.
                File downFile = new File(app.getStrAppPath());
                if (downFile != null && downFile.exists()) {
                    downFile.delete();
                }
                StatManager.getInstance().onAction(0, "4007", app.getResIdAndTid(), 0, app.getStrPackageName());
                mDialog.dismiss();
                // The list change is posted through mHandler, so it runs after the dialog
                // dismissal on the handler's thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean needrefresh = false;
                        if (mNotInstallGroup != null && mNotInstallGroup.size() > 0) {
                            for (int i = 0; i < mNotInstallGroup.size(); i++) {
                                App itemNotInstall = mNotInstallGroup.get(i);
                                // Entries are matched by app id, not by object identity.
                                if (itemNotInstall.getStrId().equals(app.getStrId())) {
                                    mNotInstallGroup.remove(i);
                                    needrefresh = true;
                                }
                            }
                            checkNoData();
                            if (needrefresh) {
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                        checkNoData();
                        EventBus.getInstance().post(new DownloadingFragment.RefreshEvent(null));
                    }
                });

            }
        });
        mDialog = new Dialog(getActivity(), ResourceUtils.getResourceId(mContext, "style", "Translucent_NoTitle"));
        mDialog.setContentView(deleteDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * Receiving this event reloads the whole list through loadData; its tag is not read here.
     */
    public static class DownloadAppSucceedEvent extends BaseEvent {
        public DownloadAppSucceedEvent(Object tag) {
            setTag(tag);
        }
    }

    /**
     * Moves every not-installed entry whose package name equals the event's package to the end of
     * the installed group.
     */
    public void onEvent(ReceiverEvents.DownloadCompleteEvent event) {
        final String packageName = event.getPackageName();
        Logger2.info("DownloadFragmentApp:installed packagename: " + packageName);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean needrefresh = false;
                if (mNotInstallGroup != null && mNotInstallGroup.size() > 0) {
                    for (int i = 0; i < mNotInstallGroup.size(); i++) {
                        App item = mNotInstallGroup.get(i);
                        if (item.getStrPackageName().equals(packageName)) {
                            mNotInstallGroup.remove(i);
                            // Stepping i back makes the loop check the element that shifted into
                            // slot i; with [A, B, C], where B and C match, removing B at i=1 puts
                            // C at index 1, which is checked next.
                            i--;
                            mInstalledGroup.add(item);
                            needrefresh = true;
                        }
                    }
                    Logger2.info("DownloadFragmentApp:mNotInstallGroup.size= " + mNotInstallGroup.size() + ", mInstalledGroup.size=" + mInstalledGroup.size());
                    checkNoData();
                    if (needrefresh) {
                        mAdapter.notifyDataSetChanged();
                    }
                    // expandGroup(1) runs after the notify, so the adapter already reports the
                    // second group.
                    if (mInstalledGroup.size() > 0) {
                        mList.expandGroup(1);
                    }
                }
            }
        });

    }

    public void onEvent(DownloadAppSucceedEvent event) {
        Logger2.info("dbg123456: DownloadFragmentApp received theme download succeed event..");
        loadData();
    }

    /**
     * Opens the app detail screen with the same intent extras and flag as a child-row click.
     */
    private class clickListener implements View.OnClickListener {
        private App app;

        public clickListener(App app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, AppDetailActivity.class);
            intent.putExtra("app", app);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.info("DownloadFragmentApp:onHiddenChanged is coming....hidden=" + hidden);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register in onCreateView; after this call no more events reach this
        // fragment.
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
