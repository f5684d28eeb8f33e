package com.milarix.launcherframework.scene;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.FolderInfo;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.milarix.launcher.appmenu.AppMenuInfo;
import com.milarix.launcherframework.views.workspace.LFWorkspace;

import java.util.ArrayList;

/**
 * The scene's view of its Launcher activity host. getScreenSize is read as [0] width and [1]
 * height, and BlurWallpaperScene accepts a null array. getOrientation returns 1 for portrait and 2
 * for landscape.
 */
public interface SceneHost {

    /**
     * get WindowToken.
     * 
     * @return WindowToken.
     */
    public abstract IBinder getWindowToken();

    /**
     * get Api to the Launcher model.
     * 
     * @return Api to the Launcher model.
     */
    public abstract IconCache getLauncherApi();

    /**
     * get screen size.
     * 
     * @return An array, [0] is screen width; [1] is screen height;
     */
    public abstract int[] getScreenSize();

    /**
     * 通知Launcher Activity执行事件.
     * 
     * @param event
     *            事件类型.
     * @param args
     *            事件的参数.
     */
    public abstract void sendEvent(int event, Object... args);

    /**
     * 通知Launcher Activity执行事件，该事件执行后将返回一个结果到Scene.
     * 
     * @param event
     *            事件类型.
     * @param token
     *            Scene用以标识该次事件的一个令牌.
     * @param args
     *            事件的参数.
     */
    public abstract void sendEvent(int event, int token, Object... args);

    /**
     * 通知Layer执行事件.
     * 
     * @param event
     *            事件类型.
     * @param args
     *            事件的参数.
     */
    public abstract void sendLayerEvent(int event, Object... args);

    /**
     * 注册接收Launcher Activity对应完成事件的广播接收器.
     * 
     * @param receiver
     *            广播接收器.
     * @param filter
     *            广播事件的类型.
     */
    public abstract Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter);

    /**
     * 注销接一个广播接收器.
     * 
     * @param receiver
     *            广播接收器.
     */
    public abstract void unregisterReceiver(BroadcastReceiver receiver);

    /**
     * 发送app widget的事件.
     * 
     * @param info
     *            请求的那个app widget.
     * @param event
     *            所请求的事件类型.
     * @param args
     *            事件的参数.
     */
    public abstract void sendItemEvent(AppWidgetItemInfo info, int event, Object... args);

    /**
     * 通知app widget item更新.
     * 
     * @param appWidgetIds
     *            请求的那些app widget.
     * @param args
     *            附带参数，目前还没有确定的规范.
     */
    public abstract void updateItemIds(ArrayList<Integer> appWidgetIds, Object... args);

    /**
     * 清除用以显示的窗口背景.
     */
    public abstract void clearWallpaper();

    /**
     * 还原用以显示的窗口背景.
     */
    public abstract void resetWallpaper();

    /**
     * 释放该SceneHost.
     */
    public abstract void release();

    /**
     * 向该SceneHost分发事件.
     * 
     * @param args
     *            内部定义的通用参数，目前还没有确定的规范.
     */

    public abstract void dispatchEvent(Object... args);

    /**
     * Beside sendEvent(int, Object...) and sendEvent(int, int, Object...), a call whose first
     * extra argument is an int may bind to the token form instead of passing that int as an event
     * argument. Casting the int to Object selects the plain form.
     */
    public abstract void sendEvent(AppWidgetItemInfo info, Object... args);

    /**
     * set Workspace for scene.
     * 
     * @param workspace
     */
    public abstract void setWorkspace(LFWorkspace workspace);

    /**
     * 获取屏幕的方向 1竖向。2横向
     * 
     * @return
     */
    public abstract int getOrientation();

    /**
     * 添加默认的小部件或者快捷方式
     * 
     * @param componentName
     * @param cid
     */
    public abstract void addAppWidget(ComponentName componentName, long cid, int screen, int[] spanXY, int[] spanXMinYMin);

    /**
     * 添加小部件
     * 
     * @param resolvedItemInfo
     *            小部件的信息
     * @param cid
     *            桌面的id
     * @param screen
     *            第几屏
     * @param spanXY
     *            占用的单元格的数目，第一个参数是x方向上的数目，第二个参数是y方向上的数目
     * @param minSpanXY
     *            所占用的单元格的最小数目
     * @param resurem
     *            拖动的显示的大小
     */
    public abstract void addWidgetItem(ResolvedWidgetItemInfo resolvedItemInfo, long cid, int screen, int[] spanXY,
            int[] minSpanXY, int[] resurem);

    /**
     * 添加快捷方式
     * 
     * @param shortcutItemInfo
     *            快捷方式的信息
     * @param cid
     *            放到那个桌面上
     * @param screen
     *            放到第几屏
     * @param spanXY
     *            所占用的单元格的数目，第一个参数是x方向上的数目，第二个参数是y方向上的数目
     * @param minSpanXY
     *            改widget在各个维度上所占用的最小单元格数目
     * @param resurem
     *            拖动的显示的大小
     */
    public abstract void addShortcutItem(WidgetProviderItemInfo shortcutItemInfo, long cid, int screen, int[] spanXY,
            int[] minSpanXY, int[] resurem);

    /**
     * 打开Gallery 界面
     * 
     * @param info
     */
    public abstract void runOnAppMenu(AppMenuInfo info, Runnable update);

    /**
     * 当里面元素改变的时候，设置预览图的宽高
     * 
     * @param info
     * @param v
     */
    public void setPreviewScale(FolderInfo info, float v);

}
