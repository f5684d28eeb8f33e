/*
 * Registers an observer for the app_widget_touch notification on the shared UINotificationCenter,
 * and removes it through removeAllObservers, which is keyed only by the observer object.
 */
package com.milarix.launcherframework.nodes;

import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;

public class WidgetTouchNotifier {
  public static void addWidgetTouchObserver(Object observer, UINotificationListener listener) {
    UINotificationCenter.getInstance().addObserver(observer, listener, "app_widget_touch", null);
  }

  public static void removeWidgetTouchObservers(Object observer) {
    UINotificationCenter.getInstance().removeAllObservers(observer);
  }
}
