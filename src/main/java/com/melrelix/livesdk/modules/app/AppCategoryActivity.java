/*
 * Shows a paged list of apps for one category, whose id and optional title come from the launching
 * intent. onCreate reads both and quits early without an id; findView then wires the views, the
 * adapter and the retry handlers, and loads the first page through getDataList. getDataList shows
 * any cached first page at once, then asks AppManager for data with a BaseAppListener. That
 * listener feeds results to updateAppList and switches the list, empty and no-network views
 * through hideListLoading. The scroll listener asks for the next page when the last row is
 * reached, with isScrolling guarding a request in flight and loadedFlags marking the end of the
 * list.
 */
package com.melrelix.livesdk.modules.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadStatusView;
import com.melrelix.livesdk.commons.ui.BaseActvity;
import com.melrelix.livesdk.commons.ui.MoveBackView;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.DensityUtil;
import com.melrelix.livesdk.utils.NetworkUtils;
import com.melrelix.livesdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppCategoryActivity extends BaseActvity{
    private static final Logger sLogger = LogFactory.getLogger("App");

    public static final String KEY_ID = "id";
    /**
     * Passed as the column argument to both the cache read and every getCateApp request.
     */
    private static final int COLUMN = 10;

    /**
     * Maps a category id to its localized title, used only when the intent carries no name.
     */
    private HashMap<String,String> mCateNameMap = new HashMap<String,String>();
    /**
     * Maps a category id to the source label handed to the adapter.
     */
    private HashMap<String,String> mSourceMap = new HashMap<String,String>();

    private ListView mListView;
    private AppListAdapter mAdapter;

    /**界面上最后可见选项的位置*/
    private int visibleLastIndex = 0;
    private View mLoadMoreView;
    private LinearLayout mLoadFailedLayout;
    private MoveBackView mLoadingView;
    private ImageView mNoNetworkView;
    private ImageView mEmptyView;
    /**
     * Set when a load-more request starts and cleared by every listener callback, so scrolling
     * cannot start a second page request while one is pending.
     */
    protected boolean isScrolling;
    /**
     * Pixel distance the list is nudged after a page is appended; set to 10dp in onCreate.
     */
    protected int scrollBy;
    /**
     * True once the list is judged complete; load-more stops and the end toast shows.
     */
    protected boolean loadedFlags;

    private String mCate;
    private String mName;
    private DownloadStatusView mDownloadStatusView;

    /**
     * Paging value returned with each page and sent back with the next request; null before the
     * first reply.
     */
    private String mPageAidParams;
    public static final String KEY_NAME = "name";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nq_category_activity);
        intCateNameMap();
        initSourceMap();
        // getDataList parses this with Integer.valueOf, so it is expected to be a decimal integer
        // string.
        mCate = getIntent().getStringExtra(KEY_ID);
        mName = getIntent().getStringExtra(KEY_NAME);
        sLogger.info("cate="+ mCate);
        // Returns before findView, so no views or adapter are set up for a missing id.
        if (TextUtils.isEmpty(mCate)) {
            finish();
            return;
        }
        StatManager.getInstance().onAction(0, "3905", "", 0, mCate);

        mDownloadStatusView = (DownloadStatusView) findViewById(R.id.downloadView);
        mDownloadStatusView.initialize(4);
        // Converts 10dp to pixels for this screen's density.
        scrollBy = DensityUtil.dip2px(this, 10f);
        findView();
    }

    private void intCateNameMap() {
        mCateNameMap.put("122", getString(R.string.apptype_tools));
        mCateNameMap.put("200", getString(R.string.apptype_game));
        mCateNameMap.put("120", getString(R.string.apptype_shejiao));
        mCateNameMap.put("114", getString(R.string.apptype_video));
        mCateNameMap.put("124", getString(R.string.apptype_life));
        mCateNameMap.put("103", getString(R.string.apptype_read));
        mCateNameMap.put("106", getString(R.string.apptype_yule));
        mCateNameMap.put("117", getString(R.string.apptype_sheying));
        mCateNameMap.put("119", getString(R.string.apptype_shop));
        mCateNameMap.put("100", getString(R.string.apptype_other));
        mCateNameMap.put("116", getString(R.string.apptype_personalisation));
    }
    
    private void initSourceMap(){
        mSourceMap.put("122", "Categories>Tools");
        mSourceMap.put("200", "Categories>Games");
        mSourceMap.put("120", "Categories>Social");
        mSourceMap.put("114", "Categories>Media");
        mSourceMap.put("124", "Categories>Lifestyle");
        mSourceMap.put("103", "Categories>Reading");
        mSourceMap.put("106", "Categories>Entertainment");
        mSourceMap.put("117", "Categories>Photography");
        mSourceMap.put("119", "Categories>Shopping");
        mSourceMap.put("100", "Categories>Others");
        mSourceMap.put("116", "Categories>Personalisation");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the existing rows on return; skipped when nothing is loaded.
        if (mAdapter.getCount() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onBackPressed() {
        // After the default back handling, also opens the main app screen.
        super.onBackPressed();
        startActivity(new Intent(this, AppMainActivity.class));
    }
    private void findView() {
        View back = findViewById(R.id.back_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AppCategoryActivity.this, AppMainActivity.class);
                // Asks the main screen to open on tab 2 before this screen closes.
                i.putExtra("key_tab_show", 2);
                startActivity(i);
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        // A name from the intent wins; otherwise the id is looked up, and an unknown id leaves the
        // title null.
        if(TextUtils.isEmpty(mName)){
            mName = mCateNameMap.get(mCate);
        }
        title.setText(mName);

        mLoadFailedLayout = (LinearLayout) findViewById(R.id.ll_load_failed);
        mLoadingView = (MoveBackView) findViewById(R.id.nq_moveback);
        mNoNetworkView = (ImageView) findViewById(R.id.iv_nonetwork);
        mEmptyView = (ImageView) findViewById(R.id.iv_empty);

        // One retry handler for the failed, no-network and empty views; each reloads from offset
        // 0.
        View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getDataList(0);
			}
		};
        mLoadFailedLayout.setOnClickListener(clickListener);
        mNoNetworkView.setOnClickListener(clickListener);
        mEmptyView.setOnClickListener(clickListener);
        
        // Footer inflated once; it is removed for good when the end of the list is reached.
        mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.nq_pull_to_load_foot, null);
        mListView = (ListView) findViewById(R.id.lv_list);
        mListView.setOnScrollListener(new ListScrollListner());
        mListView.addFooterView(mLoadMoreView);
        // When a row is recycled, the download controller stored for that row's resId is detached
        // from it. This relies on every recycled view carrying a ViewHolder tag with a registered
        // controller.
        mListView.setRecyclerListener(new AbsListView.RecyclerListener(){
            @Override
            public void onMovedToScrapHeap(View view) {
                AppListAdapter.ViewHolder holder = (AppListAdapter.ViewHolder) view.getTag();
                AppDownloadController c = mAdapter.getControllMap().get(holder.resId);
                c.detachView();
            }
            
        });
        // The adapter starts empty and is filled only through updateAppList.
        mAdapter = new AppListAdapter(this, new ArrayList<App>(),mSourceMap.get(mCate));
        mListView.setAdapter(mAdapter);

        getDataList(0);
    }

    private void getDataList(int offset) {
        sLogger.info("getDataList");
        if (offset == 0) {
            // Offset 0 shows any cached page at once, before or without a network reply.
            List<App> cache = AppManager.getInstance(this).getAppListFromCache(COLUMN,Integer.valueOf(mCate));
            sLogger.info("cache.size="+cache.size());
            if (cache.size() > 0) {
                hideListLoading(0);
                updateAppList(0,cache);
            }
        }

        boolean bStarted = false;
        // A request starts if the cache has expired, or for the first page while online. For
        // example, offset 0, cache still fresh and offline: no request, and only the cache is
        // shown.
        if (AppManager.getInstance(this).isCateCacheExpired(mCate) || (offset == 0 && NetworkUtils.isConnected(this))) {
            bStarted = true;
            showListLoading();
            AppManager.getInstance(this).getCateApp(COLUMN,offset, Integer.valueOf(mCate),mPageAidParams,new BaseAppListener());
        }
        // Any later page is always requested; bStarted stops the same page being requested twice
        // when the cache has also expired.
        if(offset > 0 && !bStarted) {
            showListLoading();
            AppManager.getInstance(this).getCateApp(COLUMN,offset, Integer.valueOf(mCate),mPageAidParams,new BaseAppListener());
        }
    }

    /**
     * Error callbacks hand their UI work to onListenerErr and onListenerNoNetWork, which post it
     * to the UI thread; the success callback posts its own.
     */
    private class BaseAppListener implements AppCateListListener{
        @Override
        public void onNoNetwork() {
            sLogger.info("onNoNetwork");
            isScrolling = false;
            onListenerNoNetWork();
        }
        @Override
        public void onErr() {
            sLogger.info("onErr!");
            isScrolling = false;
            onListenerErr();
        }
        @Override
        public void getCateListSucc(int column,final int offset,final List<App> apps,String pageAidParams) {
            sLogger.info("onGetAppListSucc apps="+(apps == null ? "null" : String.valueOf(apps.size())) + " pageAidParams="+pageAidParams);
            isScrolling = false;
            // Stored before the UI work is posted, so the next request sends the latest value.
            mPageAidParams = pageAidParams;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (apps != null) {
                        // An empty batch with nothing shown is treated as an error. An empty batch
                        // with rows shown leaves them as they are and sets loadedFlags.
                        if (apps.size() == 0 && mAdapter.getAppList().size() == 0) {
                            BaseAppListener.this.onErr();
                        }else{
                            hideListLoading(0);
                            updateAppList(offset, apps);
                            // A batch counting 24 or more keeps loadedFlags false so paging goes
                            // on; for example 10 sets it true. Once true it stays true, since the
                            // first branch needs it false.
                            if (AppManager.getCount(apps) >= 24 && !loadedFlags) {
                                loadedFlags = false;
                            }else{
                                loadedFlags = true;
                            }
                        }
                    }else{
                    	// A null list shows the empty view, unless rows are already shown, in
                    	// which case hideListLoading keeps the list.
                    	hideListLoading(1);
                    }
                }
            });
        }
    }
    /**
     * Offset 0 replaces the adapter's rows; any other offset appends to them.
     */
    private void updateAppList(int offset,List<App> list){
        sLogger.info("updateAppList list.size="+list.size());
        // An empty list leaves the current rows untouched, even for offset 0.
        if (list == null || list.size() == 0) {
            return;
        }
        if (offset == 0) {
            mAdapter.getAppList().clear();
        }
        mAdapter.getAppList().addAll(list);
        mAdapter.notifyDataSetChanged();
        if (offset > 0) {
            // After appending, nudges the list down by scrollBy pixels.
            mListView.scrollBy(0, scrollBy);
        }
        
    }

    protected void showListLoading() {
        // The loading view is not shown here.
    }
    /**
     * Type 0 shows the list, 1 the empty view, 2 the no-network view. Any loaded rows force type
     * 0, and the failed layout shows for types 1 and 2.
     */
    protected void hideListLoading(int type) {
        if(mLoadingView != null) {
            mLoadingView.stopAnim();
            if(mAdapter.getCount()>0){
                type = 0;
            }
            mLoadFailedLayout.setVisibility(type==0?View.GONE:View.VISIBLE);
            switch(type){
            case 0:
                mEmptyView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mEmptyView.setVisibility(View.VISIBLE);
                mNoNetworkView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                break;
            case 2:
                mEmptyView.setVisibility(View.GONE);
                mNoNetworkView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
                break;
            }
        }
    }
    protected void onListenerErr() {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // With rows shown the error is silent; otherwise a toast shows with the empty
                // view.
                if (mAdapter.getCount() > 0) {
                    hideListLoading(0);
                } else {
                    ToastUtils.showToast(AppCategoryActivity.this, "nq_connection_failed");
                    hideListLoading(1);
                }
            }
        });
    }

    protected void onListenerNoNetWork() {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // With rows shown, hideListLoading turns this into type 0 and keeps the list; the
                // toast still shows.
                hideListLoading(2);
                ToastUtils.showToast(AppCategoryActivity.this, "nq_nonetwork");
            }
        });
    }

    private class ListScrollListner implements AbsListView.OnScrollListener {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //滚动到最屏幕最底端
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                // view.getCount counts the footer, so this is true when the footer row is the last
                // one visible.
                if (visibleLastIndex == view.getCount() - 1 && loadedFlags) {
                    ToastUtils.showToast(AppCategoryActivity.this, "nq_list_end");
                    mListView.removeFooterView(mLoadMoreView);
                }
                //加载更多
                if(!isScrolling && visibleLastIndex == view.getCount()-1 && !loadedFlags){
                    isScrolling = true;
                    getDataList(mAdapter.getCount());
                    mLoadMoreView.setVisibility(View.VISIBLE);
                }
            }
        }
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // For example, first visible 0 with 8 visible rows gives index 7.
            visibleLastIndex = firstVisibleItem+visibleItemCount-1;
        }
    }
}
