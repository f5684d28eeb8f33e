/*
 * Shows the game chart, app column 3, as a paged list fed by the shared AppManager. getDataList()
 * builds the adapter and list view and starts the first load. getAppList() shows any cached first
 * page at once and requests fresh data, and BasicAppListListener moves each result onto the UI
 * thread and into updateAppList(). Load-more uses the current item count as offset, while
 * pull-to-refresh goes straight to offset 0.
 */
package com.melrelix.livesdk.modules.app.tabmodules.rank;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppDownloadController;
import com.melrelix.livesdk.modules.app.AppListAdapter;
import com.melrelix.livesdk.modules.app.AppListStoreListener;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏排行榜
 * 
 */
public class AppGameRankFragment extends BaseListFragment {

    private static final int COLUMN = 3;

    private AppListAdapter mListAdapter;

    private static final Logger NqLog = LogFactory.getLogger("AppHotRankFragment");
    
    public static Fragment create(){
        return new AppGameRankFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws existing rows when the fragment returns; there is nothing to redraw while the
        // list is empty.
        if (mListAdapter.getCount() > 0) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getDataList() {
        mListAdapter = new AppListAdapter(mContext, new ArrayList<App>(),"Charts>Games");
        mAdapter = mListAdapter;
        mListView.setAdapter(mAdapter);
        // 分割线的颜色为#e3e3e3，高度为R.dimen.nq_listview_divider_height
        mListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.nq_listview_divider_height));
        // 设置FooterView的分割线状态
        mListView.setFooterDividersEnabled(false);

        // On recycling a row view, the download controller stored for that row's resId is
        // detached, so it no longer holds a view about to be reused for another app.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                AppListAdapter.ViewHolder holder = (AppListAdapter.ViewHolder) view.getTag();
                AppDownloadController controller = mListAdapter.getControllMap().get(holder.resId);
                controller.detachView();
            }

        });

        getAppList(COLUMN, 0);
    }

    @Override
    protected void onPulltoRefresh() {
        // Skips getAppList(): no cached display and no expiry check, only a direct request for the
        // first page.
        AppManager.getInstance(mContext).getAppList(COLUMN, 0, new BasicAppListListener());
    }

    @Override
    protected void onLoadMoreData() {
        isScrolling = true;
        // The next page starts after the apps already shown, e.g. 24 shown gives offset 24.
        int offset = mListAdapter.getAppList().size();
        getAppList(COLUMN, offset);
    }

    @Override
    protected void setScrollState(int scrollState) {
    }


    private class BasicAppListListener implements AppListStoreListener {

        @Override
        public void onGetAppListSucc(int column, final int offset, final List<App> apps) {

            isScrolling = false;
            Activity act = getActivity();
            if (act != null) {
                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // null ends loading with hideListLoading(1, false). An empty page with
                        // nothing shown goes to the error path. An empty page with rows present
                        // hides loading and leaves them, since updateAppList() ignores empty
                        // input.
                        if (apps == null) {
                            hideListLoading(1, false);
                        }else {
                            if (apps.size()== 0&&mListAdapter.getAppList().size()==0) {
                                onErr();
                            } else {
                                hideListLoading(0, false);
                                updateAppList(offset, apps);
                                // This branch never clears loadedFlags once set: a short page
                                // (count under 24) sets it, and a later full page keeps it true.
                                if (AppManager.getCount(apps) < 24||loadedFlags) {
                                    loadedFlags = true;
                                } else {
                                    loadedFlags = false;
                                }
                            }
                        }
                        
                    }
                });
            }
        }

        @Override
        public void onNoNetwork() {
           onListenerNoNetWork();
        }

        @Override
        public void onErr() {
          onListenerErr();
        }
    }



    private void getAppList(int column, int offset) {
        NqLog.debug("getAppList: column=" + column + " offset=" + offset);
        AppManager appManager = AppManager.getInstance(mContext);
        if (offset == 0) {
            List<App> cache = appManager.getAppListFromCache(column);
            if (cache != null && cache.size() > 0) {
                hideListLoading(0, false);
                updateAppList(offset, cache);
            }
        }

        boolean bStarted = false;
        // A first-page request goes out when the column's cache has expired, whatever the offset,
        // or when offset is 0 and the device is connected. Example: load-more at offset 24 with an
        // expired cache requests offset 0, whose result replaces the list because updateAppList()
        // clears on offset 0.
        if (appManager.isCacheExpired(column) || (offset == 0 && NetworkUtils.isConnected(mContext))) {
            bStarted = true;
            showListLoading();
            appManager.getAppList(column, 0, new BasicAppListListener());
        }
        // bStarted keeps load-more from sending a second request after the first-page reload
        // already went out.
        if (offset > 0 && !bStarted) {
            showListLoading();
            appManager.getAppList(column, offset, new BasicAppListListener());
        }
    }

    private void updateAppList(int offset, List<App> applist) {
        NqLog.debug("updateAppList: offset=" + offset + " apps=" + applist);
        if (applist == null || applist.size() == 0) {
            return;
        }
        if (offset == 0) {
            mListAdapter.getAppList().clear();
        }
        mListAdapter.getAppList().addAll(applist);
        mListAdapter.notifyDataSetChanged();
        if (offset > 0) {
            // Only appended pages are nudged, by the inherited scrollBy pixel amount.
            mListView.scrollBy(0, scrollBy);
        }
    }
    
}
