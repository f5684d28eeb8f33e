package com.milarix.launcherframework.views;

import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UIView;

/**
 * 添加长按监听
 *
 */

public interface LFLongClickListener {
    /**
     * 长按监听
     * @param view
     * @param event
     */
    void onLongClick(final UIView view,UIInputEvent event);
}
