/*
 * Shows the app chart, column 4, as a paged list fed by the shared AppManager. getDataList()
 * builds the adapter and list view and starts the first load. getAppList() shows any cached first
 * page and requests fresh data, and BasicAppListListener hands each result to updateAppList() on
 * the UI thread.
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
 * 应用排行榜
 * 
 */
public class AppSoftRankFragment extends BaseListFragment {

    private static final int COLUMN = 4;

    private AppListAdapter mListAdapter;    

    private static final Logger NqLog = LogFactory.getLogger("App");
    
    public static Fragment create(){
        return new AppSoftRankFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Existing rows are redrawn on return to the fragment; an empty list is left alone.
        if (mListAdapter.getCount() > 0) {
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void getDataList() {

        mListAdapter = new AppListAdapter(mContext, new ArrayList<App>(),"Charts>Apps");
        mAdapter = mListAdapter;
        mListView.setAdapter(mAdapter);
        // 分割线的颜色为#e3e3e3，高度为R.dimen.nq_listview_divider_height
        mListView.setDivider(new ColorDrawable(Color.parseColor("#e3e3e3")));
        mListView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.nq_listview_divider_height));
        // 设置FooterView的分割线状态
        mListView.setFooterDividersEnabled(false);

        // Each recycled row's download controller, looked up by the row's resId, is detached so it
        // stops holding a view that will show another app.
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
        // Pull-to-refresh asks AppManager for offset 0 directly, without showing the cache or
        // checking its expiry.
        AppManager.getInstance(mContext).getAppList(COLUMN, 0, new BasicAppListListener());

    }

    @Override
    protected void onLoadMoreData() {
        isScrolling = true;
        int offset = mListAdapter.getAppList().size();
        getAppList(COLUMN, offset);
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
                        // There are three outcomes. null ends loading via hideListLoading(1,
                        // false). An empty page with an empty list goes to onErr() and the error
                        // display. Otherwise loading is hidden and the page is merged, where an
                        // empty page changes nothing.
                        if (apps == null) {
                            hideListLoading(1, false);
                        }else {
                            if (apps.size()== 0&&mListAdapter.getAppList().size()==0) {
                                onErr();
                            } else {
                                hideListLoading(0, false);
                                updateAppList(offset, apps);
                                // loadedFlags turns true on the first page whose AppManager count
                                // is below 24, and this code never turns it back to false.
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



    @Override
    protected void setScrollState(int scrollState) {
    }

    private void getAppList(int column, int offset) {
        NqLog.debug("getAppList: column=" + column + " offset=" + offset);
        AppManager appManager = AppManager.getInstance(mContext);
        // Cached rows are shown before any request so the first page is not blank while loading;
        // the cache size is logged as 0 when it is null.
        if (offset == 0) {
            List<App> cache = appManager.getAppListFromCache(column);
            NqLog.info("cache.size=" + (cache == null ? 0 : cache.size()));
            if (cache != null && cache.size() > 0) {
                hideListLoading(0, false);
                updateAppList(offset, cache);
            }
        }

        boolean bStarted = false;
        // An expired cache forces a first-page reload even during load-more: offset 48 with an
        // expired cache requests offset 0, and that result replaces all rows.
        if (appManager.isCacheExpired(column) || (offset == 0 && NetworkUtils.isConnected(mContext))) {
            bStarted = true;
            showListLoading();
            appManager.getAppList(column, 0, new BasicAppListListener());
        }
        // Load-more requests its own offset only when no first-page reload was started, so one
        // call sends at most one request.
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
        // Offset 0 is a full reload, so old rows are cleared first; only later pages are nudged by
        // the inherited scrollBy amount.
        if (offset == 0) {
            mListAdapter.getAppList().clear();
        }
        mListAdapter.getAppList().addAll(applist);
        mListAdapter.notifyDataSetChanged();
        if (offset > 0) {
            mListView.scrollBy(0, scrollBy);
        }
    }
    
}
