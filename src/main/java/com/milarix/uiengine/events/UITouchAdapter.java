/*
 * Bridges the UIInputListener touch hooks to a UITouchListener. Each of the four hooks logs and
 * then forwards to mTouchListener, which is this object itself unless another listener is
 * supplied. The adapter's own onTouch methods only log, and its onTouchDown returns false. So a
 * plain adapter takes no touch focus until a subclass overrides onTouchDown or a delegate returns
 * true.
 */
package com.milarix.uiengine.events;

import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UIView;

public class UITouchAdapter extends UIInputListener implements UITouchListener {

    /**
     * Set only by the constructors; a null argument falls back to this object.
     */
    protected UITouchListener mTouchListener;
    private final String logTag = "UITouchAdapter";

    public UITouchAdapter() {
        mTouchListener = this;
    }

    public UITouchAdapter(UITouchListener listener) {
        // new UITouchAdapter(null) therefore behaves like new UITouchAdapter().
        mTouchListener = listener == null ? this : listener;
    }

    /**
     * get the touch listener of the current UITouchAdapter
     *
     * @return UITouchListener the listener bound to this UITouchAdapter
     */
    public UITouchListener getTouchListener() {
        return mTouchListener;
    }

    @Override
    public void onTouchCancelled(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "onTouchCancelled");
    }

    /**
     * Returning false here means handle adds no touch focus for the pointer.
     */
    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "onTouchDown");
        return false;
    }

    @Override
    public void onTouchDragged(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "onTouchDragged");
    }

    @Override
    public void onTouchUp(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "onTouchUp");
    }

    @Override
    public void touchCancelled(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "touchCancelled");
        mTouchListener.onTouchCancelled(view, event);
    }

    @Override
    public boolean touchDown(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "touchDown");
        // The delegate's result becomes handle's return value and decides whether touch focus is
        // taken.
        return mTouchListener.onTouchDown(view, event);
    }

    @Override
    public void touchDragged(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "touchDragged");
        mTouchListener.onTouchDragged(view, event);
    }

    @Override
    public void touchUp(UIView view, UIInputEvent event) {
        UILogTrace.Log(logTag, "touchUp");
        mTouchListener.onTouchUp(view, event);
    }
}
