/*
 * Bridges scene2d events to a change callback. handle keeps only UIChangeEvent instances whose
 * listener actor is a UIView, and forwards them to the wrapped listener. That listener defaults to
 * the adapter itself, whose onChanged does nothing, so subclasses can override it instead.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UIView;

public class UIChangeAdapter implements EventListener, UIChangeListener {
	private final String tag = "UIChangeAdapter";
	private final UIChangeListener changeListener;
	
	public UIChangeAdapter() {
		changeListener = this;
	}
	
	public UIChangeAdapter(UIChangeListener changeListener) {
		// A null listener falls back to this, so changeListener is never null.
		this.changeListener = (changeListener == null ? this : changeListener);
	}
	
	public UIChangeListener getChangeListener() {
		return changeListener;
	}
	
	@Override
	public boolean handle(Event event) {
		UILogTrace.Log(tag, "handle");
		if (event instanceof UIChangeEvent) {
			UILogTrace.Log(tag, "handle getListenerActor");
			Actor actor = event.getListenerActor();
			// Events whose listener actor is not a UIView are dropped silently.
			if (actor instanceof UIView) {
				UILogTrace.Log(tag, "handle onChanged");
				changeListener.onChanged((UIView)actor, (UIChangeEvent)event);
			}
		}
		// Always returns false, so this listener never reports the event as handled.
		return false;
	}

	@Override
	public void onChanged(UIView view, UIChangeEvent event) {
	}
}
