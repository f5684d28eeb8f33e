/*
 * Shows a paged list of apps that can earn points, each row with its own download button, and
 * loads more pages when the user scrolls to the bottom. findView builds the views and asks
 * PointsManager for the first page. BasicAppListListener receives each page, moves onto the UI
 * thread, and calls hideListLoading and updateAppList. ListScrollListner watches for the end of
 * the list and requests the next page, using isScrolling so only one request runs at a time and
 * loadedFlags once the last page is in. Each row's button is driven by a PointDownloadController
 * kept per app id in the adapter, and the recycler listener detaches it when its row view is
 * reused.
 */
package com.melrelix.livesdk.modules.points;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.log.Logger;
import com.melrelix.livesdk.commons.log.LogFactory;
import com.melrelix.livesdk.commons.mydownloadmanager.ui.DownloadStatusView;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.BaseActvity;
import com.melrelix.livesdk.commons.ui.MoveBackView;
import com.melrelix.livesdk.commons.ui.downloadbtn.ListButton;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppDetailActivity;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.ToastUtils;
import com.melrelix.livesdk.utils.DensityUtil;
import com.melrelix.livesdk.utils.DeviceUtils;
import com.melrelix.livesdk.utils.FileSizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 应用推荐列表窗口
 */
public class PointAppListActivity extends BaseActvity {
	private static final Logger NqLog = LogFactory.getLogger("Points");

	/**
	 * True while a load-more request is running, which blocks a second request. hideListLoading
	 * sets it back to false.
	 */
	protected boolean isScrolling;

	private MoveBackView mLoadingView;
	private ListView mListView;
	private AppListAdapter mAdapter;
	private LinearLayout mLoadFailedLayout;
	private ImageView mNoNetworkView;
	private ImageView mEmptyView;
	private DownloadStatusView mDownloadStatusView;

	/**
	 * Index of the last visible row, including the footer, kept up to date by onScroll and read
	 * when scrolling stops.
	 */
	private int visibleLastIndex;
	/**
	 * Set to true once a page comes back short, meaning there is nothing more to load. The
	 * end-of-list toast and the footer removal depend on it.
	 */
	protected boolean loadedFlags;
	/**
	 * The small scroll, in pixels, applied after a page is appended. It is 10dp converted for the
	 * screen density in onCreate.
	 */
	protected int scrollBy;

	/**
	 * Footer row showing load-more progress. It is hidden by hideListLoading and removed from the
	 * list once the end is reached.
	 */
	private View mLoadMoreView;

	/**
	 * The download status view is initialized before findView, and findView starts the first data
	 * request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq_point_app_list);
		mDownloadStatusView = (DownloadStatusView) findViewById(R.id.downloadView);
		mDownloadStatusView.initialize(0);

		scrollBy = DensityUtil.dipToPx(this, 10.0F);
		findView();
	}

	/**
	 * Rebinding the rows on resume re-runs the install check in getView, so the point tip picks up
	 * apps installed while the screen was away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter.getCount() > 0) {
			mAdapter.notifyDataSetChanged();
		}
	}

	private void findView() {
		View iv_nav_back = findViewById(R.id.back_layout);
		iv_nav_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLoadFailedLayout = (LinearLayout) findViewById(R.id.ll_load_failed);
		mLoadingView = (MoveBackView) findViewById(R.id.nq_moveback);
		mNoNetworkView = (ImageView) findViewById(R.id.iv_nonetwork);
		mEmptyView = (ImageView) findViewById(R.id.iv_empty);

		// 断网或者为空的时候，点击重新加载
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDataList(0);
			}
		};

		mLoadFailedLayout.setOnClickListener(clickListener);
		mNoNetworkView.setOnClickListener(clickListener);
		mEmptyView.setOnClickListener(clickListener);

		mLoadMoreView = LayoutInflater.from(this).inflate(R.layout.nq_pull_to_load_foot, null);
		mListView = (ListView) findViewById(R.id.lv_list);
		mListView.setOnScrollListener(new ListScrollListner());
		mListView.addFooterView(mLoadMoreView);
		// When a row view goes to the scrap heap, the controller for the app that row last showed
		// lets go of the button, so it stops driving a view that is about to be rebound to another
		// app.
		mListView.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				ViewHolder holder = (ViewHolder) view.getTag();
				PointDownloadController controller = mAdapter.getControllMap().get(holder.resId);
				controller.detachView();
			}
		});
		// The adapter starts empty. Pages are merged into its list by updateAppList.
		mAdapter = new AppListAdapter(PointAppListActivity.this, new ArrayList<App>());
		mListView.setAdapter(mAdapter);

		getDataList(0);
	}

	/**
	 * Each request is the page starting at offset. Offset 0 reloads from the top, and the
	 * load-more path passes the number of apps already shown.
	 */
	private void getDataList(int offset) {
		NqLog.debug("getDataList");
		showListLoading();
		PointsManager.getInstance(this).getAppList(112, offset, new BasicAppListListener());
	}

	/**
	 * An empty or null page leaves the list unchanged.
	 */
	private void updateAppList(int offset, List<App> list) {
		NqLog.debug("updateAppList list.size=" + list.size());
		if (list == null || list != null && list.size() == 0) {
			return;
		}

		// Offset 0 replaces what is shown. Any other offset appends to the current rows.
		if (offset == 0) {
			mAdapter.getAppList().clear();
		}
		mAdapter.getAppList().addAll(list);
		mAdapter.notifyDataSetChanged();

		// After appending, the list is nudged down by scrollBy so the new rows start to come into
		// view.
		if (offset > 0) {
			mListView.scrollBy(0, scrollBy);
		}
	}

	protected void showListLoading() {
	}

	/**
	 * 数据加载完成后, 设置状态
	 */
	protected void hideListLoading(int status) {
		// Clearing isScrolling here lets the scroll listener issue the next page request.
		isScrolling = false;
		if (mLoadingView == null) {
			return;
		}
		mLoadingView.stopAnimation();
		mLoadMoreView.setVisibility(View.GONE);

		// Once any apps are shown, the list stays visible even when the caller reports empty (1)
		// or no network (2).
		if (mAdapter.getCount() > 0) {
			status = 0;
		}
		mLoadFailedLayout.setVisibility(status == 0 ? View.GONE : View.VISIBLE);

		// Status 0 shows the list. Status 1 shows the empty image and status 2 the no-network
		// image, both hiding the list. Both images also reload page 0 when tapped.
		switch (status) {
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

	/**
	 * Runs on the UI thread. If rows are already shown, it keeps the list; otherwise it shows a
	 * failure toast and the empty state.
	 */
	protected void onListenerErr() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAdapter.getCount() > 0) {
					hideListLoading(0);
				} else {
					ToastUtils.showToast(PointAppListActivity.this, "nq_connection_failed");
					hideListLoading(1);
				}
			}
		});
	}

	/**
	 * Always shows the no-network image, unless rows already exist, in which case hideListLoading
	 * keeps the list.
	 */
	protected void onListenerNoNetWork() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideListLoading(2);
				ToastUtils.showToast(PointAppListActivity.this, "nq_nonetwork");
			}
		});
	}

	/**
	 * Callbacks may arrive off the UI thread, so each one posts its view work with runOnUiThread.
	 */
	private class BasicAppListListener implements AppListListener {
		@Override
		public void onErr() {
			NqLog.debug("PointAppListActivity onErr");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (mAdapter.getAppList().size() > 0) {
						hideListLoading(0);
					} else {
						hideListLoading(1);
					}
				}
			});
		}

		/**
		 * Null apps show the empty state. An empty page with nothing shown goes through onErr,
		 * which also ends in the empty state. Otherwise the page is merged in. If
		 * AppManager.getCount reports fewer than 24 apps for the page, loadedFlags marks the end.
		 * For example, a page counted as 10 stops further loads, while a page counted as 24 leaves
		 * loadedFlags as it was.
		 */
		@Override
		public void onGetAppListSucc(final int offset, final List<App> apps) {
			NqLog.debug("PointAppListActivity onGetAppListSucc apps.size=" + (apps == null ? 0 : apps.size()));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (apps != null) {
						if (apps.size() != 0 || mAdapter.getAppList().size() != 0) {
							hideListLoading(0);
							updateAppList(offset, apps);
							if (AppManager.getCount(apps) >= 24) {
								if (!loadedFlags) {
									loadedFlags = false;
								}
							} else {
								loadedFlags = true;
							}
						} else {
							onErr();
						}
					} else {
						hideListLoading(1);
					}
				}
			});
		}
	}

	/**
	 * Loading more is triggered only when scrolling comes to rest, not on every scroll frame.
	 */
	private class ListScrollListner implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// view.getCount includes the footer. For example, with 24 apps the count is 25, so
				// resting with row 24 visible means the footer is on screen.
				if (visibleLastIndex == view.getCount() - 1) {
					if (loadedFlags) {
						ToastUtils.showToast(PointAppListActivity.this, "nq_list_end");
						mListView.removeFooterView(mLoadMoreView);
					}
				}

				// With more pages to load and no request running, this fetches the page starting
				// at the current app count and shows the footer as a progress row.
				if (!isScrolling && visibleLastIndex == view.getCount() - 1) {
					if (!loadedFlags) {
						isScrolling = true;
						getDataList(mAdapter.getCount());
						mLoadMoreView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Stores the last visible index. For example, first 20 plus 5 visible gives 24.
			visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		}
	}

	/**
	 * Caches the row's child views. resId records which app the row was last bound to, so the
	 * recycler listener can find that app's controller.
	 */
	public static class ViewHolder {
		// 应用名字
		public TextView mName;
		// 图标
		public AsyncImageView mIcon;
		// 大小
		public TextView mSize;
		// 分数
		public RatingBar mRating;
		// 下载
		public ListButton mDownload;
		public String resId;
		public View mAppLayout;
		public TextView mPointTip;
	}

	/**
	 * Holds the app list that updateAppList edits in place, plus one download controller per app
	 * id.
	 */
	public class AppListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<App> mList;
		/**
		 * Keyed by app id. Entries are only ever added, so a controller outlives the rows that
		 * show it and keeps its state when the row scrolls back.
		 */
		private HashMap<String, PointDownloadController> mControlllerMap = new HashMap<String, PointDownloadController>();

		public AppListAdapter(Context context, List<App> mList) {
			this.mContext = context;
			this.mList = mList;
			mInflater = LayoutInflater.from(mContext);
		}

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
			return position;
		}

		/**
		 * Rebinds every field of a new or reused row view, and sets resId before the controller
		 * step so the recycler listener sees the current app.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.nq_point_app_list_item_new, null);
				holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mIcon = (AsyncImageView) convertView.findViewById(R.id.iv_icon);
				holder.mSize = (TextView) convertView.findViewById(R.id.tv_size);
				holder.mRating = (RatingBar) convertView.findViewById(R.id.rb_rate);
				holder.mDownload = (ListButton) convertView.findViewById(R.id.app_download);
				holder.mAppLayout = convertView.findViewById(R.id.app_layout);
				holder.mPointTip = (TextView) convertView.findViewById(R.id.tv_point_tip);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			App app = mList.get(position);
			holder.mName.setText(app.getStrName());
			holder.mIcon.load(app.getStrIconUrl(), null, R.drawable.nq_app_load_default);
			String apkSize = FileSizeUtils.formatSize(app.getLongSize());
			if (!TextUtils.isEmpty(apkSize)) {
				holder.mSize.setText("(" + apkSize + ")");
			} else {
				holder.mSize.setText("");
			}
			holder.mRating.setRating(app.getFloatRate());
			holder.resId = app.getStrId();
			holder.mAppLayout.setOnClickListener(new clickListener(app));
			// Installed apps get the open-app tip. Others get the tip formatted with the app's
			// reward points.
			if (DeviceUtils.isAppInstalled(PointAppListActivity.this, app.getStrPackageName())) {
				holder.mPointTip.setText(getString(R.string.nq_open_app_point));
			} else {
				holder.mPointTip.setText(getString(R.string.nq_get_app_point, app.getRewardPoints()));
			}
			// An impression event is sent each time a row is bound, so the same app is reported
			// again whenever it is rebound.
			StatManager.getInstance().onAction(1, "3906",
					app.getResIdAndTid(), 0, app.getStrPackageName() + "_Get credits");

			// The first bind for an app creates and initializes its controller on this row's
			// button. Later binds only attach the existing controller to the new button.
			PointDownloadController controller = mControlllerMap.get(app.getStrId());
			if (controller == null) {
				PointDownloadController controller1 = new PointDownloadController(mContext, new Handler());
				controller1.init(app, holder.mDownload);
				mControlllerMap.put(app.getStrId(), controller1);
			} else {
				controller.attachView(holder.mDownload);
			}
			return convertView;
		}

		/**
		 * Sends a click event and then routes by click action type. Type 0 opens AppDetailActivity
		 * with the App as an extra. Types 1 and 3 open the app URL with ACTION_VIEW. Any other
		 * type does nothing after logging.
		 */
		private class clickListener implements View.OnClickListener {

			private App app;

			public clickListener(App app) {
				this.app = app;
			}

			@Override
			public void onClick(View v) {
				StatManager.getInstance().onAction(1, "3923",
						app.getResIdAndTid(), 1, app.getStrPackageName() + "_pointApp");

				switch (app.getIntClickActionType()) {
					case 0:
						Intent intent = new Intent(mContext, AppDetailActivity.class);
						intent.putExtra("app", app);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
						break;
					case 1:
					case 3:
						Uri uri = Uri.parse(app.getStrAppUrl());
						Intent browser = new Intent(Intent.ACTION_VIEW, uri);
						browser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(browser);
						break;
					default:
						break;
				}

			}
		}

		/**
		 * Swaps in a different list object and refreshes, whereas getAppList lets callers change
		 * the current list directly.
		 */
		public void setList(List<App> mList) {
			this.mList = mList;
			notifyDataSetChanged();
		}

		public List<App> getAppList() {
			return mList;
		}

		public HashMap<String, PointDownloadController> getControllMap() {
			return mControlllerMap;
		}

	}
}
