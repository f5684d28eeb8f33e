/*
 * Click callback that receives only the clicked view, with no input event.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.nodes.UIView;

/**
 *
 * 点击事件监听
 *
 */
public interface LFOnClickListener {
    public void onClick(final UIView view);
}
