/*
 * Abstract launcher activity that places a libGDX surface view in the launcher container and ties
 * lifecycle events to statistics logging and wallpaper refresh. Subclasses supply the application
 * listener, the launcher data, the resolution search order and the statistics listener. onCreate
 * installs the statistics listener and the wallpaper controller before initLauncherData runs.
 * onResume compares the current live-wallpaper state with the state saved at the previous resume
 * to decide whether to refresh the render target.
 */
package com.milarix.launcherframework.launcher;

import android.app.WallpaperInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.android.launcher.sdk10.Launcher;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.milarix.launcherframework.applicationlistener.LFApplicationListener;
import com.milarix.launcherframework.log.StatisticListener;
import com.milarix.launcherframework.log.StatisticsLogger;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.launcherframework.views.iconsign.LFIconSignManager;
import com.milarix.launcherframework.wallpaper.WallpaperController;
import com.milarix.uiengine.utils.UIFileUtils;

import java.util.ArrayList;

public abstract class LFLauncher extends Launcher {
    /** 壁纸 */
    protected WallpaperController wallpaperHelper;

    protected LFApplicationListener appListener;
    protected View mGlView;
    /** 横竖屏的记录 */
    protected int orientation;

    /**
     * Wall-clock time of the latest onResume; 0 means no resume has happened yet, and onPause then
     * skips the cost record.
     */
    private long lastResumeTime = 0;
    /**
     * Whether a live wallpaper was active at the last check, so onResume can detect a switch away
     * from one.
     */
    private boolean dynamicWallpaperActive = false;

    abstract public void initLauncherData();
    // 将AppListener提出来，子类实现具体的 AppListern
    abstract public LFApplicationListener createApplicationListener();

    /**
     * 子类可以设置分辨率目录的搜索顺序
     */
    protected abstract void fillResolutions(ArrayList<String> paths);

    /**
     * 根据实际情况，子类可以覆盖该方法
     */
    @Override
    protected void setupEditTextView(FrameLayout container) {
    }

    /**
     * 子类修改平台时，可以覆盖
     */
    @Override
    protected void setupGLView(FrameLayout container) {
        // Creating the GL view can change the activity's volume stream, so the value is saved here
        // and restored afterwards if it differs.
        int initVolumes = getVolumeControlStream();
        appListener = createApplicationListener();
        mGlView = createGameView(appListener);
        container.addView(mGlView, createLayoutParams());
        if (initVolumes != getVolumeControlStream()) {
            setVolumeControlStream(initVolumes);
        }

        // 默认采用Venus包
        UIFileUtils fileUtils = UIFileUtils.getInstance();
        // One list serves twice: first as the asset search paths holding only "venus", then
        // cleared and refilled by the subclass as the resolution order.
        ArrayList<String> paths = new ArrayList<String>(1);
        paths.add("venus");
        fileUtils.setSearchPaths(paths);

        paths.clear();
        // 支持多个分辨率的目录
        fillResolutions(paths);
        fileUtils.setSearchResolutionsOrder(paths);

        //初始化Icon
        LFIconManager.getInstance().setupData();
        LFIconSignManager.getInstance().setupData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取横竖屏
        Configuration configuration = getResources().getConfiguration();
        orientation = configuration.orientation;

        //日志模块
        StatisticsLogger.setStatistic(createStatisticListener());
        LFIconManager.getInstance().reset();
        wallpaperHelper = WallpaperController.getInstance();
        initLauncherData();

        // 保存当前壁纸状态
        dynamicWallpaperActive = wallpaperHelper.hasLiveWallpaper();

        // Runs after setStatistic, because StatisticsLogger drops every call while no listener is
        // set.
        StatisticsLogger.recordCreate(this);
    }

    @Override
    public void onDestroy() {
        StatisticsLogger.recordDestroy(this);
        super.onDestroy();
    }

    public View createGameView(ApplicationListener listener) {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Requests 8-bit RGBA with a 16-bit depth buffer and 4x multisampling, and turns off
        // accelerometer and compass input.
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 8;
        cfg.depth = 16;
        cfg.numSamples = 4;
        cfg.useAccelerometer = false;
        cfg.useCompass = false;
        View view = initializeForView(listener, cfg);
        // Assumes initializeForView returns a SurfaceView; any other view type throws
        // ClassCastException here.
        SurfaceView mView = (SurfaceView) view;
        // A top z-order with a transparent pixel format lets content behind the surface show
        // through its transparent pixels.
        mView.setZOrderOnTop(true);
        mView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();

        lastResumeTime = System.currentTimeMillis();
        StatisticsLogger.recordResumeTime(this, lastResumeTime);

        StatisticsLogger.onActivityResume(this);

        boolean wallpaperActive = false;
        WallpaperInfo wi = wallpaperHelper.getWallpaperInfo();
        if (wi != null) {
            wallpaperActive = true;
        }

        // 当前是动态壁纸，或刚从动态壁纸切换回来时刷新
        if (wallpaperActive || (!wallpaperActive && dynamicWallpaperActive)) {
            // The test above reduces to wallpaperActive || dynamicWallpaperActive: a previous true
            // and a current false still refresh, while false both times skips it. The refresh is
            // posted and checks mRefreshTarget for null when it runs.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (mRefreshTarget != null) {
                        mRefreshTarget.refresh();
                    }
                }
            });
        }

        // 记录当前壁纸状态
        dynamicWallpaperActive = wallpaperActive;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change refreshes the wallpaper; the field is updated first, so
        // repeated calls with the same orientation do nothing.
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation;
            WallpaperController.getInstance().refresh();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips the cost when onResume never ran; for example, a resume at 1000 ms and a pause at
        // 4000 ms log 3000.
        if (lastResumeTime != 0) {
            StatisticsLogger.recordPauseCost(this, System.currentTimeMillis() - lastResumeTime);
        }

        StatisticsLogger.onActivityPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        StatisticsLogger.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        StatisticsLogger.onActivityStop(this);
    }

    /**
     * 子类可以提供自己的布局参数，方便子类修改
     */
    @Override
    protected LayoutParams createLayoutParams() {
        LayoutParams result = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        result.gravity = Gravity.BOTTOM;
        return result;
    }

    protected abstract StatisticListener createStatisticListener();
}
