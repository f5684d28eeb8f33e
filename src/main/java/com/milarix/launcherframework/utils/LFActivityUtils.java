/*
 * Launches activities and uninstall screens from the launcher, and reads app labels, screen size
 * and whether a package is a system package. Launches go through startActivity, which posts the
 * work to the UI thread of Gdx.cntx and adds FLAG_ACTIVITY_NEW_TASK. It reports success or failure
 * through an optional ActivityCallback and records the launched component with LauncherConfig and
 * AppStartTimeManager. Both uninstall helpers show a toast instead of launching when their check
 * selects the system-app branch; otherwise they build an ACTION_DELETE intent for the package.
 */
package com.milarix.launcherframework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.badlogic.gdx.Gdx;
import com.milarix.launcher.allapplication.AppStartTimeManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.launcherframework.resources.LFR;

public class LFActivityUtils{
	
	/**
	 * 启动一个application的删除Activity
	 * @param context
	 * @param appInfo
	 */
	public static void startApplicationUninstallActivity(final Context context, ApplicationInfo2 appInfo) {
		// System app can't be uninstalled.
		if ((appInfo.flags & 1) == 0) {
			if(Gdx.cntx != null)
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {
	
					@Override
					public void run() {
						Toast.makeText(context, LFR.string.uninstall_system_app_text,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		} else {
			// ACTION_DELETE with a package: URI opens the system uninstall screen for that
			// package; NEW_TASK is needed because the context may not be an Activity, and
			// EXCLUDE_FROM_RECENTS keeps the screen out of recents.
			String packageName = appInfo.getComponentName().getPackageName();
			Intent uninstaller = new Intent(Intent.ACTION_DELETE, Uri
					.parse("package:" + packageName));
			uninstaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// Passing true makes startActivity release AppStartTimeManager once the start has been
			// recorded.
			startActivity(context, uninstaller, true);
		}
	}

	/**
	 * 通过packageName 卸载某一个application
	 * @param context
	 * @param packageName
	 */
	public static void startUninstallActivity(final Context context, String packageName) {
		// System app can't be uninstalled.
		if(isSystemPackage(context,packageName)){
			if(Gdx.cntx != null)
			{
				Gdx.cntx.runOnUIThreadSafely(new Runnable() {
	
					@Override
					public void run() {
						Toast.makeText(context, LFR.string.uninstall_system_app_text,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			
		} else {
			Intent uninstaller = new Intent(Intent.ACTION_DELETE, Uri
					.parse("package:" + packageName));
			uninstaller.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(context, uninstaller, true);
		}
		
	}
	
	public static void startActivity(final Context context, final Intent intent
			, final boolean deleteAllApplicationDataBaseInstance)
	{
		startActivity(context, intent, null, deleteAllApplicationDataBaseInstance);
	}
	/**
	 * 启动一个activity
	 * @param context
	 * @param intent
	 * @param callback
	 * @param deleteAllApplicationDataBaseInstance
	 */
	public static void startActivity(final Context context, final Intent intent
			, final ActivityCallback callback, final boolean deleteAllApplicationDataBaseInstance)
	{
		// When Gdx.cntx is null, the intent is not started and the callback is never called.
		if(Gdx.cntx != null)
		{
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {

				@Override
				public void run() {
					try
					{
						// Added on every launch because the context passed in may be an
						// application context, which cannot start an activity outside a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						if(callback != null)
						{
							// Success is reported as soon as startActivity returns, before the
							// component is passed to increaseFrequency and recordStart.
							callback.onFinishStartActivity(true);
						}
						if(intent != null && intent.getComponent() != null){
							// The flattened component string is the key passed to
							// increaseFrequency and recordStart, so intents without an explicit
							// component are started but not recorded.
							LauncherConfig.increaseFrequency(context, intent.getComponent().flattenToString());
						}
						// 记录所有应用启动
						if (intent != null && intent.getComponent() != null) {
							// When deleteAllApplicationDataBaseInstance is true, the result
							// callback releases AppStartTimeManager after the start is recorded;
							// otherwise no callback is passed.
							AppStartTimeManager.getInstance(context.getApplicationContext())
									.recordStart(intent.getComponent().flattenToString(),
											(deleteAllApplicationDataBaseInstance ? new AppStartTimeManager.ResultCallback() {

												@Override
												public void onResult(
														Cursor cursor) {
													AppStartTimeManager
															.release();
												}
											} : null));
						}
					}
					catch(ActivityNotFoundException e)
					{
						// Only ActivityNotFoundException and SecurityException are turned into a
						// false callback; other exceptions are not caught here.
						e.printStackTrace();
						if(callback != null)
						{
							callback.onFinishStartActivity(false);
						}
					}
					catch(SecurityException e)
					{
						e.printStackTrace();
						if(callback != null)
						{
							callback.onFinishStartActivity(false);
						}
					}
				}
				
			});
		}
		
	}

	/**
	 * 判断一个app是否安装在system目录
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isSystemPackage(Context context, String packageName){
		// Returns true when FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP is set, so an updated
		// preinstalled app also counts as system; an unknown package name returns false.
		boolean flag = true;
		PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo pi = pm.getApplicationInfo(packageName, 0);
            if(((pi.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                    && ((pi.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) <= 0) ){
                flag = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
	}
	
	/**
	 * 获取屏幕宽高
	 * @param context
	 */
	public static int[] getScreenSize(Context context)
	{
		// Values are in pixels for the default display and are returned as {width, height}.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return new int[]{width, height};
	}
	
	/**
	 * 隐藏statusbar
	 * @param activity
	 */
	public static void hideStatusBar(final Activity activity)
	{
		// The window attributes are changed inside a Runnable posted with runOnUiThread, so this
		// may be called from any thread; the change takes effect once that Runnable runs.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				WindowManager.LayoutParams params=activity.getWindow().getAttributes();
				params.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
				activity.getWindow().setAttributes(params);
			}
		});
	}
	
	/**
	 * 显示statusbar
	 * @param activity
	 */
	public static void showStatusBar(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				WindowManager.LayoutParams params=activity.getWindow().getAttributes();
				// Clears only FLAG_FULLSCREEN and leaves the other window flags as they were.
				params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().setAttributes(params);
			}
		});
	}
	
	public static String getTitle(Context context, ComponentName componentName) {
        CharSequence name = null;
        
        // A package named aa.bb, in any letter case, gets the more_app string instead of a label
        // lookup.
        if (componentName.getPackageName().toLowerCase().equals("aa.bb")) {
            return context.getString(R.string.mi_folder_more_app).toString(); //more_app
        }

        final PackageManager packageManager = context.getPackageManager();
        try {
            ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 0);
            name = activityInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Falls back from the activity label to the application label and then to the class name,
        // so an activity whose package is not installed yields its class name.
        if (name == null) {
            try {
                ApplicationInfo applicationInfo = packageManager
                        .getApplicationInfo(componentName.getPackageName(), 0);
                name = applicationInfo.loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (name == null) {
            name = componentName.getClassName();
        }

        return name.toString();
    }
	
	
	/**
     * Returns the label of an activity, or its class name when it has no label
     */
    public static String getTitle(Context context, ResolveInfo ri) {
        CharSequence name;

        final PackageManager packageManager = context.getPackageManager();

        // Unlike the ComponentName overload, there is no application-label step; only the activity
        // name is used as the fallback.
        name = ri.loadLabel(packageManager);

        if (name == null) {
            name = ri.activityInfo.name;
        }

        return name.toString();
    }
	
	/**
	 * 用于启动activity的回调
	 *
	 */
	public static interface ActivityCallback{
		/***
		 * 启动后的处理函数,可以在此判定是否启动成功
		 * @param success
		 * @return void
		 */
		public void onFinishStartActivity(boolean success);
	}
}
