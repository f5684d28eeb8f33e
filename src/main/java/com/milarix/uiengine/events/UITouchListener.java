package com.milarix.uiengine.events;

import com.milarix.uiengine.nodes.UIView;

/**
 * Touch callbacks driven by UITouchAdapter, with coordinates already in the view's local space.
 * Only onTouchDown's return value reaches handle; up and drag are reported handled regardless.
 */
public interface UITouchListener {

    /**
     * Called when a touch event has been invalidated in some way other than a
     * touch up.
     *
     * @param view  the view
     * @param event the touch event
     */
    void onTouchCancelled(UIView view, UIInputEvent event);

    /**
     * Called when a button has been pressed.
     *
     * @param view  the view
     * @param event the touch event
     * @return true if event has been handled
     */
    boolean onTouchDown(UIView view, UIInputEvent event);

    /**
     * Called when the mouse or finger was moved while a button was pressed.
     *
     * @param view  the view
     * @param event the touch event
     */
    void onTouchDragged(UIView view, UIInputEvent event);

    /**
     * Called when a button has been released.
     *
     * @param view  the view
     * @param event the touch event
     */
    void onTouchUp(UIView view, UIInputEvent event);
}
