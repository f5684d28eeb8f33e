/*
 * Binds a list of App records into rows showing name, icon, size and rating, with a download
 * button and a tap target. getView recycles rows through a ViewHolder stored as the view's tag. It
 * keeps one AppDownloadController per app id in a map that outlives row recycling and setList, so
 * an app's controller is reused and pointed at whichever button now shows that app. Every bind and
 * every tap logs an action through StatManager, tagged with the package name and the
 * caller-supplied source string mFrom.
 */
package com.melrelix.livesdk.modules.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrelix.live.R;
import com.melrelix.livesdk.commons.ui.AsyncImageView;
import com.melrelix.livesdk.commons.ui.downloadbtn.ListButton;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.utils.GpJumpHelper;
import com.melrelix.livesdk.utils.SizeFormatter;

import java.util.HashMap;
import java.util.List;

public class AppListAdapter extends BaseAdapter {

	private List<App> mList;
	private Context mContext;
	private LayoutInflater mInflater;
	private String mFrom;
	/**
	 * Keyed by app id and filled lazily in getView. It is never cleared here, so entries survive
	 * setList and are exposed through getControllMap.
	 */
	private HashMap<String, AppDownloadController> mControlllerMap = new HashMap<String, AppDownloadController>();

	public AppListAdapter(Context context, List<App> list, String from) {
		mContext = context;
		mList = list;
		mFrom = from;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// New rows only: inflate, look up the children once and cache them in the tag, so
			// recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.nq_app_list_item, null);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.mIcon = (AsyncImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.mSize = (TextView) convertView.findViewById(R.id.tv_size);
			holder.mRating = (RatingBar) convertView.findViewById(R.id.rb_rate);
			holder.mDownload = (ListButton) convertView
					.findViewById(R.id.app_download);
			holder.mAppLayout = convertView.findViewById(R.id.app_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		App app = mList.get(position);
		holder.mName.setText(app.getStrName());
		holder.mIcon.loadImage(app.getStrIconUrl(), null,
				R.drawable.nq_app_load_default);
		String apkSize = SizeFormatter.formatSize(app.getLongSize());
		// The text is set in both branches so a recycled row never keeps the previous app's size.
		if (!TextUtils.isEmpty(apkSize)) {
			holder.mSize.setText("(" + apkSize + ")");
		} else {
			holder.mSize.setText("");
		}
		holder.mRating.setRating(app.getFloatRate());
		holder.resId = app.getStrId();
		holder.mAppLayout.setOnClickListener(new clickListener(app));

		// Runs on each bind, so scrolling a row back into view logs it again.
		StatManager.getInstance().onAction(1,
				"3906", app.getResIdAndTid(),
				0, app.getStrPackageName() + "_" + mFrom);

		AppDownloadController controller = mControlllerMap
				.get(app.getStrId());
		// The first time an app id is seen, a controller is built and initialised on this button.
		// Later binds only reattach the existing controller to the current button, which may be a
		// recycled view that last showed another app.
		if (controller == null) {
			controller = new AppDownloadController(mContext, new Handler());
			controller.init(app, holder.mDownload, mFrom);
			mControlllerMap.put(app.getStrId(), controller);
		} else {
			controller.attachView(holder.mDownload);
		}

		return convertView;
	}

	public void setList(List<App> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<App> getAppList() {
		return mList;
	}

	public HashMap<String, AppDownloadController> getControllMap() {
		return mControlllerMap;
	}

	private class clickListener implements View.OnClickListener {

		private App app;

		public clickListener(App app) {
			this.app = app;
		}

		@Override
		public void onClick(View v) {
			StatManager.getInstance().onAction(
					1, "3923",
					app.getResIdAndTid(),
					1,
					app.getStrPackageName() + "_" + mFrom);
			// Type 0 opens the in-app detail screen with the App as an extra, types 1 and 3 go
			// through GpJumpHelper, and any other type only logs the click.
			switch (app.getIntClickActionType()) {
			case 0:
				Intent intent = new Intent(mContext, AppDetailActivity.class);
				intent.putExtra("app", app);
				mContext.startActivity(intent);
				break;
			case 1:
			case 3:
				GpJumpHelper.openGpDetail(mContext, app.getStrId(),
						app.getStrAppUrl(), app.getStrPackageName());
				break;
			default:
				break;
			}
		}
	}

	public static class ViewHolder {
		public TextView mName;
		public AsyncImageView mIcon;
		public TextView mSize;
		public RatingBar mRating;
		public View mAppLayout;
		public ListButton mDownload;
		public String resId;
	}

}
