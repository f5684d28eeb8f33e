/*
 * Fronts the launcher SDK with one object per application context, which passes each call to a
 * module manager (themes, wallpapers, weather, apps, statistics, updates, feedback, fonts) or
 * builds and starts an Intent itself for store, badge and link actions. initSDK hands start-up to
 * TextureLoadListener.init, which fills AppContext and starts the modules. Update listeners sit in
 * one static copy-on-write list that every instance shares. The crash upload runs as a protocol
 * task posted to ExecutorHelper's handler.
 */
package com.melrelix.livesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.melrelix.livesdk.commons.concurrent.ExecutorHelper;
import com.melrelix.livesdk.commons.image.ImageManager;
import com.melrelix.livesdk.commons.image.ImageListener;
import com.melrelix.livesdk.commons.net.BaseProtocol;
import com.melrelix.livesdk.commons.net.UpdateListener;
import com.melrelix.livesdk.commons.service.BackgroundService;
import com.melrelix.livesdk.commons.thrift.ThriftClientFactory;
import com.melrelix.livesdk.commons.ui.StoreMainActivity;
import com.melrelix.livesdk.commons.ui.TypefaceLayoutInflater;
import com.melrelix.livesdk.modules.activation.ActiveManager;
import com.melrelix.livesdk.modules.app.App;
import com.melrelix.livesdk.modules.app.AppMainActivity;
import com.melrelix.livesdk.modules.app.AppManager;
import com.melrelix.livesdk.modules.app.AppStatus;
import com.melrelix.livesdk.modules.appstubfolder.model.AppStubFolder;
import com.melrelix.livesdk.modules.apptype.AppTypeListener;
import com.melrelix.livesdk.modules.apptype.AppTypeManager;
import com.melrelix.livesdk.modules.association.AssociationManager;
import com.melrelix.livesdk.modules.categoryfolder.AppStubListener;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderConfig;
import com.melrelix.livesdk.modules.categoryfolder.CategoryFolderManager;
import com.melrelix.livesdk.modules.categoryfolder.RecommendAppsListener;
import com.melrelix.livesdk.modules.daily.Daily;
import com.melrelix.livesdk.modules.daily.DailyListListener;
import com.melrelix.livesdk.modules.defaultlauncher.DefaultLauncherManager;
import com.melrelix.livesdk.modules.feedback.FeedBackListener;
import com.melrelix.livesdk.modules.feedback.FeedbackManager;
import com.melrelix.livesdk.modules.font.FontManager;
import com.melrelix.livesdk.modules.gamefolder_v2.AdvertisementListListener;
import com.melrelix.livesdk.modules.incrementupdate.IncrementUpdateManager;
import com.melrelix.livesdk.modules.lqwidget.LqWidgetManager;
import com.melrelix.livesdk.modules.stat.StatManager;
import com.melrelix.livesdk.modules.theme.Theme;
import com.melrelix.livesdk.modules.theme.ThemeListListener;
import com.melrelix.livesdk.modules.theme.ThemeManager;
import com.melrelix.livesdk.modules.wallpaper.Wallpaper;
import com.melrelix.livesdk.modules.wallpaper.WallpaperListListener;
import com.melrelix.livesdk.modules.wallpaper.WallpaperManager;
import com.melrelix.livesdk.modules.weather.CityListener;
import com.melrelix.livesdk.modules.weather.WeatherListener;
import com.melrelix.livesdk.modules.weather.WeatherManager;
import com.melrelix.livesdk.modules.weather.WeatherUpdateListener;
import com.melrelix.livesdk.modules.weather.model.City;
import com.melrelix.livesdk.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.melrelix.live.R;

/**
 * The SDK object (also known as LauncherSDK): one per application, reached with
 * getInstance(Context). Each call goes to the module that does the work. Features whose module
 * this build does not register (daily, app stubs, game folders, badges) answer nothing, null or
 * false.
 */
public class LiveSdkManager {
    /**
     * Replaced, not reused, when a different application context asks for the SDK; guarded by the
     * class lock in getInstance.
     */
    private static LiveSdkManager sInstance;

    /**
     * The application context, or the context it was given when getApplicationContext returns
     * null; the activities started from it need FLAG_ACTIVITY_NEW_TASK.
     */
    private final Context context;
    /** The update listeners of the process, whichever application context reaches the SDK. */
    private static final List<OnUpdateListener> listeners = new CopyOnWriteArrayList<OnUpdateListener>();

    private LiveSdkManager(Context context) {
        this.context = context;
    }

    /**
     * The SDK object of the application the context belongs to.
     */
    public static synchronized LiveSdkManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compares contexts by reference: two activities of one app yield the same application
        // context and so share this instance, while a new application context gets a fresh one.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new LiveSdkManager(app);
        }
        return sInstance;
    }

    /**
     * Starts the SDK: its state, modules and the background period check.
     */
    public void initSDK() {
        // Safe to call again, since TextureLoadListener.init returns early once its started flag
        // is set, so modules are not set up twice.
        TextureLoadListener.getInstance(context).init();
    }

    /**
     * Stops telling the registered listeners of changes.
     */
    public void release() {
        // The list is static, so this also drops the listeners registered through any other
        // instance.
        listeners.clear();
    }

    // ---- update listeners ----

    public void registerOnUpdateListener(OnUpdateListener listener) {
        // Null and already registered listeners are ignored; contains uses equals, so a listener
        // equal to one in the list is skipped too.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnUpdateListener(OnUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The registered update listeners, which the modules tell of their changes.
     */
    public List<OnUpdateListener> getListeners() {
        // Returns the live list itself, not a copy: what callers add or remove changes the
        // registered set. Being copy-on-write, it can be iterated while listeners register or
        // unregister.
        return listeners;
    }

    // ---- store ----

    /**
     * Opens the store: 0 apps, 1 themes, 2 wallpapers.
     */
    public void gotoStore(int type) {
        Intent intent;
        // Type 0 opens the app store; 2 opens the wallpaper tab, and any other value, including 1
        // or an unknown one such as 5, opens the theme tab.
        if (type == 0) {
            intent = new Intent(context, AppMainActivity.class);
        } else {
            intent = new Intent(context, StoreMainActivity.class);
            intent.putExtra(StoreMainActivity.KEY_TAB, type == 2 ? StoreMainActivity.TAB_WALLPAPER
                    : StoreMainActivity.TAB_THEME);
        }
        // Needed because startActivity is called on the application context, which is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // ---- category folders ----

    public CategoryFolderConfig getCategoryFolderConfig() {
        return CategoryFolderManager.getInstance().getConfig();
    }

    public void gotoStoreByCategory(int appType) {
        CategoryFolderManager.getInstance().gotoStore(context, appType);
    }

    public void getRecommendAppsByCategory(int appType, int count, boolean pull, RecommendAppsListener listener) {
        CategoryFolderManager.getInstance().getRecommendApps(appType, count, pull, listener);
    }

    public void onCategoryFolderAction(String id, int type) {
        CategoryFolderManager.getInstance().onAction(id, type);
    }

    // ---- themes and wallpapers ----

    public boolean applyTheme(Theme theme) {
        return ThemeManager.getInstance(context).applyTheme(theme);
    }

    public String getCurrentThemeID() {
        return ThemeManager.getInstance(context).getCurrentThemeID();
    }

    public void setCurrentThemeID(String themeId) {
        ThemeManager.getInstance(context).setCurrentThemeID(themeId);
    }

    public void getLocalTheme(ThemeListListener listener) {
        ThemeManager.getInstance(context).getLocalThemes(listener);
    }

    public boolean applyWallpaper(Wallpaper wallpaper) {
        // Passes true as applyWallpaper's second argument in every case; callers cannot choose
        // otherwise.
        return WallpaperManager.getInstance(context).applyWallpaper(wallpaper, true);
    }

    public void deleteWallpaper(Wallpaper wallpaper) {
        WallpaperManager.getInstance(context).deleteWallpaper(wallpaper);
    }

    public void getLocalWallpaper(WallpaperListListener listener) {
        WallpaperManager.getInstance(context).getLocalWallpapers(listener);
    }

    public String getCurrentWallpaperID() {
        return WallpaperManager.getInstance(context).getCurrentWallpaperID();
    }

    public void setCurrentWallpaperID(String wallpaperId) {
        WallpaperManager.getInstance(context).setCurrentWallpaperID(wallpaperId);
    }

    // ---- images ----

    public void getIconBitmap(Wallpaper wallpaper, ImageListener listener) {
        // Hands ImageManager both a local path and a URL for the icon.
        ImageManager.getInstance(context).getBitmap(wallpaper.getStrIconPath(), wallpaper.getStrIconUrl(), listener);
    }

    public void getIconBitmap(Theme theme, ImageListener listener) {
        ImageManager.getInstance(context).getBitmap(theme.getStrIconPath(), theme.getStrIconUrl(), listener);
    }

    public void getIconBitmap(App app, ImageListener listener) {
        // An App has no local icon path here, so null is passed and only the URL is given.
        ImageManager.getInstance(context).getBitmap(null, app.getStrIconUrl(), listener);
    }

    /**
     * The app's preview picture at index.
     */
    public void getPreviewBitmap(App app, int index, ImageListener listener) {
        List<String> urls = app.getArrPreviewUrl();
        // Fails through the listener when there are no preview URLs or the index is past the end:
        // with 3 URLs, index 3 answers onErr.
        if (urls == null || urls.size() <= index) {
            listener.onErr();
            return;
        }
        ImageManager.getInstance(context).getBitmap(null, urls.get(index), listener);
    }

    public void getIconBitmap(Daily daily, ImageListener listener) {
        // Daily pictures are not loaded in this build; the listener always gets onErr.
        listener.onErr();
    }

    // ---- weather ----

    public void registerWeatherUpdateListener(ArrayList<String> cityIds, WeatherUpdateListener listener) {
        WeatherManager.getInstance(context).registerWeatherUpdateListener(cityIds, listener);
    }

    public void unregisterWeatherUpdateListener(WeatherUpdateListener listener) {
        WeatherManager.getInstance(context).unregisterWeatherUpdateListener(listener);
    }

    public void getWeather(String cityId, String lang, int days, int unit, WeatherListener listener) {
        WeatherManager.getInstance(context).getWeather(cityId, lang, days, unit, listener);
    }

    public List<City> getHotCities(String lang) {
        return WeatherManager.getInstance(context).getHotCities(lang);
    }

    public void getCity(String keyword, String lang, CityListener listener) {
        WeatherManager.getInstance(context).searchCity(keyword, lang, listener);
    }

    public void setWeatherUnitToFah(boolean fahrenheit) {
        WeatherManager.getInstance(context).setFahrenheit(fahrenheit);
    }

    public boolean getWeatherUnitToFah() {
        // Reads back the unit set by setWeatherUnitToFah from WeatherManager.
        return WeatherManager.getInstance(context).isFahrenheit();
    }

    // ---- apps ----

    public AppStatus getAppStatus(App app) {
        return AppManager.getInstance(context).getAppStatus(app);
    }

    public void onAppDownload(App app) {
        AppManager.getInstance(context).downloadApp(app);
    }

    public void onRelatedAppDownload(App app) {
        // Downloads exactly as onAppDownload does; a related app is not told apart.
        AppManager.getInstance(context).downloadApp(app);
    }

    public void getAppType(List<String> packageNames, boolean fromSdcard, AppTypeListener listener) {
        // Only the package names and listener are passed on to AppTypeManager.
        AppTypeManager.getInstance().getAppType(packageNames, listener);
    }

    /**
     * Game folders are not in this build: no app counts as a game.
     */
    public boolean isGame(String packageName) {
        return false;
    }

    public void getAssociationApps(String packageName, AssociationManager.AssocationListener listener) {
        AssociationManager.getInstance().getAssociationApps(packageName, listener);
    }

    public void onAssociationAppClick(String packageName, int index) {
        // Recorded as a statistics action with the fixed name "2700", in the same argument order
        // as onAction below: the package in the package slot and the tapped index as the display
        // type.
        StatManager.getInstance().onAction(0, "2700", packageName, index, "");
    }

    // ---- app stubs, badges and app stub folders: their modules are not in this build ----

    public void getAppStubByCategory(int appType, AppStubListener listener) {
        listener.onErr();
    }

    public void onAppStubClick(String id, String fromIconId, int actionType) {
        // Recorded with the fixed name "2800": the stub id in the package slot, the action type as
        // display type and the source icon id last.
        StatManager.getInstance().onAction(0, "2800", id, actionType, fromIconId);
    }

    public void onAppStubAction(int category, String resId, String packageName, int action, String params) {
        // Recorded with the fixed name "2801": category first, the resource id in the package
        // slot, the action as display type and the package name last.
        StatManager.getInstance().onAction(category, "2801", resId, action, packageName);
    }

    /**
     * A badge on an icon was tapped: the badge's intent is started.
     */
    public void onBadgeClick(Context activityContext, Intent intent) {
        // A badge without an intent does nothing.
        if (intent == null) {
            return;
        }
        if (!(activityContext instanceof Activity)) {
            // A non-Activity context cannot start an activity without a new task, so the flag is
            // added only then.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activityContext.startActivity(intent);
    }

    public void onBadgeDisplay(Intent widgetInfoIntent) {
    }

    public List<AppStubFolder> getAppStubFolderList() {
        // Callers get null, not an empty list, and must check for it.
        return null;
    }

    public AppStubFolder getAppStubFolder(long appId) {
        return null;
    }

    public void onAppStubFolderAction(long appId, int type) {
    }

    public Intent getAppStubIntentByApp(App app) {
        return null;
    }

    // ---- game folders and daily: their modules are not in this build ----

    public void onGameFolderDetailDisplay(App app) {
    }

    public void getGameList(int type, AdvertisementListListener listener) {
        // Game lists always fail through the listener, so callers waiting on it are told at once.
        listener.onErr();
    }

    public void onGameFolderClickGame(long folderId, App app) {
    }

    public void onGameFolderJoystickClick() {
    }

    public void onGameFolderAction(long id, int action) {
    }

    public void requestSendGameBroadcast(String packageName) {
    }

    public void onDailyAction(Daily daily, int action) {
    }

    public void getDailyList(String country, String lang, DailyListListener listener) {
    }

    public void getDailyListForIntex(int size, DailyListListener listener) {
    }

    public void gotoDetail(Daily daily) {
    }

    // ---- statistics ----

    public void onAction(int appType, String displayName, String packageName, int displayType, String from) {
        StatManager.getInstance().onAction(appType, displayName, packageName, displayType, from);
    }

    public void onActiveApp(String packageName, int addNew, int iconFolder) {
        ActiveManager.getInstance().onActiveApp(packageName, addNew, iconFolder);
    }

    /**
     * The launcher came to the front: a period check runs if the last is 30 minutes old.
     */
    public void onResume() {
        Intent intent = new Intent(context, BackgroundService.class);
        intent.setAction("com.melrelix.live.BackgroundService.requestPeriodCheck");
        // Sent on every resume; BackgroundService receives the action and decides whether a check
        // is due.
        context.startService(intent);
    }

    /**
     * Uploads the crash report the app wrote to the server, in the background.
     */
    public void uploadCrashLog(final String crashFile) {
        // The protocol task is posted, so this method returns at once and any failure is never
        // reported to the caller.
        ExecutorHelper.getHandler().post(new BaseProtocol() {
            @Override
            protected int getProtocolId() {
                // The id this task gives BaseProtocol for the upload.
                return 41;
            }

            @Override
            protected void process() {
                try {
                    // The whole file is read into memory before sending, so a very large crash
                    // file takes that much heap.
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    InputStream in = new FileInputStream(crashFile);
                    try {
                        IoUtils.copyStream(in, content);
                    } finally {
                        // Closed in finally so the file handle is freed even when the copy fails.
                        in.close();
                    }
                    // Only the file name is sent: for "logs/crash.txt" the server gets "crash.txt"
                    // and the bytes.
                    ThriftClientFactory.getLauncherClient(getThriftProtocol()).uploadCrashLog(getUserInfo(),
                            new File(crashFile).getName(), ByteBuffer.wrap(content.toByteArray()));
                } catch (Exception e) {
                    // Any failure, including a missing file or a network error, is printed and
                    // dropped; nothing retries.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError() {
            }
        });
    }

    // ---- update ----

    public boolean isHaveUpdate() {
        return IncrementUpdateManager.getInstance().hasUpdate();
    }

    public void setUpdateListener(UpdateListener listener) {
        IncrementUpdateManager.getInstance().setUpdateListener(listener);
    }

    public void onUpdateAction(int action) {
        IncrementUpdateManager.getInstance().onUpdateAction(action);
    }

    public void downloadUpdate() {
        IncrementUpdateManager.getInstance().downloadUpdate();
    }

    public void downloadNewApk() {
        // Same as downloadUpdate.
        downloadUpdate();
    }

    // ---- feedback, sharing, social ----

    public void feedBack() {
        FeedbackManager.getInstance().openFeedback(context);
    }

    public void feedBack(String contact, String content, FeedBackListener listener) {
        FeedbackManager.getInstance().sendFeedback(contact, content, listener);
    }

    public String getShareLink() {
        // Read from the application context's resources, so the string follows the app's locale.
        return context.getString(R.string.nq_share_link);
    }

    public void followOnFacebook(Context from) {
        // The URL comes from the resources of the calling context, which also starts the browser
        // intent.
        openUrl(from, from.getString(R.string.nq_follow_facebook_url));
    }

    public void followOnTwitter(Context from) {
        openUrl(from, from.getString(R.string.nq_follow_twitter_url));
    }

    private void openUrl(Context from, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A caller that is not an Activity needs the new-task flag, as in onBadgeClick.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            from.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ---- default launcher ----

    public boolean isDefaultLauncher() {
        return DefaultLauncherManager.getInstance().isDefaultLauncher(context);
    }

    public void setDefaultLauncher() {
        DefaultLauncherManager.getInstance().setDefaultLauncher(context);
    }

    public void clearDefaultLauncher() {
        DefaultLauncherManager.getInstance().clearDefaultLauncher(context);
    }

    // ---- widgets ----

    public void viewLqWidget(Activity activity, String widgetId, String appName) {
        LqWidgetManager.getInstance().viewLqWidget(activity, widgetId, appName);
    }

    // ---- fonts ----

    public String getCurrentFontPath() {
        return FontManager.getInstance(context).getCurrentFontPath();
    }

    /**
     * The inflater the app's screens use: it sets the current font on the text views it makes.
     */
    public LayoutInflater getCustomLayoutInflater(LayoutInflater original) {
        // Makes a new wrapper on each call around the given inflater, using the application
        // context.
        return new TypefaceLayoutInflater(original, context);
    }

    public void initFontManager(Application application) {
        // Starts the font manager of the stored application context.
        FontManager.getInstance(context).init();
    }
}
