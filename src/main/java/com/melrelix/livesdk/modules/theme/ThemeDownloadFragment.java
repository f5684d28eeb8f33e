/*
 * Lists the locally installed themes in a three-column grid, with a built-in default entry always
 * placed first. LoadThemeTask reads the local theme content provider on a cached thread pool. It
 * keeps only rows whose theme path exists on disk and swaps the result into mThemeList on the UI
 * thread, where a new ThemeAdapter is bound. A reload starts when the view is created, when a
 * DownloadThemeSucceedEvent arrives on the event bus, and, for product type 1, when the preview
 * screen returns a theme; for other product types that theme is removed from the list in place. In
 * each cell, the button applies the theme and the image opens the preview screen for a result.
 */
package com.melrelix.livesdk.modules.theme;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.eventbus.EventBus;
import com.melrelix.livesdk.commons.info.AppInfo;
import com.melrelix.livesdk.commons.log.Logger2;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadThemePreviewActivity;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadingFragment;
import com.melrelix.livesdk.commons.net.BaseEvent;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.modules.theme.table.ThemeLocalTable;
import com.melrelix.livesdk.utils.ResourceUtils;
import com.melrelix.livesdk.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThemeDownloadFragment extends Fragment {

    /**
     * Holds the application context taken in onAttach; every resource lookup, the adapter inflater
     * and the provider query use it.
     */
    private Context mContext;

    private GridView mLocalThemeGrid;

    private TextView mEmptyTv;

    private ThemeAdapter mThemeAdapter;

    /**
     * Shared list that the adapter reads directly. It is changed only in onPostExecute or in
     * runnables posted to mHandler, never from the background task.
     */
    private List<Theme> mThemeList = new ArrayList<Theme>();

    private ProgressDialog mProgressDialog;

    /**
     * Created with the fragment, so posted runnables run on the looper of the thread that built
     * the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * Created on the first loadData call and reused by later reloads.
     */
    private ExecutorService executors;

    private ThemeManager mThemeManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The application context is kept instead of the activity.
        mContext = activity.getApplicationContext();//获取上下文环境
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        Logger2.info("DownloadFragmentTheme: onCreateView........................");
        System.out.print("DownloadFragmentThemeonCreateView");
        // Layout and view ids are looked up by name through ResourceUtils, not taken from the
        // generated R class.
        View view = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_theme_local"), container, false);
        mLocalThemeGrid = (GridView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "localThemeGridView"));//获取gridview控件
        mEmptyTv = (TextView) view.findViewById(ResourceUtils.getResourceId(mContext, "id", "empty_tv"));
        // Paired with the unregister in onDestroy; while registered,
        // onEvent(DownloadThemeSucceedEvent) triggers reloads.
        EventBus.getDefault().register(this);
        mThemeManager = ThemeManager.getInstance(mContext);
        loadData();
        return view;
    }

    /**
     * Each call starts a new task, so reloads can overlap. Each onPostExecute replaces the whole
     * list, so the task that finishes last sets what is shown.
     */
    private void loadData() {
        LoadThemeTask task = new LoadThemeTask();//继承了AsyncTask
        if (executors == null) {
            // 初始化线程池
            executors = Executors.newCachedThreadPool();
        }
        task.executeOnExecutor(executors);//执行异步任务
    }

    /**
     * Switches only to the empty state; it does nothing when the list has items. A load always
     * adds the default entry, so the list can only become empty through removals in
     * onActivityResult.
     */
    private void checkNoData() {
        if (mThemeList.size() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLocalThemeGrid.setVisibility(View.GONE);
                    mEmptyTv.setVisibility(View.VISIBLE);//如果主题列表大小为0，就显示空提示
                }
            });
        }
    }

    private String getApplyText(Theme theme) {
        return mThemeManager.isCurrentTheme(theme) ? ResourceUtils.getStringRes(mContext, "download_local_theme_applying"):
                ResourceUtils.getStringRes(mContext, "nq_label_use");
    }

    /**
     * The path "default" is the marker the apply button checks with endsWith("default"). The empty
     * id stops the preview click from opening the preview screen for this entry.
     */
    private Theme buildDefaultTheme() {
        Theme defaultTheme = new Theme();
        defaultTheme.setStrName(ResourceUtils.getStringRes(mContext, "lq_theme_detail_default_theme"));//返回资源文件中默认主题的名字
        defaultTheme.setStrThemePath("default");
        defaultTheme.setStrId("");
        return defaultTheme;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger2.info("DownloadFragmentTheme:onHiddenChanged is coming....hidden=" + hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1000 and the "preview_object" extra match the values used when the preview
        // screen is started from the adapter.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            final Theme theme = (Theme) data.getSerializableExtra("preview_object");
            if (theme != null) {
                // For product type 1 the whole list is reloaded from the provider; otherwise only
                // the returned theme is removed locally.
                if (AppInfo.hasProductType() && AppInfo.getProductType() == 1) {
                    loadData();
                } else {
                    // Posted to mHandler so the list change runs on the same thread as the
                    // adapter. Only the first theme whose id matches, ignoring case, is removed.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            for (int i = 0; i < mThemeList.size(); i++) {
                                if (mThemeList.get(i).getStrId().equalsIgnoreCase(theme.getStrId())) {
                                    mThemeList.remove(i);//从列表中移除该主题
                                    mThemeAdapter.notifyDataSetChanged();//更新适配器,刷新视图
                                    break;
                                }
                            }
                            checkNoData();//检查主题列表，如果为空就显示提示语
                            // Tells other subscribers that a theme was removed, with a null tag.
                            EventBus.getDefault().post(new DownloadingFragment.ThemeRemovedEvent(null));
                        }
                    });
                }

            }
        }
    }

    /**
     * Builds results into its own list so mThemeList is not touched until onPostExecute.
     */
    private class LoadThemeTask extends AsyncTask<Object, Object, Object> {

        List<Theme> mThemeListtemp = new ArrayList<Theme>();

        @Override
        protected Object doInBackground(Object... msg) {
            long start = System.currentTimeMillis();

            System.out.print("开始执行了异步任务" + start);
            Cursor c = null;

            // Added before the query, so the default entry is always at position 0.
            Theme defaultTheme = buildDefaultTheme();
            mThemeListtemp.add(defaultTheme);

            try {
                c = mContext.getContentResolver().query(ThemeLocalTable.LOCAL_THEME_URI, null, null, null, null);
                while (c != null && c.moveToNext()) {
                    // The server id read here is only printed.
                    String strSrvId = StringUtils.nullToEmpty(c.getString(c.getColumnIndex("themeId")));
                    System.out.print("e" + strSrvId);
                    Theme theme = mThemeManager.cursorToTheme(c);
                    if (theme != null) {
                        // Rows whose theme file no longer exists on disk are skipped, even though
                        // they are still in the provider table.
                        File file = new File(theme.getStrThemePath());
                        if (file != null && file.exists()) {
                            mThemeListtemp.add(theme);
                        }
                    }

                }

                Logger2.info("LoadThemeTask: mThemeList.size=" + mThemeList.size());
            } finally {
                // Runs even if the query or cursorToTheme throws, so the cursor is always closed.
                if (c != null) {
                    c.close();
                }
            }
            long cost = System.currentTimeMillis() - start;

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // clear plus addAll keeps the same list object. The temp list is then dropped, and a
            // new adapter is bound for every load.
            mThemeList.clear();
            mThemeList.addAll(mThemeListtemp);
            mThemeListtemp = null;
            mThemeAdapter = new ThemeAdapter(mContext);//上下文
            mLocalThemeGrid.setAdapter(mThemeAdapter);
            checkNoData();

        }
    }

    public static class DownloadThemeSucceedEvent extends BaseEvent {

        public DownloadThemeSucceedEvent(Object tag) {
            setTag(tag);
        }

    }

    //主题下载成功事件，重新加载列表
    public void onEvent(DownloadThemeSucceedEvent event) {
        loadData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads mThemeList directly rather than keeping its own copy.
     */
    private class ThemeAdapter extends BaseAdapter {
        private LayoutInflater inflater;//用来获取相应的视图，进行初始化
        private boolean flag = false;
        private int lastRowCount;

        public ThemeAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);//获取上下文环境
        }

        @Override
        public int getCount() {
            return mThemeList != null ? mThemeList.size() : 0;//返回主题集合大小
        }

        @Override
        public Object getItem(int position) {
            return mThemeList.get(position);//返回相应位置的主题
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            long start = System.currentTimeMillis();

            final ViewHolder viewHolder;
            // A new row inflates the layout once and caches its child views in a ViewHolder stored
            // as the view tag; recycled rows reuse that holder.
            if (null == convertView) {
                convertView = inflater.inflate(ResourceUtils.getResourceId(mContext, "layout", "nq_theme_local_item"), null);//加载条目布局
                viewHolder = new ViewHolder();//将布局中的每个控件映射到java对象
                viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.real_item_grid);
                viewHolder.title = (TextView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "theme_title"));
                viewHolder.themePreview = (AsyncImageView) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "theme_privew"));
                viewHolder.themeApply = (Button) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "theme_apply"));
                viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                convertView.setTag(viewHolder);//缓存ViewHolder

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Hides the divider for items in the last row of the 3-column grid. For example, with
            // 7 items lastRowCount = 1, so only position 6 is hidden. With 6 items lastRowCount = 3,
            // so positions 3 to 5 are hidden.
            lastRowCount = mThemeList.size() % 3;
            if (lastRowCount == 0) {
                lastRowCount = 3;
            }
            if (position + 1 + lastRowCount > mThemeList.size()) {
                viewHolder.tv_line.setVisibility(View.GONE);
            } else {
                viewHolder.tv_line.setVisibility(View.VISIBLE);
            }
            final Theme theme = mThemeList.get(position);
            if (theme != null) {
                viewHolder.title.setText(theme.getStrName());
                List<String> listPreviewPath = theme.getArrPreviewPath();
                List<String> listPreviewUrl = theme.getArrPreviewUrl();
                // The icon is loaded only when both the preview URL list and the preview path list
                // are non-empty. Otherwise the bundled preview drawable is shown and the title is
                // replaced with the default theme label.
                if (listPreviewUrl != null && listPreviewUrl.size() > 0 && listPreviewPath != null && listPreviewPath.size() > 0) {
                    viewHolder.themePreview.loadImage(theme.getStrIconPath(), theme.getStrIconUrl(), null, 0);//加载图标
                } else {
                    viewHolder.themePreview.loadImageResource(ResourceUtils.getResourceId(mContext, "drawable", "themepreview"));//设置为默认图片
                    viewHolder.title.setText(ResourceUtils.getStringRes(mContext, "nq_default_theme"));//用默认主题代替
                }
            }
            // Listeners are set again on every call because rows are recycled. Each one captures
            // the theme at this position.
            viewHolder.themeApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatManager.getInstance().onAction(0, "4015", "", 0, "");
                    // Tapping the theme that is already current does nothing. The default entry is
                    // applied as a whole object, and any other theme by its id.
                    if (!mThemeManager.isCurrentTheme(theme)) {
                        if (theme.getStrThemePath().endsWith("default")) {
                            mThemeManager.applyTheme(theme);
                        } else {
                            mThemeManager.applyTheme(theme.getStrId());
                        }
                    }
                }
            });
            viewHolder.themePreview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 跳转到预览界面
                    if (!theme.getStrId().equals("")) {
                        // Only themes with a non-empty id open the preview, so the default entry
                        // never does. The result comes back to onActivityResult with request code
                        // 1000.
                        Intent intent = new Intent(mContext, DownloadThemePreviewActivity.class);
                        intent.setAction("preview_theme");
                        intent.putExtra("preview_object", theme);
                        startActivityForResult(intent, 1000);
                        StatManager.getInstance().onAction(0, "4016", "", 0, "");
                    }
                }
            });
            long cost = System.currentTimeMillis() - start;
            // Applies the padding that matches this position's column.
            viewHolder.update(position);

            return convertView;//获取视图，返回

        }
    }

    /**
     * Caches a row's child views and is stored as that row's view tag.
     */
    class ViewHolder {
        public RelativeLayout layout;
        public TextView title;
        public AsyncImageView themePreview;
        public Button themeApply;
        public TextView tv_line;

        /**
         * position % 3 gives the grid column, with padding in pixels. For example, position 4 is
         * column 1 and gets 8 on the left and right; column 0 gets 16 on the left and column 2
         * gets 16 on the right.
         */
        public void update(int position) {
            // 仅更新内边距
            switch (position % 3) {
                case 0:
                    layout.setPadding(16, 0, 0, 0);

                    break;
                case 1:
                    layout.setPadding(8, 0, 8, 0);
                    break;
                case 2:
                    layout.setPadding(0, 0, 16, 0);

                    break;
            }

        }

    }
}
