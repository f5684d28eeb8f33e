/*
 * Posts a boolean payload to one of two notification topics, "vertical_touch_intercept" or
 * "horizontal_touch_intercept": true to enable interception and false to disable it. No state is
 * kept here, so whatever listens on those topics decides what the flag does.
 */
package com.milarix.launcherframework.notification;

import com.milarix.uiengine.utils.UINotificationCenter;

public class TouchInterceptNotifier {
    
    /**
     * 打开手指上下左右滑动时，手势事件监听的响应事件
     */
    public static void enableVerticalTouchIntercept() {
        UINotificationCenter.getInstance().postNotification("vertical_touch_intercept", true);
    }
    
    /**
     * 关闭手指上下左右滑动时，手势事件监听的响应事件
     */
    public static void disableVerticalTouchIntercept() {
        UINotificationCenter.getInstance().postNotification("vertical_touch_intercept", false);
    }
    
    /**
     * 打开手指上下 ，左右滑动时，手势事件监听的响应事件
     */
    public static void enableHorizontalTouchIntercept() {
        UINotificationCenter.getInstance().postNotification("horizontal_touch_intercept", true);
    }
    
    /**
     * 关闭手指上下 ，左右滑动时，手势事件监听的响应事件
     */
    public static void disableHorizontalTouchIntercept() {
        UINotificationCenter.getInstance().postNotification("horizontal_touch_intercept", false);
    }
}
