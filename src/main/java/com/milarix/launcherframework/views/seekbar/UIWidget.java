package com.milarix.launcherframework.views.seekbar;

import com.badlogic.gdx.utils.IntMap;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

/**
 * Parent control of seekbar control
 */

public class UIWidget extends UIView implements UITouchListener {

    /**
     * normal
     */
    public static final int STATE_NORMAL = 0x01;

    /**
     * high lighted
     */
    public static final int STATE_HIGH_LIGHTED = 0x02;

    /**
     * disabled
     */
    public static final int STATE_DISABLED = 0x04;

    /**
     * selected
     */
    public static final int STATE_SELECTED = 0x08;

    /**
     * interface touch down event
     */
    public static final int EVENT_TOUCH_DOWN = 1 << 0;

    /**
     * interface touch drag inside event
     */
    public static final int EVENT_DRAG_INSIDE = 1 << 1;

    /**
     * interface touch drag outside event
     */
    public static final int EVENT_DRAG_OUTSIDE = 1 << 2;

    /**
     * interface touch drag enter event
     */
    public static final int EVENT_DRAG_ENTER = 1 << 3;

    /**
     * interface touch drag exit event
     */
    public static final int EVENT_DRAG_EXIT = 1 << 4;

    /**
     * interface touch up inside event
     */
    public static final int EVENT_TOUCH_UP_INSIDE = 1 << 5;

    /**
     * interface touch up outside event
     */
    public static final int EVENT_TOUCH_UP_OUTSIDE = 1 << 6;

    /**
     * interface touch cancel event
     */
    public static final int EVENT_TOUCH_CANCEL = 1 << 7;

    /**
     * interface value change event
     */
    public static final int EVENT_VALUE_CHANGED = 1 << 8;

    /**
     * amount of events
     */
    public static final int EVENT_TOTAL_NUMBER = 9;

    /**
     * EVENT_* bits 0..8 must stay contiguous and match EVENT_TOTAL_NUMBER, because the loops below
     * only test bits below it.
     */
    protected boolean mEnabled;

    protected boolean mSelected;

    protected boolean mHighlighted;

    /**
     * Only setEnabled updates this; selected and highlighted never change it.
     */
    protected int mState = STATE_NORMAL;

    /**
     * capsule the message distribution event
     */
    class Invocation {
        /**
         * Stores the single event bit so the listener knows which event fired.
         */
        int mEevent;

        EventListener mEventListener;

        Invocation(int event, EventListener listener) {
            mEevent = event;
            mEventListener = listener;
        }

        void invoke(Object sender) {
            if (mEventListener != null) {
                mEventListener.onReceive(sender, mEevent);
            }
        }
    }

    /**
     * Keyed by a single event bit, never by a combined mask.
     */
    protected IntMap<ArrayList<Invocation>> mDispatchTable;

    /**
     * constructor
     */
    public UIWidget() {
        super();

        // These call the overridable needsLayout before subclass fields exist, so overrides must
        // tolerate null members.
        setEnabled(true);
        setSelected(false);
        setHighlighted(false);
        // Initial capacity 4 (9 / 2, integer division).
        mDispatchTable = new IntMap<ArrayList<Invocation>>(EVENT_TOTAL_NUMBER / 2);

        enableTouch();
        setOnTouchListener(this);
    }

    /**
     * set whether enable or not
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mEnabled) {
            mState = STATE_NORMAL;
        } else {
            mState = STATE_DISABLED;
        }
        needsLayout();
    }

    /**
     * get status of enable
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * set selected
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
        needsLayout();
    }

    /**
     * get status of selected
     */
    public boolean isSelected() {
        return mSelected;
    }

    /**
     * set highlighted
     */
    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
        needsLayout();
    }

    /**
     * get status of highlighted
     */
    public boolean isHighlighted() {
        return mHighlighted;
    }

    /**
     * get state
     */
    public int getState() {
        return mState;
    }

    @Override
    public void dispose() {
        super.dispose();
        // After dispose, sendEvents and the listener methods must not be called, because they
        // dereference this table.
        if (mDispatchTable != null) {
            mDispatchTable.clear();
            mDispatchTable = null;
        }
    }

    /**
     * update and layout interface
     */
    public void needsLayout() {

    }

    /**
     * the event trigger when touch down
     */
    @Override
    public boolean onTouchDown(UIView view, UIInputEvent event) {
        return false;
    }

    /**
     * the event trigger when touch dragged
     */
    @Override
    public void onTouchDragged(UIView view, UIInputEvent event) {
    }

    /**
     * the event trigger when touch up
     */
    @Override
    public void onTouchUp(UIView view, UIInputEvent event) {
    }

    /**
     * the event trigger when touch cancelled
     */
    @Override
    public void onTouchCancelled(UIView view, UIInputEvent event) {
    }

    /**
     * send events
     */
    public void sendEvents(int events) {
        // Dispatches lowest bit first, e.g. 0x101 fires touch down, then value changed; bits from
        // 9 up are ignored.
        for (int i = 0; i < EVENT_TOTAL_NUMBER; i++) {
            if (((1 << i) & events) == 0) {
                continue;
            }

            // Get-or-create, so sending an event with no listeners stores an empty list.
            ArrayList<Invocation> invocationList = dispatchListforEvent(1 << i);
            // Adding or removing a listener for this event from inside onReceive throws
            // ConcurrentModificationException.
            for (Invocation ii : invocationList) {
                ii.invoke(this);
            }
        }
    }

    /**
     * add listener for events
     */
    public void addListenerForEvents(int events, EventListener listener) {
        for (int i = 0; i < EVENT_TOTAL_NUMBER; i++) {
            if (((1 << i) & events) == 0) {
                continue;
            }

            // One Invocation per bit; registering the same listener twice makes it fire twice.
            addListenerForEvent(1 << i, listener);
        }
    }

    /**
     * remove listener for events
     */
    public void removeListenerForEvents(int events, EventListener listener) {
        for (int i = 0; i < EVENT_TOTAL_NUMBER; i++) {
            if (((1 << i) & events) == 0) {
                continue;
            }

            removeListenerForEvent(1 << i, listener);
        }
    }

    /**
     * get or create the dispatch list for event
     */
    protected ArrayList<Invocation> dispatchListforEvent(int event) {
        ArrayList<Invocation> invocationList = mDispatchTable.get(event);
        if (invocationList == null) {
            invocationList = new ArrayList<UIWidget.Invocation>(1);
            mDispatchTable.put(event, invocationList);
        }
        return invocationList;
    }

    /**
     * add listener for single event
     */
    protected void addListenerForEvent(int event, EventListener listener) {
        Invocation invocation = new Invocation(event, listener);
        ArrayList<Invocation> invocationList = dispatchListforEvent(event);
        invocationList.add(invocation);
    }

    /**
     * remove listener for single event
     */
    protected void removeListenerForEvent(int event, EventListener listener) {
        ArrayList<Invocation> invocationList = dispatchListforEvent(event);
        // Null removes every listener for the event; otherwise matching is by identity.
        if (listener != null) {
            // Matches are collected first so the list is not changed while it is being iterated.
            ArrayList<Invocation> toRemove = new ArrayList<UIWidget.Invocation>(
                    invocationList.size());

            for (Invocation ii : invocationList) {
                if (listener == ii.mEventListener) {
                    toRemove.add(ii);
                }
            }

            if (toRemove.size() > 0) {
                invocationList.removeAll(toRemove);
            }

            toRemove.clear();
        } else {
            invocationList.clear();
        }
    }

    /**
     * the interface for receive message
     */
    public static interface EventListener {
        /**
         * event is always a single EVENT_* bit.
         */
        void onReceive(Object sender, int event);
    }

}
