/*
 * Wraps the live SDK behind static methods so launcher code can use its store, update, weather,
 * theme, wallpaper, daily, folder and badge features without handling SDK failures itself. Most
 * methods follow one path: they return a default (nothing, null or false) when the context is null
 * or LauncherConfig reports the SDK disabled. Otherwise they fetch LiveSdkManager.getInstance,
 * forward their arguments, and catch any Exception, which is only printed. The current wallpaper
 * and theme ID getters and setters skip the null and enabled check. Asynchronous results reach
 * callers through the listener they pass in, not through return values; the update flow keeps a
 * timestamp in the default SharedPreferences and posts availability through UINotificationCenter.
 */
package com.milarix.launcher.nqsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.badlogic.gdx.Gdx;
import com.milarix.launcher.UpdateActivity;
import com.milarix.launcher.views.iconsign.folder.FolderConfigStore;
import com.milarix.launcherframework.config.LauncherConfig;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.melrelix.livesdk.OnUpdateListener;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.apptype.AppTypeListener;
import com.melrelix.livesdk.modules.association.AssociationManager;
import com.melrelix.livesdk.modules.categoryfolder.AppStubListener;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;
import com.melrelix.livesdk.modules.categoryfolder.RecommendAppsListener;
import com.melrelix.livesdk.modules.daily.Daily;
import com.melrelix.livesdk.modules.daily.DailyListListener;
import com.melrelix.livesdk.modules.feedback.FeedBackListener;
import com.melrelix.livesdk.modules.gamefolder_v2.AdvertisementListListener;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeListListener;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;
import com.melrelix.livesdk.modules.wallpaper.WallpaperListListener;
import com.melrelix.livesdk.modules.weather.CityListener;
import com.melrelix.livesdk.modules.weather.WeatherListener;
import com.melrelix.livesdk.modules.weather.WeatherUpdateListener;
import com.melrelix.livesdk.modules.weather.model.City;

import java.util.ArrayList;
import java.util.List;

import lf.launcher.R;

/**
 * Holds no instance state: every field is a static constant and every method is static, so the
 * only lasting state it touches is the update timestamp preference and the SDK singleton.
 */
public class NQSDKLiveAdapter {

	public static final String NQ_MARKET_WIDGET_BROADCAST_ACTION = "com.nq.live.appWidgetUpdate";

	/**
	 * Integer codes for folder dash icon events, public so callers compare and pass the same
	 * values; the three values must stay distinct.
	 */
	public static final int ACTION_FOLDER_CREAT_DASH_ICON = 0;
	public static final int ACTION_FOLDER_SHOW_DASH_ICON = 1;
	public static final int ACTION_FOLDER_CLICK_DASH_ICON = 2;

	public static final int INCREMENT_UPDATE_DISPLAY = 0;
	public static final int INCREMENT_UPDATE_NEGATIVE = 1;
	public static final int INCREMENT_UPDATE_POSITIVE = 2;

	public static final int DAILY_ACTION_DISPLAY = 0;
	public static final int DAILY_ACTION_GOTO_STORE = 1;

	/**
	 * Notification name shared by notifyUpgrade and registerUpgradeNotification; posting and
	 * observing only meet if both use this exact string, and the posted value is the isshow flag.
	 */
	public static final String NOTIFICATION_UPGRADE = "notification_upgrade";

	public static final String CURRENT_WALLPAPER_LIVEWALLPAPER = "current_wallpaper_livewallpaper";

	public static final String DEFAULT_ICON_ID = "milarix1234567890";

	public static final String ACTION_ARISE_CONFIG_CENTER = "2004";
	public static final String ACTION_OPEN_SCREEN = "2005";
	public static final String ACTION_CLOSE_SCREEN = "2006";
	public static final String ACTION_CLICK_CLEAR = "2003";

	public static final String ACTION_FOLDER_2900 = "2900";
	public static final String ACTION_FOLDER_2901 = "2901";
	public static final String ACTION_FOLDER_2902 = "2902";
	public static final String ACTION_FOLDER_2905 = "2905";
	public static final String ACTION_FOLDER_2906 = "2906";
	public static final String ACTION_FOLDER_2907 = "2907";
	public static final String ACTION_FOLDER_2908 = "2908";
	public static final String ACTION_FOLDER_2909 = "2909";
	public static final String ACTION_FOLDER_2910 = "2910";
	public static final String ACTION_FOLDER_2911 = "2911";
	public static final String ACTION_FOLDER_2912 = "2912";
	public static final String ACTION_FOLDER_2913 = "2913";

	public static final int ACTION_LOG_CREATEDASHFOLDER = 0;
	public static final int ACTION_LOG_DELETEDASHFOLDER = 2;
	public static final int ACTION_LOG_OPENDASHFOLDER = 1;

	public static final int ACTION_LOG_CLICK_DASHICON = 0;
	public static final int ACTION_LOG_DELETEDASHICON = 1;

	/**
	 * Source codes for callers; FROM_LAUNCHER is what the two-argument register and unregister
	 * overloads supply.
	 */
	public static final int FROM_LOCKER = 1;
	public static final int FROM_LAUNCHER = 2;

	public static final int COLUMN_TO_SHOW_APP_ONLINE = 0;
	public static final int COLUMN_TO_SHOW_THEME_ONLINE = 1;
	public static final int COLUMN_TO_SHOW_WALLPAPER_ONLINE = 2;

	public static final String ADD_GAME_FOLDER_ACTION = "com.milarix.launcher.action.ADD_GAME_FOLDER"; // 启动器添加应用到游戏文件夹的action
	public static final int CREAT_GAMEFOLDER_ACTION = 0;
	public static final int OPEN_GAMEFOLDER_ACTION = 1;
	public static final int REMOVE_GAMEFOLDER_ACTION = 2;
	public static final int COLOSE_GAMEFOLDER_RECOMMEND_ACTION = 3;

	/**
	 * One hour in milliseconds, 60 * 60 * 1000 = 3,600,000; it is multiplied by DAY_HOUR and DAY
	 * in long arithmetic to form the update-screen interval.
	 */
	private static final long HOUR_TIME = 60 * 60 * 1000;

	/**
	 * Hours per day and days per interval; resumeCheckUpdate multiplies 7 * 24 * 3,600,000 =
	 * 604,800,000 ms, one week, so changing DAY changes the interval in whole days.
	 */
	private static final long DAY_HOUR = 24;
	private static final long DAY = 7;

	/**
	 * Preference key holding the wall-clock millis at which resumeCheckUpdate last launched the
	 * update screen; written only by setUpdateTime and read only by getUpdateTime.
	 */
	private static final String DOWNLOAD_FINISH_UPDATE = "download_finish_update";
	private static final String TAG = "NQSDKLiveAdapter";

	/**
	 * Stores System.currentTimeMillis under the timestamp key in the default shared preferences;
	 * commit writes synchronously on the calling thread, so the stamp is persisted before the
	 * update screen is started.
	 */
	private static void setUpdateTime(Context context) {

		SharedPreferences sPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sPreferences.edit();
		editor.putLong(DOWNLOAD_FINISH_UPDATE, System.currentTimeMillis());
		editor.commit();
	}

	/**
	 * Reads the stored timestamp, defaulting to 0 when none exists; with 0, resumeCheckUpdate
	 * treats the whole epoch time as elapsed and shows the update screen on the first check that
	 * finds an update.
	 */
	private static long getUpdateTime(Context context) {

		SharedPreferences sPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sPreferences.getLong(DOWNLOAD_FINISH_UPDATE, 0);
	}

	/**
	 * Broadcasts upgrade availability to observers through the UINotificationCenter singleton; it
	 * runs without the SDK enabled check and without fetching the SDK.
	 */
	public static void notifyUpgrade(boolean isshow) {
		UINotificationCenter.getInstance().postNotification(NOTIFICATION_UPGRADE, isshow);
	}


	/**
	 * Subscribes aListener for aTarget to NOTIFICATION_UPGRADE; aObject is handed to the
	 * notification center unchanged.
	 */
	public static void registerUpgradeNotification(Object aTarget, 
            UINotificationListener aListener, Object aObject) {
		UINotificationCenter.getInstance().addObserver(aTarget, aListener, NQSDKLiveAdapter.NOTIFICATION_UPGRADE, aObject);
	}
	
	/**
	 * Convenience overload that tags the caller as FROM_LAUNCHER.
	 */
	public static void registerOnUpdateListener(Context context, OnUpdateListener listener) {
		
		registerOnUpdateListener(context, listener, NQSDKLiveAdapter.FROM_LAUNCHER);
	}
	
	public static void registerOnUpdateListener(Context context, 
			OnUpdateListener listener, int from) {

		// Shared guard: a null context or a disabled SDK flag returns before the SDK singleton is
		// fetched, so this path never instantiates it while the flag is off.
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		// Any exception from getInstance or the SDK call is printed and swallowed; the listener is
		// then simply not registered and the caller is not told.
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.registerOnUpdateListener(listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


    /**
     * 获取Market分类收藏夹的配置信息。
     * @param context
     * @return
     */
    public static CategoryFolderConfig getCategoryFolderConfig(Context context) {
        // Starts as null and stays null when the SDK is disabled or throws, so callers must handle
        // a missing config.
        CategoryFolderConfig config = null;
        if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
            return config;
        }
        try {
            com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
            config = sdk.getCategoryFolderConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * 通过分类id，进入到Market对应分类。
     * @param context
     * @param appType
     */
    public static void gotoStoreByCategory(Context context,
                   int appType) {
        if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
            return;
        }
        try {
            com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
            sdk.gotoStoreByCategory(appType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过Market分类的id获取该分类的推荐app信息列表。
     * 如果指定该分类的文件夹为空，请求4个推荐应用。
     * 否则（该分类文件夹中有item），请求8个推荐应用。
     * @param context
     * @param appType
     * @param recommendAppsListener
     */
    public static void getRecommendAppsByCategory(Context context, int appType, boolean printLog,
                  RecommendAppsListener recommendAppsListener) {
        if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
            return;
        }
        try {
            com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
            // The request size is decided on each call from FolderConfigStore, so once an item
            // lands in an empty category folder the next call for that appType asks for 8 instead
            // of 4; printLog and the listener pass through unchanged.
            if (FolderConfigStore.isCategoryEmpty(context, appType)) {
                sdk.getRecommendAppsByCategory(appType, 4, printLog, recommendAppsListener);
            } else {
            	sdk.getRecommendAppsByCategory(appType, 8, printLog, recommendAppsListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * 通过Market分类的id获取该分类的应用桩信息。
     * @param context
     * @param appType
     * @param recommendAppsListener
     */
    public static void getAppStubByCategory(Context context, int appType,
                  AppStubListener recommendAppsListener) {
        // The stub information arrives through the AppStubListener argument; nothing is returned
        // here.
        if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
            return;
        }
        try {
            com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
            sdk.getAppStubByCategory(appType, recommendAppsListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Convenience overload mirroring registerOnUpdateListener; pass the same listener instance
	 * that was registered.
	 */
	public static void unregisterOnUpdateListener(Context context, 
			OnUpdateListener listener) {
		
		unregisterOnUpdateListener(context, listener, NQSDKLiveAdapter.FROM_LAUNCHER);
	}
	public static void unregisterOnUpdateListener(Context context,
			OnUpdateListener listener, int from) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.unregisterOnUpdateListener(listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards SDK initialization; each wrapper fetches the singleton on its own, and nothing in
	 * this class checks that initSDK ran before other calls.
	 */
	public static void initSDK(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.initSDK();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void onRegister(Context context) {

		if (context != null && !LauncherConfig.isNqLiveSdkEnabled(context)) {
		}

	}

	/**
	 * Takes untyped arguments so callers need not hold SDK types; the call is forwarded only when
	 * daily is a Daily and action is an Integer.
	 */
	public static void onDailyAction(Context context, Object daily, Object action) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}

		try {

			// Both type checks must pass; a null or wrongly typed argument ends the call silently,
			// before the SDK is fetched.
			if (!(daily instanceof Daily && action instanceof Integer)) {
				return;
			}

			Daily daily2 = (Daily) daily;

			int action2 = (Integer) action;

			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager
					.getInstance(context);

			sdk.onDailyAction(daily2, action2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the SDK's update flag, falling back to false when disabled or on exception, so a
	 * failing SDK looks the same as having no update.
	 */
	public static boolean isHaveUpdate(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return false;
		}

		boolean iShowUpgrade = false;

		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			iShowUpgrade = sdk.isHaveUpdate();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return iShowUpgrade;

	}

	/**
	 * Starts UpdateActivity with FLAG_ACTIVITY_NEW_TASK and no transition animation; calling it
	 * directly bypasses the weekly throttle kept by resumeCheckUpdate.
	 */
	public static void checkUpdate(Activity context) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}

		Intent intent = new Intent(context, UpdateActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		context.overridePendingTransition(0, 0);

	}

	/**
	 * If the SDK reports an update, shows the update screen at most once per interval and posts
	 * true to upgrade observers; otherwise posts false so any upgrade indicator is cleared.
	 */
	public static void resumeCheckUpdate(Activity context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {

			if (NQSDKLiveAdapter.isHaveUpdate(context)) {
				
				// Elapsed time since the last shown screen. Example: a stamp saved three days ago
				// gives about 259,200,000 ms, below 604,800,000, so only the notification is sent;
				// a missing stamp (0) gives the full current time and shows the screen. If the
				// clock moved backwards, remain is negative and the screen is skipped.
				long remain = System.currentTimeMillis()
						- NQSDKLiveAdapter.getUpdateTime(context);
				// show the update screen at most once a week
				if (remain > DAY * DAY_HOUR * HOUR_TIME) {
					// The stamp is saved before the activity is started, so a failure inside
					// checkUpdate still holds back another attempt until the interval passes.
					NQSDKLiveAdapter.setUpdateTime(context);
					NQSDKLiveAdapter.checkUpdate(context);
				}
				// Posted whether or not the screen was shown, so observers learn of the update on
				// every resume rather than once a week.
				NQSDKLiveAdapter.notifyUpgrade(true);
			} else {
				// Also reached when the SDK call fails, because isHaveUpdate returns false on
				// error.
				NQSDKLiveAdapter.notifyUpgrade(false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards to the SDK's no-argument feedback entry; the four-argument overload further down
	 * sends text and reports through a listener.
	 */
	public static void feedBack(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.feedBack();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the SDK to download the new APK; no result comes back to the caller.
	 */
	public static void downloadNewApk(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {

			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.downloadNewApk();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the SDK's share link, or null when disabled or on failure.
	 */
	public static String getShareLink(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return null;
		}
		String string = null;
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			string = sdk.getShareLink();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;

	}

	/**
	 * Opens the store section chosen by type, which goes to the SDK as given.
	 */
	public static void gotoStore(Context context, int type, int from) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.gotoStore(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Country and language come from string resources, so the device's resource qualifiers decide
	 * which values are sent; the lookups sit inside the try, so a missing string is also just
	 * printed.
	 */
	public static void getDailyList(Context context,
			DailyListListener dailyListListener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			Resources resources = context.getResources();
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getDailyList(resources.getString(R.string.country),
					resources.getString(R.string.language), dailyListListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The caller's dailyListSize goes to the SDK unchanged; unlike getDailyList, no country or
	 * language is read from resources.
	 */
	public static void getDailyListForIntex(Context context, int dailyListSize,
			DailyListListener dailyListListener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getDailyListForIntex(dailyListSize, dailyListListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null daily returns before the SDK is fetched.
	 */
	public static void gotoDetail(Context context, Daily daily) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			if (daily == null) {
				return;
			}
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.gotoDetail(daily);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The entity is typed Object; null, a non-Wallpaper value, a disabled flag or a thrown
	 * exception all give false, and otherwise the SDK's own result is returned.
	 */
	public static boolean applyWallpaper(Context context,
    		Object wallpaperEntity) {
		boolean ret = false;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return ret;
		}
		try {
			
			if (wallpaperEntity == null) {
				return ret;
			}
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			
			if (wallpaperEntity instanceof Wallpaper) {
				ret = sdk.applyWallpaper(
						(Wallpaper) wallpaperEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Same shape as applyWallpaper for themes: false for null, disabled, non-Theme or a thrown
	 * exception, else the SDK result.
	 */
	public static boolean applyTheme(Context context, Object object) {
		boolean ret = false;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return ret;
		}
		try {
			if (object == null) {
				return ret;
			}
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			if (object instanceof Theme) {
				ret = sdk.applyTheme((Theme) object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Deletes only when object is a Wallpaper; any other value is ignored without notice.
	 */
	public static void deleteWallpaper(Context context, 
    		Object object) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			if (object == null) {
				return;
			}
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			if (object instanceof Wallpaper) {
				sdk.deleteWallpaper((Wallpaper) object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The local wallpaper list is delivered through the listener; nothing is returned.
	 */
	public static void getLocalWallpaper(Context context, 
			WallpaperListListener listener) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.getLocalWallpaper(listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Has no null or enabled check, so it queries the SDK even when the flag is off; any exception
	 * yields null.
	 */
	public static String getCurrentWallpaperID(Context context) {
		String string = null;
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			string = sdk.getCurrentWallpaperID();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}
	
	/**
	 * Same unguarded shape as getCurrentWallpaperID, returning null on failure.
	 */
	public static String getCurrentThemeID(Context context) {
		String string = null;
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			string = sdk.getCurrentThemeID();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * Unguarded setter: the theme ID is handed to the SDK regardless of the enabled flag, with
	 * failures printed.
	 */
	public static void setCurrentThemeID(Context context, String themeId) {
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.setCurrentThemeID(themeId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unguarded like setCurrentThemeID; forwards to the SDK's setCurrentWallpaperID.
	 */
	public static void setCurrentWallpaperId(Context context, String wallpaperId) {
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.setCurrentWallpaperID(wallpaperId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One of four overloads chosen at compile time by the entity's static type; each forwards to
	 * the matching SDK overload and delivers the image through the ImageListener. A bare null
	 * literal as the entity does not compile, because all four overloads match it.
	 */
	public static void getIconBitmap(Context context, 
    		Wallpaper entity, ImageListener callback) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getIconBitmap(entity, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Theme variant; the image arrives through the callback as with the other overloads.
	 */
	public static void getIconBitmap(Context context, 
    		Theme entity, ImageListener callback) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getIconBitmap(entity, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Daily variant of the same forwarding pattern.
	 */
	public static void getIconBitmap(Context context, 
    		Daily entity, ImageListener callback) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getIconBitmap(entity, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * App variant; getPreviewBitmap below takes the same App type for a preview image instead of
	 * an icon.
	 */
	public static void getIconBitmap(Context context, 
    		App entity, ImageListener callback) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getIconBitmap(entity, callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Registers the listener for the given city IDs; unregister the same instance through
	 * unRegisterWeatherUpdateListener.
	 */
	public static void registerWeatherUpdateListener(Context context, 
                ArrayList<String> cityIdList,
				WeatherUpdateListener listener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.registerWeatherUpdateListener(cityIdList, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public static void unRegisterWeatherUpdateListener(Context context, 
			WeatherUpdateListener listener) {
		
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.unregisterWeatherUpdateListener(listener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests weather for a City with the language string from resources; nothing is requested
	 * unless a listener is given and obj is a City, so a null obj does nothing.
	 */
	public static void getWeather(Context context, Object obj,
                WeatherListener listener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {

			String lang = context.getResources().getString(R.string.language);

			// Checked after the resource lookup but before the SDK is fetched, so a null listener
			// costs only the string read.
			if (listener == null) {
				return;
			}

			if (obj instanceof City) {
				com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
				City c = (City) obj;
				// An empty city ID falls to the branch below; a null ID makes equals throw, which
				// the catch prints, and no request is sent.
				if (c != null && !c.getCityId().equals("")) {
					// Both branches pass the same fixed 5 and 0 as the last two numeric arguments.
					sdk.getWeather(c.getCityId(), lang, 5, 0, listener);

				} else {

					// An empty ID is sent as null rather than as the empty string.
					sdk.getWeather(null, lang, 5, 0, listener);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Variant taking a raw city ID and areaType, forwarded with the same 5 and 0; the listener
	 * check sits outside the try, and no resources are read.
	 */
	public static void getWeather(Context context, 
                String cityID, String areaType, 
                WeatherListener weatherlistener) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		if (weatherlistener == null) {
			return;
		}

		try {

			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getWeather(cityID, areaType, 5, 0, weatherlistener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Synchronous lookup with a caller-supplied language; null when disabled or on failure.
	 */
	public static List<City> getHotCities(Context context, String lang) {

		List<City> list = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return list;
		}

		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			list = sdk.getHotCities(lang);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	/**
	 * A null or empty keyword returns without calling the SDK, so the callback is never invoked
	 * and callers must not wait on it in that case.
	 */
	public static void getCity(Context context, String keyword,
			CityListener callback) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {

			String lang = context.getResources().getString(R.string.language);

			if (keyword == null || keyword.length() <= 0) {
				return;
			}
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getCity(keyword, lang, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void getLocalTheme(Context context,
			ThemeListListener callback) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getLocalTheme(callback);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards the resume event to the SDK; resumeCheckUpdate is a separate call with its own
	 * guard.
	 */
	public static void onResume(Context context) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onResume();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null package name skips the SDK call; addNew and iconFolder pass through unchanged.
	 */
	public static void onActiveApp(Context context, String pkgName, int addNew,
			int iconFolder) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			if (pkgName != null) {
				com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
				sdk.onActiveApp(pkgName, addNew, iconFolder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The enabled check reads the application context, and the click may be handled with a
	 * different context than the one passed in.
	 */
	public static void onBandgeClick(Context context, Intent intent) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			
			// the SDK needs an activity context to handle the click
			if(!(context instanceof Activity)){
				
				// When the caller's context is not an Activity, the activity context held by
				// Gdx.cntx replaces it if present; otherwise the original context is kept and
				// still forwarded.
				if (Gdx.cntx != null && Gdx.cntx.getActivityContext() != null) {
					Object activityContext = Gdx.cntx.getActivityContext();
					// The cast throws ClassCastException if the stored object is not a Context;
					// the catch prints it and the click is dropped.
					context = (Context) activityContext;
				}
				
			}
			
			// getInstance receives the application context, while the possibly swapped context
			// goes only to onBadgeClick.
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context.getApplicationContext());
			
			sdk.onBadgeClick(context, intent);		

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards the widget info intent; only the enabled check uses the application context, and
	 * getInstance gets the context as passed.
	 */
	public static void onBandgeDisplay(Context context, Intent widgetInfoIntent) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onBadgeDisplay(widgetInfoIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards the stub id, the icon id it came from and the action type in one chained call.
	 */
	public static void onAppStubClick(Context context, String id,
			String fromIconId, int actionType) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager.getInstance(context).onAppStubClick(id, fromIconId, actionType);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * False when disabled or failing, so callers treat such packages as non-games.
	 */
	public static boolean isGame(Context context, String pkgName) {
		boolean ret = false;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return ret;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			ret = sdk.isGame(pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Passes a fixed 0 as the SDK's middle argument; the image arrives through observer.
	 */
	public static void getPreviewBitmap(Context context, App app,
			ImageListener observer) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager.getInstance(context).getPreviewBitmap(app, 0, observer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the detail display for the given App to the SDK.
	 */
	public static void onGameFolderDetailDisplay(Context context, App app) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.onGameFolderDetailDisplay(app);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null when disabled or failing; callers must handle a null status.
	 */
	public static AppStatus getAppStatus(Context context, App app) {
		AppStatus appStatus = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return appStatus;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			appStatus = sdk.getAppStatus(app);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return appStatus;
	}

	/**
	 * Forwards the download request for the App; progress is not reported here.
	 */
	public static void onAppDownload(Context context, App app) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.onAppDownload(app);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always passes 3 as the first SDK argument; results come through the listener.
	 */
	public static void getGameList(Context context, AdvertisementListListener listener) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			
			com.melrelix.livesdk.LiveSdkManager.getInstance(context).getGameList(3, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards the folder ID and the clicked App to the SDK's onGameFolderClickGame.
	 */
	public static void onGameFolderChickGame(Context context, long folderId, App mApp) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.onGameFolderClickGame(folderId, mApp);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void onGameFolderJoystickClick(Context context) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.onGameFolderJoystickClick();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Forwards the folder id and the int action value unchanged.
	 */
	public static void onGameFolderAction(Context context, long id, int openfolder) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onGameFolderAction(id, openfolder);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes null as the SDK's single argument.
	 */
	public static void requestSendGameBroadcast(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager.getInstance(context).requestSendGameBroadcast(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Null when disabled or failing, which callers must tell apart from any list the SDK returns.
	 */
	public static List<AppStubFolder> getAppStubFolderList(Context context) {
		List<AppStubFolder> list = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return list;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			list = sdk.getAppStubFolderList();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Null when disabled or failing; otherwise whatever the SDK returns for appID.
	 */
	public static AppStubFolder getAppStubFolder(Context context, long appID) {
		AppStubFolder result = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return result;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			result = sdk.getAppStubFolder(appID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void onAppStubFolderAction(Context context, long appID,
			int type) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onAppStubFolderAction(appID, type);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the SDK's intent for the app, or null; callers must check before starting it.
	 */
	public static Intent getAppStubIntentByApp(Context context, App app) {

		Intent intent = null;

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return intent;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			intent = sdk.getAppStubIntentByApp(app);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return intent;
	}

	/**
	 * Associated apps arrive through the listener; the enabled check reads the application
	 * context.
	 */
	public static void getAssociationApps(Context context, String pkgName,
			AssociationManager.AssocationListener listener) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.getAssociationApps(pkgName, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onRelatedAppDownload(Context context, App app) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onRelatedAppDownload(app);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards all six values in their given order.
	 */
	public static void onAppStubAction(Context context, int category, String resID,
			String packageName, int action, String params) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onAppStubAction(category, resID, packageName, action, params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onAssociationAppClick(Context context, String pkgName,
			int index) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context.getApplicationContext())) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onAssociationAppClick(pkgName, index);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forwards the five values as given; from is a String here, not one of the FROM_ int codes.
	 */
	public static void onAction(Context context, int appType,
			String displayName, String pkgName, int displayType, String from) {

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.onAction(appType, displayName, pkgName, displayType, from);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * appInfos and fromSdcard go to the SDK, and the types come back through the listener.
	 */
	public static void getAppType(Context context, List<String> appInfos,
			boolean fromSdcard, AppTypeListener listener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.getAppType(appInfos, fromSdcard, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overload that sends contact and content text; the outcome arrives through the
	 * FeedBackListener.
	 */
	public static void feedBack(Context context, String contactInfo,
			String content, FeedBackListener listener) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.feedBack(contactInfo, content, listener);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Needs an Activity, which serves both for the enabled check and as the context handed to the
	 * SDK.
	 */
	public static void viewLqWidget(Activity activity, String widgetId,
			String appName) {
		if (activity == null || !LauncherConfig.isNqLiveSdkEnabled(activity)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager
					.getInstance(activity);
			sdk.viewLqWidget(activity, widgetId, appName);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCategoryFolderAction(Context context, String id,
			int type) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager
					.getInstance(context);
			sdk.onCategoryFolderAction(id, type);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * False when disabled or failing, so a disabled SDK always reports the launcher as not
	 * default.
	 */
	public static boolean isDefaultLauncher(Context context) {
		boolean isdef = false;

		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return isdef;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			isdef = sdk.isDefaultLauncher();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isdef;
	}

	/**
	 * Asks the SDK to make this launcher the default; the counterpart is clearDefaultLauncher.
	 */
	public static void setDefaultLaucnher(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.setDefaultLauncher();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void clearDefaultLauncher(Context context) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {

			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			sdk.clearDefaultLauncher();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores the unit preference through the SDK; getWeatherUnitToFah reads it back.
	 */
	public static void setWeatherUnitToFah(Context context, boolean f) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.setWeatherUnitToFah(f);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * False when disabled or failing, which reads the same as not using Fahrenheit.
	 */
	public static boolean getWeatherUnitToFah(Context context) {
		boolean ret = false;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return ret;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);

			ret = sdk.getWeatherUnitToFah();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * get the current font path from the SDK
	 * 
	 * @param context
	 * @return String:font path or null
	 */
	public static String getCurrentFontPath(Context context) {
		// Null both when the flag is off and when the SDK call throws.
		String string = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return string;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager nqSdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			string = nqSdk.getCurrentFontPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return string;
	}

	/**
	 * get customer layoutInflater from the SDK
	 * 
	 * @param context
	 * @param originalInflater
	 *            original layoutInflater
	 * @return layoutInflater from the SDK, or null if the SDK is not available
	 */
	public static LayoutInflater getCustomLayoutInflator(Context context,
			LayoutInflater originalInflater) {
		// originalInflater is only handed to the SDK and never returned by this wrapper, so
		// callers must keep their own inflater when null comes back.
		LayoutInflater layoutInflater = null;
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return layoutInflater;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager nqSdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			layoutInflater = nqSdk.getCustomLayoutInflater(originalInflater);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return layoutInflater;
	}

	/**
	 * init NqFontManager.
	 * 
	 * @param context
	 */
	public static void initFontManager(Application context) {
		// The Application serves as both the getInstance context and the font manager's argument.
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager nqSdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			nqSdk.initFontManager(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The crash file path goes to the SDK as given; an Application context is required.
	 */
	public static void uploadCrashLog(Application context, String crashfile) {
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager nqSdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			nqSdk.uploadCrashLog(crashfile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The caller's context is also handed to the SDK to carry out the follow action.
	 */
	public static void followOnFacebook(Context context)
	{
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.followOnFacebook(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same shape as followOnFacebook, passing the caller's context to the SDK.
	 */
	public static void followOnTwitter(Context context)
	{
		if (context == null || !LauncherConfig.isNqLiveSdkEnabled(context)) {
			return;
		}
		try {
			com.melrelix.livesdk.LiveSdkManager sdk = com.melrelix.livesdk.LiveSdkManager.getInstance(context);
			sdk.followOnTwitter(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
