/*
 * Runs a list screen for subclasses that supply the adapter and the loading code. onCreateView
 * builds the views, wires retry clicks and, when load-more is on, adds a footer and a scroll
 * listener, then starts the first load. Subclasses report results through hideListLoading or the
 * onListener methods, which choose between the list, an empty image and a no-network image. When
 * an idle scroll reaches the footer, onLoadMoreData runs unless loadedFlags or isScrolling stops
 * it.
 */
package com.melrelix.livesdk.commons.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melrelix.live.R;
import com.melrelix.livesdk.utils.DensityUtil;
import com.melrelix.livesdk.utils.ToastUtils;

/**
 *  列表类型的基类
 */
public abstract class BaseListFragment extends Fragment {
    /**
     * Subclasses must assign this before onCreateView runs: it is handed to the ListView there,
     * and showListLoading and hideListLoading call getCount() on it to choose between the
     * full-screen states and the footer.
     */
    protected BaseAdapter mAdapter;
    /**
     * Read in onCreateView and showListLoading, so changing it after the view exists does not add
     * or remove the footer or the scroll listener.
     */
    protected boolean mSupportLoadMore = true;

    private LinearLayout mLoadFailedLayout;
    // 加载时整体布局
    private MoveBackView mLoadingView;
    // 没有网络的时候的图标
    private ImageView mNoNetworkView;
    private ImageView mEmptyView;
    protected int mScrollState;

    private View mLoadMoreView;

    protected ListView mListView;

    /**
     * While true, reaching the bottom starts no further load; onListenerErr and
     * onListenerNoNetWork reset it to false.
     */
    protected boolean isScrolling;
    protected int scrollBy;
    /**
     * Once true, reaching the bottom shows the end toast and removes the footer instead of loading
     * more.
     */
    protected boolean loadedFlags;
    protected Context mContext;
    private int visibleLastIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // 10 dp converted to pixels for the current display density.
        scrollBy = DensityUtil.dipToPx(mContext, 10.0F);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.nq_base_store_fragment, null);

        mLoadFailedLayout = (LinearLayout) baseView.findViewById(R.id.ll_load_failed);

        mLoadingView = (MoveBackView) baseView.findViewById(R.id.nq_moveback);

        mNoNetworkView = (ImageView)baseView.findViewById(R.id.iv_nonetwork);
        mEmptyView = (ImageView)baseView.findViewById(R.id.iv_empty);

        // Tapping the failure layout, the no-network image or the empty image retries the first
        // load.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDataList();
            }
        };

        mLoadFailedLayout.setOnClickListener(clickListener);
        mNoNetworkView.setOnClickListener(clickListener);
        mEmptyView.setOnClickListener(clickListener);

        mLoadMoreView = inflater.inflate(R.layout.nq_pull_to_load_foot, null);

        mListView = (ListView) baseView.findViewById(R.id.lv_list);
        mListView.setAdapter(mAdapter);

        // Without load-more there is no footer and no scroll listener, so onLoadMoreData is never
        // called from here.
        if(mSupportLoadMore){
            mListView.setOnScrollListener(new ScrollListener());
            mListView.addFooterView(mLoadMoreView);
        }

        // The first load starts only after every view field is set, so getDataList and any early
        // result callback can use them.
        getDataList();

        return baseView;
    }

    protected void showListLoading() {
        if (mLoadingView != null) {
            // With items already shown, only the footer appears and the list stays visible; with
            // none, the full-screen loading view replaces the failure layout.
            boolean hasDataToShow = mAdapter.getCount() > 0;
            if (hasDataToShow) {
                if(mSupportLoadMore){
                    mLoadMoreView.setVisibility(View.VISIBLE);
                }
            } else {
                // 如果没有数据时，显示加载ProcessBar
                mLoadFailedLayout.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadingView.startMoving(false);
            }
        }
    }

    /**
     * type 0 shows the list, 1 the empty image and 2 the no-network image; any non-zero type also
     * shows the failure layout, and an unknown type changes nothing else.
     */
    protected void hideListLoading(int type, boolean isErr) {
        if (mLoadingView != null) {
            mLoadingView.stopMoving();
            mLoadMoreView.setVisibility(View.GONE);

            // Existing items take priority: a no-network result (type 2) with 5 items in the
            // adapter still leaves the list visible.
            if(mAdapter.getCount() > 0){
                type = 0;
            }

            mLoadFailedLayout.setVisibility(type == 0 ? View.GONE : View.VISIBLE);

            switch (type) {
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

                default:
                    break;
            }
        }
    }

    /**
     * 设置滚动的状态
     */
    protected abstract void setScrollState(int scrollState);

    /**
     * Drives load-more from scroll positions; installed only when mSupportLoadMore is true.
     */
    private class ScrollListener implements AbsListView.OnScrollListener{

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;

            setScrollState(scrollState);

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 空闲状态

                // view.getCount() includes the footer, so this index is reached only when the
                // footer row is on screen. Example: first visible 12 and 8 visible gives 19,
                // matching a count of 20 (19 items plus the footer).
                if (visibleLastIndex == view.getCount() - 1 && loadedFlags) {

                    ToastUtils.showToast(mContext, "nq_list_end");
                    mListView.removeFooterView(mLoadMoreView);
                }

                // 加载更多
                if (!isScrolling && visibleLastIndex == view.getCount() - 1 && loadedFlags == false) {

                    // The footer stays visible until hideListLoading hides it after the subclass
                    // reports the result.
                    onLoadMoreData();
                    mLoadMoreView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Stored on every scroll callback so the idle check uses the last position seen.
            visibleLastIndex = firstVisibleItem + visibleItemCount -1 ;

        }

    }

    /**
     * 开始加载数据
     */
    protected abstract void getDataList();

    /**
     * 加载更多数据
     */
    protected abstract void onLoadMoreData();

    /**
     * 下拉加载数据
     */
    protected abstract void onPulltoRefresh();

    /**
     * May be called off the main thread: the view update is posted with runOnUiThread, and nothing
     * happens once the fragment has no activity.
     */
    protected void onListenerErr() {
        isScrolling = false;
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // Keeps the list when items exist; otherwise shows the empty image along with
                    // the failure layout.
                    if (mAdapter.getCount() > 0) {
                        hideListLoading(0, true);
                    } else {
                        hideListLoading(1, true);
                    }
                }
            });
        }

    }

    protected void onListenerNoNetWork() {
        isScrolling = false;
        Activity activity = getActivity();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    hideListLoading(2, true);
                }
            });
        }
    }
}
