/*
 * Implements a control whose handlers subscribe to bit-flag events and are called when the control
 * sends them. A combined mask is split into single bits, and handlers are stored in lists keyed by
 * each one-bit value. sendEvents walks the same bits and calls every stored callback for each one.
 * Enabled, selected and highlighted flags sit beside a state value that only setEnabled changes,
 * and each setter ends with the needsLayout hook, which does nothing here.
 */
package com.milarix.uiengine.widgets.common;

import com.badlogic.gdx.utils.IntMap;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.nodes.UIView;

import java.util.ArrayList;

public class UIControl extends UIView implements UITouchListener {

	/**
	 * addHandlerForEvents \ removeHandlerForEvents
	 */
	public static final int EVENT_TOUCH_DOWN = 1 << 0;
	public static final int EVENT_DRAG_INSIDE = 1 << 1;
	public static final int EVENT_DRAG_OUTSIDE = 1 << 2;
	public static final int EVENT_DRAG_ENTER = 1 << 3;
	public static final int EVENT_DRAG_EXIT = 1 << 4;
	public static final int EVENT_TOUCH_UP_INSIDE = 1 << 5;
	public static final int EVENT_TOUCH_UP_OUTSIDE = 1 << 6;
	public static final int EVENT_TOUCH_CANCEL = 1 << 7;
	public static final int EVENT_VALUE_CHANGED = 1 << 8;
	/**
	 * Count of event bits, used as the loop bound when masks are split; a new event bit must raise
	 * it.
	 */
	public static final int EVENT_TOTAL_NUMBER = 9;

	/**
	 * mState
	 */
	public static final int STATE_NORMAL = 1 << 0;
	public static final int STATE_HIGHLIGHTED = 1 << 1;
	public static final int STATE_DISABLED = 1 << 2;
	public static final int STATE_SELECTED = 1 << 3;

	protected int mState; 
	protected boolean mEnabled;
	protected boolean mSelected;
	protected boolean mHighlighted;

	protected IntMap<ArrayList<ControlCallback>> mDispatchTable;

	public UIControl() {
		mState = STATE_NORMAL;
		initialize();
	}

	/**
	 * Called from the constructor, so an override runs before a subclass's own field initializers.
	 */
	protected void initialize() {

		mDispatchTable = new IntMap<ArrayList<ControlCallback>>(4);

		setEnabled(true);
		setSelected(false);
		setHighlighted(false);

		/** handle touch event **/
		this.enableTouch();
		this.setOnTouchListener(this);
	}

	public void needsLayout() {

	}

	public int getState() {

		return mState;
	}

	public boolean isEnabled() {

		return mEnabled;
	}

	public boolean isHighlighted() {

		return mHighlighted;
	}

	public boolean isSelected() {

		return mSelected;
	}

	public void setEnabled(boolean bEnabled) {

		mEnabled = bEnabled;
		// Enabling resets the state to STATE_NORMAL even when the control is selected or
		// highlighted, because those setters never touch mState.
		if (mEnabled) {
			mState = STATE_NORMAL;
		} else {
			mState = STATE_DISABLED;
		}

		needsLayout();
	}

	public void setSelected(boolean bSelected) {

		mSelected = bSelected;
		needsLayout();
	}

	public void setHighlighted(boolean bHighlighted) {
		mHighlighted = bHighlighted;
		needsLayout();
	}

	protected ArrayList<ControlCallback> dispatchListforEvent(int controlEvent) {
		// Creates and stores an empty list on a miss, so removing or sending for an event without
		// handlers also adds an entry.
		ArrayList<ControlCallback> list = mDispatchTable.get(controlEvent);
		if (list == null) {
			list = new ArrayList<ControlCallback>(4);
			mDispatchTable.put(controlEvent, list);
		}
		return list;
	}

	protected void addHandlerForEvent(int controlEvent, UIControlHandler handler) {

		ControlCallback cb = new ControlCallback(controlEvent, handler);
		dispatchListforEvent(controlEvent).add(cb);
	}

	public void addHandlerForEvents(int controlEvent, UIControlHandler handler) {

		for (int byOne = 0; byOne < EVENT_TOTAL_NUMBER; byOne++) {
			// E.g. EVENT_TOUCH_DOWN | EVENT_TOUCH_UP_INSIDE is 33, which adds the handler under
			// keys 1 and 32. Adding the same handler twice stores it twice, and it is then called
			// twice.
			if ((controlEvent & (1 << byOne)) != 0) {
				addHandlerForEvent(1 << byOne, handler);
			}
		}
	}

	protected void removeHandlerForEvent(int controlEvent,
			UIControlHandler handler) {

		ArrayList<ControlCallback> list = dispatchListforEvent(controlEvent);
		if (handler != null) {

			ArrayList<ControlCallback> toRemove = new ArrayList<ControlCallback>(
					list.size());
			for (ControlCallback cb : list) {
				// Matches by reference and removes every copy of that handler.
				if (handler == cb.handler) {
					toRemove.add(cb);
				}
			}
			if (toRemove.size() > 0) {
				list.removeAll(toRemove);
			}
			toRemove.clear();

		} else {
			// handler is null,remove all
			list.clear();
		}
	}

	public void removeHandlerForEvents(int controlEvent,
			UIControlHandler handler) {

		for (int byOne = 0; byOne < EVENT_TOTAL_NUMBER; byOne++) {
			if ((controlEvent & (1 << byOne)) != 0) {
				removeHandlerForEvent(1 << byOne, handler);
			}
		}
	}

	public void sendEvents(int controlEvent) {

		for (int byOne = 0; byOne < EVENT_TOTAL_NUMBER; byOne++) {

			if ((controlEvent & (1 << byOne)) != 0) {

				int byOneEvent = 1 << byOne;
				ArrayList<ControlCallback> list = this
						.dispatchListforEvent(byOneEvent);
				// Callbacks run in registration order, lower bits first. A handler that adds or
				// removes handlers for the event being sent makes this for-each throw
				// ConcurrentModificationException.
				for (ControlCallback cl : list) {
					cl.dispatch(this);
				}
			}
		}
	}

	@Override
	public boolean onTouchDown(UIView sender, UIInputEvent event) {
		return false;
	}

	@Override
	public void onTouchUp(UIView sender, UIInputEvent event) {

	}

	@Override
	public void onTouchDragged(UIView sender, UIInputEvent event) {

	}

	@Override
	public void onTouchCancelled(UIView sender, UIInputEvent event) {

	}
	
	@Override
    public void dispose() {
		super.dispose();
		if(mDispatchTable != null)
		{
			// After dispose the table is null, so later add, remove or send calls throw
			// NullPointerException.
			mDispatchTable.clear();
			mDispatchTable = null;
		}
    }
}
