/*
 * Callback that SpringContainer fires after clamping while notification is enabled.
 */
package com.milarix.launcher.spring;

/**
 * 全局列表视图回弹时的事件回调。
 * 主要目前是：显示滚动指示器时，指示器位置的变更。
 *
 */
interface SpringListener {

    void onSpringChanged(SpringContainer container);

}
