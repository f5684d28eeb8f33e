/*
 * Shows a list of recommended apps, under a header of up to four top banner images, as rows of
 * three apps with inline banners mixed in between rows. On each load, getAppWithBanner first shows
 * cached banners and apps at offset 0, then asks AppManager for a page of 24 through
 * BaseAppWithBannberListener. Results go through processBanner, which splits top from inline
 * banners, then merge, which builds rows, then updateList, which refills the adapter and header.
 * The fields mApps, mBanners, mTopBanners, the controller map and the scroll state mState are
 * shared by all of these. getDataList must run first, because it creates mBannerAdapter and the
 * header views that the other methods use.
 */
package com.melrelix.livesdk.modules.app.tabmodules.recm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseListFragment;
import com.melrelix.livesdk.commons.ui.downloadbtn.ListButton;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppBanner;
import com.melrelix.livesdk.modules.app.AppDetailActivity;
import com.melrelix.livesdk.modules.app.AppDownloadController;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.app.AppWithBannberListener;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.GpJumpHelper;
import com.melrelix.livesdk.utils.ResourceUtils;
import com.melrelix.livesdk.utils.NetworkUtils;
import com.melrelix.livesdk.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppRecmFragment extends BaseListFragment {

    /**
     * Passed as the first argument to every cache read, cache expiry check and server request in
     * this class.
     */
    private static final int COLUMN = 8;

    /**
     * Adapter view types; getItemViewType returns these directly, so they must stay within 0 to
     * TYPE_COUNT - 1.
     */
    private static final int TYPE_APP = 0;

    private static final int TYPE_BANNER = 1;

    private static final int TYPE_COUNT = 2;

    private static final Logger NqLog = LogFactory.getLogger("AppRecmFragmentNew");

    /**
     * Header image views, found in getDataList; updateList fills at most this many, so extra top
     * banners are not shown.
     */
    private AsyncImageView[] topBanner = new AsyncImageView[4];

    /**
     * Inline banners (bannerType 0), which merge places between app rows.
     */
    private List<AppBanner> mBanners = new ArrayList<AppBanner>();

    /**
     * Header banners (bannerType 1), shown in topBanner.
     */
    private List<AppBanner> mTopBanners = new ArrayList<AppBanner>();

    /**
     * Null until the first cache or server result arrives; onLoadMoreData uses its size as the
     * next offset.
     */
    private List<App> mApps;

    private AppBannerAdapter mBannerAdapter;

    /**
     * Download controllers keyed by app id. They outlive the row views, so a button's state
     * follows its app when a view is recycled.
     */
    private HashMap<String, AppDownloadController> mControlllerMap = new HashMap<String, AppDownloadController>();

    /**
     * Latest scroll state. getView loads icons and binds controllers only while it is idle.
     */
    private int mState;

    /**
     * Makes sure the header, adapter and recycler listener are set up once, however often
     * getDataList runs.
     */
    private boolean mHeadAdd;
    
	private StatManager mStatManager;

    public AppRecmFragment(){
    }

    @Override
    public void onResume() {
        super.onResume();
        // mBannerAdapter is created in getDataList, so that must have run before the fragment
        // resumes. Rows are rebound only when there is data.
        if (mBannerAdapter.getCount() > 0) {
            mBannerAdapter.notifyDataSetChanged();
        }
    }



    @Override
    protected void getDataList() {
        // Header and adapter are created once. Later calls skip to the reload below.
        if (!mHeadAdd) {
            View head = LayoutInflater.from(mContext).inflate(R.layout.nq_recm_head, null);
    		mStatManager = StatManager.getInstance();
            mListView.addHeaderView(head);
            topBanner[0] = (AsyncImageView) head.findViewById(R.id.banner_one);
            topBanner[1] = (AsyncImageView) head.findViewById(R.id.banner_two);
            topBanner[2] = (AsyncImageView) head.findViewById(R.id.banner_three);
            topBanner[3] = (AsyncImageView) head.findViewById(R.id.banner_four);
            mBannerAdapter = new AppBannerAdapter(new ArrayList<AppBannerItem>());
            mAdapter = mBannerAdapter;
            mListView.setAdapter(mAdapter);
            // When a row goes to the scrap heap, the controllers for the three app ids it held are
            // detached, so they no longer drive a view that may be reused for other apps. Banner
            // rows leave mResId all null, and a HashMap lookup with a null key finds no controller
            // here.
            mListView.setRecyclerListener(new AbsListView.RecyclerListener() {

                @Override
                public void onMovedToScrapHeap(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    for (int i = 0; i < 3; i++) {
                        AppDownloadController controller = mControlllerMap.get(holder.mResId[i]);
                        if (controller != null) {
                            controller.detachView();
                        }
                    }

                }
            });
            mHeadAdd = true;
        }
        // A full load always starts at offset 0, which replaces mApps in the success callback.
        getAppWithBanner(0);
    }

    @Override
    protected void onPulltoRefresh() {
    }

    @Override
    protected void onLoadMoreData() {
        // Marks a load in progress; getAppWithBannerSucc sets it back to false.
        isScrolling = true;
        // The next page starts after the apps already held. For example, after two pages of 24,
        // offset is 48.
        int offset = mApps.size();
        getAppWithBanner(offset);
    }

    @Override
    protected void setScrollState(int state) {
        mState = state;
        // Rows bound while scrolling got only placeholders, so redrawing at idle loads their icons
        // and controllers.
        if (mState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mBannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * At offset 0, cached data is shown at once and then refreshed from the server. For a later
     * offset, the server is always asked.
     */
    private void getAppWithBanner(int offset) {
        AppManager manager = AppManager.getInstance(mContext);
        if (offset == 0) {
            List<AppBanner> banners = AppManager.getInstance(mContext).getBannerFromCache();
            List<App> apps = AppManager.getInstance(mContext).getAppListFromCache(COLUMN);
            NqLog.info("cache banners=" + banners.size() + " apps=" + apps.size());
            // An empty cached banner list leaves the current banners as they are, instead of
            // clearing them.
            if (banners.size() > 0) {
                processBanner(banners);
            }

            // The loading indicator is hidden only when there are cached apps to show.
            if (apps.size() > 0) {
                mApps = apps;
                hideListLoading(0, false);
                updateList(0);
            }
        }
        boolean bStarted = false;
        // At offset 0 the server is asked when the cache is expired or the network is available. A
        // later page enters here only when the cache is expired.
        if (manager.isCacheExpired(COLUMN) || (offset == 0 && NetworkUtils.isNetworkAvailable(mContext))) {
            NqLog.info("getdata from server!");
            bStarted = true;
            showListLoading();
            manager.getAppWithBannber(COLUMN, offset, 24, new BaseAppWithBannberListener());
        }
        // bStarted stops a second request for the same page when the block above already sent one.
        if (offset > 0 && !bStarted) {
            showListLoading();
            manager.getAppWithBannber(COLUMN, offset, 24, new BaseAppWithBannberListener());
        }
    }

    /**
     * Rebuilds all adapter rows from the full mApps and mBanners each time, rather than appending
     * the new page.
     */
    private void updateList(int offset) {
        mBannerAdapter.getDataList().clear();
        List<AppBannerItem> list = merge();
        mBannerAdapter.getDataList().addAll(list);

        mBannerAdapter.notifyDataSetChanged();

        if (mTopBanners != null && mTopBanners.size() > 0) {
            // 填充顶部Banner内容
            for (int i = 0; i < mTopBanners.size() && i < topBanner.length; i++) {
                AppBanner banner = mTopBanners.get(i);
                if (banner != null) {
                    topBanner[i].loadImage(banner.imageUrl, null, R.drawable.nq_theme_banner_default);
                    topBanner[i].setOnClickListener(new BannerclickListener(banner));
                    // Header banners with moduleType 5 report a different action, with no resource
                    // id or package.
                    if (banner.moduleType == 5) {
                        mStatManager.onAction(0, "3917", "", 0, "");
                    } else {
                        mStatManager.onAction(1, "3912", banner.getResIdAndTid(), 0, banner.packageName);
                    }
                }
            }
        }
        // After a later page, the list is moved by scrollBy pixels so the newly added rows come
        // into view.
        if (offset > 0) {
            mListView.scrollBy(0, scrollBy);
        }
    }

    /**
     * Builds the adapter rows, one slot per app row or banner, then fills the slots in order.
     */
    private List<AppBannerItem> merge() {
        List<AppBannerItem> result = new ArrayList<AppBannerItem>();

        int index = 0;
        int total = 0;
        // Row count is the ceiling of apps / 3. For example, 7 apps give 7 / 3 = 2 plus 1 = 3
        // rows, and 6 apps give exactly 2.
        if (mApps.size() % 3 == 0) {
            total = mApps.size() / 3;
        } else {
            total = mApps.size() / 3 + 1;
        }
        // Java zero-fills int arrays, so every slot not marked as a banner below stays TYPE_APP.
        int[] types = new int[total + mBanners.size()];

        for (AppBanner banner : mBanners) {
            // Adding index shifts each banner past the slots taken by earlier banners. A location
            // beyond the end is moved to the first slot after the rows and earlier banners. With 7
            // apps and banners at locations 0 and 2, there are 5 slots and types become [B, A, A, B, A].
            int location = banner.location + index;
            if (location > total + index) {
                location = total + index;
            }
            types[location] = TYPE_BANNER;
            index++;
        }

        index = 0;
        for (int type : types) {
            if (type == TYPE_APP) {
            }
        }

        int appIndex = 0;
        int bannerIndex = 0;
        // Each app slot takes the next three apps in order. With 7 apps the rows are a0 to a2, a3
        // to a5, and a6 with two null slots, which getView hides.
        for (int type : types) {
            AppBannerItem item = new AppBannerItem();
            item.type = type;
            if (type == TYPE_APP) {
                for (int i = 0; i < 3; i++) {
                    if (appIndex < mApps.size()) {
                        item.apps[i] = mApps.get(appIndex);
                        appIndex++;
                    }
                }
                result.add(item);
            } else if (type == TYPE_BANNER) {
                // The nth banner slot in types gets the nth entry of mBanners.
                item.banner = mBanners.get(bannerIndex);
                result.add(item);
                bannerIndex++;
            }

        }
        return result;
    }

    /**
     * Both lists are cleared first, so each call replaces the banners completely. A bannerType
     * other than 0 or 1 is dropped.
     */
    private void processBanner(List<AppBanner> list) {
        mTopBanners.clear();
        mBanners.clear();
        for (AppBanner banner : list) {
            if (banner.bannerType == 1) {
                mTopBanners.add(banner);
            } else if (banner.bannerType == 0) {
                mBanners.add(banner);
            }
        }
    }

    private class BaseAppWithBannberListener implements AppWithBannberListener {

        @Override
        public void getAppWithBannerSucc(final int offset, final List<AppBanner> bannerList, final List<App> appList) {
            NqLog.debug("getAppWithBannerSucc: offset=" + offset
                    + " bannerList=" + (bannerList != null ? String.valueOf(bannerList.size()) : "null")
                    + " appList=" + (appList != null ? String.valueOf(appList.size()) : "null"));
            isScrolling = false;
            Activity activity = AppRecmFragment.this.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A null list from the manager hides loading with argument 1 and leaves
                        // the current rows untouched.
                        if (bannerList != null && appList != null) {
                            processBanner(bannerList);
                            // Offset 0 replaces the app list; a later page is appended to it.
                            if (offset == 0) {
                                mApps = appList;
                            } else {
                                mApps.addAll(appList);
                            }
                            NqLog.info("mApps.size="+mApps.size());
                            // onErr is used only when both lists are empty and nothing is
                            // displayed yet, so an empty later page keeps the existing rows.
                            if (bannerList.size() == 0 && appList.size() == 0 && mAdapter.getCount() == 0) {
                                onErr();
                            } else {
                                hideListLoading(0, false);
                                updateList(offset);
                                // A page shorter than 24 means no more data. Once loadedFlags is
                                // true it stays true while paging, and an offset-0 reload resets it.
                                if (appList.size() < 24 || (offset > 0 && loadedFlags)) {
                                    loadedFlags = true;
                                } else {
                                    loadedFlags = false;
                                }
                            }
                        } else {
                            hideListLoading(1, false);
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

    /**
     * Opens an app from its icon. Click type 0 opens AppDetailActivity with the App, types 1 and 3
     * go through GpJumpHelper.openGpDetail, and any other type only records the stat.
     */
    private class clickListener implements View.OnClickListener {

        private App app;

        public clickListener(App a) {
            app = a;
        }

        @Override
        public void onClick(View v) {
            NqLog.info("app.name=" + app.getStrName() + " clicktype=" + app.getIntClickActionType() + " url=" + app.getStrAppUrl());
            StatManager.getInstance().onAction(1, "3923", app.getResIdAndTid(), 1,
                    app.getStrPackageName() + "_appRecm");

            switch (app.getIntClickActionType()) {
                case 0:
                    Intent i = new Intent(mContext, AppDetailActivity.class);
                    i.putExtra("app", app);
                    mContext.startActivity(i);
                    break;
                case 1:
                case 3:
                    GpJumpHelper.openGpDetail(mContext, app.getStrId(), app.getStrAppUrl(), app.getStrPackageName());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens a banner's target according to moduleType: 1 for app detail, 2 for theme detail, 3 for
     * wallpaper detail, and 4 for a plain URL. Other module types do nothing.
     */
    private class BannerclickListener implements View.OnClickListener {

        private AppBanner banner;

        public BannerclickListener(AppBanner b) {
            banner = b;
        }

        @Override
        public void onClick(View v) {
            NqLog.info("BannerclickListener onclick type=" + banner.moduleType + " resId=" + banner.resId + " clickActionType=" + banner.clickActionType);
            Intent i;
            Uri uri;
            // Every intent here sets FLAG_ACTIVITY_NEW_TASK, which Android needs when starting an
            // activity from a context that is not an Activity.
            switch (banner.moduleType) {
                case 1:
                    // For module 1, click type 0 starts the app detail action by id and type 3
                    // hands the id, URL and package to GpJumpHelper. Any other click type only
                    // records the stat.
                    if (banner.clickActionType == 0) {
                    	 i = new Intent();
                         i.setAction("com.melrelix.live.AppDetail");
                         i.putExtra("appId", banner.resId);
                         i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                         mContext.startActivity(i);
                    } else if (banner.clickActionType == 3) {
                        GpJumpHelper.openGpDetail(mContext,banner.resId, banner.jumpUrl, banner.packageName);
                    }

                    mStatManager.onAction(1, "3913", banner.getResIdAndTid(),
                            0, banner.packageName);
                    break;
                case 2:
                    // For module 2, click type 0 opens the theme detail action by id and type 3
                    // opens jumpUrl in a viewer.
                    if (banner.clickActionType == 0) {
                        i = new Intent();
                        i.setAction("com.melrelix.live.ThemeDetail");
                        i.putExtra("themeId", banner.resId);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    } else if (banner.clickActionType == 3) {
                        uri = Uri.parse(banner.jumpUrl);
                        i = new Intent(Intent.ACTION_VIEW, uri);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(i);
                    }
                    mStatManager.onAction(1, "3913", banner.getResIdAndTid(), 0, "");
                    break;
                case 3:
                    i = new Intent();
                    i.setAction("com.melrelix.live.WallpaperDetail");
                    i.putExtra("wallpaperId", banner.resId);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    mStatManager.onAction(1, "3913", banner.getResIdAndTid(), 0, "");
                    break;
                case 4:
                    // jumpUrl is parsed as-is into an ACTION_VIEW intent, so whichever installed
                    // app handles that URI opens it.
                    uri = Uri.parse(banner.jumpUrl);
                    i = new Intent(Intent.ACTION_VIEW, uri);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                    mStatManager.onAction(1, "3913", banner.getResIdAndTid(), 0, "");
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Holder shared by both row types. An app row fills the arrays, a banner row fills only
     * mBanner, and the rest stay null.
     */
    private static class ViewHolder {

        public AsyncImageView mBanner;

        public LinearLayout[] mLayout = new LinearLayout[3];

        public LinearLayout mAppLayout;

        public AsyncImageView[] mIcon = new AsyncImageView[3];

        public TextView[] mName = new TextView[3];

        public TextView[] mDesc = new TextView[3];

        /**
         * App ids bound to the three slots. The recycler listener uses them to find controllers to
         * detach.
         */
        public String[] mResId = new String[3];

        public ListButton[] mDownload = new ListButton[3];

    }

    /**
     * One list row: either up to three apps or one banner, chosen by type.
     */
    private class AppBannerItem {

        public App[] apps = new App[3];

        public AppBanner banner;

        public int type;

    }

    private class AppBannerAdapter extends BaseAdapter {

        private List<AppBannerItem> mData;

        public AppBannerAdapter(List<AppBannerItem> list) {
            mData = list;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        public List<AppBannerItem> getDataList() {
            return mData;
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // ListView only passes a convertView of the same type back to getView, so each holder
            // matches its layout.
            return mData.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_COUNT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int viewtype = getItemViewType(position);
            if (convertView == null) {
                holder = new ViewHolder();
                switch (viewtype) {
                    case TYPE_APP:
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.nq_recm_list_app_item, null);
                        for (int i = 0; i < 3; i++) {
                            // The three slot layouts are found by the resource names item0, item1
                            // and item2 through ResourceUtils.
                            holder.mLayout[i] = (LinearLayout) convertView.findViewById(ResourceUtils.getResourceId(mContext, "id", "item" + i));
                            holder.mIcon[i] = (AsyncImageView) holder.mLayout[i].findViewById(R.id.icon);
                            holder.mName[i] = (TextView) holder.mLayout[i].findViewById(R.id.tv_name);
                            holder.mDesc[i] = (TextView) holder.mLayout[i].findViewById(R.id.tv_desc);
                            holder.mDownload[i] = (ListButton) holder.mLayout[i].findViewById(R.id.app_download);
                            holder.mAppLayout = (LinearLayout) convertView.findViewById(R.id.app_layout);
                        }
                        break;
                    case TYPE_BANNER:
                        convertView = LayoutInflater.from(mContext).inflate(R.layout.nq_recm_list_banner_item, null);
                        holder.mBanner = (AsyncImageView) convertView.findViewById(R.id.banner_view);
                        break;

                    default:
                        break;
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AppBannerItem item = mData.get(position);
            switch (viewtype) {
                case TYPE_APP:
                    App[] apps = item.apps;
                    for (int i = 0; i < 3; i++) {
                        App app = apps[i];

                        if (app != null) {
                            holder.mLayout[i].setVisibility(View.VISIBLE);
                            holder.mName[i].setText(app.getStrName());
                            // Description joins category and size with " | ". For example, a
                            // category of Tools and a size of 2 MB give "Tools | 2 MB". If either
                            // is empty, the other is used alone.
                            String size = FileSizeUtils.formatSize(app.getLongSize());
                            String category = app.getStrCategory2();
                            String desc;
                            if (TextUtils.isEmpty(category)) {
                                desc = size;
                            } else if (TextUtils.isEmpty(size)) {
                                desc = category;
                            } else {
                                desc = category + " | " + size;
                            }
                            holder.mDesc[i].setText(desc);
                            holder.mResId[i] = app.getStrId();
                            holder.mIcon[i].setOnClickListener(new clickListener(app));

                            // While the list scrolls, only a placeholder icon and a plain download
                            // label are shown. Icons, impression stats and controllers are bound
                            // once setScrollState sees idle.
                            if (mState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                                holder.mIcon[i].loadImage(app.getStrIconUrl(), null, R.drawable.nq_app_load_default);
                                StatManager.getInstance().onAction(1, "3906", app.getResIdAndTid(), 0, app.getStrPackageName() + "_Featured");

                                // The first bind creates and stores a controller for the app.
                                // Later binds reattach the stored one to the current button, so
                                // download progress is kept.
                                AppDownloadController controller = mControlllerMap.get(app.getStrId());
                                if (controller == null) {
                                    controller = new AppDownloadController(mContext, new Handler());
                                    controller.init(app, holder.mDownload[i], "Featured");
                                    mControlllerMap.put(app.getStrId(), controller);
                                } else {
                                    controller.attachView(holder.mDownload[i]);
                                }

                            } else {
                                holder.mIcon[i].setImageResource(R.drawable.nq_app_load_default);
                                holder.mDownload[i].initViews();
                                holder.mDownload[i].showNormal(getString(R.string.nq_label_download));
                            }
                        } else {
                            // INVISIBLE keeps the slot's space, so a partial last row keeps its
                            // apps in the same columns.
                            holder.mLayout[i].setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case TYPE_BANNER:
                    // Banner rows report an impression each time they are bound, including rebinds
                    // on redraw.
                    holder.mBanner.loadImage(item.banner.imageUrl, null, R.drawable.nq_theme_banner_default);
                    mStatManager.onAction(1, "3912", item.banner.getResIdAndTid(), 0, item.banner.packageName);
                    holder.mBanner.setOnClickListener(new BannerclickListener(item.banner));
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

}
