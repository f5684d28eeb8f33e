/*
 * Turns scene2d events into per-view input callbacks. handle accepts only a UIInputEvent whose
 * listener actor is a UIView, and stores the event position in that view's local space. It then
 * calls one hook chosen by the event type. Every hook here is empty or returns false, so
 * subclasses supply the behaviour. touchDown's result becomes handle's result and decides whether
 * this listener takes touch focus; touch up and drag are always reported handled, and every other
 * type is reported unhandled.
 */
package com.milarix.uiengine.events;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.nodes.UIView;

public class UIInputListener implements EventListener {

    /**
     * Shared by every instance and every handle call, so its contents are only meaningful between
     * toCoordinates and the next line.
     */
    protected static final Vector2 sTmpCoords = new Vector2();
    private final String logTag = "UIInputListener";

    public void enter(UIView view, UIInputEvent event) {
    }

    public void exit(UIView view, UIInputEvent event) {
    }

    @Override
    public boolean handle(Event event) {
        UILogTrace.Log(logTag, "handle");
        // Events of any other class are declined with false.
        if (!(event instanceof UIInputEvent)) {
            return false;
        }

        final UIInputEvent uiEvent = (UIInputEvent) event;
        UILogTrace.Log(logTag, "handle getListenerActor");
        final Actor actor = uiEvent.getListenerActor();
        // A listener attached to an actor that is not a UIView gets no callbacks.
        if (!(actor instanceof UIView)) {
            return false;
        }

        final UIView view = (UIView) actor;

        // Convert the stage coordinates into the listening view's local space
        uiEvent.toCoordinates(view, sTmpCoords);
        // Hooks read the local position from the event; e.g. for a view at (100, 50) with no
        // rotation or scale, a stage point (130, 70) becomes (30, 20).
        uiEvent.setLocalCoordinates(sTmpCoords.x, sTmpCoords.y);

        switch (uiEvent.getType()) {
            case touchDown:
                UILogTrace.Log(logTag, "handle touchDown");
                // A listener that takes the touch down gets the pointer's later drags and its up
                // through the stage's touch focus (libgdx 1.11 leaves adding it to the listener).
                boolean handled = touchDown(view, uiEvent);
                // If touchDown returns false, or the event does not ask for touch focus, no focus
                // is added, so later drags and the up for that pointer do not reach this listener
                // through focus.
                if (handled && uiEvent.getTouchFocus()) {
                    uiEvent.getStage().addTouchFocus(this, uiEvent.getListenerActor(), uiEvent.getTarget(),
                            uiEvent.getPointer(), uiEvent.getButton());
                }
                return handled;
            case touchUp:
                // Exactly one of the two hooks runs for a touch up; a cancelled focus goes to
                // touchCancelled.
                if (uiEvent.isTouchFocusCancel()) {
                    UILogTrace.Log(logTag, "handle touchCancelled");
                    touchCancelled(view, uiEvent);
                } else {
                    UILogTrace.Log(logTag, "handle touchUp");
                    touchUp(view, uiEvent);
                }
                return true;
            case touchDragged:
                UILogTrace.Log(logTag, "handle touchDragged");
                touchDragged(view, uiEvent);
                return true;
            case enter:
                UILogTrace.Log(logTag, "handle enter");
                enter(view, uiEvent);
                break;
            case exit:
                UILogTrace.Log(logTag, "handle exit");
                exit(view, uiEvent);
                break;
            default:
                UILogTrace.Log(logTag, "handle default");
                break;
        }

        return false;
    }

    public void touchCancelled(UIView view, UIInputEvent event) {
    }

    /**
     * The default false means an unmodified listener never takes touch focus.
     */
    public boolean touchDown(UIView view, UIInputEvent event) {
        return false;
    }

    public void touchDragged(UIView view, UIInputEvent event) {
    }

    public void touchUp(UIView view, UIInputEvent event) {
    }

}
