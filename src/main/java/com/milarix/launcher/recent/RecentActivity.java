/*
 * Shows recently installed apps as a grid over the wallpaper. Rows are read newest-first from the
 * launcher's recent table on a background task and added to the adapter one by one on the UI
 * thread. Tapping an item launches that package and closes the screen. Lifting a finger on the
 * activity outside the grid's handling also closes it.
 */
package com.milarix.launcher.recent;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.launcher.sdk10.LauncherContract;
import com.milarix.engine.framework.util.AppLaunchUtil;
import com.milarix.launcher.nqsdk.NQSDKLiveAdapter;
import com.milarix.launcher.recent.app.InstalledAppInfo;

import java.util.ArrayList;

import lf.launcher.R;

/**
 * 类描述：最近安装Activity
 */
public class RecentActivity extends Activity implements AdapterView.OnItemClickListener {
	private ArrayList<InstalledAppInfo> recentApps = new ArrayList<InstalledAppInfo>();
	/**
	 * Used only as the start index of the copy loop in onCreate; at 0, every entry of recentApps
	 * is copied.
	 */
	private static final int NEW_TAG_FRAME_RATE = 0;
	private RecentAppAdapter adapter;
	/**
	 * Set right after the query task starts, so a given instance runs the query at most once.
	 */
	private boolean recentsLoaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set layout
		LayoutInflater orginalInflater = LayoutInflater.from(this);
		// The custom inflater may come back null; the plain inflater is then used for the same
		// layout.
		LayoutInflater inflater = NQSDKLiveAdapter.getCustomLayoutInflator(this, orginalInflater);
		View contentView = null;
		if (inflater != null) {
			contentView = inflater.inflate(R.layout.desktop_recent_apps, null);
		} else {
			contentView = orginalInflater.inflate(R.layout.desktop_recent_apps, null);
		}
		setContentView(contentView);
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		// Uses the current wallpaper as the background, so the grid looks like it sits on the home
		// screen.
		contentView.setBackgroundDrawable(wallpaperDrawable);

		// load the GridView
		GridView appsGrid = (GridView) this.findViewById(R.id.recent_app_grid);

		// Fade-in for this screen; 0 means no exit animation for the screen underneath.
		overridePendingTransition(R.anim.recent_fade_in, 0);

		// set grid's adapter
		adapter = new RecentAppAdapter(this);
		appsGrid.setAdapter(adapter);
		// A fully transparent ColorDrawable (0) hides the selection highlight on grid items.
		appsGrid.setSelector(new ColorDrawable(0));
		appsGrid.setOnItemClickListener(this);

		// load recents list
		if (!recentsLoaded) {
			AsyncTask<Void, InstalledAppInfo, Void> asyncTask = new AsyncTask<Void, InstalledAppInfo, Void>() {
				
				@Override
				protected void onPreExecute() {
					
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					InstalledAppInfo tempRecent = null;
					ContentResolver resolver = getContentResolver();
					
					// Sorting by installTime DESC makes the newest install come first, and rows
					// are published in that order, so the adapter keeps it.
					Cursor cursor = resolver.query(
							LauncherContract.RecentContract.contentUri,
							new String[] { "_id", "packageName", "installTime" },
							null, null, "installTime DESC");
			        try {
						// Each row is published on its own, so onProgressUpdate can add it on the
						// UI thread and the grid fills in gradually instead of after the whole
						// query.
						while (cursor.moveToNext()) {
							int packageNameColumnIndex = cursor.getColumnIndex("packageName");
							String packageName = cursor.getString(packageNameColumnIndex);
							int installTimeColumnIndex = cursor.getColumnIndex("installTime");
							String installTime = cursor.getString(installTimeColumnIndex);
	
							tempRecent = new InstalledAppInfo(packageName,installTime);
							publishProgress(tempRecent);
						}
			        } catch (Exception e) {
			            e.printStackTrace();
			        }finally{
			        	cursor.close();
			        }
					return null;
				}

				@Override
				protected void onProgressUpdate(InstalledAppInfo... result) {
					// publishProgress is always called with a single item, so only result[0] is
					// read.
					if (result != null) {
						adapter.add(result[0]);
					}
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
				}


			};
			// execute returns at once, so the code below runs before any row has been added.
			asyncTask.execute();
			recentsLoaded = true;
		}
		synchronized (appsGrid) {
			for (int i = NEW_TAG_FRAME_RATE; i < recentApps.size(); i++) {
				adapter.add(recentApps.get(i));
			}
		}
	}

	/**
	 * 类描述：RecentActivity 所使用的AppAdapter
	 */
	private class RecentAppAdapter extends ArrayAdapter<InstalledAppInfo> {
		public RecentAppAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			// The icon and label are looked up through PackageManager on every call, recycled
			// views included; both are null if the package is no longer installed.
			InstalledAppInfo appInfo = getItem(position);

			Drawable appIcon = loadAppIcon(appInfo.getPackageName());
			String appName = loadAppLabel(appInfo.getPackageName());

			ViewHolder holder;
			// A new view is inflated only when there is none to recycle; the ViewHolder saved in
			// its tag avoids repeating findViewById on reuse.
			if (view == null) {
				holder = new ViewHolder();

				LayoutInflater orginalInflater = LayoutInflater.from(RecentActivity.this);

				LayoutInflater inflater = NQSDKLiveAdapter.getCustomLayoutInflator(
						RecentActivity.this, orginalInflater);
				if (inflater != null) {
					view = inflater.inflate(R.layout.desktop_recent_apps_item, null);
				} else {
					view = orginalInflater.inflate(R.layout.desktop_recent_apps_item,
							null);
				}
				holder.icon = (ImageView) view.findViewById(R.id.recent_app_icon);
				holder.label = (TextView) view.findViewById(R.id.recent_app_name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.icon.setImageDrawable(appIcon);
			holder.label.setText(appName);
			return view;
		}

		class ViewHolder {
			public ImageView icon;
			public TextView label;
		}
	}

	/**
	 *<p>描述:点击item,启动相应应用 </p>
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View,
	 *      int, long)
	 */

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the grid's own adapter; the app is launched first and then this
		// screen is finished.
		InstalledAppInfo recentAppInfo = (InstalledAppInfo) parent.getAdapter().getItem(position);
		// go the app,and then finish
		AppLaunchUtil.launchApp(this, recentAppInfo.getPackageName());
		finish();
	}

	/**
	 * 根据包名获取icon
	 */
	private Drawable loadAppIcon(String packname) {
		// Returns null on NameNotFoundException, which ImageView.setImageDrawable treats as "no
		// image".
		PackageManager pm = getPackageManager();
		Drawable appIcon = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packname, 0);
			appIcon = appInfo.loadIcon(pm);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appIcon;
	}

	/**
	 * 根据包名获取应用名称
	 */
	private String loadAppLabel(String packname) {
		// Returns null when the package is not found, and the label is then set from that null.
		PackageManager pm = getPackageManager();
		String appName = null;
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(packname, 0);
			appName = appInfo.loadLabel(pm).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	@Override
	protected void onPause() {
		// Must run before super.onPause so the fade-out applies when this screen leaves; 0 means
		// no enter animation for the next screen.
		overridePendingTransition(0, R.anim.recent_fade_out);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports an action to the SDK adapter on every resume, not just the first one; the code
		// and arguments are passed through unchanged.
		NQSDKLiveAdapter.onAction(this, 0, "2902", null, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motion) {
		// Only ACTION_UP closes the screen, and returning false leaves the event unconsumed.
		if (MotionEvent.ACTION_UP == motion.getAction()) {
			finish();
		}
		return false;
	}
}
